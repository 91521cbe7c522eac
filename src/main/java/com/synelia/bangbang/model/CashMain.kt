/*
 * Server response envelope: a status code, a message and an optional list of Cash entries.
 */
package com.synelia.bangbang.model

import java.io.Serializable
import java.util.ArrayList

class CashMain(
    val serverCode: String?,
    val serverMsg: String?,
    val results: ArrayList<Cash>?
): Serializable
