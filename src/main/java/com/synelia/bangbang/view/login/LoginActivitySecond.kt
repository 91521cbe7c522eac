/*
 * Login screen that signs a user in by phone number through AccountActivity or through Facebook
 * via FacebookLogin, then opens the main screen or RegisterActivity. Both paths feed
 * AccountKitViewModel, whose navigator is this activity. The view model logs in and calls back
 * onLoginResult, which either asks for user info (ending in onGetUserInfoResult and MainActivity)
 * or starts a registration or phone-login step. Child screens report back through
 * onActivityResult, keyed by the request-code fields; phone and pin arrive as extras and are kept
 * on the view model and in pinNumber for a later registration. While resumed, the screen also runs
 * a flipping image grid and links the terms and privacy text.
 */
package com.synelia.bangbang.view.login

import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ActivityAccountKitLoginBinding
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.model.Register
import com.synelia.bangbang.social.facebook.FacebookLogin
import com.synelia.bangbang.social.impl.OnResponseListener
import com.synelia.bangbang.social.impl.ResultType
import com.synelia.bangbang.social.impl.SocialType
import com.synelia.bangbang.social.impl.UserInfoType
import com.synelia.bangbang.util.FACEBOOK
import com.synelia.bangbang.util.FACEBOOK_PROVIDER_ID
import com.synelia.bangbang.util.FACEBOOK_TOKEN
import com.synelia.bangbang.util.LOGIN_TYPE
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.showOnlyOkayAlertDialogPopup
import com.synelia.bangbang.view.login.account.AccountActivity
import com.synelia.bangbang.view.main.MainActivity
import io.branch.referral.util.BranchEvent
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_account_kit_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Implements LoginNavigator so the view model can drive the screen; each navigator method forwards
 * to this activity's own navigation or message helpers.
 */
