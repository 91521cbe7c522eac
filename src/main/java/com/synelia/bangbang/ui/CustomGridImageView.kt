/*
 * Shows a fixed grid of image cells, three per row, and keeps flipping a randomly chosen cell to
 * swap its picture with one from a spare set. initFlipView must run first: it fills the shown
 * list, the spare list and the per-cell rotation state, and attaches the adapter and a
 * non-scrolling layout manager. startFlipImage then swaps one cell's entry between the two lists,
 * loads the new picture with Glide, and runs a 2 second Y rotation. During that rotation the image
 * fades out, is replaced at the midpoint and fades back in. Each finished rotation starts the next
 * flip while isFliping is true.
 */
package com.synelia.bangbang.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.synelia.bangbang.R
import com.synelia.bangbang.custom.SquareImageView

import kotlin.random.Random

import timber.log.Timber

class CustomGridImageView : RecyclerView {
    /**
     * Read when each rotation ends: true starts another flip, false removes the end listener so
     * the current flip is the last.
     */
    var isFliping = true
    lateinit var flipAnimator: ObjectAnimator
    lateinit var flipGridLayoutManager: GridLayoutManager
    /**
     * Cell animated by the latest flip; null if that cell was not laid out.
     */
    var flipingView: View? = null
    // Current rotationY (0 or 180) of each cell
    private var indexList = ArrayList<Float>()
    private val DURATION = 2000L
    /**
     * Number of cells shown, and the exclusive upper bound of the random cell pick.
     */
    private var MAX_COUNT = 0
    /**
     * Resource ids currently shown, one per cell; restList holds the spare id for the same cell
     * index, and a flip swaps the two entries at that index.
     */
    val list = ArrayList<Int>()
    val restList = ArrayList<Int>()

    constructor(context: Context): super(context)

    constructor(context: Context,attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context,attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    /**
     * Appends to the lists rather than replacing them. common and rest each need at least maxCount
     * entries, since cells and random picks range over 0 until maxCount.
     */
    fun initFlipView(context: Context, common: ArrayList<Int>, rest: ArrayList<Int>, maxCount: Int) {
        MAX_COUNT = maxCount

        for(i in common.indices) {
            indexList.add(i, 0f)
            list.add(common[i])
        }
        for(i in rest.indices) {
            restList.add(rest[i])
        }

        // Three columns with vertical scrolling turned off, so the grid stays in place while cells
        // rotate.
        flipGridLayoutManager = FlipGridLayoutManager(context, 3).apply {
            setScrollEnabled(false)
        }

        this.adapter = GridFlipAdapter(context, common)
        this.layoutManager = flipGridLayoutManager
    }

    fun startFlipImage(context: Context) {
        val randomViewIndex = Random.nextInt(0, MAX_COUNT)

        // Removing and then reinserting at the same index swaps the entries in place. For example,
        // list [a, b, c], restList [x, y, z] and index 1 give [a, y, c] and [x, b, z].
        val popRes = list.removeAt(randomViewIndex)
        val restRes = restList.removeAt(randomViewIndex)

        list.add(randomViewIndex, restRes)
        restList.add(randomViewIndex, popRes)

        Glide.with(context)
            .load(restRes)
            .into(object : SimpleTarget<Drawable>(){
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    var currentY = indexList[randomViewIndex]

                    var startY = 0f
                    var finalY = 0f

                    var copyBitmap: Bitmap? = null
                    // The cast assumes the loaded resource decodes to a BitmapDrawable.
                    val bitmapDrawable = resource as BitmapDrawable
                    val bitmap = bitmapDrawable.bitmap

                    val matrix = Matrix()

                    // A cell at 180 turns on to 360, which faces front again, so it gets the
                    // unmirrored copy and is stored as 0. A cell at 0 turns to 180 and is stored
                    // as 180.
                    if(currentY == 180f) {
                        startY = 180f
                        finalY = 360f

                        indexList.set(randomViewIndex,0f)
                        copyBitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.width, bitmap.height, matrix,true)
                    } else {
                        startY = 0f
                        finalY = 180f

                        indexList.set(randomViewIndex,180f)

                        // Mirror the image so it reads correctly on the back face of the flipped cell
                        matrix.setScale(-1f, 1f)
                        copyBitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.width, bitmap.height, matrix,true)
                    }

                    // If the cell is not laid out this is null: nothing animates and no further
                    // flip is scheduled, though the lists and indexList have already changed.
                    flipingView = flipGridLayoutManager.findViewByPosition(randomViewIndex)

                    if(list.contains(popRes)) {

                    }
                    flipingView?.let {
                        flipAnimator = ObjectAnimator.ofFloat(it, "rotationY", startY,finalY).apply {
                            this.repeatMode = ObjectAnimator.REVERSE
                            duration = DURATION
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator?) {

                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    Timber.i("onAnimationEnd")
                                    if(!isFliping) {
                                        flipAnimator.removeListener(this)
                                    } else {
                                        // Chains flips end to end, each one picking a fresh random
                                        // cell.
                                        startFlipImage(context)
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {

                                }

                                override fun onAnimationRepeat(animation: Animator?) {

                                }
                            })
                            start()
                        }

                        // Fade out and fade in each take half the rotation time, so the bitmap is
                        // replaced at 1000 ms, when the cell is halfway through its turn.
                        val alphaInAnimator = ObjectAnimator.ofFloat(it.findViewById<SquareImageView>(R.id.image), "alpha", 0f, 1f).apply {
                            duration = DURATION / 2
                        }

                        val alphaOutAnimator = ObjectAnimator.ofFloat(it.findViewById<SquareImageView>(R.id.image), "alpha", 1f, 0f).apply {
                            duration = DURATION / 2
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {

                                }

                                override fun onAnimationEnd(animation: Animator?) {

                                    it.findViewById<SquareImageView>(R.id.image).setImageBitmap(copyBitmap)
                                    alphaInAnimator.start()
                                }

                                override fun onAnimationCancel(animation: Animator?) {

                                }

                                override fun onAnimationStart(animation: Animator?) {

                                }
                            })
                        }
                        // Only the fade-out starts here; its end listener sets the new bitmap and
                        // starts the fade-in.
                        alphaOutAnimator.start()
                    }
                }
            })
    }

    private inner class FlipGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
        var isScrollEnable = true

        fun setScrollEnabled(isEnable: Boolean) {
            isScrollEnable = isEnable
        }

        /**
         * Only vertical scrolling is gated, the default direction of this grid.
         */
        override fun canScrollVertically(): Boolean {
            return isScrollEnable && super.canScrollVertically()
        }
    }

    private inner class GridFlipAdapter(private val context: Context, private val resources: ArrayList<Int>)
        : RecyclerView.Adapter<CustomGridImageView.FlipImageHolder>(){
        private lateinit var view: View
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlipImageHolder {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_flip_image, parent, false)
            return FlipImageHolder(view)
        }

        /**
         * The cell count comes from MAX_COUNT, not from the size of resources.
         */
        override fun getItemCount() = MAX_COUNT

        /**
         * Binds from the list passed to initFlipView, which flips never change, so a rebound cell
         * shows its starting picture.
         */
        override fun onBindViewHolder(holder: FlipImageHolder, position: Int) {
            Timber.d("LoadResource = ${resources[position]}")

            holder.itemView.findViewById<SquareImageView>(R.id.image).setImageResource(resources[position])
        }
    }

    private inner class FlipImageHolder(itemView: View): RecyclerView.ViewHolder(itemView){

    }
}
