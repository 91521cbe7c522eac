/*
 * Supplies a fixed five-page pager of center-cropped, rounded drawable images loaded with Glide.
 * Each page's root view doubles as its key: instantiateItem inflates, loads and adds it,
 * isViewFromObject matches it by equality, and destroyItem removes it again.
 */
package com.synelia.bangbang.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.R

import timber.log.Timber

class LoginModelPagerAdapter(private val context: Context) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.view_login_model_image, container, false)

        // Positions 1 to 4 show img_blind_1 to img_blind_4; position 0 falls to else and shows
        // img_blind_5, as would any position past the count.
        val resourceId = when (position) {
            1 -> R.drawable.img_blind_1
            2 -> R.drawable.img_blind_2
            3 -> R.drawable.img_blind_3
            4 -> R.drawable.img_blind_4
            else -> R.drawable.img_blind_5
        }

        // With both the memory and the disk cache off, every instantiated page decodes its
        // drawable afresh; the corner radius is R.dimen.corner in pixels.
        val requestOptions = RequestOptions()
            .centerCrop().transform(
                RoundedCorners(
                    view.context.resources.getDimensionPixelSize(R.dimen.corner)
                )
            ).skipMemoryCache(true) //메모리 캐시 생략
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(view.context)
            .load(resourceId)
            .apply(requestOptions)
            .into(view.findViewById(R.id.iv_sample_model) as ImageView)

        container.addView(view, 0)

        Timber.d("InfinitePager")
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // Must stay in step with the when above, which gives each of the five positions 0 to 4 its
        // own drawable.
        return 5
    }
}
