/*
 * Holds a title and an id, both mutable after construction.
 */
package com.synelia.bangbang.model

data class Alarm(var title: String, var id: String)
