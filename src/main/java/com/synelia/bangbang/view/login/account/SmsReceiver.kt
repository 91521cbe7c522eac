/*
 * Handles the SMS Retriever broadcast and passes a code cut from the received message to the app
 * through a local broadcast. On a SUCCESS status, it takes six characters at a fixed distance from
 * the end of the message text. It sends them as the "number" extra on an intent whose action is
 * "number", so a receiver registered for that action can read them. Any other status sends
 * nothing.
 */
package com.synelia.bangbang.view.login.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import java.util.regex.Pattern

/**
 * SMS 인증번호 인식 Receiver
 *
 */
class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A missing intent or action is ignored before the action is compared.
        if (intent == null || intent.action == null) return
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            var extras = intent.extras ?: return
            // Both the status and the message are read with hard casts from the extras bundle.
            var smsRetrieverStatus = extras.get(SmsRetriever.EXTRA_STATUS) as Status
            when (smsRetrieverStatus.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // SMS 받기 성공
                    var smsMessage: String = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String

                    // the code sits at a fixed position near the end of the message
                    if (smsMessage.length < 18) return
                    // For a 30-character message this is substring(12, 18), six characters.
                    // Nothing checks that they are digits.
                    var number = smsMessage.substring(smsMessage.length - 18, smsMessage.length - 12)

                    // 받아온 번호를 액티비티에 보낸다
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        Intent("number").putExtra(
                            "number",
                            number)
                    )
                }
            }
        }
    }

    /**
     * Joins every run of digits in order. For example, "a12b34" gives "1234", and input with no
     * digits gives an empty string.
     */
    private fun extractNumber(input: String): String {
        val regex = Pattern.compile("\\d+")
        val matcher = regex.matcher(input)
        var extractedNumber = ""

        while (matcher.find()) {
            extractedNumber += matcher.group()
        }
        return extractedNumber
    }
}
