// Stand-in for PlaceHolderView's SwipeDirectionalView: the card stack of SwipePlaceHolderView whose cards'
// binders (Card$DirectionalViewBinder) also hear every touch move, the drag direction, and the direction a card
// left in (instead of the plain swipe-in/out calls).
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeDirectionalView extends SwipePlaceHolderView {

    /** Per-card options of a directional stack (the app sets none). */
    public static class SwipeDirectionalOption extends SwipePlaceHolderView.SwipeOption {
    }

    public SwipeDirectionalView(Context context) {
        super(context);
    }

    public SwipeDirectionalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDirectionalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    String binderName() {
        return "$DirectionalViewBinder";
    }
}
