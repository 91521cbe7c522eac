/*
 * Runs the SMS verification step of account sign-up: six single-digit EditText fields collect the
 * code, and the continue button sends it with "country-phone" through AccountViewModel. The host
 * calls setPhoneNumber/setCountry for the header, setAccountSms to wire listeners, and
 * setTimer/stopTimer for the expiry countdown. Typing moves focus forward through the fields,
 * Delete moves it back, and the continue button is enabled only when fields 2–6 report all six
 * filled. setNumber fills all six digits at once and either submits now or defers submission to
 * onResume, depending on BangBangApp.isReturnToApp. The timer and the "did not get code" button
 * both report phone, country and mResend through notGetCodeCallback.
 */
package com.synelia.bangbang.view.login.account.fragment

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ViewAccountStepSmsBinding
import com.synelia.bangbang.extensions.toast
import com.synelia.bangbang.view.login.account.AccountViewModel

import org.koin.android.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * continueCallback receives the six-digit code only after sendSmsNumber succeeds;
 * notGetCodeCallback receives (phoneNumber, country, mResend) from the "did not get code" button
 * and from the countdown's onFinish.
 */
class AccountSmsFragment(internal val continueCallback: (String) -> Unit, private val notGetCodeCallback: (String, String, Long) -> Unit) : Fragment() {

    /**
     * Resolved lazily through Koin on first access, which is the continue click.
     */
    internal val viewModel: AccountViewModel by viewModel()

    lateinit var dataBinding: ViewAccountStepSmsBinding
    /**
     * Holds at most one running countdown; setTimer cancels the previous one and
     * onFinish/stopTimer set it back to null.
     */
    private var countDownTimer: CountDownTimer? = null

    private var mView : View? = null
    private var firstInputPhone: EditText? = null
    private var phoneView: TextView? = null
    private var timerView : TextView? = null

    /**
     * phoneNumber and country feed the header text, the "country-phone" identifier sent with the
     * code, and notGetCodeCallback.
     */
    private var phoneNumber = ""
    private var country = ""
    /**
     * Records the index (2–6) of the field the text watchers just moved focus to.
     */
    private var currentFocus = 1
    private var lastTime: Long = 0
    private var verify: Long = 0

    /**
     * Passed to notGetCodeCallback as the resend value; after the first tick it holds the
     * countdown's remaining milliseconds.
     */
    private var mResend: Long = 0

    /**
     * Gates onFinish: notGetCodeCallback fires on expiry only while setIsOnScreen(true) is in
     * effect.
     */
    private var isOnScreen = false
    /**
     * Set when setNumber arrives while isReturnToApp is 0, so onResume can submit the code later.
     */
    private var isAutoProcess = false


