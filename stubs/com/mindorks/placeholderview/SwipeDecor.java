// Stand-in for PlaceHolderView's SwipeDecor: how the cards of a SwipePlaceHolderView look (size, gravity, margin,
// tilt while dragged, how much smaller each card below is, and the swipe-in/out message layouts).
package com.mindorks.placeholderview;

import android.view.Gravity;

public class SwipeDecor {
    private int viewWidth;
    private int viewHeight;
    private int viewGravity = Gravity.CENTER;
    private int marginTop;
    private float swipeMaxChangeAngle;
    private float relativeScale;
    private int swipeInMsgLayoutId;
    private int swipeOutMsgLayoutId;

    public SwipeDecor setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        return this;
    }

    public SwipeDecor setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        return this;
    }

    public SwipeDecor setViewGravity(int viewGravity) {
        this.viewGravity = viewGravity;
        return this;
    }

    public SwipeDecor setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    /** The tilt, in degrees, of a card dragged sideways by its own width. */
    public SwipeDecor setSwipeMaxChangeAngle(float swipeMaxChangeAngle) {
        this.swipeMaxChangeAngle = swipeMaxChangeAngle;
        return this;
    }

    /** How much smaller (and lower) each card is than the one above it, as a fraction of its size. */
    public SwipeDecor setRelativeScale(float relativeScale) {
        this.relativeScale = relativeScale;
        return this;
    }

    public SwipeDecor setSwipeInMsgLayoutId(int swipeInMsgLayoutId) {
        this.swipeInMsgLayoutId = swipeInMsgLayoutId;
        return this;
    }

    public SwipeDecor setSwipeOutMsgLayoutId(int swipeOutMsgLayoutId) {
        this.swipeOutMsgLayoutId = swipeOutMsgLayoutId;
        return this;
    }

    int getViewWidth() {
        return viewWidth;
    }

    int getViewHeight() {
        return viewHeight;
    }

    int getViewGravity() {
        return viewGravity;
    }

    int getMarginTop() {
        return marginTop;
    }

    float getSwipeMaxChangeAngle() {
        return swipeMaxChangeAngle;
    }

    float getRelativeScale() {
        return relativeScale;
    }

    int getSwipeInMsgLayoutId() {
        return swipeInMsgLayoutId;
    }

    int getSwipeOutMsgLayoutId() {
        return swipeOutMsgLayoutId;
    }
}
