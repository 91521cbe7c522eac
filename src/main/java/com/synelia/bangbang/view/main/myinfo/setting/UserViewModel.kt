/*
 * Sends the account pause request through ServiceRepository and reports success to the activity as
 * the DO_PAUSE value on viewAction, keeping the subscription in disposable.
 */
package com.synelia.bangbang.view.main.myinfo.setting

import androidx.lifecycle.MutableLiveData

import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.SERVER_SUCCESS

class UserViewModel : BaseViewModel()  {

    private val repository: ServiceRepository = ServiceRepository

    val  DO_PAUSE = 100

    val viewAction : MutableLiveData<Int> by lazy{ MutableLiveData<Int>() }

    fun accountPause() {
        disposable += repository.accountPause()
                .base()
                .subscribe({
                    // Any serverCode other than SERVER_SUCCESS leaves viewAction unchanged, so the
                    // activity's observer is not triggered.
                    if (it.serverCode == SERVER_SUCCESS){
                        viewAction.value = DO_PAUSE
                    }
                    }, {
                        // no reaction
                    })
    }
}
