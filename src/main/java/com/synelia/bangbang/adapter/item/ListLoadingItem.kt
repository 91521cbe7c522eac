/*
 * A placeholder row that inflates the loading layout and binds no data to it.
 */
package com.synelia.bangbang.adapter.item

import com.synelia.bangbang.R
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

class ListLoadingItem : Item<ViewHolder>() {
    override fun getLayout() = R.layout.item_list_loading

    override fun bind(viewHolder: ViewHolder, position: Int) { }
}
