/*
 * Holds one OS's current and minimum app versions and is Java-serializable.
 */
package com.synelia.bangbang.network.model

import java.io.Serializable

data class CheckAppVersionModel(
    val id: Int,
    val os: String,
    val currentVersion: String,
    val minimumVersion: String
) : Serializable
