/*
 * Holds the Code list for the profile popup, inflates item_profile_select_popup for each row and
 * gives every row the same onItemClick callback. addItem and addAll only append and never notify
 * the RecyclerView, so ProfilePopupFragment calls notifyDataSetChanged after addAll.
 */
package com.synelia.bangbang.common.ui.dialog.item

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synelia.bangbang.R
import com.synelia.bangbang.model.Code

import java.util.ArrayList

class ProfileSelPopupAdapter(val items:ArrayList<Code> = arrayListOf()) :RecyclerView.Adapter<ProfileSelPopViewHolder>() {

    /**
     * onBindViewHolder reads this, so it must be set before the first bind. ProfilePopupFragment
     * sets it in onCreateView, before its view is laid out.
     */
    lateinit var onItemClick:(Int)->Unit
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileSelPopViewHolder {
        return ProfileSelPopViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_select_popup ,parent ,false) )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun addItem(data :Code){
        items.add(data)
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until items.size.
     */
    fun getItem(pos:Int): Code {
        return items.get(pos)
    }

    override fun onBindViewHolder(holder: ProfileSelPopViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindTo(item,onItemClick)
    }

    fun addAll(list: ArrayList<Code>) {
        list.forEach(){
            items.add(it)
        }
    }
}
