// Stand-in for PlaceHolderView's LoadMoreCallbackBinder: a binder that also hears the load-more call.
package com.mindorks.placeholderview;

public interface LoadMoreCallbackBinder<T> {
    void bindLoadMore(T resolver);
}
