// Stand-in for PlaceHolderView's ExpandableViewBinder: the binder of a card shown as an expandable item, with a toggle
// that expands and collapses it.
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ExpandableViewBinder<T, V extends View> extends ViewBinder<T, V> {
    private boolean expanded;
    private final boolean collapseOthers;
    private final boolean singleTop;

    public ExpandableViewBinder(T resolver, int layoutId, boolean nullable, boolean collapseOthers, boolean singleTop) {
        super(resolver, layoutId, nullable);
        this.collapseOthers = collapseOthers;
        this.singleTop = singleTop;
    }

    @Override
    void bindView(V view, int position) {
        super.bindView(view, position);
        bindToggle(getResolver(), view);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Here only the flag and bindExpand change; in PlaceHolderView expanding also adds the item's
     * child views to the list.
     */
    public void expand() {
        expanded = true;
        bindExpand(getResolver());
    }

    public void collapse() {
        expanded = false;
        bindCollapse(getResolver());
    }

    protected abstract void bindToggle(T resolver, V view);

    protected abstract void bindExpand(T resolver);

    protected abstract void bindCollapse(T resolver);

    protected abstract void bindChildPosition(int position);

    protected abstract void bindParentPosition(int position);

    @Deprecated
    protected abstract void bindAnimation(int expandAnimation, int collapseAnimation, V view);

    @Deprecated
    @Override
    protected abstract void unbind();
}
