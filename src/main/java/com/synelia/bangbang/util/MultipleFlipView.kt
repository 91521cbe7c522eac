package com.synelia.bangbang.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synelia.bangbang.R

/**
 * A RecyclerView subclass whose constructors only forward to the matching super constructors. It
 * holds a private inner adapter and view holder. Each holder gets a freshly inflated
 * item_flip_image view.
 */
class MultipleFlipView : RecyclerView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    private inner class GridFlipAdapter : RecyclerView.Adapter<FlipImageHolder>(){
        /**
         * Holds only the most recently inflated item view and is overwritten on every
         * onCreateViewHolder call.
         */
        private lateinit var view:View
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlipImageHolder {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_flip_image, parent, false)
            return FlipImageHolder(view)
        }

        override fun getItemCount(): Int {
            // Fixed count: the list always reports 18 items, independent of any data.
            return 18
        }

        override fun onBindViewHolder(holder: FlipImageHolder, position: Int) {

        }

    }

    private inner class FlipImageHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun flip(){
        }
    }
}
