/*
 * Subclass of the library's SwipeDirectionalView that forwards all three view constructors for
 * creation from code or XML, and overrides isIsBtnSwipeDone only to delegate to the parent.
 */
package com.synelia.bangbang.base

import android.content.Context
import android.util.AttributeSet
import com.mindorks.placeholderview.SwipeDirectionalView

class BaseSwipeDirectionalView : SwipeDirectionalView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isIsBtnSwipeDone(): Boolean {
        return super.isIsBtnSwipeDone()
    }
}
