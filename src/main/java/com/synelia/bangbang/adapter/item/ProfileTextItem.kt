/*
 * A list row showing one profile field as a labelled header followed by its content text.
 */
package com.synelia.bangbang.adapter.item

import android.widget.TextView
import com.synelia.bangbang.R
import com.synelia.bangbang.model.ProfileText
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

class ProfileTextItem(private val data: ProfileText) : Item<ViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.item_profile_text
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(R.id.header).text =
            "${itemView.context.getText(data.header)}:"

        itemView.findViewById<TextView>(R.id.content).text = data.content
    }
}
