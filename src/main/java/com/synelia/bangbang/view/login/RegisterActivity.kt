/*
 * Collects a new account's profile (up to four cropped photos, gender, nickname and birthday),
 * sends it to the view model for registration, and on success logs analytics and opens the main
 * screen. The `register` object is seeded from the launching intent and then changed in place by
 * every editor on the screen. `getInvite` fills `referrer` and `flowType` from a dynamic link some
 * time after start-up. Saving runs `validateSave`, then a confirmation popup, then
 * `viewModel.register`. The view model reports back through the navigator methods
 * `finishRegister`, `showPopup` and `showMessage`. `selIndex` carries the chosen photo slot across
 * the permission and crop callbacks, which return separately.
 */
package com.synelia.bangbang.view.login

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.databinding.ActivityFirstRegisterBinding
import com.synelia.bangbang.extensions.loadRounded
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.model.Register
import com.synelia.bangbang.util.FACEBOOK
import com.synelia.bangbang.util.FACEBOOK_PROVIDER_ID
import com.synelia.bangbang.util.FACEBOOK_TOKEN
import com.synelia.bangbang.util.REQ_CODE_READ_EXTERNAL_STORAGE_PERMISSION
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.goToAndroidSetting
import com.synelia.bangbang.util.showCustomPopup
import com.synelia.bangbang.util.showOnlyOkayAlertDialogPopup
import com.synelia.bangbang.view.main.MainActivity
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import org.koin.android.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Implements RegisterNavigator so the view model, whose navigator is set in onCreate, can drive
 * the success, popup and toast paths here.
 */
class RegisterActivity : BaseActivity<RegisterViewModel, ActivityFirstRegisterBinding>(), RegisterNavigator {
    /**
     * Photo slot (0 to 3) being picked. It is set by getPhotoThumb and read later in
     * onRequestPermissionsResult and onActivityResult, so it must be set before either flow
     * starts.
     */
    private var selIndex: Int = 0

    /**
     * Falls back to an empty string when the extra is absent. It is passed unchanged to
     * viewModel.register.
     */
    private val pinNumber: String by lazy {
        intent.getStringExtra("pin_number")
            ?: ""
    }

    /**
     * Chooses between the Facebook and plain registration calls in showRegisterConfirmPopup.
     */
    private val isFacebook: Boolean by lazy {
        intent.getBooleanExtra("is_facebook", false)
    }

    /**
     * Null when the launching intent carries no "info" extra, in which case onCreate builds an
     * empty Register.
     */
    private val receiveRegister: Register? by lazy {
        intent.extras?.get("info") as Register?
    }

    /**
     * Assigned in onCreate before any listener can fire. Every listener and callback below writes
     * into it.
     */
    private lateinit var register: Register

    /**
     * Both stay empty until the dynamic link resolves in getInvite. validateSave therefore copies
     * the referrer at save time rather than at start-up.
     */
    private var referrer: String = ""
    private var flowType: String = ""

    override val viewModel: RegisterViewModel by viewModel()

    override val layoutRes: Int = R.layout.activity_first_register


    override fun showMessage(message: String) = showToast(message)

