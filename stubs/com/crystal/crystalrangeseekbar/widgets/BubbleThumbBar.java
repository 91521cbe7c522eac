// Part of the stand-in for crystal range seekbar (com.crystal.crystalrangeseekbar.widgets): the bar that
// BubbleThumbSeekbar (one thumb) and BubbleThumbRangeSeekbar (two thumbs) share. It holds whole-number values between
// min_value and max_value (layout attributes, 0 and 100 when absent), draws the bar, the selected span and the thumbs
// (the one held is drawn larger: the bubble), and moves the nearest thumb under a finger.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public abstract class BubbleThumbBar extends View {
    private final boolean range;
    private float minValue = 0f;
    private float maxValue = 100f;
    float minStart;
    float maxStart;
    final int[] values = new int[2];
    private int held = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int accent;

    BubbleThumbBar(Context context, AttributeSet attrs, int defStyleAttr, boolean range) {
        super(context, attrs, defStyleAttr);
        this.range = range;
        int minId = getResources().getIdentifier("min_value", "attr", context.getPackageName());
        int maxId = getResources().getIdentifier("max_value", "attr", context.getPackageName());
        // Only min_value and max_value are read here; the library's other layout attributes, such
        // as its colours and steps, have no effect in this stub.
        if (attrs != null && minId != 0 && maxId != 0) {
            int[] ids = {minId, maxId};
            Arrays.sort(ids);
            TypedArray a = context.obtainStyledAttributes(attrs, ids);
            minValue = a.getFloat(Arrays.binarySearch(ids, minId), minValue);
            maxValue = a.getFloat(Arrays.binarySearch(ids, maxId), maxValue);
            a.recycle();
        }
        minStart = minValue;
        maxStart = maxValue;
        values[0] = Math.round(minValue);
        values[1] = Math.round(range ? maxValue : minValue);
        radius = 10 * getResources().getDisplayMetrics().density;
        TypedValue accentValue = new TypedValue();
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accentValue, true)
                && accentValue.type >= TypedValue.TYPE_FIRST_COLOR_INT ? accentValue.data : Color.DKGRAY;
    }

    /** Called whenever the values change (and when a listener is set). */
    abstract void changed();

    /** Moves the thumbs to the start values, within the bar. */
    void applyStart() {
        values[0] = clamp(minStart);
        values[1] = range ? clamp(maxStart) : values[0];
        if (values[0] > values[1]) {
            int low = values[1];
            values[1] = values[0];
            values[0] = low;
        }
        invalidate();
        changed();
    }

    private int clamp(float value) {
        return Math.round(Math.max(minValue, Math.min(maxValue, value)));
    }

    private float left() {
        return getPaddingLeft() + radius * 1.5f;
    }

    private float right() {
        return getWidth() - getPaddingRight() - radius * 1.5f;
    }

    private float xOf(int value) {
        float span = maxValue - minValue;
        return left() + (span <= 0 ? 0 : (value - minValue) / span) * (right() - left());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(radius / 2.5f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(accent);
        canvas.drawLine(range ? xOf(values[0]) : left(), y, xOf(values[1]), y, paint);
        for (int i = range ? 0 : 1; i < 2; i++) {
            canvas.drawCircle(xOf(values[i]), y, held == i ? radius * 1.5f : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float span = right() - left();
        int value = clamp(minValue + (span <= 0 ? 0 : (event.getX() - left()) / span) * (maxValue - minValue));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = !range || Math.abs(event.getX() - xOf(values[1])) < Math.abs(event.getX() - xOf(values[0]))
                        || (values[0] == values[1] && value > values[1]) ? 1 : 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb moves to the finger
            case MotionEvent.ACTION_MOVE:
                if (held < 0) return false;
                if (range) value = held == 0 ? Math.min(value, values[1]) : Math.max(value, values[0]);
                if (values[held] != value) {
                    values[held] = value;
                    if (!range) values[0] = value;
                    changed();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                held = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
