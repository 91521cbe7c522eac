/*
 * Runs the launch screen. On create it checks connectivity and asks the view model for a version
 * check, and the view model answers through the IntroNavigator callbacks. A required update sends
 * the user to the Play Store or closes the app, and a recommended one goes to the store or
 * continues. Continuing loads a code list, then opens the main or login screen depending on
 * whether an access token is stored. isReturnToApp makes onResume repeat the check after a store
 * visit, and every start or new intent begins a Branch session with the intent's data.
 */
package com.synelia.bangbang.view.login

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.net.Uri
import android.util.Base64
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ActivityIntroBinding
import com.synelia.bangbang.extensions.isNetworkConnect
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.util.FACEBOOK_TOKEN
import com.synelia.bangbang.util.LOGIN_TYPE
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.PROVIDER_ID
import com.synelia.bangbang.util.goToGooglePlayStoreBangBang
import com.synelia.bangbang.util.goToPage
import com.synelia.bangbang.util.showAlertDialogPopup
import com.synelia.bangbang.view.main.MainActivity
import io.branch.referral.Branch
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

class IntroActivity : BaseActivity<IntroViewModel, ActivityIntroBinding>(),
    IntroNavigator {
    override val layoutRes: Int
        get() = R.layout.activity_intro
    override val viewModel by viewModel<IntroViewModel>()
    /**
     * Set only when the user is sent to the store; onResume reruns the version check while it is
     * true, and it is cleared on create, on destroy and once the code list loads.
     */
    private var isReturnToApp = false
    /**
     * The dialog is posted with runOnUiThread so the view model may call this from any thread;
     * cancelling finishes the activity, so the app cannot go on without updating.
     */
    override fun necessaryUpdate() {
        runOnUiThread {
            val message = getString(R.string.need_to_update)
            val confirm = getString(R.string.confirm)
            val cancel = getString(R.string.cancel)
            showAlertDialogPopup(
                supportFragmentManager,
                message,
                confirm,
                cancel,
                "",
                {
                    // Must be set before leaving so the check runs again when the user comes back
                    // from the store.
                    isReturnToApp = true
                    goToGooglePlayStoreBangBang(this)
                },
                {
                    finish()
                }
            )
        }
    }

    /**
     * Cancelling here takes the same path as when no update is needed.
     */
    override fun recommendUpdate() {
        runOnUiThread {
            val message = getString(R.string.recommend_new_version_update)
            val confirm = getString(R.string.confirm)
            val cancel = getString(R.string.cancel)
            showAlertDialogPopup(
                supportFragmentManager,
                message,
                confirm,
                cancel,
                "",
                {
                    isReturnToApp = true
                    goToGooglePlayStoreBangBang(this)
                },
                {
                    doNotNeedUpdate()
                }
            )
        }
    }

    /**
     * The lambda runs once the code list request completes; clearing the flag first stops a later
     * resume from repeating the version check.
     */
    override fun doNotNeedUpdate() {
        viewModel.getCodeList {
            isReturnToApp = false
            onSuccessGetCode()
        }
    }

    /**
     * Only the access token picks the route: non-empty opens the main screen, empty opens login.
     * The provider id and Facebook token are only logged.
     */
    override fun onSuccessGetCode() {
        val providerId = Prefs.getString(PROVIDER_ID, "")
        val facebookToken = Prefs.getString(FACEBOOK_TOKEN, "")
        Prefs.getString(LOGIN_TYPE, "")
        val accessToken = Prefs.getString(ACCESS_TOKEN, "")
        Timber.d("providerId" + providerId)
        // Logs only whether the token exists, never its value.
        Timber.d("facebookToken exists: " + !facebookToken.isNullOrEmpty())
        if (accessToken.isNotEmpty())
            goToMainActivity()
        else goToLoginActivity()
    }

    private val HASH_TYPE = "SHA-256"
    /**
     * With 9 bytes, 72 bits encode to exactly 12 Base64 characters with no padding, of which
     * NUM_BASE64_CHAR keeps 11.
     */
    val NUM_HASHED_BYTES = 9
    val NUM_BASE64_CHAR = 11
    /**
     * Returns an empty list if the package lookup throws NameNotFoundException.
     */
    fun getAppSignatures(context: Context): ArrayList<String> {
        val appCodes: ArrayList<String> = java.util.ArrayList()

        try {
            // Get all package signatures for the current package
            val packageName = context.packageName
            val packageManager = context.packageManager
            val signatures = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            ).signatures

            // Each entry hashes the package name with a fixed certificate fingerprint
            for (signature in signatures) {
                val hash: String? = getHash(packageName,"f4:27:ee:51:bb:6b:56:b0:a7:be:af:ef:3d:a7:7b:38:ca:bb:9f:dd")
                if (hash != null) {
                    appCodes.add(String.format("%s", hash))
                }

                Log.d("asdf", String.format("이 값을 SMS 뒤에 써서 보내주면 됩니다 : %s", hash ?: throw NullPointerException()))

            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return appCodes
    }
    /**
     * Hashes "packageName signature", joined by one space and encoded as UTF-8, with SHA-256 (32
     * bytes). It keeps the first 9 bytes, encodes them as unwrapped Base64 and returns the first
     * 11 characters. It returns null only if SHA-256 is unavailable.
     */
    private fun getHash(packageName: String, signature: String): String? {
        val appInfo = "$packageName $signature"
        try {
            val messageDigest = MessageDigest.getInstance(HASH_TYPE)
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {
                messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
            }
            var hashSignature = messageDigest.digest()

            // truncated into NUM_HASHED_BYTES
            hashSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES)
            // encode into Base64
            var base64Hash =
                Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP)
            base64Hash = base64Hash.substring(0, NUM_BASE64_CHAR)
            val format = "\nPackage : %s\nHash : %s"
            Log.d("TAG",String.format(format, packageName, base64Hash))

            return base64Hash
        }
        catch (e: NoSuchAlgorithmException) {
        }
        return null
    }
    /**
     * Logs the referring parameters on success or the error message on failure; it does not
     * navigate.
     */
    private val branchReferralInitListener: Branch.BranchReferralInitListener =
        Branch.BranchReferralInitListener { referringParams, error ->
            if (error == null) {
                Timber.d("BRANCH SDK %s", referringParams.toString())
            } else {
                Timber.d("BRANCH SDK %s", error.message)
            }
        }

    /**
     * The navigator is assigned before initView so the version-check callbacks have a target.
     * PASSED_INTRO is written on every creation, whatever the check decides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isReturnToApp = false
        viewModel.navigator = this
        initView()
        Prefs.putBoolean("PASSED_INTRO", true)
    }
    /**
     * Offline, it shows a toast and closes the screen. Online, the outcome arrives later through
     * the navigator methods.
     */
    private fun initView() {
        isNetworkConnect().run {
            if (this) {
                viewModel.checkAppVersion()
            } else {
                showToast(getString(R.string.msg_check_internet))
                finish()
            }
        }
    }
    /**
     * The first check comes from onCreate, so this repeats it only after a return from the store.
     */
    override fun onResume() {
        super.onResume()
        if (isReturnToApp) {
            initView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isReturnToApp = false
    }
    override fun onStart() {
        super.onStart()
        Branch.getInstance().initSession(branchReferralInitListener, intent.data, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads, such as the "g" extra in
        // goToMainActivity, see the new intent.
        setIntent(intent)
        Branch.getInstance().initSession(branchReferralInitListener, intent?.data, this)
    }

    /**
     * If the intent carries a "g" extra, goToPage opens that URL instead of MainActivity. The
     * intro is finished in both cases so Back does not return to it.
     */
    private fun goToMainActivity() {
        val url = intent.getStringExtra("g")
        if (url != null) goToPage(this, url)
        else {
            Timber.d("goMain")
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    private fun goToLoginActivity() {
        val intent = Intent(this, LoginActivitySecond::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Reads the dynamic link from the launch intent asynchronously and logs the invitedby query
     * parameter, or "??" if it is absent.
     */
    private fun getInvite() {
        FirebaseAnalytics.getInstance(this)

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData: PendingDynamicLinkData? ->
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    Log.d("pendingDynamiclinkdata not  null")
                    deepLink = pendingDynamicLinkData.link

                }
                if (deepLink != null){
                    Log.d("inviteby = " + (deepLink.getQueryParameter("invitedby") ?: "??"))
                }else{
                    Log.d("deppLink null")
                }
            }
    }

}
