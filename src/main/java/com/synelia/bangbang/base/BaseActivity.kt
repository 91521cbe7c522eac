/*
 * Provides a generic base for data-bound screens that connects a navigator view model, analytics
 * loggers, a billing client and a local broadcast receiver to the activity lifecycle. onCreate
 * sets the content view from layoutRes and ties the subclass view model's disposable holder to the
 * lifecycle. It also fetches reward info when the app-wide cache is empty. While the screen is
 * resumed, the receiver turns "BANG_SUCCESS", "START_CHAT" and "FIRE_TOAST" broadcasts into popups
 * or a dialog, and onResume also refreshes the stored super-pass flag from its expiry time. The
 * loading callbacks, inviteFriend and onActivityResult share one lazily created progress dialog.
 */
package com.synelia.bangbang.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.firebase.DynamicLink
import com.synelia.bangbang.model.ChatStart
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.MatchCompleteService
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.ui.dialog.FireMessageDialog
import com.synelia.bangbang.ui.dialog.ProgressDialog
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.synelia.bangbang.util.goToChatListActivity
import com.synelia.bangbang.util.showMatchingCompletePopup
import com.synelia.bangbang.util.showOpenChattingPopup
import org.koin.android.viewmodel.ext.android.getViewModel
import timber.log.Timber
import kotlin.LazyThreadSafetyMode

/**
 * V is the subclass view model whose disposable is bound in onCreate, and D is the binding type
 * that DataBindingUtil.setContentView returns for layoutRes.
 */
