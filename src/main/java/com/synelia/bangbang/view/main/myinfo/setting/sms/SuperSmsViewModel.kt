/*
 * Wraps the repository's permission calls for the SMS settings screen. Each subscription is added
 * to the inherited disposable.
 */
package com.synelia.bangbang.view.main.myinfo.setting.sms

import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.repository.response.setting.sms.PermittedItemResponse

class SuperSmsViewModel : BaseViewModel(){
    private val repository = ServiceRepository

    fun getPermit(success:(List<PermittedItemResponse>)->Unit){
        disposable += repository.getPermit()
            .base()
            .subscribe({
                // success is called only when results is non-null. Errors are swallowed, so the
                // callback never runs after a failure.
                it.results?.let(success)
            }, {
            })
    }

    /**
     * Neither success nor failure is reported back to the caller.
     */
    fun setPermit(group:String, code:String,permitted:Boolean){
        disposable += repository.setPermit(group, code, permitted)
            .base()
            .subscribe({

            },{

            })
    }
}
