// Stand-in for crystal range seekbar's BubbleThumbRangeSeekbar: a bar with two thumbs (min and max) between the
// layout's min_value and max_value; setMin/MaxStartValue then apply() place them, and the listener hears both values.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class BubbleThumbRangeSeekbar extends BubbleThumbBar {
    private OnRangeSeekbarChangeListener listener;

    public BubbleThumbRangeSeekbar(Context context) {
        this(context, null);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, true);
    }

    public BubbleThumbRangeSeekbar setMinStartValue(float value) {
        minStart = value;
        return this;
    }

    public BubbleThumbRangeSeekbar setMaxStartValue(float value) {
        maxStart = value;
        return this;
    }

    public void apply() {
        applyStart();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        changed();
    }

    @Override
    void changed() {
        if (listener != null) listener.valueChanged(values[0], values[1]);
    }
}
