/*
 * Shows the phone number passed in by the caller and lets the user either go back to edit it or
 * request a new SMS code, ending the activity with a result code either way. Tapping the phone row
 * returns PHONE with the phone extra. Tapping continue calls AccountViewModel.getSms and returns
 * RESEND with the server's verify and resend values. A countdown timer started in onCreate from
 * the "resend" extra relabels the continue button until it finishes, and onDestroy cancels it if
 * it is still running.
 */
package com.synelia.bangbang.view.login.account

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.synelia.bangbang.R
import com.synelia.bangbang.extensions.showToast

import org.koin.android.viewmodel.ext.android.viewModel

class AccountNotGetCodeActivity : AppCompatActivity() {

    companion object {
        /**
         * Result codes handed to setResult, so the caller tells the two exits apart by resultCode
         * rather than by extras.
         */
        const val PHONE = 100
        const val RESEND = 1004
    }


    private val country: String? by lazy {
        intent.getStringExtra("country")
    }

    private val phone: String? by lazy {
        intent.getStringExtra("phone")
    }

    /**
     * Milliseconds to count down. It defaults to 0 when the extra is absent, so the timer finishes
     * at once and shows the continue label.
     */
    private val resendTime: Long by lazy {
        intent.getLongExtra("resend", 0)
    }

    private val viewModel: AccountViewModel by viewModel()
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_account_step_intro)
        val phoneTv = findViewById<TextView>(R.id.phone_number)
        phoneTv.text = "+${country} ${this.phone}"

        val phoneLayout = findViewById<ConstraintLayout>(R.id.phone_layout)
        phoneLayout.setOnClickListener {
            val intent = Intent()
            intent.putExtra("phone", phone)
            setResult(PHONE, intent)
            finish()
        }

        val continueBtn = findViewById<Button>(R.id.btn_continue)
        continueBtn.setOnClickListener {
            // The request uses country and phone joined by a hyphen, not the "+country phone" form
            // shown on screen.
            val phoneNumber = "${country}-${phone}"
            // The success lambda receives verifyBefore and resendAfter and relays them under the
            // "verify" and "resendAfter" keys.
            viewModel.getSms(phoneNumber, { verify, resend ->
                val intent = Intent()
                intent.putExtra("phone", this.phone)
                intent.putExtra("verify", verify)
                intent.putExtra("resendAfter", resend)
                setResult(RESEND, intent)
                finish()
            }, { errorMessage -> showToast(errorMessage) })
        }

        // Ticks every 1000 ms for resendTime ms.
        countDownTimer = object : CountDownTimer(resendTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val remainTime = getTimeRemain(millisUntilFinished)
                continueBtn.text = getString(R.string.sms_send_remain_time, remainTime)
            }

            override fun onFinish() {
                continueBtn.setBackgroundResource(R.drawable.box_round_f2535b_4dp)
                continueBtn.text = getString(R.string.label_continue)
                // Clearing the field lets onDestroy skip cancelling a timer that has already
                // ended.
                countDownTimer = null
            }

        }.start()
    }

    override fun onDestroy() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        super.onDestroy()
    }

    /**
     * Splits milliseconds into minutes and seconds. For example, 125000 gives 2 and 5, which
     * formats as "02:05". Minutes wrap at 60, so 3660000 gives "01:00".
     */
    fun getTimeRemain(mills: Long): String {
        var min = mills / 60 / 1000 % 60
        var sec = (mills / 1000 % 60)
        return String.format("%02d:%02d", min, sec)
    }
}