class LoginActivitySecond : BaseActivity<AccountKitViewModel, ActivityAccountKitLoginBinding>(),
    LoginNavigator {

    override val layoutRes: Int = R.layout.activity_account_kit_login

    /**
     * Resolved by Koin on first access and scoped to this activity.
     */
    override val viewModel: AccountKitViewModel by viewModel()
    /**
     * Request codes that onActivityResult uses to tell apart the child screens started here, so
     * their values must stay distinct. ACCOUNT_KIT_REQUEST_CODE has no branch of its own there;
     * its results reach only facebookModule and the base class.
     */
    var FACEBOOK_ACCOUNT_NO_REGISTERED = 97
    var PHONE_ACCOUNT_KIT_REQUEST_CODE = 98
    var ACCOUNT_KIT_REQUEST_CODE = 99
    var REGISTER_REQUEST_CODE = 100
    /**
     * Result code the registration screen must return for onActivityResult to move on to the main
     * screen.
     */
    var REGISTER_SUCCESS_RESULT_CODE = 1000
    /**
     * Started in onStart and stopped in onDestroy; its change callback has an empty body.
     */
    val tracker: AccessTokenTracker = object : AccessTokenTracker() {
        override fun onCurrentAccessTokenChanged(
            oldAccessToken: AccessToken?,
            currentAccessToken: AccessToken?
        ) {
        }
    }
    private var facebookLogin = false
    /**
     * Pin from the latest phone-login result, "" when the extra is absent; openRegister passes it
     * on to the registration screen.
     */
    private var pinNumber = ""

    /**
     * Lazy, so the FacebookLogin module is built on first use, after onResponseListener (declared
     * below) has been set; built eagerly here, it would receive a listener that is not yet
     * assigned.
     */
    private val facebookModule by lazy {
        FacebookLogin(this, onResponseListener)
    }

    /**
     * Only a SUCCESS with a non-null map reaches success(); failures and empty results are dropped
     * with no message to the user.
     */
    private val onResponseListener: OnResponseListener = object : OnResponseListener {
        override fun onResult(
            socialType: SocialType,
            result: ResultType,
            map: HashMap<UserInfoType, Any?>?,
            oAuthToken: String?
        ) {
            if (result == ResultType.SUCCESS && map != null) {
                success(socialType, result, map, oAuthToken)
            }
        }
    }

    override fun goMain() {
        goToMainActivity()
    }

    /**
     * Passes the caller's Facebook flag through, while goRegisterFromFacebook always passes true;
     * both send the stored pinNumber.
     */
    override fun goRegister(register: Register?, isFacebook: Boolean) {
        openRegister(register, pinNumber, isFacebook)
    }

    override fun goRegisterFromFacebook(register: Register?) {
        openRegister(register, pinNumber, true)
    }

    override fun goSmsLogin() {
        smsLogin()
    }

    override fun goSmsFacebookNoRegisted() {
        smsLoginNoRegisteredFacebook()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun showMessageWithId(res: Int) {
        showToast(getString(res))
    }

    /**
     * Shows a dialog with only an OK button, tagged "show_popup"; its OK action does nothing.
     */
    override fun showPopup(message: String) {
        showOnlyOkayAlertDialogPopup(
            supportFragmentManager,
            message,
            "show_popup",
            {}
        )
    }

    override fun onLoginResult(flag: Int) {
        // Both successes fetch user info, and a Facebook login not registered restarts phone
        // login. Any other flag is ignored.
        when (flag) {
            LoginNavigator.SUCCESS_LOGIN_FACEBOOK -> {
                viewModel.getUserInfo()
            }
            LoginNavigator.SUCCESS_LOGIN_ACCOUNT_KIT -> {
                viewModel.getUserInfo()
            }
            LoginNavigator.FAILED_FACEBOOK_LOGIN_NO_REGISTERED -> {
                smsLogin()
            }
            LoginNavigator.FAILED_ACCOUNT_KIT_LOGIN_NO_REGISTERED -> {
                val providerList = ArrayList<String>()
                val tokenList = ArrayList<String>()

                viewModel.facebookProviderId?.let { fb ->
                    providerList.add(fb)
                }
                viewModel.facebookAuthToken?.let { token ->
                    tokenList.add(token)
                }

                viewModel.accountKitProviderId?.let { ak ->
                    providerList.add(ak)
                }
                viewModel.accountKitAuthToken?.let { token ->
                    tokenList.add(token)
                }
                Timber.d("FAILED_ACCOUNT_KIT_LOGIN_NO_REGISTERED")

                // Registration opens only once a phone number is on the view model, which the
                // phone-login branches of onActivityResult set. Without one, this flag does
                // nothing. The callback opens the registration screen as a non-Facebook sign-up.
                viewModel.phoneNumber?.let {
                    Timber.d("phoneNumber not null")

                    viewModel.getRegisterInfo(
                        this,
                        it,
                        viewModel.pinNumber ?: "",
                        viewModel.resultMap
                    ) { register ->
                        openRegister(register, pinNumber, false)
                    }
                }
            }
        }
    }

    override fun onGetUserInfoResult(flag: Int) {
        // Only SUCCESS_GET_USER_INFO_LOGIN leads to the main screen. Any other flag leaves this
        // screen open.
        if (flag == LoginNavigator.SUCCESS_GET_USER_INFO_LOGIN) {
            goToMainActivity()
        }
    }

    /**
     * The navigator must be assigned before any view-model call that reports back, since every
     * login result comes through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fb_login_test.visibility = View.GONE
        isMatchingPopup = false
        viewModel.navigator = this
        dataBinding.vm = viewModel
        dataBinding.lifecycleOwner = this

        account_test.setOnClickListener {
            firebaseAnalytics.logEvent("click_login_phone", null)
            BranchEvent("click_login_phone").logEvent(this@LoginActivitySecond)
            startActivityForResult(
                Intent(this@LoginActivitySecond, AccountActivity::class.java),
                PHONE_ACCOUNT_KIT_REQUEST_CODE
            )
        }

        // An observer, even an empty one, keeps the LiveData active while this activity is
        // started.
        viewModel.livedata.observe(this, Observer { })

        // Lets the layout draw under a translucent status bar and past the window bounds.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        initGridImageView()
        initTermsAndPrivacy()
    }

    override fun onStart() {
        super.onStart()
        tracker.startTracking()
    }

    override fun onPause() {
        super.onPause()

        // Stops further flips and ends an animation that is running, so the grid does not animate
        // while paused; onResume turns flipping back on.
        custom_grid.isFliping = false
        if (custom_grid.flipingView != null) {
            custom_grid.flipAnimator.end()
        }
    }

    override fun onResume() {
        super.onResume()
        custom_grid.isFliping = true
        custom_grid.startFlipImage(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This first access creates the Facebook module if nothing has used it yet.
        facebookModule?.onDestroy()
        tracker.stopTracking()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivity result $requestCode")
        Timber.d("onActivity result $resultCode")
        // Every result goes to the Facebook module first, so its own login results are handled
        // whatever the request code.
        facebookModule?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PHONE_ACCOUNT_KIT_REQUEST_CODE) {
            // Only result code 10 carries the phone and pin extras; any other code leaves this
            // screen as is.
            if (resultCode == 10) {
                val phoneNumber = data?.getStringExtra("phone")
                pinNumber = data?.getStringExtra("pin_number") ?: ""
                Timber.d("pinNumber $pinNumber")
                if (phoneNumber != null) {
                    // Phone and pin are kept on the view model so that login flag
                    // FAILED_ACCOUNT_KIT_LOGIN_NO_REGISTERED can reuse them for registration.
                    viewModel.phoneNumber = phoneNumber
                    viewModel.pinNumber = pinNumber
                    viewModel.login(this, pinNumber, phoneNumber, false)
                }
            }
        } else if (requestCode == FACEBOOK_ACCOUNT_NO_REGISTERED) {
            // Same extras as the phone branch, but login runs with the Facebook flag set to true,
            // and a missing phone number is sent as "".
            if (resultCode == 10) {
                Timber.d("FACEBOOK_ACCOUNT_NO_REGISTERED")
                val phoneNumber = data?.getStringExtra("phone")
                pinNumber = data?.getStringExtra("pin_number") ?: ""
                Timber.d("pinNumber $pinNumber")
                val providerId = Prefs.getString(FACEBOOK_PROVIDER_ID, "")
                val token = Prefs.getString(FACEBOOK_TOKEN, "")
                viewModel.login(this, pinNumber, phoneNumber ?: "", true)
            }
        } else if (requestCode == REGISTER_REQUEST_CODE) {
            // Any other result code leaves this screen open. The referrer is forwarded only when
            // result data exists; data without one forwards "".
            if (resultCode == REGISTER_SUCCESS_RESULT_CODE) {
                if (data != null) {
                    val referrer = data.getStringExtra("referrer") ?: ""
                    goToMainActivityWithReferrer(referrer)
                } else {
                    goToMainActivity()
                }
            }
        }
    }


    private fun initGridImageView() {
        // Each list holds 18 drawables, the same count passed to initFlipView below.
        val first = arrayListOf(
            R.drawable.img_01,
            R.drawable.img_02,
            R.drawable.img_03,
            R.drawable.img_04,
            R.drawable.img_05,
            R.drawable.img_06,
            R.drawable.img_07,
            R.drawable.img_08,
            R.drawable.img_09,
            R.drawable.img_10,
            R.drawable.img_11,
            R.drawable.img_12,
            R.drawable.img_13,
            R.drawable.img_14,
            R.drawable.img_15,
            R.drawable.img_16,
            R.drawable.img_17,
            R.drawable.img_18
        )

        val second = arrayListOf(
            R.drawable.img_20,
            R.drawable.img_21,
            R.drawable.img_22,
            R.drawable.img_23,
            R.drawable.img_24,
            R.drawable.img_25,
            R.drawable.img_26,
            R.drawable.img_27,
            R.drawable.img_28,
            R.drawable.img_29,
            R.drawable.img_30,
            R.drawable.img_31,
            R.drawable.img_32,
            R.drawable.img_33,
            R.drawable.img_34,
            R.drawable.img_35,
            R.drawable.img_36,
            R.drawable.img_37
        )

        custom_grid.initFlipView(this, first, second, 18)
    }

    private fun initTermsAndPrivacy() {
        val message = getString(R.string.policy_message)
        val terms = Pattern.compile(getString(R.string.terms_of_service))
        val privacy = Pattern.compile(getString(R.string.privacy_policy))
        // Keeps the text before the first "=" (or the whole match when there is none) and removes
        // spaces; Linkify appends the result to the fixed prefix passed to addLinks. For example,
        // a match "Privacy Policy" yields "PrivacyPolicy".
        val transform = Linkify.TransformFilter { match, _ ->
            val plainText = match.group(0) ?: ""
            val beginIndex = plainText.indexOf("=")
            var linkText = ""
            if (beginIndex != -1) {
                linkText = plainText.substring(0, beginIndex)
            } else {
                linkText = plainText
            }
            linkText.replace(" ", "")
        }
        // The text must be set before addLinks runs, because Linkify scans the current text of the
        // view.
        policy.text = message
        policy.setTextColor(ContextCompat.getColor(this, R.color.color_login_term_privacy))
        policy.setLinkTextColor(ContextCompat.getColor(this, R.color.color_login_term_privacy))

        // Each pattern is built from a localized string, so a link appears only where that string
        // occurs verbatim in policy_message.
        Linkify.addLinks(
            policy,
            terms,
            "https://www.app.example/terms-of-service",
            null,
            transform
        )
        Linkify.addLinks(
            policy,
            privacy,
            "https://www.app.example/privacy-policy",
            null,
            transform
        )
    }

    /**
     * Finishing first takes the login screen off the back stack, so Back from the main screen does
     * not return here.
     */
    private fun goToMainActivity() {
        finish()

        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Like goToMainActivity, but passes the referrer returned by registration to MainActivity as
     * the "referrer" extra.
     */
    private fun goToMainActivityWithReferrer(referrer: String) {
        finish()

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("referrer", referrer)
        startActivity(intent)
    }

    /**
     * Opens registration for a result; the REGISTER_REQUEST_CODE branch of onActivityResult moves
     * on only when REGISTER_SUCCESS_RESULT_CODE comes back.
     */
    fun openRegister(
        register: Register?,
        pinNumber: String,
        isFacebookLogin: Boolean
    ) {
        Timber.d("isFacebookLogin$isFacebookLogin")
        val intent = Intent(this@LoginActivitySecond, RegisterActivity::class.java)
        intent.putExtra("info", register)
        intent.putExtra("pin_number", pinNumber)
        intent.putExtra("is_facebook", isFacebookLogin)
        startActivityForResult(intent, REGISTER_REQUEST_CODE)
    }

    /**
     * Starts the Account Kit screen for email login with a token response; its result arrives
     * under ACCOUNT_KIT_REQUEST_CODE.
     */
    private fun emailLogin() {
        val intent = Intent(this, AccountKitActivity::class.java)

        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(
            LoginType.EMAIL,
            AccountKitActivity.ResponseType.TOKEN
        )
        val configuration = configurationBuilder.build()
        intent.putExtra(
            AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
            configuration
        )
        startActivityForResult(intent, ACCOUNT_KIT_REQUEST_CODE)
    }

    /**
     * Phone login whose result goes to the PHONE_ACCOUNT_KIT_REQUEST_CODE branch, which logs in
     * with the Facebook flag false.
     */
    fun smsLogin() {
        val intent = Intent(this, AccountActivity::class.java)
        startActivityForResult(intent, PHONE_ACCOUNT_KIT_REQUEST_CODE)
    }

    /**
     * Same phone screen, but the result is routed to the FACEBOOK_ACCOUNT_NO_REGISTERED branch,
     * which logs in with the Facebook flag true.
     */
    private fun smsLoginNoRegisteredFacebook() {
        val intent = Intent(this, AccountActivity::class.java)
        startActivityForResult(intent, FACEBOOK_ACCOUNT_NO_REGISTERED)
    }

    /**
     * Stores the Facebook identity in three places before logging in: plain id and token on the
     * view model for the API, "FACEBOOK=" prefixed values for the provider lists, and Prefs for
     * later screens.
     */
    fun success(
        social: SocialType,
        result: ResultType,
        resultMap: HashMap<UserInfoType, Any?>,
        oAuthToken: String?
    ) {
        Log.d(resultMap)

        val id = resultMap[UserInfoType.ID].toString()
        viewModel.resultMap = resultMap
        viewModel.providerId = id
        viewModel.facebookAuthToken = FACEBOOK + "=" + oAuthToken
        viewModel.facebookProviderId = FACEBOOK + "=" + id

        // The FACEBOOK_ACCOUNT_NO_REGISTERED branch of onActivityResult reads these first two keys
        // back, with "" as the default.
        Prefs.putString(FACEBOOK_PROVIDER_ID, id)
        Prefs.putString(FACEBOOK_TOKEN, oAuthToken)
        Prefs.putString(LOGIN_TYPE, FACEBOOK)

        facebookLogin = true
        // A null token is sent as ""; the login outcome comes back through onLoginResult.
        viewModel.loginWithFacebookOnly(FACEBOOK, id, oAuthToken ?: "")
    }

    /**
     * Starts the Account Kit phone login with a token response, a fixed default country code and
     * reading of phone state turned off; its result arrives under ACCOUNT_KIT_REQUEST_CODE.
     */
    fun smsLogin2() {
        val intent = Intent(this, AccountKitActivity::class.java)

        val configurationBuilder =
            AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.PHONE,
                AccountKitActivity.ResponseType.TOKEN
            )
        configurationBuilder.setDefaultCountryCode("IN")
        configurationBuilder.setReadPhoneStateEnabled(false)
        val configuration = configurationBuilder.build()

        intent.putExtra(
            AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
            configuration
        )
        startActivityForResult(intent, ACCOUNT_KIT_REQUEST_CODE)
    }
}
