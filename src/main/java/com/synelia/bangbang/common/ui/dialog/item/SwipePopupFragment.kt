/*
 * Shows a translucent popup counting down the time left before the next swipe on the user named in
 * a NextSwipe, passed in the arguments under "data". dialogShow builds it and sets the listener.
 * onCreateView fills the nickname and circle-cropped image, then starts a one-second
 * CountDownTimer whose ticks update the text, Prefs and lastRemain. The two buttons report back
 * through NextSwipeListener, and onDestroy cancels the timer.
 */
package com.synelia.bangbang.common.ui.dialog.item

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.model.NextSwipe
import com.synelia.bangbang.util.MATCHING_REMAIN_MILLS
import com.synelia.bangbang.util.getCurrentTimeStamp
import com.synelia.bangbang.view.main.home.HomeFragment
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import kotlinx.android.synthetic.main.view_popup_swipe.view.*
import timber.log.Timber

class SwipePopupFragment : RxAppCompatDialogFragment() {
    private var countDownTimer: CountDownTimer? = null
    private var listener: NextSwipeListener? = null
    /**
     * Seeded with the full duration, so the instant button has a value before the first tick; it
     * is then overwritten on every tick.
     */
    internal var lastRemain: Long = 0

    interface NextSwipeListener {
        fun dismiss()
        fun openPayment(remain: Long)
    }

    fun setListener(listener: NextSwipeListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is in place before the dialog is built: no title,
        // translucent theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_popup_swipe, container)
        // Non-null cast: showing this fragment without a NextSwipe under "data" throws here.
        // dialogShow always supplies one.
        val nextSwipe = arguments?.getSerializable("data") as NextSwipe
        view.popup_open_sub_title.text = view.context.getString(R.string.time_left_to_swipe_somebody, nextSwipe.nickname)
        view.btn_keep_waiting.setOnClickListener {
            listener?.dismiss()
            dismiss()
        }
        // Unlike keep waiting, this only reports the current remaining time and leaves the popup
        // open.
        view.btn_instant_swipe.setOnClickListener {
            listener?.openPayment(lastRemain)
        }

        getCurrentTimeStamp()

        lastRemain = nextSwipe.mills
        countDownTimer = object : CountDownTimer(nextSwipe.mills, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Timber.d("millisUntilFinished")
                // Stores the remainder in preferences under MATCHING_REMAIN_MILLS every second, so
                // the value outlives the fragment.
                Prefs.putLong(MATCHING_REMAIN_MILLS, millisUntilFinished)
                view.remain_time.text = getTimeRemain(millisUntilFinished)
                lastRemain = millisUntilFinished
            }

            override fun onFinish() {

            }
        }.also {
            it.start()
        }

        Glide.with(this)
            .load(nextSwipe.image)
            .apply(RequestOptions().circleCrop())
            .into(view.popup_swipe_profile_img)
        return view
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, with hours wrapping at 24: 3,723,000 ms
     * gives 01:02:03, and 90,000,000 ms (25 h) gives 01:00:00.
     */
    fun getTimeRemain(mills: Long): String {
        val hour = (mills / (1000 * 60 * 60)) % 24
        val min = (mills / (1000 * 60)) % 60
        val second = (mills / 1000) % 60
        return String.format("%02d:%02d:%02d", hour, min, second)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from writing to the destroyed view and to preferences.
        countDownTimer?.cancel()
        countDownTimer = null

      // Clears HomeFragment's static flag whichever way the popup closed.
      HomeFragment.isShowNextSwipe = false
    }

    override fun onResume() {
        super.onResume()
        // When the SUPER_PASS preference is true, the popup closes as soon as it resumes.
        if (Prefs.getBoolean("SUPER_PASS", false)) {
            dismiss()
        }
    }

    companion object {
        val TAG: String = "alert_dialog"
        fun dialogShow(
            activity: FragmentActivity,
            nextSwipe: NextSwipe,
            nextSwipeListener: NextSwipeListener
        ) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                val prev = activity.supportFragmentManager.findFragmentByTag(CustomPopupFragment.getTAG())
                if (prev != null) {
                    ft.remove(prev)
                }
                // A finishing activity gets no dialog, and the method returns quietly.
                if (activity.isFinishing) {
                    return
                }
                val dialog = SwipePopupFragment()
                val bundle = Bundle()
                bundle.putSerializable("data", nextSwipe)
                dialog.arguments = bundle
                dialog.setListener(nextSwipeListener)
                dialog.show(activity.supportFragmentManager, CustomPopupFragment.getTAG())
            } catch (e: Exception) {
                // Any failure while building or showing is printed and swallowed, so the caller
                // sees neither a dialog nor an error.
                e.printStackTrace()
            }
        }
    }


}
