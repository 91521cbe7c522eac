/*
 * Two helpers load an image into an ImageView through Glide, each building RequestOptions and
 * applying them before the source is loaded. One loads from a URL, decoded as a bitmap, cropped to
 * a circle and shown without a fade.
 */
package com.synelia.bangbang.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 이미지 관련 Util
 */

fun displayRoundImageFromUrl(context: Context, url: String, imageView: ImageView) {
    val requestOptions = RequestOptions()
        .circleCrop()
        .dontAnimate()

    Glide.with(context).asBitmap().apply(requestOptions).load(url).into(imageView)

}

fun getBlurImage(context: Context, bitmap: Bitmap, imageView: ImageView){
    // MultiTransformation runs these in the order listed, so the blur acts on the already cropped
    // and rounded bitmap.
    val multi = MultiTransformation(
            CenterCrop(),
            RoundedCorners(dpToPx(10)),
            BlurTransformation(10, BLUR_SAMPLE)
    )
    val requestOptions = RequestOptions()
    requestOptions.transforms(multi)
    Glide.with(context).asBitmap().apply(requestOptions).load(bitmap).into(imageView)
}
