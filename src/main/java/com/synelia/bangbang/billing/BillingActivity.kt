/*
 * Runs the subscription purchase screen: three plan cards, a pager of feature pages, and a
 * purchase flow through the Google Play Billing library. onCreate builds the views and then
 * connects the BillingClient. Only after setup succeeds does getSkuDetailList fill mSkuDetails,
 * replace the card prices and wire the continue button. Card clicks set currentPurchasePosition,
 * which indexes mSkuDetails, and purchase records lastClickSku so onPurchasesUpdated handles only
 * that purchase. That purchase's token is sent to the server, acknowledged, and followed by a
 * subscription-state refresh written to Prefs before the screen closes.
 */
package com.synelia.bangbang.billing

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.vending.billing.IInAppBillingService
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseDisposable
import com.synelia.bangbang.base.BaseResponse
import com.synelia.bangbang.base.NormalBaseFragment
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.extensions.toast
import com.synelia.bangbang.factory.ActivityFactory
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ApiService
import com.synelia.bangbang.repository.response.subscribe.SubscribeResultResponse
import com.synelia.bangbang.ui.dialog.ProgressDialog
import com.synelia.bangbang.util.MATCHING_REMAIN_MILLS
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.SUBSCRIBE_KEY
import com.synelia.bangbang.util.SUBSCRIBE_PURCHASE_TOKEN
import com.synelia.bangbang.util.getDisplayLanguage
import com.synelia.bangbang.view.main.MainViewModel
import io.reactivex.functions.Consumer
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as the billing client's PurchasesUpdatedListener (passed in initBillingClient), so every
 * purchase result from launchBillingFlow comes back to onPurchasesUpdated on this instance.
 */
class BillingActivity : AppCompatActivity(), PurchasesUpdatedListener {

    lateinit var mService: IInAppBillingService

    val disposable = BaseDisposable()

    /**
     * Used for the two server calls in onPurchasesUpdated: reporting the purchase token and
     * reloading subscription info.
     */
    internal val apiService: ApiService = ApiClient.getService(ApiService::class.java)

    /**
     * Created on first use, so the dialog is only built once a purchase result arrives; it is
     * shown at the start of onPurchasesUpdated and dismissed on each completion path below.
     */
    internal val _progressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    /**
     * Intent extras are read lazily on first access; a missing "image" becomes "", a missing
     * "position" or "remain" becomes 0. thumbnailUrl and remain are first read when initViewPager
     * builds the adapter.
     */
    private val thumbnailUrl: String by lazy {
        intent.getStringExtra("image") ?: ""
    }

    private val position: Int by lazy {
        intent.getIntExtra("position", 0)
    }

    private val remain: Long by lazy {
        intent.getLongExtra("remain", 0L)
    }

    /**
     * Filled from the SKU query and kept sorted by originalPriceAmountMicros, highest first, so
     * index 0, 1 and 2 line up with the 12-month, 6-month and 1-month cards and with
     * currentPurchasePosition.
     */
    val mSkuDetails = arrayListOf<SkuDetails>()

    fun getOrigin(purchase: Purchase) {
        val origin = purchase.originalJson
    }

