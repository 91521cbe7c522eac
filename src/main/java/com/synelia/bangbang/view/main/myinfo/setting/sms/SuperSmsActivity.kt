/*
 * Shows three SMS permission toggles and keeps each one in step with the server. onCreate asks the
 * view model for the permission list once. When the list arrives, entries 0, 1 and 2 are bound by
 * position to the like, matching and chat-open toggles. Flipping a toggle sends that entry's
 * group, code and new state back through the view model.
 */
package com.synelia.bangbang.view.main.myinfo.setting.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import com.synelia.bangbang.R
import com.synelia.bangbang.factory.ActivityFactory

class SuperSmsActivity : AppCompatActivity() {
    /**
     * Constructed directly rather than through a provider, so each activity instance gets its own
     * fresh view model.
     */
    internal val viewModel = SuperSmsViewModel()

    /**
     * Lets callers get an explicit Intent for this screen through the ActivityFactory contract.
     */
    companion object : ActivityFactory(){
        override fun getIntent(context: Context): Intent {
            return Intent(context, SuperSmsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_sms)

        findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener{
            finish()
        }

        // This runs only when the response carries non-null results. Otherwise the toggles keep
        // their layout defaults and get no listeners.
        viewModel.getPermit{permitList->
            val like = findViewById<View>(R.id.super_sms_alarm_like)
            like.findViewById<TextView>(R.id.item_alarm_title).text = "좋아요"
            like.findViewById<ToggleButton>(R.id.item_alarm_title_toggle).let{
                // With an empty list this toggle shows as checked and its listener sends nothing.
                // Indices 1 and 2 below follow the same rule. isChecked is set before the listener
                // is attached, so the initial value is not sent back to the server.
                it.isChecked = if(permitList.size > 0) permitList[0].permitted else true
                it.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if(permitList.size > 0) {
                        permitList[0].let { response-> viewModel.setPermit(response.group, response.code, isChecked) }
                    }
                }
            }

            val matching = findViewById<View>(R.id.super_sms_alarm_matching)
            matching.findViewById<TextView>(R.id.item_alarm_title).text = "매칭"
            matching.findViewById<ToggleButton>(R.id.item_alarm_title_toggle).let{
                it.isChecked = if(permitList.size > 1) permitList[1].permitted else true
                it.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if(permitList.size > 1) {
                        permitList[1].let { response-> viewModel.setPermit(response.group, response.code, isChecked) }
                    }
                }
            }

            val chatOpen = findViewById<View>(R.id.super_sms_alarm_chat_open)
            chatOpen.findViewById<TextView>(R.id.item_alarm_title).text = "대화방 오픈"
            chatOpen.findViewById<ToggleButton>(R.id.item_alarm_title_toggle).let{
                it.isChecked = if(permitList.size > 2) permitList[2].permitted else true
                it.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if(permitList.size > 2) {
                        permitList[2].let { response-> viewModel.setPermit(response.group, response.code, isChecked) }
                    }
                }
            }
        }
    }
}
