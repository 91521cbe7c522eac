/*
 * A list row showing a country name beside an image.
 */
package com.synelia.bangbang.adapter.item

import android.widget.ImageView
import android.widget.TextView
import com.synelia.bangbang.R
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

class PhoneCountryItem(
    private val name: String,
    private val img: Int,
    val number: Int
) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.item_phont_country
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        val countryName = itemView.findViewById<TextView>(R.id.country_name)
        countryName.text = name

        val countryImg = itemView.findViewById<ImageView>(R.id.country_img)
        // img is a drawable resource id, not a loaded image.
        countryImg.setImageResource(img)
    }
}