    // 숫자를 입력받으면 자동 처리
    fun setNumber(number: String){
        // Any length other than 6 is ignored. For "123456", field 1 gets "1", field 2 gets "2",
        // and so on; each setText also runs that field's text watcher, which advances focus once
        // setAccountSms has wired them. dataBinding must already be inflated.
        if(number.length == 6) {
            Timber.d("<>==== setNumber")
            dataBinding.inputNumber1.setText(number.substring(0, 1))
            dataBinding.inputNumber2.setText(number.substring(1, 2))
            dataBinding.inputNumber3.setText(number.substring(2, 3))
            dataBinding.inputNumber4.setText(number.substring(3, 4))
            dataBinding.inputNumber5.setText(number.substring(4, 5))
            dataBinding.inputNumber6.setText(number.substring(5, 6))
            // Places the cursor after field 6's single digit.
            dataBinding.inputNumber6.setSelection(1)

            activity?.apply {

                // Inside activity?.apply this resolves to the Activity's focused View, not the
                // fragment's Int currentFocus; the keyboard is hidden only if that view is an
                // EditText.
                currentFocus?.let {v->
                    if(v is EditText) {
                        val imm: InputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }

            // A non-zero isReturnToApp submits at once through the continue button's click
            // listener. Zero only sets isAutoProcess, so the click waits for onResume.
            if (BangBangApp.isReturnToApp != 0) {
                isAutoProcess = false
                requireView().findViewById<Button>(R.id.btn_continue).performClick()
            }else{
                isAutoProcess = true
            }
        }
    }

    // 넘겨받은 적이 있다면 다시 페이지로 돌아 왔을 때, 넘겨준다.
    override fun onResume() {
        super.onResume()

        // The deferred submission from setNumber runs here once isReturnToApp is positive.
        // isAutoProcess is not cleared here, so every later resume meeting both conditions clicks
        // again.
        if (BangBangApp.isReturnToApp > 0 && isAutoProcess) {
            requireView().findViewById<Button>(R.id.btn_continue).performClick()
        }
    }

    fun setPhoneNumber(number: String){
        phoneNumber = number
        // phoneView is set in onViewCreated, so calling this earlier throws.
        phoneView!!.text = number
    }

    fun setCountry(country: String) {
        this.country = country
        // Uses the phoneNumber already stored. country "82" with phoneNumber "1012345678" shows
        // "+82 1012345678"; a later setPhoneNumber overwrites this with the bare number.
        phoneView!!.text = "+${country} "+ phoneNumber
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is created with attachToRoot false and returned as the root; the fragment
        // manager attaches it to the container.
        dataBinding = DataBindingUtil.inflate<ViewAccountStepSmsBinding>(
            inflater,
            R.layout.view_account_step_sms,
            container,
            false
        )
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Caches the root and the views later used by setAccountSms, setTimer, setPhoneNumber and
        // setFocus; before this runs, those methods see null or throw.
        mView = view
        timerView = view.findViewById(R.id.timer)
        phoneView = view.findViewById(R.id.phone_title)
        firstInputPhone = view.findViewById(R.id.input_number_1)
    }

    fun setAccountSms(){
        // Does nothing while mView is null. Each call adds another set of TextWatchers, because
        // addTextChangedListener accumulates, so this is meant to run once per view.
        mView?.run {
            onFocus(this)
            setAddTextChangeListener(this)
            initContinue(this)
            // Reads phoneNumber, country and mResend at click time, so the callback gets the
            // latest countdown value.
            this.findViewById<TextView>(R.id.btn_did_not_get_code).setOnClickListener {
                notGetCodeCallback.invoke(phoneNumber, country, mResend)
            }
        }
    }

    fun setFocus(){
        // Posting defers focus and the keyboard request until the queued layout work has run, so
        // the field can take focus when the step is shown.
        firstInputPhone?.post {
            firstInputPhone?.requestFocus()
            firstInputPhone?.run{
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(this, 0)
            }
        }
    }

    /**
     * verify is the total countdown in milliseconds, ticking every second. mResend starts at
     * resendAfter and is then overwritten with the remaining time on each tick. A timer still
     * running is cancelled first, so only the latest one ticks and stopTimer reaches it.
     */
    fun setTimer(verify: Long, resendAfter: Long){
        this.verify = verify
        mResend = resendAfter
        countDownTimer?.cancel()
        countDownTimer = object: CountDownTimer(verify, 1000){
            // Runs only if the timer was not cancelled, so stopTimer or a newer setTimer
            // suppresses the callback.
            override fun onFinish() {
                countDownTimer = null
                if(isOnScreen)
                    notGetCodeCallback(phoneNumber, country, mResend)
            }

            override fun onTick(millisUntilFinished: Long) {
                lastTime = millisUntilFinished
                val time = getTimeRemain(millisUntilFinished)
                timerView?.run {
                    text = time
                }
                // Stored after the label update, so a "did not get code" tap reports the
                // milliseconds left at the last tick.
                mResend = millisUntilFinished
            }

        }.start()
    }

    fun stopTimer(){
        // Calling this with no timer running does nothing.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun setIsOnScreen(isOnScreen: Boolean){
        this.isOnScreen = isOnScreen
    }

    fun getTimeRemain(milis: Long): String {
        // Minutes wrap at 60 and hours are dropped: 125000 ms gives min 2, sec 5, so "02:05";
        // 3725000 ms also gives "02:05".
        val min = milis / (1000 * 60) % 60
        val sec = (milis / 1000) % 60
        // Uses the default locale for formatting.
        return String.format("%02d:%02d", min, sec)
    }

    private fun initContinue(view: View) {
        view.findViewById<Button>(R.id.btn_continue).setOnClickListener {

            Timber.d("<>===== btn_continue clicked")

            // The cast throws if the host activity is not a BaseActivity. The progress dialog
            // shows before validation, so every branch below must dismiss it.
            val baseActivity = (activity as BaseActivity<*, *>)
            baseActivity.showProgress()

            val input1 =  view.findViewById<EditText>(R.id.input_number_1).text.toString()
            val input2 =  view.findViewById<EditText>(R.id.input_number_2).text.toString()
            val input3 =  view.findViewById<EditText>(R.id.input_number_3).text.toString()
            val input4 =  view.findViewById<EditText>(R.id.input_number_4).text.toString()
            val input5 =  view.findViewById<EditText>(R.id.input_number_5).text.toString()
            val input6 =  view.findViewById<EditText>(R.id.input_number_6).text.toString()

            // Digits are joined in field order, so fields "1","2","3","4","5","6" give "123456".
            // The success callback runs continueCallback before dismissing progress; the failure
            // path rewrites the title and toasts the returned message.
            if(input1.isNotEmpty() && input2.isNotEmpty() && input3.isNotEmpty() && input4.isNotEmpty() && input5.isNotEmpty() && input6.isNotEmpty()){
                val input = "$input1$input2$input3$input4$input5$input6"
                // The identifier is "country-phone", e.g. "82-1012345678". The progress dialog is
                // dismissed on both the success and the error path, and when a field is empty.
                viewModel.sendSmsNumber("$country-$phoneNumber", input,
                    success = {
                        continueCallback.invoke(input)
                        baseActivity.dismissProgress()
                    },
                    failed = {
                        view.findViewById<TextView>(R.id.input_sms_title).text = "We couldn’t verify your code.\nPlease try again"
                        view.context.toast(it)
                        baseActivity.dismissProgress()
                    })
            }else {
                view.context.toast(R.string.plz_enter_all)
                baseActivity.dismissProgress()
            }

        }
    }

    private fun isAllFillText(view: View?) {
        view?.run {
            // Checks the six fields directly instead of using a counter, so it stays correct when
            // Delete empties a field or setNumber fills them all.
            if(findViewById<EditText>(R.id.input_number_1).text.isNotEmpty() && findViewById<EditText>(R.id.input_number_2).text.isNotEmpty() && findViewById<EditText>(R.id.input_number_3).text.isNotEmpty()
                && findViewById<EditText>(R.id.input_number_4).text.isNotEmpty() && findViewById<EditText>(R.id.input_number_5).text.isNotEmpty()
                && findViewById<EditText>(R.id.input_number_6).text.isNotEmpty()) {
                // All six filled gives the strong background and an enabled button; any empty
                // field gives the pale background and a disabled button.
                findViewById<Button>(R.id.btn_continue).setBackgroundResource(R.drawable.box_round_f2535b_4dp)
                findViewById<Button>(R.id.btn_continue).isEnabled = true

            }else {
                findViewById<Button>(R.id.btn_continue).setBackgroundResource(R.drawable.box_round_ffb5c4_4dp)
                findViewById<Button>(R.id.btn_continue).isEnabled = false
            }
        }
    }

    private fun onFocus(view: View){
        val input1 =  view.findViewById<EditText>(R.id.input_number_1)
        val input2 =  view.findViewById<EditText>(R.id.input_number_2)
        val input3 =  view.findViewById<EditText>(R.id.input_number_3)
        val input4 =  view.findViewById<EditText>(R.id.input_number_4)
        val input5 =  view.findViewById<EditText>(R.id.input_number_5)
        val input6 =  view.findViewById<EditText>(R.id.input_number_6)

        // EditText setOnTouchListener
        input1.setOnTouchListener{ v, event ->
            if(event.action == MotionEvent.ACTION_UP){
                (v as? EditText)?.run {
                    // Each field's touch listener returns true, which consumes the event, so the
                    // EditText's own touch handling (cursor placement, long-press selection) never
                    // runs. On ACTION_UP the field takes focus and asks for the keyboard.
                    requestFocus()
                    val imd = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imd.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            // Down and move events are consumed too; only the up event has any effect.
            true
        }
        input2.setOnTouchListener{ v, event ->
            if(event.action == MotionEvent.ACTION_UP){
                (v as? EditText)?.run {
                    requestFocus()
                    val imd = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imd.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            true
        }
        input3.setOnTouchListener{ v, event ->
            if(event.action == MotionEvent.ACTION_UP){
                (v as? EditText)?.run {
                    requestFocus()
                    val imd = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imd.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            true
        }
        input4.setOnTouchListener{ v, event ->
            if(event.action == MotionEvent.ACTION_UP){
                (v as? EditText)?.run {
                    requestFocus()
                    val imd = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imd.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            true
        }
        input5.setOnTouchListener{ v, event ->
            if(event.action == MotionEvent.ACTION_UP){
                (v as? EditText)?.run {
                    requestFocus()
                    val imd = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imd.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            true
        }
        input6.setOnTouchListener{ v, event ->
            if(event.action == MotionEvent.ACTION_UP){
                (v as? EditText)?.run {
                    requestFocus()
                    val imd = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imd.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            true
        }


        // Delete in an empty field clears it and moves focus back to the previous field
        val onKeyListener: View.OnKeyListener = object : View.OnKeyListener {
            // Only fields 2–6 get this listener, and only while focused, so Delete in field 1
            // keeps its default behaviour. The field is cleared whether or not it held a digit,
            // and clearing it runs its text watcher, which turns the continue button off again.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                Timber.d("setOnKeyListener 1 " + keyCode)

                // Only key-down is handled. Key-up and other keys return false so the EditText
                // processes them normally.
                if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    when{
                        // Identity comparison against freshly looked-up views works because
                        // findViewById returns the same instances each time. Field 3, for example,
                        // is emptied, unfocused, and focus goes to field 2.
                        v === view.findViewById<EditText>(R.id.input_number_2) -> {
                            view.findViewById<EditText>(R.id.input_number_2).text = null
                            view.findViewById<EditText>(R.id.input_number_2).clearFocus()
                            view.findViewById<EditText>(R.id.input_number_1).requestFocus()
                        }
                        v === view.findViewById<EditText>(R.id.input_number_3) -> {
                            view.findViewById<EditText>(R.id.input_number_3).text = null
                            view.findViewById<EditText>(R.id.input_number_3).clearFocus()
                            view.findViewById<EditText>(R.id.input_number_2).requestFocus()
                        }
                        v === view.findViewById<EditText>(R.id.input_number_4) -> {
                            view.findViewById<EditText>(R.id.input_number_4).text = null
                            view.findViewById<EditText>(R.id.input_number_4).clearFocus()
                            view.findViewById<EditText>(R.id.input_number_3).requestFocus()
                        }
                        v === view.findViewById<EditText>(R.id.input_number_5) -> {
                            view.findViewById<EditText>(R.id.input_number_5).text = null
                            view.findViewById<EditText>(R.id.input_number_5).clearFocus()
                            view.findViewById<EditText>(R.id.input_number_4).requestFocus()
                        }
                        v === view.findViewById<EditText>(R.id.input_number_6) -> {
                            view.findViewById<EditText>(R.id.input_number_6).text = null
                            view.findViewById<EditText>(R.id.input_number_6).clearFocus()
                            view.findViewById<EditText>(R.id.input_number_5).requestFocus()
                        }
                    }


                    // Every Delete key-down is consumed, so the EditText's own deletion does not
                    // also run.
                    return true
                }

                // Returning false passes the event on to the EditText.
                return false
            }
        }

        // Field 1 gets no key listener, only the select-all on focus.
        input1.setOnFocusChangeListener { v, hasFocus ->
            setSelectionText(hasFocus, v)
        }
        input2.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                // The key listener is swapped in and out with focus, so only the focused field
                // responds to Delete.
                v.setOnKeyListener(onKeyListener)
            }else{
                v.setOnKeyListener(null)

            }
            setSelectionText(hasFocus, v)
        }
        input3.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                v.setOnKeyListener(onKeyListener)
            }else{
                v.setOnKeyListener(null)
            }

            setSelectionText(hasFocus, v)
        }
        input4.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                v.setOnKeyListener(onKeyListener)
            }else{
                v.setOnKeyListener(null)
            }


            setSelectionText(hasFocus, v)
        }
        input5.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                v.setOnKeyListener(onKeyListener)
            }else{
                v.setOnKeyListener(null)
            }


            setSelectionText(hasFocus, v)
        }
        input6.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                v.setOnKeyListener(onKeyListener)
            }else{
                v.setOnKeyListener(null)
            }


            setSelectionText(hasFocus, v)


        }

    }

    private fun setSelectionText(hasFocus: Boolean, v: View?) {
        if (hasFocus) {
            // Whole-content selection on focus means the next typed digit replaces the old one,
            // which fires onTextChanged with non-empty text and moves focus onward. The !! casts
            // require v to be an EditText.
            val str = (v as EditText?)!!.text.toString()
            if (str.isNotEmpty()) {
                (v as EditText?)!!.setSelection(0, str.length)
            }
        }
    }

    private fun setAddTextChangeListener(view: View){
        val input1 =  view.findViewById<EditText>(R.id.input_number_1)
        val input2 =  view.findViewById<EditText>(R.id.input_number_2)
        val input3 =  view.findViewById<EditText>(R.id.input_number_3)
        val input4 =  view.findViewById<EditText>(R.id.input_number_4)
        val input5 =  view.findViewById<EditText>(R.id.input_number_5)
        val input6 =  view.findViewById<EditText>(R.id.input_number_6)

        // Field 1 acts in afterTextChanged and does not call isAllFillText; fields 2–5 act in
        // onTextChanged and then refresh the button state.
        input1.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any non-empty content moves focus to field 2, including the text set
            // programmatically by setNumber.
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    if(s.toString().isNotEmpty()) {
                        Timber.d("clearfocus")
                        input1.clearFocus()
                        currentFocus = 2
                        input2.requestFocus()
                    }
                }
            }
        })

        input2.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // An empty result, as after Delete sets the text to null, leaves focus where it is but
            // still refreshes the continue button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run {
                    if(s.toString().isNotEmpty()) {
                        input2.clearFocus()
                        currentFocus = 3
                        input3.requestFocus()
                    }
                }
                isAllFillText(mView)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        input3.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run {
                    if(s.toString().isNotEmpty()){
                        input3.clearFocus()
                        currentFocus = 4
                        input4.requestFocus()
                    }
                }
                isAllFillText(mView)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        input4.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run {
                    if(s.toString().isNotEmpty()){
                        input4.clearFocus()
                        currentFocus = 5
                        input5.requestFocus()
                    }
                }
                isAllFillText(mView)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        input5.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run {
                    if(s.toString().isNotEmpty()){
                        input5.clearFocus()
                        currentFocus = 6
                        input6.requestFocus()
                    }
                }
                isAllFillText(mView)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        input6.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Field 6 has no next field, so it only refreshes the continue button state; an
                // empty field 6 disables it again.
                isAllFillText(mView)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

}