    /**
     * Accepts either a string resource id or literal text. Any other type shows nothing. Closing
     * the dialog calls dismissLoading.
     */
    override fun showPopup(message: Any) {
        when (message) {
            is Int -> {
                showOnlyOkayAlertDialogPopup(supportFragmentManager, getString(message), "show_popup") {
                    dismissLoading()
                }
            }
            is String -> {
                showOnlyOkayAlertDialogPopup(supportFragmentManager, message, "show_popup") {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Runs after a successful registration. It logs the completion events and then replaces the
     * task with MainActivity, so nothing after goToMainActivity should rely on this screen.
     */
    override fun finishRegister(gender: String) {
        dismissProgress()

        branchEvent.successRegister()
        facebookEvent.logEvent("Account_done")

        // The flow type user property is only set when the dynamic link supplied a non-empty
        // flowtype parameter.
        if(flowType.isNotEmpty()) {
            firebaseAnalytics
                .setUserProperty("FlowType", flowType)
        }

        // Invite events are only logged when the dynamic link supplied an inviter.
        if(referrer.isNotEmpty()) {
            branchEvent.inviteJoin()
            facebookEvent.logEvent("Invite_join")
            val clickBundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite_join")
            }
            firebaseAnalytics
                .logEvent("Invite_join", clickBundle)
        }

        val clickBundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, "Account_done")
        }
        firebaseAnalytics.logEvent("Account_done", clickBundle)

        // "m" logs the male event, any other non-empty value logs the female event, and an empty
        // gender logs neither.
        if(gender.isNotEmpty()) {
            if(gender == "m") {
                branchEvent.inviteJoinMale()
                val clickBundle = Bundle().apply {
                    if(flowType.isNotEmpty()) {
                        putString("FlowType", flowType)
                    }
                    putString(FirebaseAnalytics.Param.ITEM_NAME, "Join_male")
                }

                firebaseAnalytics
                    .logEvent("Join_male", clickBundle)

            } else {
                branchEvent.inviteJoinFeMale()
                val clickBundle = Bundle().apply {
                    if(flowType.isNotEmpty()) {
                        putString("FlowType", flowType)
                    }
                    putString(FirebaseAnalytics.Param.ITEM_NAME, "Join_female")
                }
                firebaseAnalytics.logEvent("Join_female", clickBundle)
            }
        }



        BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION).logEvent(this)

        goToMainActivity(referrer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.navigator = this
        dataBinding.vm = viewModel

        // The copy keeps later edits off the object read from the intent. The fallback has empty
        // fields and an empty mutable list, so photos can be appended from the start.
        register = receiveRegister?.copy() ?: Register("", "", "", ArrayList(), "", "", "", "", "", "", "", "")

        branchEvent.intoRegisterPage()
        facebookEvent.logEvent("Account_info")

        val clickBundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, "Account_info")
        }
        firebaseAnalytics.logEvent("Account_info", clickBundle)

        // initView must run before setPhotoThumb and getInvite because it wires the listeners and
        // pre-fills the nickname. getInvite's result arrives later, on its own success listener.
        initView()

        setPhotoThumb()

        getInvite()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image's URI is stored as a string in the slot chosen by selIndex.
                val resultUri = result.uri

                Log.d(resultUri)
                resultUri?.let {
                    // A slot at or past the list end appends instead. For example, picking slot 3
                    // with one image stored adds the new image at index 1, so images stay packed
                    // from the front.
                    if (selIndex >= register.profileImages.size) {
                        register.profileImages.add(resultUri.toString())
                    } else {
                        register.profileImages[selIndex] = resultUri.toString()
                    }
                    setPhotoThumb()
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                showToast(error.message ?: getString(R.string.can_not_load_image))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQ_CODE_READ_EXTERNAL_STORAGE_PERMISSION -> {
                if (permissions.isNotEmpty()) {
                    // The first result belongs to READ_EXTERNAL_STORAGE, the first permission
                    // requested in getPhotoThumb. On denial, a popup offers the system settings,
                    // but only while the activity is not finishing.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && !isFinishing) {
                        CustomPopupFragment.dialogShow(this, PopupData(getString(R.string.app_name), getString(R.string.msg_app_permission_request)), object : CustomPopupFragment.onPopupListener {
                            override fun onOk() {
                                goToAndroidSetting(this@RegisterActivity)
                            }

                            override fun onCancel() {}

                            override fun onBackPressed() {}

                        })
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // On grant, the photo pick resumes for the slot saved before the request.
                        getPhotoThumb(selIndex)
                    }
                }
            }
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK removes this screen and everything below it, so back from the main
     * screen cannot return here. The inviter travels on as the "referrer" extra.
     */
    private fun goToMainActivity(referrer: String) {
        dataBinding.root.let {
            it.context.let { context ->
                Intent(context, MainActivity::class.java).also { intent ->
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("referrer", referrer)
                    startActivity(intent)
                }
            }
        }
    }

