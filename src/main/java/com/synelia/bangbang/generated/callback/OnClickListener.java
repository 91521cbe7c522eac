/*
 * Forwards each click, with its view, to the shared Listener along with the sourceId fixed at
 * construction, so one Listener can serve many views and tell them apart by that number.
 */
package com.synelia.bangbang.generated.callback;

/**
 * A click listener that reports which bound view was clicked: the binding passes its own
 * sourceId for each view and receives it back in _internalCallbackOnClick.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
