/*
 * Runs a three-page sign-in flow in a pager that cannot be dragged: page 0 takes the phone number,
 * page 1 takes the SMS code, and page 2 verifies and ends the activity. The pages move the flow on
 * only through the callbacks this activity gives them, and each callback reaches the pages through
 * the adapter by fixed index. The SMS code arrives as a local broadcast with action "number". The
 * Google credentials hint picker can fill in the phone number. The help screen for a code that did
 * not arrive returns under request code 10.
 */
package com.synelia.bangbang.view.login.account

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ActivityAccountBinding
import com.synelia.bangbang.ui.NoneDragViewPager
import com.synelia.bangbang.view.login.account.fragment.AccountInputPhoneFragment
import com.synelia.bangbang.view.login.account.fragment.AccountSmsFragment
import com.synelia.bangbang.view.login.account.fragment.AccountVerifyFragment
import kotlinx.android.synthetic.main.activity_account.*
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber

class AccountActivity : BaseActivity<AccountViewModel, ActivityAccountBinding>(),
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener
{
    private var mCredentialsApiClient: GoogleApiClient? = null
    private var adapter: AccountPagerAdapter? = null
    // Set true by requestHint and notGetCode; it is read only in onConnected.
    private var dontNeedPhone: Boolean = false

    override val layoutRes: Int = R.layout.activity_account
    override val viewModel: AccountViewModel by viewModel()

    // Holds the latest code, first from the broadcast and then from smsFinish's message; finish
    // returns it as "pin_number".
    private var number = ""
    // Must differ from 10, the request code of the help screen, so that onActivityResult can tell
    // the two results apart.
    private val RESOLVE_HINT = 300
    // Receives the code read from the SMS and passes it to the SMS page
    private val broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // The code travels in the extra "number", the same string as the action the filter
                // listens for.
                number = it.getStringExtra("number")
                Timber.d("<>==== $number")
                Log.i("SMS", "onReceive >> $number")
                (dataBinding.accountPager.adapter as AccountPagerAdapter).getFragment(1).apply {
                    (this as AccountSmsFragment).setNumber(number)
                }
            }
        }
    }

    // Sets dontNeedPhone first, then opens the system phone-number picker; its result comes back
    // to onActivityResult under RESOLVE_HINT.
    private fun requestHint(mCredentialsApiClient: GoogleApiClient) {
        dontNeedPhone = true
        val request = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .build()
        val intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, request)
        startIntentSenderForResult(intent.intentSender, RESOLVE_HINT, null, 0, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10 is the request code used by notGetCode. Result PHONE goes back to phone entry. Result
        // RESEND reopens the SMS page with a new timer.
        if (requestCode == 10) {
            when (resultCode) {
                AccountNotGetCodeActivity.PHONE -> {
                    account_pager.setCurrentItem(0, true)
                }
                AccountNotGetCodeActivity.RESEND -> {
                    // Re-registers the receiver and restarts the retriever so that the resent code
                    // is caught.
                    startSmsReceiver()
                    // Missing extras give an empty phone and zero for both timer values.
                    val phone = data?.getStringExtra("phone") ?: ""
                    val verify = data?.getLongExtra("verify", 0) ?: 0
                    val resendAfter = data?.getLongExtra("resendAfter", 0) ?: 0

                    account_pager.setCurrentItem(1, true)

                    (adapter?.getFragment(1) as AccountSmsFragment).apply {
                        setTimer(verify = verify, resendAfter = resendAfter)
                        setPhoneNumber(phone)
                    }
                }
            }
        } else if(requestCode == RESOLVE_HINT) {
            if(resultCode == Activity.RESULT_OK) {
                // The chosen credential's id is used as the phone number; when it is null, page 0
                // gets an empty string.
                val credential : Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
                Timber.d("credention id = ${credential?.id}")
                (dataBinding.accountPager.adapter as AccountPagerAdapter).getFragment(0).apply {
                    (this as AccountInputPhoneFragment).setPhoneNumber(credential?.id ?: "")
                }
            }
        }
    }

    // Starts Play services' SMS retriever. Success and failure are only logged, nothing here waits
    // on the task, and the code itself reaches this activity through broadcastReceiver.
    fun setSmsClient() {
        Log.i("SMS", "sms setSmsClient")
        Timber.d("sms setSmsClient ")

        val task: Task<Void> = SmsRetriever.getClient(this).startSmsRetriever()

        task.addOnSuccessListener {
            Timber.d("sms addOnSuccessListener ")
            Log.i("SMS", "sms addOnSuccessListener")
        }

        task.addOnFailureListener {
            Timber.d("sms addOnFailureListener $it ")
            Log.i("SMS", "sms addOnFailureListener")
        }
    }

    // Page 0 calls this with the two timer values. It copies phone and country from page 0 to page
    // 1, starts page 1's timer, then moves one page forward (from 0 to 1). Focus and the SMS setup
    // on page 1 happen only after the page change.
    private val phoneNext: (verifyBefore: Long, resendAfter: Long) -> Unit = { verifyBefore, resendAfter ->
        val firstFragment = adapter?.getFragment(0) as AccountInputPhoneFragment
        val secondFragment = adapter?.getFragment(1) as AccountSmsFragment
        secondFragment.setPhoneNumber(firstFragment.getPhone())
        secondFragment.setCountry(firstFragment.getCountry())
        secondFragment.setTimer(verify = verifyBefore, resendAfter = resendAfter)
        account_pager.setCurrentItem(account_pager.currentItem + 1, true)
        secondFragment.setFocus()
        secondFragment.setAccountSms()
    }
    // Page 1 calls this with the code. It stops page 1's timer, keeps the code for finish, and
    // primes page 2 with setDelay before moving forward. For example, from page 1 with three
    // pages, 1 < 3, so the pager goes to page 2.
    private val smsFinish: (msg: String) -> Unit = { msg ->
        (dataBinding.accountPager.adapter as AccountPagerAdapter).getFragment(1).apply {
            (this as AccountSmsFragment).stopTimer()
        }

        number = msg
        if(account_pager.currentItem < (adapter?.count ?: 0)) {
            (adapter?.getFragment(2) as AccountVerifyFragment).setDelay()
            account_pager.setCurrentItem(account_pager.currentItem + 1, true)
        }
    }
    // Stops page 1's timer and opens the help screen under request 10, passing phone, country and
    // resend. The screen's answer comes back in onActivityResult, and the SMS receiver is armed
    // again meanwhile.
    private val notGetCode: (phone: String, country: String, resend: Long) -> Unit = { phone, country, resend ->
        (dataBinding.accountPager.adapter as AccountPagerAdapter).getFragment(1).apply {
            (this as AccountSmsFragment).stopTimer()
        }

        val intent = Intent(this@AccountActivity, AccountNotGetCodeActivity::class.java)
        intent.putExtra("phone", phone)
        intent.putExtra("country", country)
        intent.putExtra("resend", resend)

        startActivityForResult(intent, 10)
        dontNeedPhone = true

        startSmsReceiver()
    }
    // Returns result code 10, not RESULT_OK. "phone" is the country, a hyphen, then the number
    // from page 0. The qualified call at the end reaches the Activity method that closes the
    // screen, not this property.
    private val finish: () -> Unit = {
        val intent = Intent()
        val firstFragment = adapter?.getFragment(0) as AccountInputPhoneFragment
        val phone = firstFragment.getPhone()
        intent.putExtra("phone", "${firstFragment.getCountry()}-$phone")
        intent.putExtra("pin_number", number)
        setResult(10, intent)
        Timber.d("finish??")
        this@AccountActivity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order here fixes the page indexes. The callbacks passed in are the only way the
        // pages move the pager or end the activity. The pages are made before super.onCreate,
        // which restores saved pages through the factory: it hands back these instances, since a
        // page that takes callbacks cannot be rebuilt by the system.
        fragments = listOf(
            AccountInputPhoneFragment(phoneNext, supportFragmentManager),
            AccountSmsFragment(smsFinish, notGetCode),
            AccountVerifyFragment(finish)
        )
        // Maps a class name to the matching prebuilt page; any other name falls back to default
        // construction.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String) =
                fragments.firstOrNull { it.javaClass.name == className } ?: super.instantiate(classLoader, className)
        }
        super.onCreate(savedInstanceState)

        // Built after super.onCreate so that it wraps the same list the factory serves.
        adapter = AccountPagerAdapter(supportFragmentManager, fragments)

        account_pager.adapter = adapter
        // On each page change, page 1 learns whether it is the visible page: true only at position
        // 1.
        account_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                (dataBinding.accountPager.adapter as AccountPagerAdapter).getFragment(1).apply {
                    val fragment = this as AccountSmsFragment
                    if (position == 1) {
                        fragment.setIsOnScreen(true)
                    } else {
                        fragment.setIsOnScreen(false)
                    }
                }
            }

        })

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // and the connection callbacks come back to this activity.
        mCredentialsApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .enableAutoManage(this, this)
            .addApi(Auth.CREDENTIALS_API)
            .build()

        // Listening starts at once, so a code that arrives while page 0 is still shown is already
        // delivered to page 1.
        startSmsReceiver()
    }

    override fun onStart() {
        super.onStart()
    }

    // Page 1's timer is stopped and the receiver unregistered before super tears the activity
    // down.
    override fun onDestroy() {
        (dataBinding.accountPager.adapter as AccountPagerAdapter).getFragment(1).apply {
            (this as AccountSmsFragment).stopTimer()
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        Timber.d("<>====stop timer")
        super.onDestroy()
    }


    // Together with onPause, keeps page 1's visibility flag in step with the activity's own
    // foreground state, even when the page does not change.
    override fun onResume() {
        super.onResume()
        (dataBinding.accountPager.adapter as AccountPagerAdapter).let {

            if (dataBinding.accountPager.currentItem == 1) {
                (it.getFragment(1) as AccountSmsFragment).setIsOnScreen(true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        (dataBinding.accountPager.adapter as AccountPagerAdapter).let {

            if (dataBinding.accountPager.currentItem == 1) {
                (it.getFragment(1) as AccountSmsFragment).setIsOnScreen(false)
            }
        }
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnected(connectionHint: Bundle?) {
        if (!dontNeedPhone) {
            val apiClient = mCredentialsApiClient
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }

    // Starts empty and is replaced in onCreate before the factory or the adapter reads it.
    private var fragments = listOf<Fragment>()

    fun startSmsReceiver() {
        Timber.d("<>==== startSmsReceiver")

        try {
            Log.i("SMS", "sms startSmsReceiver")
            Timber.d("sms startSmsReceiver ")
            val smsFilter = IntentFilter()
            // Must match the action the SMS broadcast is sent with, or onReceive never runs.
            smsFilter.addAction("number")
            // registered once however often this runs, so a code arrives (and is sent) once
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, smsFilter)
            setSmsClient()
        }catch (e: Exception) {
            Timber.e(e)
        }
    }
    // Returns the instances built in onCreate, so getFragment(i) yields the same objects that hold
    // the callbacks; after a restore too, as the factory hands these instances back.
    private inner class AccountPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>
    ): FragmentStatePagerAdapter(fm) {
        /**
         * Hands out the existing instance for each position instead of making a new one, so the
         * pager shows the pages that hold the callbacks.
         */
        override fun getItem(pos: Int) = fragments[pos]
        override fun getCount() = fragments.size
        fun getFragment(i: Int) = fragments[i]
    }
}
