/*
 * Serializable ideal-type criteria with numeric ranges and three nullable code fields.
 */
package com.synelia.bangbang.model

data class ModifyGetIdealType (
    val radius: Int,
    val minAge: Int,
    val maxAge: Int,
    val minHeight: Int,
    val maxHeight: Int,
    val religionCode: String?,
    val drinkingCode: String?,
    val smokingCode: String?
) : java.io.Serializable
