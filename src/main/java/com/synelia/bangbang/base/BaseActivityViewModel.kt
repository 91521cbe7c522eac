/*
 * Asks the service for an invitation reward and, only when the response holds a non-zero reward,
 * has the navigator show a dialog with that amount; errors are ignored.
 */
package com.synelia.bangbang.base

import com.synelia.bangbang.R
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.repository.ServiceRepository

class BaseActivityViewModel : BaseViewModel() {

    private val repository = ServiceRepository

    /**
     * Must be assigned before inviteReward runs, because the success callback reads it.
     */
    lateinit var navigator: BaseNavigator

    fun inviteReward() {
        disposable += repository.sendReward()
            .base()
            .subscribe({
               if(it.results?.reward != null && it.results.reward != 0) {
                   navigator.showToastFireDialog(R.string.fire_reward_for_invititation, it.results.reward)
               }
            },{

            })
    }
}
