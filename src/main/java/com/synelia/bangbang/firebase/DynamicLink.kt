/*
 * Builds Firebase Dynamic Links that point to an invite URL carrying the inviter id, shortens them
 * through Firebase, and opens a plain-text share chooser holding the short link. Each invite
 * method sends its own asynchronous request and shares inside a completion listener, so sharing
 * happens after the method has returned. inviteFriend first logs an invite event through
 * BranchEventItem, the Facebook logger and Firebase Analytics, and it reports a failed shortening
 * through its callback. inviteFriend and inviteFriend3 start the chooser for a result, while
 * inviteFriend2 starts it as a plain activity.
 */
package com.synelia.bangbang.firebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters
import com.google.firebase.dynamiclinks.DynamicLink.NavigationInfoParameters
import com.google.firebase.dynamiclinks.DynamicLink.SocialMetaTagParameters
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.REQUEST_CODE_SEND_REWARD

class DynamicLink() {
    /**
     * Wraps the link in an ACTION_SEND text intent behind a chooser titled Share and starts it
     * under REQUEST_CODE_SEND_REWARD, so the share outcome comes back to the calling activity's
     * onActivityResult.
     */
    private fun shareLink(activity: Activity, link: String) {

        var sendIntent: Intent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, link)
        sendIntent.type = "text/plain"
        activity.startActivityForResult(
            Intent.createChooser(sendIntent, "Share"),
            REQUEST_CODE_SEND_REWARD
        )
    }

    /**
     * Shortens the link in one request built straight from its parameters and passes a non-null
     * result to shareLink; a failed task or a null result is only logged.
     */
    fun inviteFriend3(activity: Activity, id: Int){
        val builder = AndroidParameters.Builder(activity.getPackageName())
        // Build Dynamic Link
        val complete:OnCompleteListener<ShortDynamicLink> = OnCompleteListener { task ->
            if(task.isSuccessful)  {
                val shortDynamicLink : ShortDynamicLink? = task.result


                if( shortDynamicLink != null ) {
                    val shortLink     = shortDynamicLink.shortLink
                    val previewLink = shortDynamicLink.previewLink

                    shareLink(activity, shortLink.toString())
                } else {
                    Log.d("shortDynamicLink null")
                }
            } else {
                Log.d("task is failed")
            }
        }

        val link: Task<ShortDynamicLink> = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse("https://invite.app.example/?invitedby=$id"))
            .setDomainUriPrefix("https://links.app.example")
            .setAndroidParameters(builder.build())
            .buildShortDynamicLink()
        // The listener runs when the request completes, so inviteFriend3 returns before any
        // sharing happens.
        link.addOnCompleteListener(complete)
    }

    /**
     * Logs the invite event, builds a long link with a social preview title, description and
     * image, and then asks Firebase to shorten it. On success the chooser starts for a result;
     * otherwise failed is called.
     */
    fun inviteFriend(activity: Activity, id:Int, failed: () -> Unit) {
        BranchEventItem(activity).inviteGnb()
        val eventLoggerFacebook = AppEventsLogger.newLogger(activity)
        eventLoggerFacebook.logEvent("Invite_GNB")
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        val fBundle = Bundle()
        fBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite_GNB")
        firebaseAnalytics.logEvent("Invite_GNB", fBundle)

        // The Android parameters name the app's own package as the app that opens the link.
        val builder = AndroidParameters.Builder(activity.getPackageName())
        // Build Dynamic Link
        val link: com.google.firebase.dynamiclinks.DynamicLink =  FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse("https://invite.app.example/?invitedby=$id"))
            .setDomainUriPrefix("https://shortlink.app.example")
            .setSocialMetaTagParameters(
                SocialMetaTagParameters.Builder().apply {
                    setTitle(activity.getString(R.string.invite_from_bang_bang))
                    setDescription(activity.getString(R.string.invite_join_message))
                    setImageUrl(Uri.parse("http://cdn.app.example/bb.jpg"))

                }.build())
            .setAndroidParameters(builder.build())
            .buildDynamicLink()
        // link.uri encodes every parameter as a long link, and the second builder only sends that
        // URI to be shortened.
        val longDynamicLink: Uri = link.uri
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(longDynamicLink)
            .buildShortDynamicLink()
            .addOnCompleteListener(object :OnCompleteListener<ShortDynamicLink> {
                override fun onComplete(it: Task<ShortDynamicLink>) {
                    var sendIntent: Intent = Intent()
                    if (it.isSuccessful) {
                        sendIntent.action = Intent.ACTION_SEND
                        val shortUrl: ShortDynamicLink? = it.result
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shortUrl!!.shortLink.toString())
                        sendIntent.type = "text/plain"
                        // This share comes back to onActivityResult under
                        // REQUEST_CODE_INVITE_FRIEND.
                        activity.startActivityForResult(
                            Intent.createChooser(sendIntent, "Share"),
                            BaseActivity.REQUEST_CODE_INVITE_FRIEND
                        )
                    } else {
                        // Called for any unsuccessful shortening, and no chooser opens in that
                        // case.
                        failed()
                    }

                }
            })

    }


    /**
     * Adds d=1 to the invite URL and navigation info with forced redirect turned off, shortens the
     * link the same way, and starts the chooser as a plain activity, so no result returns; a
     * failed request does nothing.
     */
    fun inviteFriend2(context: Context, id:Int) {
        val builder = AndroidParameters.Builder(context.packageName)

        val iosParameters = NavigationInfoParameters.Builder()
        iosParameters.setForcedRedirectEnabled(false)
        val link: com.google.firebase.dynamiclinks.DynamicLink =  FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse("https://invite.app.example/?invitedby=$id&d=1"))
            .setDomainUriPrefix("https://links.app.example")
            .setNavigationInfoParameters(iosParameters.build())
            .setAndroidParameters(builder.build())
            .buildDynamicLink()
        val longDynamicLink: Uri = link.uri
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(longDynamicLink)
            .buildShortDynamicLink()
            .addOnCompleteListener(object :OnCompleteListener<ShortDynamicLink> {
                override fun onComplete(it: Task<ShortDynamicLink>) {

                    if (it.isSuccessful) {
                        var sendIntent: Intent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        val shortUrl: ShortDynamicLink = it.result!!
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shortUrl.shortLink.toString())
                        sendIntent.type = "text/plain"
                        context.startActivity(Intent.createChooser(sendIntent, "Share"))
                    }

                }
            })
    }



    fun branchLink(context: Context) {
    }
}
