/*
 * Binds one Code to a row: it shows codeName, mirrors check as the TextView's selected state, and
 * on a tap flips check and passes the row's position to the click callback.
 */
package com.synelia.bangbang.common.ui.dialog.item

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.synelia.bangbang.R
import com.synelia.bangbang.model.Code

class ProfileSelPopViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    internal fun bindTo(
        item: Code,
        onItemClick: (Int)-> Unit
    ) {
        itemView.findViewById<TextView>(R.id.tv_name).text = item.codeName
        itemView.findViewById<TextView>(R.id.tv_name).isSelected = item.check

        itemView.findViewById<TextView>(R.id.tv_name).setOnClickListener(){
             item.check = !item.check
            // The position is read when the tap happens, not when the row was bound.
            onItemClick(this.adapterPosition)

        }
    }
}
