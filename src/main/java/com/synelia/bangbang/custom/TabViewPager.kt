/*
 * Wraps ViewPager so swipe paging can be switched off. It starts disabled from both constructors,
 * and setPagingEnabled and isPageEnabled write and read the same scrollEnabled flag.
 */
package com.synelia.bangbang.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class TabViewPager : ViewPager {
    var scrollEnabled: Boolean = false

    constructor(context: Context) : super(context) {
        scrollEnabled = false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollEnabled) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    /**
     * Returning false without calling super means a disabled pager never takes drags from its
     * children, and onTouchEvent likewise never turns them into page changes.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    fun setPagingEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    val isPageEnabled: Boolean
        get() = scrollEnabled
}