    /**
     * Acknowledges a purchase through the billing client; the listener only logs the result code
     * and debug message.
     */
    fun handlePurchase(purchase: Purchase){
        val listener = AcknowledgePurchaseResponseListener { billingResult ->
            Timber.d("billingResult = ${billingResult.debugMessage}")
            Timber.d("billingResult = ${billingResult.responseCode}")
        }

        // Only a completed, not yet acknowledged purchase is acknowledged; pending or already
        // acknowledged purchases are left untouched.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener)
            }
        }
    }

    /**
     * Written by purchase before the flow launches and compared against each returned purchase's
     * sku, so only the product chosen on this screen is processed.
     */
    var lastClickSku: String = ""

    /**
     * Chains three asynchronous steps per matching purchase: send the token to the server,
     * acknowledge it with a JSON developer payload, then reload subscription info and close the
     * screen. A null list leaves the screen as it is, with no dialog.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
        if (purchases != null) {
            _progressDialog.show()
            purchaseLog(purchases)

            // An empty list ends the handling immediately, closing the dialog that was just shown.
            if (purchases.size == 0) {
                _progressDialog.dismiss()
            } else {
                for (purchase in purchases) {
                    if (lastClickSku == purchase.sku) {
                        // The token and sku are stored before the server call, so they stay in
                        // Prefs even if the later steps fail.
                        Prefs.putString(SUBSCRIBE_PURCHASE_TOKEN, purchase.purchaseToken)
                        Prefs.putString(SUBSCRIBE_KEY, purchase.sku)
                        when (purchase.sku) {
                            SUBSCRIBE_ITEM_ONE_MONTH -> {

                            }
                            SUBSCRIBE_ITEM_SIX_MONTH -> {

                            }
                            SUBSCRIBE_ITEM_TWEENTY_MONTH -> {

                            }
                        }

                        // The acknowledge step only runs inside this success callback, so a
                        // purchase is acknowledged only after the server has accepted its token.
                        val sendSubscribePurchaseToken =
                                apiService.sendSubscribePurchaseToken(getDisplayLanguage(), purchase.purchaseToken, purchase.sku).base()
                                        .subscribe(Consumer<BaseResponse<Any>> {
                                            // The payload records the member id from Prefs (0 when
                                            // none is stored) and the value "real" under "on", and
                                            // travels with the acknowledgement.
                                            val payload = JsonObject()
                                            payload.addProperty("memberId", Prefs.getInt(MEMBER_ID, 0))
                                            payload.addProperty("on", "real")

                                            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.purchaseToken)
                                                    .setDeveloperPayload(payload.toString())
                                                    .build()

                                            // Subscription info is reloaded whatever result code
                                            // the acknowledgement returns; billingResult is only
                                            // logged afterwards.
                                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgePurchaseResponseListener { billingResult ->
                                                val requestSubscribeInfo =
                                                        apiService.getSubscribeInfo(getDisplayLanguage()).base()
                                                                .subscribe(Consumer<BaseResponse<List<SubscribeResultResponse>>> {
                                                                    // Each returned entry stores its subscribed flag
                                                                    // under its own type key, so the Prefs key set
                                                                    // depends on the server's type values.
                                                                    it.results?.let {
                                                                        for (subscribeResultResponse in it) {
                                                                            Prefs.putBoolean(subscribeResultResponse.type, subscribeResultResponse.subscribed)
                                                                            Prefs.putLong("SUPER_PASS_EXPIRE_MILLS", subscribeResultResponse.expiryTimeMillis)
                                                                            Timber.d("subscribe expire = %s", subscribeResultResponse.expiryTimeMillis)
                                                                        }
                                                                    }


                                                                    // MATCHING_REMAIN_MILLS becomes the current time
                                                                    // plus one hour; for example, a purchase at 10:00
                                                                    // stores the epoch millis of 11:00.
                                                                    val now = Calendar.getInstance()
                                                                    now.add(Calendar.HOUR_OF_DAY, 1)
                                                                    Timber.d("current " + System.currentTimeMillis())
                                                                    Timber.d("remain " + now.timeInMillis)

                                                                    Prefs.putBoolean("SUPER_PASS", true)
                                                                    Prefs.putLong(MATCHING_REMAIN_MILLS, now.timeInMillis)
                                                                    // This runs after the loop, so
                                                                    // SUPER_PASS_EXPIRE_MILLS always ends as -1 on this
                                                                    // path, whatever expiry the loop wrote.
                                                                    Prefs.putLong("SUPER_PASS_EXPIRE_MILLS", -1)

                                                                    _progressDialog.dismiss()
                                                                    branchEvent.subscribeSuccess()
                                                                    firebaseAnalytics.logEvent("event_success_subscribe_pay", null)
                                                                    // Success logs both analytics events and closes the
                                                                    // screen; the log lines that follow still run after
                                                                    // finish is requested.
                                                                    finish()

                                                                    Timber.d("billingResult %s", billingResult.responseCode)
                                                                    Timber.d("billingResult %s", billingResult.debugMessage)
                                                                }, {
                                                                    // When the info request fails, the same three Prefs
                                                                    // values are written and the screen closes, but no
                                                                    // success events are logged.
                                                                    val now = Calendar.getInstance()
                                                                    now.add(Calendar.HOUR_OF_DAY, 1)
                                                                    Timber.d("current " + System.currentTimeMillis())
                                                                    Timber.d("remain " + now.timeInMillis)
                                                                    Prefs.putBoolean("SUPER_PASS", true)
                                                                    Prefs.putLong(MATCHING_REMAIN_MILLS, now.timeInMillis)
                                                                    Prefs.putLong("SUPER_PASS_EXPIRE_MILLS", -1)


                                                                    _progressDialog.dismiss()
                                                                    finish()
                                                                    Timber.d("billingResult %s", billingResult.responseCode)
                                                                    Timber.d("billingResult %s", billingResult.debugMessage)
                                                                })

                                                // Both server subscriptions are collected in
                                                // disposable, which onDestroy clears.
                                                disposable += requestSubscribeInfo

                                            })
                                        }, {
                                            // If the server rejects the token, the screen closes
                                            // with a toast and the purchase is neither
                                            // acknowledged nor reflected in Prefs.
                                            _progressDialog.dismiss()
                                            finish()
                                            toast("Failed to subscribe, Please report to the administrator")
                                        })

                        disposable += sendSubscribePurchaseToken

                    }
                }
            }
        }
    }

    /**
     * Starts the billing flow for one product; its outcome arrives asynchronously in
     * onPurchasesUpdated.
     */
    fun purchase(skuDetails: SkuDetails) {
        Timber.d("purchase${skuDetails.description}")

        // Must be set before launchBillingFlow, because onPurchasesUpdated matches returned
        // purchases against this value.
        lastClickSku = skuDetails.sku
        val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        billingClient.launchBillingFlow(this, flowParams)
    }

    val mainViewModel: MainViewModel by viewModel()

    /**
     * Receives the result of getAuthToken and logs only whether a non-empty token came back, never
     * the token itself.
     */
    private class OnTokenAcquired : AccountManagerCallback<Bundle> {

        // getResult returns the bundle of a finished request; a missing token is turned into "" by
        // orEmpty.
        override fun run(result: AccountManagerFuture<Bundle>) {
            // Get the result of the operation from the AccountManagerFuture.
            val bundle: Bundle = result.getResult()
            // The token is a named value in the bundle. The name of the value
            // is stored in the constant AccountManager.KEY_AUTHTOKEN.
            val token: String = bundle.getString(AccountManager.KEY_AUTHTOKEN).orEmpty()
            Timber.d("token received = ${token.isNotEmpty()}")
        }
    }

    /**
     * Asks AccountManager for an "authorization_code" token for the last signed-in Google account,
     * with this activity as the activity argument.
     */
    private fun getAuthToken(context: Context) {
        val mAccountManager: AccountManager = AccountManager.get(context)
        val options = Bundle()
        // The Handler is bound to the calling thread's Looper, so OnTokenAcquired runs there; its
        // Callback returns false, so messages fall through to normal handling.
        mAccountManager.getAuthToken(
                getAccount(),
                "authorization_code",
                options,
                this@BillingActivity,
                OnTokenAcquired(),
                Handler(Handler.Callback { false })
        )
    }

    /**
     * Returns null when no Google account has signed in.
     */
    private fun getAccount(): Account? {
        return GoogleSignIn.getLastSignedInAccount(this)?.account
    }

    /**
     * Assigned in onCreate before startConnection; handlePurchase, purchase and the purchase
     * callbacks all need it initialized first.
     */
    lateinit var billingClient: BillingClient

    /**
     * branchEvent and firebaseAnalytics are assigned in onCreate after the subscribe_pass listener
     * is set; that is fine because the listener only reads them when clicked.
     */
    lateinit var branchEvent: BranchEventItem

    /**
     * Index of the selected card: 0 for 12 months, 1 for 6 months, 2 for 1 month. It starts at 0,
     * matching the card initPurchaseView highlights.
     */
    var currentPurchasePosition = 0

    lateinit var firebaseAnalytics: FirebaseAnalytics

    val serviceConn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Turns a total price in micros into a per-month label of currency code, amount and "/mo" on
     * three lines. For example, 42,000,000 micros over 12 months gives 42.0 / 12 = 3.5, formatted
     * "3.5", so the result is "USD\n3.5\n/mo".
     */
    internal fun getRealPrice(currancyCode: String, price: Long, month: Int): String {
        val nf = DecimalFormat("0.#")
        // The billing library reports prices in micros, so dividing by 1,000,000 gives whole
        // currency units.
        val originValue: Float = price / 1000000f
        val divideValue: Float = originValue / month
        // The "0.#" pattern keeps at most one decimal and drops a trailing zero, so 5.0 becomes
        // "5".
        val parsedValue: String = nf.format(divideValue)
        val parsedFloatValue: Float = parsedValue.toFloat()

        // Formatting with Locale.US after reparsing adds grouping, so 1234.5 is shown as
        // "1,234.5".
        return currancyCode + "\n" + NumberFormat.getInstance(Locale.US).format(parsedFloatValue).toString() + "\n" + "/" + "mo"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_popup_subscribe)

        // This button only logs and closes; getOrNull keeps the click safe before the SKU list has
        // loaded, logging a null item name instead.
        findViewById<TextView>(R.id.subscribe_pass).setOnClickListener {
            branchEvent.subscribePass()
            firebaseAnalytics.logEvent("click_subscribe_pass", bundleOf("item_name" to mSkuDetails.getOrNull(currentPurchasePosition)?.sku))
            finish()
        }

        branchEvent = BranchEventItem(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Placeholder durations and prices are shown first; the price texts are replaced once
        // three SKU details have arrived.
        initPurchaseView()

        initViewPager()

        Glide
                .with(this)
                .load(R.drawable.img_01)
                .apply(RequestOptions().circleCrop())
                .into(findViewById<ImageView>(R.id.subscribe_center_image))

        //구독 인앱 조회
        billingClient = initBillingClient(this, this@BillingActivity)

        // The connection is asynchronous, so the SKU query and the continue button's click handler
        // only exist after a successful setup.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    getSkuDetailList(billingClient) {

                        // Each SKU is added and the list re-sorted as it arrives. Prices are only
                        // written once at least three are present, so with fewer SKUs the
                        // placeholders remain.
                        for (sku in it) {
                            val skuNm = sku.sku
                            val skuPrice = sku.price

                            skuLog(sku)
                            mSkuDetails.add(sku)
                            if(mSkuDetails.size > 1) {
                                // Sorting by total original price, highest first, assumes the
                                // 12-month plan costs most in total and the 1-month plan least;
                                // the card mapping below depends on that order.
                                mSkuDetails.sortByDescending { it.originalPriceAmountMicros }
                            }

                            if(mSkuDetails.size > 2) {
                                val price: Long = mSkuDetails[0].priceAmountMicros
                                val priceFirst: Long = price / 100000
                                findViewById<View>(R.id.tweeny_month).let {
                                    // Each card divides its plan's total by its length in months:
                                    // 12 for index 0, 6 for index 1, 1 for index 2.
                                    it.findViewById<TextView>(R.id.price).text = getRealPrice(mSkuDetails[0].priceCurrencyCode, mSkuDetails[0].priceAmountMicros, 12)
                                }

                                findViewById<View>(R.id.six_month).let {
                                    it.findViewById<TextView>(R.id.price).text = getRealPrice(mSkuDetails[1].priceCurrencyCode, mSkuDetails[1].priceAmountMicros, 6)
                                }

                                findViewById<View>(R.id.one_month).let {
                                    it.findViewById<TextView>(R.id.price).text = getRealPrice(mSkuDetails[2].priceCurrencyCode, mSkuDetails[2].priceAmountMicros, 1)
                                }
                            }

                            Timber.d("sku " + skuNm)
                            Timber.d("price " + skuPrice)
                        }

                        // The button only gets a handler once the query succeeds; the click then
                        // requires mSkuDetails to hold an entry at currentPurchasePosition.
                        findViewById<AppCompatButton>(R.id.subscribe_continue).setOnClickListener {
                            branchEvent.subscribePurchase()
                            firebaseAnalytics.logEvent("click_subscribe_purchase", bundleOf("item_name" to mSkuDetails[currentPurchasePosition].sku))
                            purchase(mSkuDetails[currentPurchasePosition])
                        }
                    }

                }
            }

            // Losing the billing connection closes the screen instead of reconnecting.
            override fun onBillingServiceDisconnected() {
                toast("Billing Service is Disconnected")
                finish()
            }
        })
    }

    /**
     * Sets placeholder labels and makes each card a single-choice selector: a click stores its
     * index in currentPurchasePosition and marks only that card with the "on" background.
     */
    private fun initPurchaseView() {
        findViewById<View>(R.id.tweeny_month).let {
            it.findViewById<TextView>(R.id.duration).text = "12 Month"
            it.findViewById<TextView>(R.id.price).text = "$2.99/mo"
        }
        findViewById<View>(R.id.six_month).let {
            it.findViewById<TextView>(R.id.duration).text = "6 Month"
            it.findViewById<TextView>(R.id.price).text = "$4.99/mo"
        }
        findViewById<View>(R.id.one_month).let {
            it.findViewById<TextView>(R.id.duration).text = "1 Month"
            it.findViewById<TextView>(R.id.price).text = "$6.99/mo"
        }

        // The 12-month card starts highlighted, matching currentPurchasePosition's initial 0.
        findViewById<View>(R.id.tweeny_month).background = resources.getDrawable(R.drawable.bg_subscribe_on)
        findViewById<View>(R.id.six_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)
        findViewById<View>(R.id.one_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)

        // The indicators follow the pager, not the cards; these initial colors mark page 0 as
        // current.
        findViewById<View>(R.id.indicator_12_month).setBackgroundColor(Color.parseColor("#444444"))
        findViewById<View>(R.id.indicator_6_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
        findViewById<View>(R.id.indicator_1_month).setBackgroundColor(Color.parseColor("#d8d8d8"))

        findViewById<View>(R.id.tweeny_month).setOnClickListener {
            currentPurchasePosition = 0
            findViewById<View>(R.id.tweeny_month).background = resources.getDrawable(R.drawable.bg_subscribe_on)
            findViewById<View>(R.id.six_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)
            findViewById<View>(R.id.one_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)
        }

        findViewById<View>(R.id.six_month).setOnClickListener {
            currentPurchasePosition = 1
            findViewById<View>(R.id.tweeny_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)
            findViewById<View>(R.id.six_month).background = resources.getDrawable(R.drawable.bg_subscribe_on)
            findViewById<View>(R.id.one_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)
        }

        findViewById<View>(R.id.one_month).setOnClickListener {
            currentPurchasePosition = 2
            findViewById<View>(R.id.tweeny_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)
            findViewById<View>(R.id.six_month).background = resources.getDrawable(R.drawable.bg_subscribe_off)
            findViewById<View>(R.id.one_month).background = resources.getDrawable(R.drawable.bg_subscribe_on)
        }
    }

    /**
     * Serves a fixed list of four feature fragments; a page index maps straight to this list, and
     * the indicator colors in initViewPager follow the same order.
     */
    private inner class BillingViewPager(private val image: String, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Each fragment gets the thumbnail URL; only the first also receives remain from the
         * intent.
         */
        private val lists: List<NormalBaseFragment> = listOf(
                DoNotStopMeFragment(remain, image),
                AutobanFragment(image),
                NoAdsFragment(image),
                ReLikeADFragment(image)
        )

        /**
         * Returns the same prebuilt instance for each position rather than creating a new fragment
         * per call.
         */
        override fun getItem(position: Int): Fragment = lists[position]

        override fun getCount(): Int = lists.size

    }

    /**
     * Attaches the feature pager, keeps its indicators in step with the visible page, and jumps to
     * the page given by the "position" extra.
     */
    private fun initViewPager() {
        findViewById<ViewPager>(R.id.empty_view_pager).let {
            it.adapter = BillingViewPager(thumbnailUrl, supportFragmentManager)
        }

        // Keeps two pages on each side of the current one alive, so all four fragments can stay
        // created while the user swipes.
        findViewById<ViewPager>(R.id.empty_view_pager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.empty_view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Exactly one of the four indicators is painted with the highlight color for pages 0
            // to 3; other positions change nothing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        findViewById<View>(R.id.indicator_12_month).setBackgroundColor(Color.parseColor("#444444"))
                        findViewById<View>(R.id.indicator_6_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_1_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_11_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                    }
                    1 -> {
                        findViewById<View>(R.id.indicator_12_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_6_month).setBackgroundColor(Color.parseColor("#444444"))
                        findViewById<View>(R.id.indicator_1_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_11_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                    }
                    2 -> {
                        findViewById<View>(R.id.indicator_12_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_6_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_1_month).setBackgroundColor(Color.parseColor("#444444"))
                        findViewById<View>(R.id.indicator_11_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                    }
                    3 -> {
                        findViewById<View>(R.id.indicator_12_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_6_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_1_month).setBackgroundColor(Color.parseColor("#d8d8d8"))
                        findViewById<View>(R.id.indicator_11_month).setBackgroundColor(Color.parseColor("#444444"))
                    }
                }
            }
        })

        // The listener is registered first, so a starting position other than 0 repaints the
        // indicators; false jumps without animation.
        findViewById<ViewPager>(R.id.empty_view_pager).setCurrentItem(position, false)

    }

    /**
     * Routes purchase updates to the given listener. The billing library requires
     * enablePendingPurchases to be called before build.
     */
    private fun initBillingClient(context: Context, listener: PurchasesUpdatedListener): BillingClient {
        return BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build()
    }

    /**
     * Queries the three subscription products in one request. The callback runs only when the
     * response is OK and the list is non-null; on any failure it is never called and the screen
     * keeps its placeholders.
     */
    fun getSkuDetailList(billingClient: BillingClient, result: (MutableList<SkuDetails>) -> Unit) {
        val skuList = ArrayList<String>()
        // The request order does not matter here, because onCreate re-sorts the results by price.
        skuList.add(SUBSCRIBE_ITEM_TWEENTY_MONTH)
        skuList.add(SUBSCRIBE_ITEM_SIX_MONTH)
        skuList.add(SUBSCRIBE_ITEM_ONE_MONTH)
        val skuDetailsParams = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        }

        billingClient.querySkuDetailsAsync(skuDetailsParams.build()) { billingResult, skuDetailsList ->
            Timber.d("billingResult.responseCode = %s", billingResult.responseCode)
            if (skuDetailsList != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                result(skuDetailsList)
            }
        }
    }

    /**
     * disposable holds the server-request subscriptions from onPurchasesUpdated and is cleared
     * once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Debug-logs every field of each returned purchase, including its token and signature.
     */
    private fun purchaseLog(list: MutableList<Purchase>) {
        Timber.d("purchaseLog" + list.size)
        list.forEach {
            Timber.d("isAcknowledged = ${it.isAcknowledged}")
            Timber.d("isAutoRenewing = ${it.isAutoRenewing}")
            Timber.d("developerPayload = ${it.developerPayload}")
            Timber.d("orderId = ${it.orderId}")
            Timber.d("originalJson = ${it.originalJson}")
            Timber.d("purchaseState = ${it.purchaseState}")
            Timber.d("purchaseTime = ${it.purchaseTime}")
            Timber.d("purchaseToken = ${it.purchaseToken}")
            Timber.d("signature = ${it.signature}")
            Timber.d("sku = ${it.sku}")
        }
    }

    /**
     * Debug-logs every field of one SKU detail as it arrives from the query.
     */
    internal fun skuLog(sku: SkuDetails) {
        Timber.d("description " + sku.description)
        Timber.d("iconUrl " + sku.iconUrl)
        Timber.d("sku " + sku)
        Timber.d("freeTrialPeriod " + sku.freeTrialPeriod)
        Timber.d("title " + sku.title)
        Timber.d("type " + sku.type)
        Timber.d("descrippriceCurrencyCodetion " + sku.priceCurrencyCode)
        Timber.d("price " + sku.price)
        Timber.d("priceAmountMicros " + sku.priceAmountMicros)
        Timber.d("introductoryPrice " + sku.introductoryPrice)
        Timber.d("originalPrice " + sku.originalPrice)
        Timber.d("introductoryPriceCycles " + sku.introductoryPriceCycles)
        Timber.d("introductoryPricePeriod " + sku.introductoryPricePeriod)
        Timber.d("originalPriceAmountMicros " + sku.originalPriceAmountMicros)
    }

    /**
     * The factory's getIntent only builds an explicit intent for this activity; callers add the
     * "image", "position" and "remain" extras read above, or the defaults apply.
     */
    companion object : ActivityFactory() {
        /**
         * Product ids sent in the SKU query and compared against purchase.sku; they must match the
         * subscription ids configured for the app.
         */
        const val SUBSCRIBE_ITEM_TWEENTY_MONTH = "bill_subscribe_12_month"
        const val SUBSCRIBE_ITEM_SIX_MONTH = "bill_subscribe_6_month"
        const val SUBSCRIBE_ITEM_ONE_MONTH = "bill_subscribe_1_month"

        override fun getIntent(context: Context): Intent {
            return Intent(context, BillingActivity::class.java)
        }
    }
}
