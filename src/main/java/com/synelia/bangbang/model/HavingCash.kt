/*
 * Holds a single cash amount as an Int, defaulting to zero.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class HavingCash(
    var cash : Int = 0
) : Serializable
