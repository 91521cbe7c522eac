/*
 * Binds a destination string, empty by default, to a required PushData payload.
 */
package com.synelia.bangbang.model

data class  PushSend(
    var to : String = ""
    ,var data : PushData
) : java.io.Serializable
