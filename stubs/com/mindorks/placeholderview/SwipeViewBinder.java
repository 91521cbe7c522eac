// Stand-in for PlaceHolderView's SwipeViewBinder: the binder of a card in a SwipePlaceHolderView, which also hears
// the swipe events of its card (the stack itself, with touch and animation, is SwipePlaceHolderView).
package com.mindorks.placeholderview;

public abstract class SwipeViewBinder<T, V extends SwipePlaceHolderView.FrameView,
        P extends SwipePlaceHolderView.SwipeOption, Q extends SwipeDecor> extends ViewBinder<T, V> {

    public SwipeViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    /** The swipe frame is handed over before the card resolves, as the cards read it while resolving. */
    @Override
    void bindView(V view, int position) {
        bindViews(getResolver(), view);
        bindViewPosition(getResolver(), position);
        bindSwipeView(view);
        resolveView(getResolver());
        bindClick(getResolver(), view);
        bindLongClick(getResolver(), view);
    }

    protected abstract void bindSwipeView(V view);

    protected abstract void bindSwipeIn(T resolver);

    protected abstract void bindSwipeOut(T resolver);

    protected abstract void bindSwipeInState();

    protected abstract void bindSwipeOutState();

    protected abstract void bindSwipeCancelState();

    protected abstract void bindSwipeHead(T resolver);
}