    private fun initView() {
        dataBinding.toolbar.apply {
            setCustomTitle(getString(R.string.account_info))
            findViewById<TextView>(R.id.btn_save).let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    // The confirmation popup only appears once every check in validateSave passes.
                    if (validateSave()) {
                        showRegisterConfirmPopup()
                    }
                }
            }
        }

        dataBinding.toolbar.findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener {
            // Leaving asks for confirmation first, and only the confirm branch finishes the
            // activity.
            showCustomPopup(this, R.string.app_name, R.string.msg_first_reg_cancel, { finish() }, {})
        }

        // Each add and delete button is bound to a fixed slot: 0 is the large photo and 1 to 3 are
        // the small ones.
        dataBinding.ivBigPhotoAdd.setOnClickListener {
            getPhotoThumb(0)
        }
        dataBinding.ivPhoto1Add.setOnClickListener {
            getPhotoThumb(1)
        }
        dataBinding.ivPhoto2Add.setOnClickListener {
            getPhotoThumb(2)
        }
        dataBinding.ivPhoto3Add.setOnClickListener {
            getPhotoThumb(3)
        }
        dataBinding.ivBigPhotoDel.setOnClickListener {
            removePhoto(0)
        }
        dataBinding.ivPhoto1Del.setOnClickListener {
            removePhoto(1)
        }
        dataBinding.ivPhoto2Del.setOnClickListener {
            removePhoto(2)
        }
        dataBinding.ivPhoto3Del.setOnClickListener {
            removePhoto(3)
        }

        dataBinding.tvUserBirthday.setOnClickListener {

            // The dialog opens on 22 May 2000, because DatePickerDialog months count from 0, so 4
            // means May.
            DatePickerDialog(
                this,
                { _, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    val format = DateTimeFormat.forPattern("MM/dd/yyyy")
                    // The picker's month is zero-based while Joda's is one-based. Picking month 0,
                    // day 5 of 1999 gives 01/05/1999.
                    val date = DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, 0)
                    findViewById<TextView>(R.id.tv_user_birthday).text = date.toString(format)
                    // The same MM/dd/yyyy string is shown in the label and stored. validateSave
                    // checks the label text, not this field.
                    register.birthday = date.toString(format)
                },
                2000,
                4,
                22
            ).show()
        }

        // Only the two known buttons set a gender. Any other id leaves it unchanged.
        findViewById<RadioGroup>(R.id.rg_sex_choice).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_man -> {
                    register.gender = "m"
                }
                R.id.rb_woman -> {
                    register.gender = "f"
                }
            }
        }
        // Pre-fills the nickname from the received data, or leaves it empty in the fallback case.
        dataBinding.etUserNickname.setText(register.nickName)

        for(image in register.profileImages) {
            Log.d("image url ", image)
        }
    }

    // Reads the inviter and campaign flow type from a pending dynamic link, if any
    private fun getInvite() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener { data: PendingDynamicLinkData? ->
                val deepLink = data?.link
                // With no pending link, referrer and flowType stay empty.
                if (deepLink == null) {
                    Timber.d("DeepLink null")
                } else {
                    // Missing query parameters become empty strings, so later isNotEmpty checks
                    // skip the invite and flow-type analytics.
                    referrer = deepLink.getQueryParameter("invitedby") ?: ""
                    flowType = deepLink.getQueryParameter("flowtype") ?: ""
                    if (flowType.isNotEmpty()) {
                        // A flow type from the link is also recorded on the registration as its
                        // campaign channel.
                        register.campaignChannel = flowType
                    }
                }
            }
    }

    private fun showRegisterConfirmPopup() {
        showCustomPopup(this, R.string.app_name, R.string.msg_profile_user_save_go, {
            // Progress stays visible until finishRegister or a navigator popup dismisses it.
            showProgress()
            if (isFacebook) {
                // Facebook sign-up passes the provider id and token stored in Prefs, each
                // defaulting to an empty string when unset.
                val providerId = Prefs.getString(FACEBOOK_PROVIDER_ID, "")
                val oAuthToken = Prefs.getString(FACEBOOK_TOKEN, "")
                viewModel.register(register, pinNumber, referrer, FACEBOOK, providerId, oAuthToken)
            } else {
                viewModel.register(register, pinNumber, referrer)
            }
        },{})
    }

    /**
     * Checks run in a fixed order: photo, gender, nickname, birthday. The first failure shows its
     * popup and returns false, so only one message appears per tap.
     */
    private fun validateSave(): Boolean {
        when {
            register.profileImages.size < 1 -> {
                showCustomPopup(R.string.app_name, R.string.msg_profile_picture_must_tow_reg) {}
                return false
            }
            findViewById<RadioGroup>(R.id.rg_sex_choice).checkedRadioButtonId == -1 -> {
                showCustomPopup(R.string.app_name, R.string.msg_profile_gender_empty) {}
                return false
            }
            // Trimming only affects the emptiness check. The stored nickname keeps any surrounding
            // spaces.
            findViewById<EditText>(R.id.et_user_nickname).text.toString().trim().isBlank() -> {
                showCustomPopup(R.string.app_name, R.string.msg_profile_nickname_empty) {}
                return false
            }
            else -> {
                // The nickname is copied from the field only here, so edits after a failed save
                // are picked up on the next attempt.
                register.nickName =  findViewById<EditText>(R.id.et_user_nickname).text.toString()
            }
        }

        when {
            findViewById<TextView>(R.id.tv_user_birthday).text.trim().isBlank() -> {
                showCustomPopup(R.string.app_name, R.string.msg_profile_birthday_empty) {}
                return false
            }
        }

        // Copies the inviter read from the dynamic link. If the link has not resolved yet, this is
        // still empty.
        register.refferer = referrer

        return true
    }

    /**
     * Opens the cropper with guidelines shown, a requested 700 by 700 size and 80 percent
     * compression. The result returns through onActivityResult.
     */
    private fun startCropImageActivity() {
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setRequestedSize(700, 700)
            .setOutputCompressQuality(80)
            .start(this)
    }

    /**
     * Saves the slot first, then either asks for storage permission, which resumes in
     * onRequestPermissionsResult, or goes straight to the cropper.
     */
    private fun getPhotoThumb(index: Int) {
        selIndex = index
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQ_CODE_READ_EXTERNAL_STORAGE_PERMISSION
            )
        else
            startCropImageActivity()
    }

    /**
     * Removing shifts later images down. For example, deleting slot 1 of three images moves the
     * former slot 2 image into slot 1.
     */
    private fun removePhoto(index: Int) {
        register.profileImages.removeAt(index)
        setPhotoThumb()
    }


    /**
     * Resets all four slots to their empty state, then fills one slot per stored image by list
     * position. Entries past index 3 have no slot and are not shown.
     */
    private fun setPhotoThumb() {

        findViewById<ImageView>(R.id.iv_big_photo).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_photo1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_photo2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_photo3).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_big_photo_add).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.iv_big_photo_del).visibility = View.GONE
        findViewById<ImageButton>(R.id.iv_photo1_del).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_photo1_add).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.iv_photo2_del).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_photo2_add).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.iv_photo3_del).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_photo3_add).visibility = View.VISIBLE

        register.profileImages.forEachIndexed { index, img ->
            when (index) {
                0 -> {
                    dataBinding.ivBigPhoto.loadRounded(img)
                    findViewById<ImageView>(R.id.iv_big_photo).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_big_photo_add).visibility = View.GONE
                    findViewById<ImageButton>(R.id.iv_big_photo_del).visibility = View.VISIBLE
                }
                1 -> {
                    dataBinding.ivPhoto1.loadRounded(img)
                    findViewById<ImageView>(R.id.iv_photo1).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.iv_photo1_del).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_photo1_add).visibility = View.GONE
                }
                2 -> {
                    dataBinding.ivPhoto2.loadRounded(img)
                    findViewById<ImageView>(R.id.iv_photo2).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_photo2_add).visibility = View.GONE
                    findViewById<ImageButton>(R.id.iv_photo2_del).visibility = View.VISIBLE
                }
                3 -> {
                    dataBinding.ivPhoto3.loadRounded(img)
                    findViewById<ImageView>(R.id.iv_photo3).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.iv_photo3_del).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_photo3_add).visibility = View.GONE
                }
            }
        }

    }
}
