/*
 * Wraps server code, message and a HavingCash result, all of them nullable.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class HavingCashMain(
    var serverCode : String?,
    var serverMsg : String?,
    var results : HavingCash?
) : Serializable
