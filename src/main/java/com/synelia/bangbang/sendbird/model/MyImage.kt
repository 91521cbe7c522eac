/*
 * Serializable wrapper for one nullable path string, nested in MyImageMain as results.
 */
package com.synelia.bangbang.sendbird.model

import java.io.Serializable

data class MyImage(

    val path: String?

): Serializable
