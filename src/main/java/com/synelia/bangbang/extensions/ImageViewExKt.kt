/*
 * Two overloads that load url into this view through Glide, scoped to the view's context. One
 * builds options with only a placeholder, and the other takes caller-built options.
 */
package com.synelia.bangbang.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadImageWithPlaceHolder(url: String?, placeholder: Drawable) {
    Glide.with(context).load(url).apply(RequestOptions().placeholder(placeholder)).into(this)
}


fun ImageView.loadImageWithPlaceHolder(url: String?, requestOptions: RequestOptions) {
    Glide.with(context).load(url).apply(requestOptions).into(this)
}
