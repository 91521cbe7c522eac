/*
 * Drives the member report popup: the view binds type, etc and profile, calls onClickSend,
 * onClickCancel or changeWriteETC, and observes viewAction for numeric UI commands and toast for
 * messages. Every send goes through sendReportSubject, which throttles taps and posts LOADING. It
 * then calls the repository report with the member id, code and text. A success emission posts
 * SUCCESS or a toast, then ENDLOADING; a failure posts ENDLOADING plus an error toast.
 */
package com.synelia.bangbang.view.member

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.MatchMemberDetail
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class MemberReportViewModel : BaseViewModel() {

    private val repository = ServiceRepository

    /**
     * CHOICE and ETC_INPUT are values for type, while the 101-and-up values are posted to
     * viewAction, so the two ranges never overlap.
     */
    val CHOICE = 0 //기본 상태
    val ETC_INPUT = 1 //기타항목 입력
    val FINISH = 101 //아무것도 안보이고 팝업 닫기
    val SUCCESS = 102 //신고 성공 알림 보여주기
    val LOADING = 103 //로딩바 열기
    val ENDLOADING = 104 //로딩바 닫기
    /**
     * FOCUS_EDITTEXT is posted by changeWriteETC, and HIDE_EDITTEXT at the start of every
     * onClickSend.
     */
    val FOCUS_EDITTEXT = 105
    val HIDE_EDITTEXT = 106

    ///////////////////////////////////////////////////////////////////////////
    // 데이터
    ///////////////////////////////////////////////////////////////////////////
    val type: ObservableField<Int> = ObservableField(CHOICE) // 신고 선택 타입 (CHOICE or ETC_INPUT)
    val etc: ObservableField<String> = ObservableField("") // 기타항목 입력 내용
    val profile: ObservableField<MatchMemberDetail> = ObservableField() // 신고할 사용자의 프로필
    /**
     * Emits one command code from the list above per UI step; an accepted report emits SUCCESS and
     * then ENDLOADING, in that order.
     */
    val viewAction by lazy { MutableLiveData<Int>() }
    val toast by lazy { MutableLiveData<String>() }

    /**
     * Carries (report code id, text) pairs from onClickSend into the pipeline built in init.
     */
    val sendReportSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()

    /**
     * profile must be set before any send: with no profile, profile.get()?.memberId.toString()
     * yields the text "null" as the id.
     */
    init {
        this.type.set(CHOICE)
        // throttleFirst keeps only the first pair in any one-second window, so a double tap sends
        // once; switchMap drops the result of a still-running request when a newer pair passes.
        disposable += sendReportSubject
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .switchMap {
                // 로딩바 ON
                viewAction.value = LOADING

                // 서버 전송
                repository.report(profile.get()?.memberId.toString(),it.first,it.second).base().toObservable()
            }
            .subscribe(
                {
                    // 성공
                    if (it.errorCode == null){
                        // A null errorCode means the server accepted the report; otherwise
                        // errorCodeMsg, when present, is shown as a toast and no SUCCESS is
                        // posted.
                        viewAction.value = SUCCESS
                    }else{
                        it.errorCodeMsg?.let { msg-> toast.value = msg }
                    }

                    viewAction.value = ENDLOADING
                },
                {
                    // 로딩바 OFF
                    viewAction.value = ENDLOADING
                    ApiManager.errorToast(it)
                }
            )

    }

    // 신고 취소 버튼 클릭
    fun onClickCancel(){
        viewAction.value = FINISH
    }

    // 신고 버튼 클릭
    fun onClickSend(reportCode : ReportCode){
        // HIDE_EDITTEXT is posted even when an ETC report with blank text ends up sending nothing.
        viewAction.value = HIDE_EDITTEXT
        when(reportCode){
            ReportCode.ETC ->{
                //기타일경우 값을 체크해서 값이 있을경우 전송
                etc.get()?.trim()?.isNullOrBlank()?.let { isNullOrBlank->
                    if (!isNullOrBlank){
                        // Sends the untrimmed text; the trim only serves the blank check, so " abc
                        // " goes out with its spaces.
                        sendReportSubject.onNext(Pair(reportCode.codeId,etc.get().toString()))
                    }
                }
            }
            else ->{
                // Clears any typed ETC text, so a preset code is sent with an empty second value.
                etc.set("")
                sendReportSubject.onNext(Pair(reportCode.codeId,""))
            }
        }

    }

    /**
     * Switches the popup into free-text input mode and asks the view to focus the edit field.
     */
    fun changeWriteETC(){
        type.set(ETC_INPUT)
        viewAction.value = FOCUS_EDITTEXT
    }
}
