/*
 * A store history row showing a cash entry's description, its formatted date and its cash amount.
 */
package com.synelia.bangbang.adapter.item

import android.widget.TextView
import com.synelia.bangbang.R
import com.synelia.bangbang.model.Cash
import com.synelia.bangbang.util.TimeUtil
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

class StoreHistoryItem(val data: Cash) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.item_store_fire_history
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.tv_store_fire_text).text =
            data.description

        viewHolder.itemView.findViewById<TextView>(R.id.tv_store_fire_history_date).text =
            TimeUtil.getDate(data.timestamp?.toLong() ?: 0)

        viewHolder.itemView.findViewById<TextView>(R.id.tv_store_fire_amount).text =
            data.cash
    }
}
