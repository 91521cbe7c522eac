/*
 * Groupie item base that wraps the inflated view in a plain Groupie ViewHolder, with or without an
 * item id.
 */
package com.synelia.bangbang.extensions

import android.view.View
import com.xwray.groupie.ViewHolder

abstract class Item : com.xwray.groupie.Item<ViewHolder> {
    constructor() : super()

    constructor(id: Long) : super(id)

    override fun createViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }
}
