/*
 * Shows a translucent popup saying a chat can now start, with the other user's image cropped to a
 * circle and a subtitle built from their nickname. dialogShow puts the ChatStart in the arguments
 * bundle and hands over the StartChattingListener through setListener. It then shows the fragment
 * under a fixed tag after removing any dialog already under that tag. The ignore button only
 * closes the popup, while the room button closes it and then calls goChatList.
 */
package com.synelia.bangbang.common.ui.dialog.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.R
import com.synelia.bangbang.model.ChatStart
import com.synelia.bangbang.model.MatchSuccess
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment

class OpenChatPopupFragment : RxAppCompatDialogFragment() {
    companion object {

        val TAG = "alert_dialog"

        fun dialogShow(
            activity: FragmentActivity,
            chatStart: ChatStart,
            listener: StartChattingListener
        ) {
            // Any exception from the fragment manager is printed and swallowed, so no popup
            // appears and the listener is never called.
            try {
                val ft: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
                val prev: Fragment? = activity.supportFragmentManager.findFragmentByTag(TAG)
                if (prev != null) {
                    ft.remove(prev)
                }

                if (!activity.isFinishing) {
                    val fragment = OpenChatPopupFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("data", chatStart)
                    fragment.arguments = bundle
                    // The listener is kept only in a field, so a fragment the framework recreates
                    // has none, and its room button then only closes the popup.
                    fragment.setListener(listener)
                    // Shown in the transaction that removes the earlier dialog.
                    fragment.show(ft, TAG)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var popupData: MatchSuccess? = null
    private var isBackPressed = true
    private var listener: StartChattingListener? = null

    fun setListener(listener: StartChattingListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.view_popup_open_chat, container)
        // dialogShow always stores a ChatStart under this "data" key.
        val chatStart = arguments?.getSerializable("data") as ChatStart
        root.findViewById<TextView>(R.id.open_chat_btn_igonore).setOnClickListener {
            dismiss()
        }

        // with(this) ties the image load to this fragment's lifecycle, and circleCrop crops the
        // loaded image to a circle.
        Glide.with(this)
            .load(chatStart.images)
            .apply(RequestOptions().circleCrop())
            .into(root.findViewById<ImageView>(R.id.popup_open_chat_profile_img));
        val subTitle = root.findViewById<TextView>(R.id.popup_open_chat_sub_title)
        // The nickname fills the format argument of popup_msg_now_start_chat.
        subTitle.text = root.context.getString(
            R.string.popup_msg_now_start_chat, chatStart.nickname
        )

        val roomButton =
            root.findViewById<Button>(R.id.popup_open_chat_btn_room)
        roomButton.setOnClickListener {

            // The dismissal is requested before goChatList runs, so the listener is called while
            // the popup is already closing.
            dismiss()
            listener?.goChatList()
        }


        return root
    }


    /**
     * The caller implements this to move to the chat list when the room button is pressed.
     */
    interface StartChattingListener {
        fun goChatList()
    }
}
