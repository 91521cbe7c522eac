// Stand-in for PlaceHolderView's ViewBinder: binds one card object (the resolver) to the view inflated from its layout.
// The card classes of the app carry their own subclasses (FlipCard.ViewBinder, ViewMatchingUserCard.ViewBinder, ...).
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ViewBinder<T, V extends View> {
    private T resolver;
    private T animationResolver;
    private final int layoutId;
    private final boolean nullable;

    public ViewBinder(T resolver, int layoutId, boolean nullable) {
        this.resolver = resolver;
        this.layoutId = layoutId;
        this.nullable = nullable;
    }

    public T getResolver() {
        return resolver;
    }

    public void setResolver(T resolver) {
        this.resolver = resolver;
    }

    public void setAnimationResolver(T animationResolver) {
        this.animationResolver = animationResolver;
    }

    /** True when unbind may drop the card's view references and the card itself. */
    public boolean isNullable() {
        return nullable;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /** Fills the card's view fields from view, tells it its position, resolves it and wires its clicks. */
    void bindView(V view, int position) {
        bindViews(resolver, view);
        bindViewPosition(resolver, position);
        resolveView(resolver);
        bindClick(resolver, view);
        bindLongClick(resolver, view);
    }

    protected abstract void resolveView(T resolver);

    protected abstract void recycleView();

    protected abstract void unbind();

    protected abstract void bindViews(T resolver, V view);

    protected abstract void bindClick(T resolver, V view);

    protected abstract void bindLongClick(T resolver, V view);

    protected abstract void bindViewPosition(T resolver, int position);
}
