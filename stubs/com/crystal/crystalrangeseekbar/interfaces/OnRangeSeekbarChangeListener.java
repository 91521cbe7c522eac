// Stand-in for crystal range seekbar's OnRangeSeekbarChangeListener: hears the two values of a range seekbar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
