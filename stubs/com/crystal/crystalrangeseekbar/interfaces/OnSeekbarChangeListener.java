// Stand-in for crystal range seekbar's OnSeekbarChangeListener: hears the value of a single-thumb seekbar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
