/*
 * Wraps a non-null java.util.ArrayList of StoreProduct items in one serializable object.
 */
package com.synelia.bangbang.model

import java.io.Serializable
import java.util.ArrayList

data class ProductList(
    val productList: ArrayList<StoreProduct>
) : Serializable
