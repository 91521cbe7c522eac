/*
 * A store list row showing a free fire entry: its count formatted through a string resource, its
 * sub text and its type. getData returns the entry it was built from.
 */
package com.synelia.bangbang.adapter.item

import android.widget.TextView
import com.synelia.bangbang.R
import com.synelia.bangbang.model.FreeFire
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

class StoreAddFireItem(private val freeFire: FreeFire) : Item<ViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.item_store_fire_free_accumulate
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.itemView.context

        viewHolder.itemView.findViewById<TextView>(R.id.tv_store_fire_text).text =
            context.getString(R.string.count_fire, freeFire.fire)

        viewHolder.itemView.findViewById<TextView>(R.id.tv_store_fire_history_date).text =
            freeFire.subText

        viewHolder.itemView.findViewById<TextView>(R.id.tv_store_free_history_type).text =
            freeFire.type
    }

    fun getData() = freeFire
}
