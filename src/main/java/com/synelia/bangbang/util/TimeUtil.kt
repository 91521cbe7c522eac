/*
 * A new SimpleDateFormat is built on every call, so callers and threads never share a formatter
 * instance.
 */
package com.synelia.bangbang.util

import java.text.SimpleDateFormat
import java.util.Locale

object TimeUtil {
    /**
     * The day of a timestamp in milliseconds, such as "2019.10.05", in the device's time zone.
     */
    fun getDate(timeMillis: Long): String =
        SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(timeMillis)
}
