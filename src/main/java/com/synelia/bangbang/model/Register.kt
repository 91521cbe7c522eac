/*
 * Holds sign-up details as one mutable, Serializable record; every field except profileImages,
 * which starts as an empty list, must be given when constructing it.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class Register(
        var nickName: String,
        var gender: String,
        var birthday: String,
        var profileImages: MutableList<String> = mutableListOf(),
        var uuid: String,
        var pushToken: String,
        var refferer: String,
        var latitude: String,
        var longitude: String,
        var phoneNumber: String,
        var pinNumber: String,
        var campaignChannel: String
) :Serializable
