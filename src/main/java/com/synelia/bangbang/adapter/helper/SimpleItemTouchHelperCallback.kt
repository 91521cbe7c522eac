/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter. It allows drags in four directions,
 * forwards each move to the adapter and reports swipes as dismissals.
 */
package com.synelia.bangbang.adapter.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags grid items in any direction and hands each move to the adapter. Drags are started by
 * OnStartDragListener, not by long press, and there is no swipe.
 */
class SimpleItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    /**
     * The second argument, 0, gives no swipe directions, matching the disabled swipe.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    /**
     * Positions are read from the holders at each step. The adapter's boolean decides whether the
     * helper treats the move as done.
     */
    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter.onItemMove(recyclerView, source, target, source.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.adapterPosition)
    }
}
