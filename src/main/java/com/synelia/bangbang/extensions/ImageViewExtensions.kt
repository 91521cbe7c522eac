/*
 * Extension functions that load a URL into an ImageView through Glide: either cropped to a circle,
 * with an optional placeholder and callbacks passed on to the shared loadImage helper, or
 * center-cropped with corners rounded by 10 dp.
 */
package com.synelia.bangbang.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.util.dpToPx
import com.synelia.bangbang.util.loadImage

fun ImageView.loadCircleImage(
    url: String?,
    placeholderRes: Int = 0,
    onResourceReady: (() -> Boolean)? = null,
    onLoadFailed: (() -> Boolean)? = null
) {
    val requestOptions = RequestOptions().circleCrop().apply {
        // A placeholder id of 0 or below is skipped, so the default argument loads with no
        // placeholder.
        if (placeholderRes > 0) {
            placeholder(placeholderRes)
        }
    }
    loadImage(url, requestOptions, onResourceReady, onLoadFailed)
}

fun ImageView.loadRounded(url: String) {
    Glide.with(this)
        .load(url)
        .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dpToPx(10))))
        .into(this)
}
