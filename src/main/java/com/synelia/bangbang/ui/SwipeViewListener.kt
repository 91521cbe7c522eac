/*
 * Declares three swipe callbacks: one for a swipe, one for the next swipe, and one for finishing.
 */
package com.synelia.bangbang.ui

public interface SwipeViewListener {
    fun onSwipe()
    fun showNextSwipe(image: String, remain: Long)
    fun onSwipeFinish()
}
