/*
 * A list row that inflates the read-notification layout and binds no data into it.
 */
package com.synelia.bangbang.adapter.item

import com.synelia.bangbang.R
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

class NoticeHereReaded : Item<ViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.item_notification_has_read
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {

    }
}
