/*
 * Backs a four-slot profile photo grid whose first slot is drawn larger than the rest. Filled
 * slots show an item's image and empty slots an add button, and delete, add and reorder requests
 * go out through the constructor's callbacks as slot positions. A reorder begins when a filled
 * slot is pressed, which hands the holder to onStartDragListener, and each step arrives in
 * onItemMove, which swaps the two items, resizes the affected holders and notifies the moves.
 */
package com.synelia.bangbang.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.helper.ItemTouchHelperAdapter
import com.synelia.bangbang.adapter.helper.OnStartDragListener
import com.synelia.bangbang.model.ProfileImage
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.dpToPx

import java.util.ArrayList
import java.util.Collections

class ProfilePhotoAdapter(val items: ArrayList<ProfileImage> = arrayListOf<ProfileImage>(),
                          val onStartDragListener: OnStartDragListener?,
                          val addPhoto: (Int) -> Unit,
                          val uploadPhoto: (Int, Int) -> Unit,
                          val deletePhoto: (Int) -> Unit) : RecyclerView.Adapter<ProfilePhotoAdapter.ViewHolder>(), ItemTouchHelperAdapter {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder { // 뷰를 생성해서 반환하는 함수
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_photo, parent, false)
        return ViewHolder(view)
    }

    /**
     * A filled slot loads items[position].imageName center-cropped with 10dp rounded corners and
     * hides the add button; an empty slot clears the bitmap a recycled holder may still show and
     * reveals the add button.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Log.d(position.toString())


        holder.itemView?.let {
            val requestOptions = RequestOptions()
                .transforms(
                    CenterCrop(),
                    RoundedCorners(dpToPx(10))
                )
            if (items.size > position) {
                Log.d(items[position])
                Glide.with(it.context)
                    .load(items[position].imageName)
                    .apply(requestOptions)
                    .into(it.findViewById<ImageView>(R.id.iv_big_photo))
                it.findViewById<ImageView>(R.id.iv_big_photo_add).visibility = View.GONE
            } else {
                it.findViewById<ImageView>(R.id.iv_big_photo).setImageBitmap(null)
                it.findViewById<ImageView>(R.id.iv_big_photo_add).visibility = View.VISIBLE
            }
            // Listeners read the holder's position when tapped, because a move does not rebind the
            // holders it moves.
            it.findViewById<ImageButton>(R.id.iv_big_photo_del).setOnClickListener {
                deletePhoto(holder.layoutPosition)
            }
            it.findViewById<ImageView>(R.id.iv_big_photo_add).setOnClickListener {
                addPhoto(holder.layoutPosition)
            }
            // Unlike the click listeners, this checks the position captured at bind time: a press
            // on a filled slot asks onStartDragListener to start dragging this holder. Returning
            // false leaves the touch unconsumed.
            it.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    Log.d("$v ::::::: $event")
                    if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN
                    ) {
                        if (position < items.size)
                            if (onStartDragListener != null) {
                                onStartDragListener!!.onStartDrag(holder)
                            }
                    }
                    return false
                }
            })
            // Slot 0 gets the profile_big_photo size and every other slot gets
            // profile_small_photo; onItemMove repeats this resizing for the holders it moves
            // without rebinding them.
            if (position == 0) { // 대표 프로필 사진 크기 조절
                val size = it.context.resources.getDimensionPixelSize(R.dimen.profile_big_photo)
                it.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.width = size
                it.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.height = size
            } else {
                val size = it.context.resources.getDimensionPixelSize(R.dimen.profile_small_photo)
                it.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.width = size
                it.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.height = size
            }
        }
    }

    /**
     * The grid always has four slots; with fewer items the remaining slots bind as empty add
     * slots, and items past index 3 are never shown.
     */
    override fun getItemCount(): Int = 4

    // ItemTouchHelperAdapter
    override fun onItemMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder, fromPosition: Int, toPosition: Int): Boolean {

        Log.d("$fromPosition :: $toPosition")
        // Indexing items probes whether toPosition holds a photo; an empty slot throws, and the
        // move is answered with true without swapping, notifying or uploading.
        try {
            items[toPosition]
        } catch (e: Exception) {
            return true
        }
        Collections.swap(items, fromPosition, toPosition)

        // Moving into slot 0 enlarges the dragged holder and shrinks the target, which is the
        // holder that was in slot 0.
        if (toPosition == 0) {
            val size = source.itemView.context.resources.getDimensionPixelSize(R.dimen.profile_big_photo)
            source.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.width = size
            source.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.height = size
            val targetSize = target.itemView.context.resources.getDimensionPixelSize(R.dimen.profile_small_photo)
            target.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.width = targetSize
            target.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.height = targetSize
        } else if (fromPosition == 0) {
            val size = source.itemView.context.resources.getDimensionPixelSize(R.dimen.profile_small_photo)
            source.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.width = size
            source.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.height = size

            // Leaving slot 0 enlarges the holder swapped into it, still at its old layout position
            // until the next layout. That holder may not exist, hence the null check.
            if (recyclerView.findViewHolderForLayoutPosition(toPosition) != null) {
                val targetSize = recyclerView.findViewHolderForLayoutPosition(toPosition)!!.itemView.context.resources.getDimensionPixelSize(R.dimen.profile_big_photo)
                recyclerView.findViewHolderForLayoutPosition(toPosition)!!.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.width = targetSize
                recyclerView.findViewHolderForLayoutPosition(toPosition)!!.itemView.findViewById<RelativeLayout>(R.id.rl_big_photo).layoutParams.height = targetSize
            }
        }

        // The items were swapped, not shifted: past a neighbour, the displaced item is moved back
        // to fromPosition as well.
        notifyItemMoved(fromPosition, toPosition)
        // notifyItemMoved shifts the items in between. From 0 to 2: the first call moves old slot
        // 0 to 2 and shifts the others up to 0 and 1; the second moves old slot 2 from 1 back to
        // 0, leaving old slot 1 at 1, which matches the swap.
        if (Math.abs(fromPosition - toPosition) > 1)
            notifyItemMoved(toPosition + if (fromPosition < toPosition) -1 else 1, fromPosition)

        // uploadPhoto receives the from and to positions of each completed swap.
        uploadPhoto(fromPosition, toPosition)

        return true
    }

    /**
     * Refills the list in place, so the list the adapter was built with stays the one that binding
     * reads and onItemMove swaps.
     */
    fun setItems(newItems: ArrayList<ProfileImage>) {
        items.clear()
        items.addAll(newItems)
    }

    override fun onItemDismiss(position: Int) {
    }
}
