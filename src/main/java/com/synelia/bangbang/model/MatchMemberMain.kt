/*
 * Holds a server reply with status and error text plus match members grouped under string keys.
 */
package com.synelia.bangbang.model

import java.io.Serializable

/**
 * The default results map is a LinkedHashMap, so its keys keep insertion order.
 */
data class MatchMemberMain (
    var serverCode : String = "",
    var serverMsg : String = "",
    var errorCodeMsg : String = "",
    var errorCode: String = "",
    var remainMillis : String = "",
    var results : HashMap<String, ArrayList<MatchMember>> = linkedMapOf())
    : Serializable
