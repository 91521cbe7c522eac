/*
 * Interface an adapter implements so a touch helper can reorder or remove its items.
 */
package com.synelia.bangbang.adapter.helper

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose items can be moved by drag; it answers whether the move was handled.
 */
interface ItemTouchHelperAdapter {
    /**
     * Returning true tells the helper that the item now sits at toPosition.
     */
    fun onItemMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
        fromPosition: Int,
        toPosition: Int
    ): Boolean

    fun onItemDismiss(position: Int)
}
