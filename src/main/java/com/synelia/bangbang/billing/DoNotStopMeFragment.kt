/*
 * Shows a circular image and a countdown that starts from a remaining time in milliseconds. The
 * secondary constructor puts the time and image URL into the arguments, and lazy properties read
 * them back, giving 0 and an empty string when they are missing. Once the view is created, the
 * image loads, and a nonzero remaining time starts a one-second CountDownTimer that writes each
 * tick, formatted by getTimeRemain, into the timer text. The timer is kept in a field so that
 * onDestroy can cancel it.
 */
package com.synelia.bangbang.billing

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.synelia.bangbang.R
import com.synelia.bangbang.base.NormalBaseFragment
import com.synelia.bangbang.extensions.loadCircleImage
import timber.log.Timber

class DoNotStopMeFragment() : NormalBaseFragment() {

    /**
     * The values travel in the arguments, so the fragment the system makes again after a
     * recreation, with the constructor that takes none, has them too.
     */
    constructor(remain: Long, image: String) : this() {
        arguments = Bundle().apply {
            putLong("remain", remain)
            putString("image", image)
        }
    }

    private val remain: Long by lazy { arguments?.getLong("remain") ?: 0L }
    private val image: String by lazy { arguments?.getString("image") ?: "" }

    override val layoutRes: Int
        get() = R.layout.fragment_dont_stop_me

    private var timeText: TextView? = null
    var countDownTimer: CountDownTimer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        timeText = view.findViewById(R.id.timer)
        val doNotStopCenterImage = view.findViewById<ImageView>(R.id.don_t_stop_center_image)
        doNotStopCenterImage.loadCircleImage(image)

        // With a remaining time of zero, no timer starts and the timer text is left blank.
        if (remain != 0L) {
            val timer = object : CountDownTimer(remain, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    timeText?.text = getTimeRemain(millisUntilFinished)
                }

                override fun onFinish() {
                    Timber.d("onFinish")
                }
            }
            timer.start()
            countDownTimer = timer
        } else {
            view.findViewById<TextView>(R.id.timer).text = ""
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling here stops further ticks from writing into the text view after the fragment
        // is destroyed.
        this.countDownTimer?.cancel()
        this.countDownTimer = null
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds with integer division and modulo.
     * For example, 3,723,000 ms gives 3723000/3600000 = 1 hour, 3723000/60000 = 62, and 62 % 60 =
     * 2 minutes, and 3723 % 60 = 3 seconds, so the text is "01:02:03". Hours wrap at 24, so 25
     * hours shows as 01.
     */
    fun getTimeRemain(mills: Long): String {
        return String.format(
            "%02d:%02d:%02d",
            mills / (60 * 60 * 1000) % 24,
            mills / (60 * 1000) % 60,
            mills / 1000 % 60
        )
    }
}
