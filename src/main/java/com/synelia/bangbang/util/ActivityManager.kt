/*
 * Top-level helpers that build intents and start screens: system settings pages, the member
 * profile detail screen, the main activity, profile editing and the chat list. Main activity
 * launches carry a "g" string extra that names the page to open. Member detail launches carry a
 * "memberId" extra. The fragment variants start for a result with FROM_MATCH_LIST or FROM_ALARM,
 * so the outcome comes back to that fragment.
 */
package com.synelia.bangbang.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.fragment.app.Fragment

import com.synelia.bangbang.repository.model.user.Member
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyActivity
import com.synelia.bangbang.view.member.MemberProfileDetailActivity

fun goToAppSetting(activity: Activity) {
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    activity.startActivity(intent)
}

fun startActivityResult(activity: Activity, cls: Class<*>, requestCode: Int) {
    val intent = Intent(activity, cls)
    activity.startActivityForResult(intent, requestCode)
}

fun goToAndroidSetting(activity: Activity) {
    // If no activity handles the details screen for this package, startActivity throws. The catch
    // then falls back to the general list of installed applications.
    try {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" scheme plus this app's package name points the details screen at this
        // app's own entry.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
    } catch (e: Exception) {
        val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
        activity.startActivity(intent)
    }


}

fun goToMemberDetail(fragment: Fragment, member: Member) {
    val intent = Intent(fragment.context, MemberProfileDetailActivity::class.java)
    // Passing the Member object as an extra only compiles because Member is Parcelable or
    // Serializable. Its id is also sent separately under "memberId".
    intent.putExtra("d", member)
    intent.putExtra("memberId", member.memberId)
    // The fragment's own startActivityForResult sends the result to this fragment, not only to its
    // host activity.
    fragment.startActivityForResult(intent, FROM_MATCH_LIST)
}

fun goToMemberDetailFromAlarm(fragment: Fragment, memberId: Int) {
    val intent = Intent(fragment.context, MemberProfileDetailActivity::class.java)
    intent.putExtra("fromAlarm", true)
    intent.putExtra("memberId", memberId)
    fragment.startActivityForResult(intent, FROM_ALARM)
}

/**
 * This variant uses startActivity, so no result comes back to the caller.
 */
fun goToMemberDetailForId(context: Context, memberId: Int) {
    val intent = Intent(context, MemberProfileDetailActivity::class.java)
    intent.putExtra("memberId", memberId)
    context.startActivity(intent)
}

/**
 * The next four helpers differ only in the "g" value they send; "alarm" is lowercase, unlike the
 * others.
 */
fun goToHome(activity: Activity) {
    val intent = Intent(activity, MainActivity::class.java)
    intent.putExtra("g", "HOME")
    activity.startActivity(intent)
}

fun goToMyProfile(activity: Activity) {
    val intent = Intent(activity, MainActivity::class.java)
    intent.putExtra("g", "MY_PROFILE")
    activity.startActivity(intent)
}

fun goToLocation(activity: Activity) {
    val intent = Intent(activity, MainActivity::class.java)
    intent.putExtra("g", "LOCATION")
    activity.startActivity(intent)
}

fun goToAlarm(activity: Activity) {
    val intent = Intent(activity, MainActivity::class.java)
    intent.putExtra("g", "alarm")
    activity.startActivity(intent)
}

/**
 * The page string is passed on as given, with no check here, and the member id of the opening
 * intent, if any, goes with it.
 */
fun goToPage(activity: Activity, page: String) {
    val intent = Intent(activity, MainActivity::class.java)
    intent.putExtra("g", page)
    // getStringExtra returns null both when memberId is missing and when it was stored as an Int.
    // In either case the null is passed on.
    intent.putExtra("memberId", activity.intent.getStringExtra("memberId"))
    activity.startActivity(intent)
}

fun goToProfileModify(context: Context) {
    val intent = Intent(context, ProfileModifyActivity::class.java)
    context.startActivity(intent)
}

fun goToChatListActivity(context: Context) {
    val intent = Intent(context, ChatListActivity::class.java)
    context.startActivity(intent)
}
