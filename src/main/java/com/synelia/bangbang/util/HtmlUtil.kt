/*
 * Turns a string resource into styled Spanned text. It uses Html.fromHtml with legacy-mode flags
 * on API 24 and later, and the one-argument overload below that.
 */
package com.synelia.bangbang.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned

@SuppressWarnings("deprecation")
fun getHtmlString(context: Context, res: Int): Spanned {
    if (Build.VERSION.SDK_INT >= 24) {
        return Html.fromHtml(context.getString(res), Html.FROM_HTML_MODE_LEGACY)
    } else {
        return Html.fromHtml(context.getString(res))
    }
}
