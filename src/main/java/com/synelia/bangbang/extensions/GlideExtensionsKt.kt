/*
 * Starts a Glide request for path scoped to context, ignoring the Glide receiver. The caller must
 * still add options and call into.
 */
package com.synelia.bangbang.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

inline fun Glide.fastLoad(context: Context, path: String): RequestBuilder<Drawable> {
    return Glide.with(context)
        .load(path)
}
