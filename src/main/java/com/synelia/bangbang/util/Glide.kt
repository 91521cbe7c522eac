/*
 * Loads a URL into an ImageView with Glide. The fast variant also loads a thumbnail at the given
 * size multiplier, which is shown until the full image is ready.
 */
package com.synelia.bangbang.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

fun imageWithNormalLoad(context : Context, url : String, imageView : ImageView){
    Glide.with(context)
            .load(url)
            .into(imageView)
}

fun imageWithFastLoad(context : Context, url : String, imageView : ImageView, thumb : Float){
    Glide.with(context)
            .load(url)
            .thumbnail(thumb)
            .into(imageView)
}
