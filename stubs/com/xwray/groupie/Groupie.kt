// Stand-in for Groupie (com.xwray.groupie): GroupAdapter, a RecyclerView adapter over a list of Items, each of which
// names its layout (getLayout) and binds its row (bind) through a ViewHolder; a row click goes to the adapter's
// OnItemClickListener with the row's item.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/** The holder of one row; as a LayoutContainer, the row's views are found (and cached) through containerView. */
open class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView), LayoutContainer {
    override val containerView: View?
        get() = itemView
}

abstract class Item<VH : ViewHolder> {
    private val id: Long

    constructor() : this(nextId--)

    constructor(id: Long) {
        this.id = id
    }

    /** The layout of the row, also its view type. */
    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    @Suppress("UNCHECKED_CAST")
    open fun createViewHolder(itemView: View): VH = ViewHolder(itemView) as VH

    internal fun getId(): Long = id

    private companion object {
        var nextId = -1L
    }
}

fun interface OnItemClickListener {
    fun onItemClick(item: Item<*>, view: View)
}

open class GroupAdapter<VH : ViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<Item<VH>>()
    private var onItemClickListener: OnItemClickListener? = null

    fun add(item: Item<VH>) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun add(index: Int, item: Item<VH>) {
        items.add(index, item)
        notifyItemInserted(index)
    }

    fun removeGroup(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Item<VH> = items[position]

    /** The position of the item, or -1 when it is not in the adapter. */
    fun getAdapterPosition(item: Item<*>): Int = items.indexOf(item)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getLayout()

    override fun getItemId(position: Int): Long = items[position].getId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return items.first { it.getLayout() == viewType }.createViewHolder(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Every row gets a click listener, even when no listener is set on the adapter; Groupie
        // attaches one only when a listener is set and the item is clickable.
        holder.itemView.setOnClickListener { view ->
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(items[at], view)
        }
        items[position].bind(holder, position)
    }
}
