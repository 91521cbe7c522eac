/*
 * Pairs a server code with a server message, both kept as strings.
 */
package com.synelia.bangbang.network.model

data class NormalResponse(
    val serverCode : String,
    val serverMsg : String
){
}
