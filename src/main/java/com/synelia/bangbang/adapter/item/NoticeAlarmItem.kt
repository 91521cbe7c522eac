/*
 * Binds one user notification into a list row showing relative time, sender photo, name, age and
 * distance, and an HTML-rendered message. A row whose sender equals the previous row's sender
 * blanks the sender fields and shows the full center line instead. Bind caches the center-line
 * views that visibleHalf later toggles.
 */
package com.synelia.bangbang.adapter.item

import android.text.Html
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.synelia.bangbang.R
import com.synelia.bangbang.extensions.Item
import com.synelia.bangbang.extensions.loadCircleImage
import com.synelia.bangbang.model.UserNotification
import com.xwray.groupie.ViewHolder
import timber.log.Timber

class NoticeAlarmItem(
    private val data: UserNotification,
    val previousId: Int,
    private val onIconClickListener: View.OnClickListener? = null
) : Item() {

    /**
     * Set on each bind and null until the first bind, so visibleHalf does nothing before then.
     */
    private var centerLine: View? = null

    private var centerHalfLine: View? = null

    override fun getLayout(): Int {
        return R.layout.item_noti_default
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView

        centerLine = itemView.findViewById(R.id.center_line)
        centerHalfLine = itemView.findViewById(R.id.center_half_line)


        val userReadTime = itemView.findViewById<TextView>(R.id.tv_user_read_time)
        // A null timestamp becomes 0 and is formatted relative to the current time.
        userReadTime.text = DateUtils.getRelativeTimeSpanString(
            data.timestamp?.toLong() ?: 0L
        )

        Timber.d("previousId$previousId")
        Timber.d("senderId${data.senderId}")

        // Sender details are shown unless this notification comes from the same sender as the previous one
        val senderId = data.senderId
        // Example: previousId 7 with senderId 7 clears the photo and texts and shows the center
        // line, while senderId 8 or null shows the sender details.
        if (senderId == null || previousId != senderId) {
            val userPhoto = itemView.findViewById<ImageView>(R.id.iv_user_photo)
            userPhoto.loadCircleImage(data.thumbnailImageName)
            val userName = itemView.findViewById<TextView>(R.id.tv_user_name)
            userName.text = data.sendMemberNickname

            val userPersonalInfo = itemView.findViewById<TextView>(R.id.tv_user_age_with_loc)
            userPersonalInfo.text =
                itemView.context.getString(R.string.age_and_distance, data.age.toString(), data.distance)

            val centerLine = itemView.findViewById<View>(R.id.center_line)
            centerLine.visibility = View.GONE
        } else {
            // Fields are cleared explicitly because a recycled row may still hold another sender's
            // photo and text.
            val userPhoto = itemView.findViewById<ImageView>(R.id.iv_user_photo)
            userPhoto.setImageDrawable(null)
            val userName = itemView.findViewById<TextView>(R.id.tv_user_name)
            userName.text = ""
            val userPersonalInfo = itemView.findViewById<TextView>(R.id.tv_user_age_with_loc)
            userPersonalInfo.text = ""
            val centerLine = itemView.findViewById<View>(R.id.center_line)
            centerLine.visibility = View.VISIBLE
        }

        val userDesc = itemView.findViewById<TextView>(R.id.tv_user_desc)
        // The message is parsed as HTML, so markup in it renders as styling.
        userDesc.text = Html.fromHtml(data.notificationMessage)


    }

    /**
     * Uses the views cached by the last bind, and bind resets only the full line, not the half
     * line.
     */
    fun visibleHalf() {
        centerLine?.visibility = View.GONE
        centerHalfLine?.visibility = View.VISIBLE
    }

    fun getUserNotification() = data

}
