// Stand-in for crystal range seekbar's BubbleThumbSeekbar: a bar with one thumb between the layout's min_value and
// max_value; setMinStartValue then apply() place it, and the listener hears its value.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

public class BubbleThumbSeekbar extends BubbleThumbBar {
    private OnSeekbarChangeListener listener;

    public BubbleThumbSeekbar(Context context) {
        this(context, null);
    }

    public BubbleThumbSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleThumbSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, false);
    }

    public BubbleThumbSeekbar setMinStartValue(float value) {
        minStart = value;
        return this;
    }

    public void apply() {
        applyStart();
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.listener = listener;
        changed();
    }

    @Override
    void changed() {
        if (listener != null) listener.valueChanged(values[0]);
    }
}
