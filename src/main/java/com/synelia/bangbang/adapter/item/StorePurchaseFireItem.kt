/*
 * A store row offering a fire product, showing its quantity through a format string and its price.
 * getStoreProduct returns the product it was built from.
 */
package com.synelia.bangbang.adapter.item

import android.widget.TextView
import com.synelia.bangbang.R
import com.synelia.bangbang.model.StoreProduct
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

class StorePurchaseFireItem(val data: StoreProduct) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.item_store_purchase_fire
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        viewHolder.itemView.findViewById<TextView>(R.id.item_store_purchase_text).text =
            context.getString(R.string.count_fire, data.quantity)
        viewHolder.itemView.findViewById<TextView>(R.id.item_store_purchase_price).text =
            "$ ${data.payPrice}"
    }

    fun getStoreProduct() = data
}
