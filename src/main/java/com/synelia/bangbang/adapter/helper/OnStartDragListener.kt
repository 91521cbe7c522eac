/*
 * Callback an item uses to ask for a drag of its holder.
 */
package com.synelia.bangbang.adapter.helper

import androidx.recyclerview.widget.RecyclerView

/**
 * Asked to start dragging a holder, for drags that begin on touch rather than on long press.
 */
interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
