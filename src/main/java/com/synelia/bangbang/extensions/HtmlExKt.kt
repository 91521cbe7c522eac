/*
 * Parses HTML into a Spanned. On API 24 and above it passes the paragraph line-break flag, and
 * older versions use the single-argument call.
 */
package com.synelia.bangbang.extensions

import android.os.Build
import android.text.Html
import android.text.Spanned

fun Html.from(text: String): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
    } else {
        Html.fromHtml(text)
    }
}
