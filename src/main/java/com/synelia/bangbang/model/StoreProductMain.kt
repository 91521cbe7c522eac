/*
 * Wraps a server reply: a code, a message and a ProductList.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class StoreProductMain(
    val serverCode: String?,
    val serverMsg: String?,
    val results: ProductList?
): Serializable {

}
