/*
 * Shows a translucent dialog telling the user they do not have enough fire. It is built from a
 * Serializable FireNotEnough that travels in the fragment arguments. The companion dialogShow
 * stages removal of any fragment under the same tag, stores the data under "data", attaches the
 * listener and shows the new popup. onCreateView reads that bundle back, fills the texts and the
 * circle-cropped image, and wires three action buttons plus a close button. onViewCreated logs
 * which screen opened the popup, and onResume closes it once Pref.isSuperPass is set.
 */
package com.synelia.bangbang.common.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseDialogFragment
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.preference.Pref

import java.io.Serializable

class FireNotEnoughPopup: BaseDialogFragment() {
    /**
     * Serializable so it can be put in the argument bundle under "data" and read back with
     * getSerializable in onCreateView.
     */
    class FireNotEnough(
        val title: String, val guide: String, val enough_fire: String, val image:String
    ): Serializable

    /**
     * Kept only in this field, not in the arguments, so an instance made without dialogShow has no
     * listener and the ?. calls in the click handlers do nothing.
     */
    private var listener: FireNotEnoughListener? = null
    private var popupData: MatchSuccess? = null
    private var isBackPressed = true

    companion object {
        val TAG = "alert_dialog"

        /**
         * Any failure inside is caught and printed, so a caller gets no popup and no listener call
         * rather than an exception.
         */
        public fun dialogShow(activity: FragmentActivity, fireNotEnough: FireNotEnough, listener: FireNotEnoughListener) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                val prevFragment = activity.supportFragmentManager.findFragmentByTag(TAG)
                prevFragment?.let {
                    ft.remove(prevFragment)
                }
                // Returns before any dialog is created, so the staged removal of the earlier popup
                // is never committed either.
                if (activity.isFinishing) {
                    return
                }

                // Create and show the dialog.
                val dialogFragment = FireNotEnoughPopup()
                // The key "data" must match the one read in onCreateView.
                val bundle = Bundle()
                bundle.putSerializable("data", fireNotEnough)
                dialogFragment.arguments = bundle
                dialogFragment.setListener(listener)
                // Shown in the transaction that removes the earlier popup.
                dialogFragment.show(ft, TAG)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView =  inflater.inflate(R.layout.view_popup_not_enough_fire, container)
        // Requires arguments set by dialogShow: if they or "data" are missing, the cast of null to
        // the non-null type throws.
        val fire = arguments?.getSerializable("data") as FireNotEnough
        rootView.findViewById<ConstraintLayout>(R.id.btn_get_reward).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Each action button logs its events, asks for dismissal and only then calls its
                // listener method.
                branchEvent.notEnoughFirePopUpReward()
                firebaseAnalytics.logEvent("click_not_enough_fire_reward", null)
                dismiss()
                listener?.goReward()
            }
        })
        rootView.findViewById<ConstraintLayout>(R.id.btn_invite_friend).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                branchEvent.notEnoughFirePopUpInvite()
                firebaseAnalytics.logEvent("click_not_enough_fire_invite", null)
                dismiss()
                listener?.inviteFriend()
            }
        })
        rootView.findViewById<TextView>(R.id.bottom_text).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                branchEvent.notEnoughFirePopUpSuperPass()
                firebaseAnalytics.logEvent("click_not_enough_fire_reward", null)
                dismiss()
                listener?.goSuperPass()
            }
        })
        // Close only dismisses and calls none of the listener methods.
        rootView.findViewById<AppCompatImageView>(R.id.close).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // The image string is loaded by Glide into the profile image view and cropped to a circle.
        Glide.with(this).load(fire.image).apply(RequestOptions().circleCrop()).into(rootView.findViewById<ImageView>(R.id.popup_open_chat_profile_img))
        rootView.findViewById<TextView>(R.id.title).apply {
            setText(fire.title)
        }
        rootView.findViewById<TextView>(R.id.guide_text).apply {
            setText(fire.guide)
        }
        rootView.findViewById<TextView>(R.id.not_enough_fire).apply {
            setText(fire.enough_fire)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guide text tells where the popup was opened from
        val text = view.findViewById<TextView>(R.id.guide_text).text.toString()
        // Exact string comparison: a guide text that matches neither resource logs no view event.
        if(text == view.context.getString(R.string.popup_unlock_chat_room)) {
            firebaseAnalytics.logEvent("view_not_enough_fire_from_chat", null)
            branchEvent.notEnoughFireViewFromChat()
        } else if(text == view.context.getString(R.string.to_unlock_alarm)) {
            firebaseAnalytics.logEvent("view_not_enough_fire_from_alarm", null)
            branchEvent.notEnoughFireViewFromAlarm()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back to a popup after gaining the super pass closes
        // it at once.
        if(Pref.isSuperPass) {
            dismiss()
        }
    }
    fun setListener(listener: FireNotEnoughListener){
        this.listener = listener
    }

    /**
     * Each method is called by one button, after that button has requested dismissal.
     */
    interface FireNotEnoughListener {
        fun goReward()
        fun goSuperPass()
        fun inviteFriend()
    }
}
