/*
 * Holds a possibly null Location as one result value.
 */
package com.synelia.bangbang.util

import android.location.Location

data class ResultLocation(
    val location: Location?
)