abstract class BaseActivity<V : BaseViewModel, D : ViewDataBinding> : FragmentActivity(),
    BaseNavigator, PurchasesUpdatedListener {
    companion object {
        /**
         * onActivityResult only treats results carrying this code as a return from the invite
         * flow.
         */
        const val REQUEST_CODE_INVITE_FRIEND = 1001
    }

    private var billingClient: BillingClient? = null
    abstract val viewModel: V
    abstract val layoutRes: Int

    lateinit var dataBinding: D
    lateinit var facebookEvent: AppEventsLogger
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var branchEvent: BranchEventItem

    /**
     * NONE skips synchronization, so the first access must happen on one thread; onCreate reaches
     * it first on the main thread.
     */
    val vm by lazy(LazyThreadSafetyMode.NONE) { getViewModel(BaseActivityViewModel::class) }

    private fun getMatchService(): MatchCompleteService =
        ApiClient.getService(MatchCompleteService::class.java)

    override fun showLoading() {
        showProgress()
    }

    override fun dismissLoading() {
        dismissProgress()
    }

    /**
     * An Int is resolved as a string resource id, a String is shown as is, and any other type is
     * silently ignored.
     */
    override fun showToastMessage(msg: Any) {
        when (msg) {
            is Int -> {
                val text = getString(msg)
                showToast(text)
            }
            is String -> {
                showToast(msg)
            }
            else -> {
            }
        }
    }

    override fun showToastAndCloseActivity(msg: Any) {
        when (msg) {
            is Int -> {
                val text = getString(msg)
                showToast(text)
            }

            is String -> {
                showToast(msg)
            }
            else -> {
            }
        }
        // The activity finishes whatever the message type, even when no toast was shown.
        finish()
    }

    override fun showToastFireDialog(text: Int, reward: Int) {
        // The reward fills the format placeholder of the resource, so a reward of 10 inserts 10
        // into the text.
        val message = getString(text, reward)
        val fireMessageDialog = FireMessageDialog()

        val bundle = Bundle()
        // The dialog receives its text only through this "message" argument.
        bundle.putString("message", message)
        fireMessageDialog.arguments = bundle
        fireMessageDialog.show(this.supportFragmentManager, "")
    }

    override fun showCustomPopup(title: Int, content: Int, ok: () -> Unit) {
        CustomPopupFragment.dialogShow(
            this, PopupData(getString(title), getString(content)),
            object : CustomPopupFragment.onPopupListener {
                // Only OK runs the callback; cancel and back close the popup without any action.
                override fun onOk() {
                    ok()
                }

                override fun onCancel() {
                }

                override fun onBackPressed() {
                }
            }
        )
    }

    override fun showCustomPopup(title: Int, content: String, ok: () -> Unit) {
        CustomPopupFragment.dialogShow(
            this, PopupData(getString(title), content),
            object : CustomPopupFragment.onPopupListener {
                override fun onOk() {
                    ok()
                }

                override fun onCancel() {
                }

                override fun onBackPressed() {
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        branchEvent = BranchEventItem(this)
        facebookEvent = AppEventsLogger.newLogger(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The navigator is set before the binding is created, so callbacks from the shared view
        // model reach this activity from the start.
        vm.navigator = this
        // Subclasses may only touch dataBinding after super.onCreate, because this lateinit is
        // assigned here.
        dataBinding = DataBindingUtil.setContentView(this, layoutRes)
        dataBinding.setLifecycleOwner(this)
        viewModel.disposable.bindTo(lifecycle)
        billingClient = initBillingClient(this, this)

        // The fetch runs only while the cache is empty, and errors are swallowed, so a later
        // activity creation retries it.
        if (BangBangApp.rewardInfo.isEmpty()) {
            ServiceRepository.getReward().base()
                .subscribe({
                               // The cache is replaced only on a success code with non-null
                               // results, so a failed reply leaves it empty.
                               if (it.serverCode == SERVER_SUCCESS) {
                                   it.results?.let { result ->
                                       BangBangApp.rewardInfo = result
                                   }
                               }
                           }, {

                           })
        }
    }

    private fun initBillingClient(context: Context, listener: PurchasesUpdatedListener): BillingClient {
        // The billing builder needs pending purchases enabled before build; this activity is the
        // listener for purchase updates.
        return BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases()
            .build()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {

    }

    var isMatchingPopup = true

    override fun onResume() {
        super.onResume()

        // The filter lists exactly the three actions that broadcastReceiver handles.
        val intentFilter = IntentFilter().apply {
            this.addAction("BANG_SUCCESS")
            this.addAction("FIRE_TOAST")
            this.addAction("START_CHAT")
        }
        // Registering here and unregistering in onPause keeps these popups to the foreground
        // screen; both calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)

        val expireMills = Pref.superPassExpire
        val currentMill = System.currentTimeMillis()

        Timber.d("expireMills $expireMills")
        Timber.d("currentMill $currentMill")

        // An expiry of -1 marks an unlimited pass, so the flag is forced true. Otherwise the flag
        // is only cleared once the current time passes the expiry: with expiry 1000 and now 1500
        // it becomes false, and before expiry it is left unchanged.
        if (expireMills == -1L) {
            Prefs.putBoolean("SUPER_PASS", true)
        } else {
            if (currentMill > expireMills) {
                Timber.d("is Super Pass false")
                Prefs.putBoolean("SUPER_PASS", false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 여기선 new Activity -> startActivityForResult로 넘어갔다가 돌아왔을때 필요함
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_INVITE_FRIEND) {
            // The progress shown by inviteFriend is closed before the reward request is made.
            dismissProgress()
            vm.inviteReward()
        }
    }

    private val _progressDialog by lazy { ProgressDialog(this@BaseActivity) }

    fun showProgress() {
        _progressDialog.show()
    }

    fun dismissProgress() {
        // Reading isShowing creates the dialog if needed, and the guard makes a dismiss without a
        // prior show a no-op.
        if (_progressDialog.isShowing) {
            _progressDialog.dismiss()
        }
    }

    // 레퍼럴링크 메소드 진입
    fun inviteFriend() {
        showProgress()
        // A missing member id falls back to 0, and the completion callback closes the progress
        // dialog.
        DynamicLink().inviteFriend(this, Prefs.getInt(MEMBER_ID, 0)) {
            dismissProgress()
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.d("Match Success Push")
            when (intent?.action) {
                "BANG_SUCCESS" -> {
                    val image = intent.getStringExtra("image")
                    val nickname = intent.getStringExtra("nickname")

                    // Only the image and nickname come from the broadcast; the remaining fields
                    // are filled with 0 or empty strings.
                    val matchSuccess = MatchSuccess(
                        0, image, "", nickname, "", "", ""
                    )
                    // Confirming the popup opens the chat list.
                    showMatchingCompletePopup(this@BaseActivity, matchSuccess) {
                        goToChatListActivity(this@BaseActivity)
                    }
                }
                "START_CHAT" -> {
                    val image = intent.getStringExtra("image")
                    val nickname = intent.getStringExtra("nickname")

                    val chatStart = ChatStart(image, nickname)
                    showOpenChattingPopup(this@BaseActivity, chatStart) {
                        goToChatListActivity(this@BaseActivity)
                    }
                }
                "FIRE_TOAST" -> {
                    // A broadcast without a "fire" extra shows a reward of 10.
                    val fire = intent.getIntExtra("fire", 10)
                    showToastFireDialog(R.string.fire_reward_for_join, fire)
                }
            }
        }
    }
}
