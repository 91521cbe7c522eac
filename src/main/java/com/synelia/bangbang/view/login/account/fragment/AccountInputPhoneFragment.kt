/*
 * Collects a phone number and a country calling code on a sign-up step, then asks the view model
 * to send an SMS code for that number. Four resource arrays are read at the same country index and
 * supply the flag image, calling code, maximum length and minimum length. The default picked in
 * onViewCreated, a choice from the country dialog and setPhoneNumber all write the same fields
 * from one such index. A text watcher keeps purePhone in step with the input and enables the next
 * button only while the length is in range. Pressing next sends "code-number" and passes the two
 * returned Long values to the next callback.
 */
package com.synelia.bangbang.view.login.account.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager

import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.base.NormalBaseFragment
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.ui.dialog.PhoneCountryDialog
import com.synelia.bangbang.util.REQ_CODE_LOCATION_CHECK_PERMISSION
import com.synelia.bangbang.util.REQ_CODE_LOCATION_CHECK_PHONE_PERMISSION
import com.synelia.bangbang.util.displayLanguage
import com.synelia.bangbang.view.login.account.AccountActivity
import com.synelia.bangbang.view.login.account.AccountViewModel

import org.koin.android.viewmodel.ext.android.viewModel

import timber.log.Timber

// 전화번호 입력
class AccountInputPhoneFragment(
    private val next: (Long, Long) -> Unit,
    private val activityFragmentManager: FragmentManager
) : NormalBaseFragment() {
    override val layoutRes: Int = R.layout.view_account_step_input_phone

    /**
     * Parallel arrays read at the same index. They are filled in onViewCreated, so touching them
     * before then throws for an uninitialized lateinit.
     */
    lateinit var number: IntArray
    lateinit var numberLength: IntArray
    lateinit var numberStartLength: IntArray
    lateinit var images: TypedArray
    val viewModel by viewModel<AccountViewModel>()
    private var inputPhone: AppCompatEditText? = null

    private var nextButton: Button? = null
    /**
     * Mirror of the input text, written by the text watcher on every change.
     */
    private var purePhone = ""
    /**
     * Default until onViewCreated overwrites it from the chosen index.
     */
    private var countryNumber = "91"
    /**
     * Upper and lower bounds, in characters, that the watcher uses to decide whether the next
     * button is enabled.
     */
    private var enableLength : Int= 11
    private var startLength : Int= 11

    /**
     * Returns the last text the watcher saw, not a fresh read of the field.
     */
    fun getPhone() : String{
        return purePhone
    }

    fun getCountry() : String{
        return countryNumber
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatImageView>(R.id.country_phone).setOnClickListener {
            inputPhone?.hideKeyboard()
            showPhonCountryDialog(view)
        }
        view.findViewById<TextView>(R.id.country_header).setOnClickListener {
            inputPhone?.hideKeyboard()
            showPhonCountryDialog(view)
        }
        // Returns null for every edit, so input passes as typed. The real limit comes from the
        // LengthFilter placed after it.
        val inputFilter = InputFilter { source, start, end, dest, dstart, dend -> null }

        images = view.context.resources.obtainTypedArray(R.array.phone_country_image)
        number = view.context.resources.getIntArray(R.array.country_number)
        numberLength = view.context.resources.getIntArray(R.array.country_number_length)
        numberStartLength = view.context.resources.getIntArray(R.array.country_number_start_length)
        nextButton = view.findViewById(R.id.btn_next)
        inputPhone = view.findViewById(R.id.input_phone)

        view.findViewById<AppCompatEditText>(R.id.input_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val s = text.toString()
                val lenth = s.length
                // Enabled only for startLength <= length <= enableLength. For example, with bounds
                // 9 and 10, 8 characters disables the button while 9 or 10 enables it.
                if (startLength > lenth || enableLength < lenth) {
                    nextButton!!.enableButton(false)
                    nextButton!!.isClickable =  false
                } else {
                    nextButton!!.enableButton(true)
                    nextButton!!.isClickable =  true
                }
                purePhone = s
            }
            override fun afterTextChanged(editable: Editable?) { }
        })

        view.findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Casts the host to BaseActivity. The progress indicator stays up until one of the two
            // callbacks dismisses it.
            val baseActivity = (activity as BaseActivity<*, *>)
            baseActivity.showProgress()
            // The number is sent as code, dash, digits, for example "82-1012345678".
            viewModel.getSms("${countryNumber}-${purePhone}",
                { verifyBefore, resendAfter ->
                    baseActivity.dismissProgress()
                    // Progress is dismissed before the two Long values reach the next callback.
                    next.invoke(verifyBefore, resendAfter)
                },
                {
                    // On failure the message is shown and the step stays as it is.
                    showToast(it)
                    baseActivity.dismissProgress()
                }
            )
            (activity as? AccountActivity)?.startSmsReceiver()
        }


        val filteredfullDisplayLanguage = displayLanguage.toLowerCase()
        var setIndex = 0

        // Only the language "kr" picks code 82. Every other language keeps index 0, the first
        // entry of the arrays.
        if(filteredfullDisplayLanguage == "kr"){
            setIndex = number.indexOf(82)
        }

        view.findViewById<AppCompatImageView>(R.id.country_phone).setImageResource(images.getResourceId(setIndex, -1))
        view.findViewById<TextView>(R.id.country_header).text = "+"+number[setIndex]
        countryNumber = number[setIndex].toString()
        // The stored bounds are one less than the resource values. For example, a resource length
        // of 11 allows at most 10 characters, the same limit the LengthFilter below sets.
        enableLength = numberLength[setIndex] -1
        startLength = numberStartLength[setIndex] -1
        view.findViewById<AppCompatEditText>(R.id.input_phone).filters = arrayOf(inputFilter, InputFilter.LengthFilter(numberLength[setIndex] - 1))

        // Posted, so focus is requested after the view has been attached and laid out.
        view.post {
            view.findViewById<AppCompatEditText>(R.id.input_phone).requestFocus()
        }
    }

    private fun showPhonCountryDialog(view: View) {
        val phoneCountryDialog = PhoneCountryDialog()
        // The callback gets an index into the parallel arrays and reapplies the image, code,
        // bounds and filters for that index.
        phoneCountryDialog.setCountryCallback {
            view.findViewById<AppCompatImageView>(R.id.country_phone).setImageResource(images.getResourceId(it, -1))
            view.findViewById<TextView>(R.id.country_header).text = "+"+number[it]

            val inputFilter = InputFilter { source, start, end, dest, dstart, dend -> null }
            enableLength = numberLength[it] -1
            startLength = numberStartLength[it] -1
            countryNumber = number[it].toString()
            view.findViewById<AppCompatEditText>(R.id.input_phone).filters = arrayOf(inputFilter, InputFilter.LengthFilter(numberLength[it] - 1))
            // Clearing the field fires the watcher, which empties purePhone and disables the
            // button unless the new minimum is zero.
            view.findViewById<AppCompatEditText>(R.id.input_phone).setText("")
            // Focus and the soft keyboard return 300 ms after the choice is made.
            Handler().postDelayed({
                view.findViewById<AppCompatEditText>(R.id.input_phone).run {
                    requestFocus()
                    showKeyboard()
                }

            }, 300)
        }
        // Shown on the fragment manager passed to the constructor, with an empty tag.
        phoneCountryDialog.show(
            activityFragmentManager,
            ""
        )

    }

    /**
     * Only logs the request code; no permission result is acted on here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.d("requestCode onRequestPermissionsResult$requestCode")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult")
        context?.let { ct ->
            Timber.d("requestecode onActivityResult$requestCode")
            // Both request codes read the device line number when READ_PHONE_STATE is granted on
            // API 23 and above. Below API 23 neither branch does anything.
            if (requestCode == REQ_CODE_LOCATION_CHECK_PHONE_PERMISSION) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(
                            ct,
                            Manifest.permission.READ_PHONE_STATE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        var telephonyManager = ct.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        // A SIM that gives no line number leaves the field as it is.
                        val phoneNum = telephonyManager.line1Number ?: return@let
                        inputPhone?.run {
                            // A number starting with "010" loses its first character, so
                            // "01012345678" becomes "1012345678". setText passes through the
                            // length filter and the watcher, so purePhone and the button follow.
                            setText(if (phoneNum.startsWith("010")) phoneNum.substring(1, phoneNum.length) else phoneNum)
                        }
                    }
                }
            } else if (requestCode == REQ_CODE_LOCATION_CHECK_PERMISSION) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(
                            ct,
                            Manifest.permission.READ_PHONE_STATE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        var telephonyManager = ct.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val phoneNum = telephonyManager.line1Number ?: return@let
                        inputPhone?.run {
                            setText(if (phoneNum.startsWith("010")) phoneNum.substring(1, phoneNum.length) else phoneNum)
                        }
                    } else {
                        // Only this branch asks for the permission when it is missing. Its result
                        // arrives in onRequestPermissionsResult, which only logs it.
                        requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_PERMISSION_READ_PHONE_STATE)
                    }
                }
            }
        }
    }

    /**
     * Background and enabled state change together, so the look matches whether clicks are
     * accepted.
     */
    private fun Button.enableButton(enabled: Boolean) {
        if (enabled) {
            this.setBackgroundResource(R.drawable.box_round_f2535b_4dp)
            this.isEnabled = true
        } else {
            this.setBackgroundResource(R.drawable.box_round_ffb5c4_4dp)
            this.isEnabled = false
        }
    }

    private fun EditText.hideKeyboard() {
        (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            this.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    private fun AppCompatEditText.showKeyboard() {
        (this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            this,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    companion object {
        /**
         * Request code used by the permission request in onActivityResult.
         */
        const val REQUEST_PERMISSION_READ_PHONE_STATE = 100
    }

    fun setPhoneNumber(number : String)
    {
        Timber.d("setPhoneNumber$number")
        // Drops the first character, for example a leading "+", before codes are matched.
        val lastnumber = number.substring(1,number.length)
        var editText : String = ""
        // Every code that prefixes the rest is applied in turn, so when several match, the last
        // one in array order sets the fields. For example, "+821012345678" matches 82 and leaves
        // "1012345678".
        this.number.forEachIndexed { index, code ->
            if(lastnumber.startsWith(code.toString())){
                requireView().findViewById<AppCompatImageView>(R.id.country_phone).setImageResource(images.getResourceId(index, -1))
                requireView().findViewById<TextView>(R.id.country_header).text = "+"+this.number[index]
                enableLength = numberLength[index] -1
                startLength = numberStartLength[index] -1
                countryNumber = this.number[index].toString()

                val inputFilter = InputFilter { source, start, end, dest, dstart, dend -> null }

                requireView().findViewById<AppCompatEditText>(R.id.input_phone).filters = arrayOf(inputFilter, InputFilter.LengthFilter(numberLength[index] - 1))
                Timber.d("i = ${code}")
                Timber.d("lastnumber = ${lastnumber}")
                editText=lastnumber.substring(code.toString().length,lastnumber.length)

            }

        }

        // With no matching code, editText stays empty and the field keeps its current text.
        if (editText.isNotEmpty()) inputPhone?.setText(editText)
    }
}
