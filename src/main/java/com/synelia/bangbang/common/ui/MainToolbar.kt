/*
 * Provides a Toolbar that finds its host Activity once inflated and wires the chat and store
 * buttons to open their screens. Its public methods switch child views (logo, title, back, action
 * buttons, new-chat badge) between layouts for different screens. The resolved activity and the
 * "CHAT_BADGE" flag in Prefs are shared state: tapping chat clears the flag, and the home, alarm
 * and my-info layouts read it to restore the badge. Each method sets only the views it names, so
 * the visible result depends on which methods ran before.
 */
package com.synelia.bangbang.common.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar

import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.store.StoreActivity

class MainToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    /**
     * Stays null until onFinishInflate resolves it; while null, the click handlers do nothing
     * because they call through ?. on it.
     */
    internal var activity: Activity? = null

    /**
     * Child views exist only after inflation finishes, so the lookups run here. The layout must
     * contain btn_toolbar_comment and btn_toolbar_store, or setting their listeners throws on
     * null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val ctx = getContext()
        // Only one wrapper level is unwrapped: an Activity wrapped more deeply leaves activity
        // null.
        if (ctx is Activity) {
            activity = ctx
        } else if (ctx is ContextWrapper) {
            activity = ctx.baseContext as? Activity
        }

        val chatButton = findViewById<ImageButton>(R.id.btn_toolbar_comment)
        chatButton.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(view: View) {
                // Hides the badge now and stores false, so later show*Toolbar calls that read
                // CHAT_BADGE keep it hidden.
                findViewById<ImageView>(R.id.toolbar_chat_new).visibility = View.GONE
                Prefs.putBoolean("CHAT_BADGE", false)
                // Started for result with MainActivity.GO_TO_HOME as the request code, so the host
                // activity gets the result under that code.
                activity?.startActivityForResult(Intent(activity, ChatListActivity::class.java), MainActivity.GO_TO_HOME)            }
        })

        val storeButton = findViewById<ImageButton>(R.id.btn_toolbar_store)
        storeButton.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(view: View) {
                // Opened with plain startActivity, so no result comes back to the host.
                activity?.startActivity(Intent(activity, StoreActivity::class.java))
            }
        })
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Switches to a titled sub-screen: title and back are shown, and the logo and action buttons
     * are hidden. The badge and the more button are not touched.
     */
    fun setCustomTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_logo).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_comment).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_friend).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_gift).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_store).visibility = View.GONE
        findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_back).visibility = View.VISIBLE
    }

    /**
     * Like the other show helpers below, this only makes one view visible and hides nothing, so it
     * is meant to be combined with a layout method.
     */
    fun showAddFriend() {
        findViewById<ImageButton>(R.id.btn_toolbar_friend).visibility = View.VISIBLE
    }

    fun showLogo() {
        findViewById<ImageView>(R.id.iv_logo).visibility = View.VISIBLE
    }

    /**
     * Hides the chat badge together with the chat button so no badge is left floating without its
     * button.
     */
    fun showStore() {
        findViewById<ImageButton>(R.id.btn_toolbar_back).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_comment).visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_chat_new).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_store).visibility = View.VISIBLE
    }

    fun showChat() {
        findViewById<ImageButton>(R.id.btn_toolbar_back).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_store).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_comment).visibility = View.VISIBLE
    }

    fun showInviteFriend() {
        findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend).visibility = View.VISIBLE
    }

    fun showMore() {
        findViewById<ImageButton>(R.id.btn_toolbar_more).visibility = View.VISIBLE
    }

    fun hideLogo() {
        findViewById<ImageView>(R.id.iv_logo).visibility = View.GONE
    }

    fun hideTitle() {
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
    }

    /**
     * Does not write Prefs, so the next home, alarm or my-info layout call resets the badge from
     * the stored flag.
     */
    fun setChatBadgeVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.toolbar_chat_new).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * First hides every button and the logo, then shows the title, chat and invite buttons; back
     * stays hidden.
     */
    fun showAlarmToolbar(title:String) {
        findViewById<ImageView>(R.id.iv_logo).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_comment).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_friend).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_gift).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_store).visibility = View.GONE
        findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_back).visibility = View.GONE

        findViewById<ImageButton>(R.id.btn_toolbar_back).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_store).visibility = View.GONE
        findViewById<ImageView>(R.id.toolbar_chat_new).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btn_toolbar_comment).visibility = View.VISIBLE
        // Badge follows CHAT_BADGE, which defaults to false, so the badge stays hidden if the flag
        // was never stored.
        findViewById<ImageView>(R.id.toolbar_chat_new).visibility = if (Prefs.getBoolean("CHAT_BADGE", false)) View.VISIBLE else View.GONE
        findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend).visibility = View.VISIBLE
    }

    /**
     * Shows the logo in place of the title. The friend and gift buttons are not touched, so they
     * keep whatever an earlier call set.
     */
    fun showHomeToolbar() {
        findViewById<ImageView>(R.id.iv_logo).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.btn_toolbar_back).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_store).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_comment).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_chat_new).visibility = if (Prefs.getBoolean("CHAT_BADGE", false)) View.VISIBLE else View.GONE
    }

    /**
     * Same as the home layout except the logo is hidden too, leaving neither logo nor title.
     */
    fun showMyInfoToolbar() {
        findViewById<ImageView>(R.id.iv_logo).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_back).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_store).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_toolbar_comment).visibility = View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_chat_new).visibility = if (Prefs.getBoolean("CHAT_BADGE", false)) View.VISIBLE else View.GONE
    }
}
