/*
 * Logs a custom Branch event with a fixed name, description, search query and one custom property.
 * The Branch receiver is unused, and only the context is needed.
 */
package com.synelia.bangbang.extensions

import android.content.Context
import io.branch.referral.Branch
import io.branch.referral.util.BranchEvent

fun Branch.InviteFriend(context: Context) {
    BranchEvent("Invite_GNB")
        .setDescription("Invite Friend")
        .setSearchQuery("Invite_GNB")
        .addCustomDataProperty("Custom_Event_Property_Key1", "Custom_Event_Property_val1") // for any custom event data
        .logEvent(context)
}
