/*
 * Holds a store product's name, price, quantity, order and image fields, each nullable.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class StoreProduct(
    val imageWidth : Int?,
    val quantity:  Int?,
    val payPrice: Float?,
    val imageUrl: String?,
    val productOrder : Int?,
    val productName : String?,
    val imageHeight  : Int?
) : Serializable{

}
