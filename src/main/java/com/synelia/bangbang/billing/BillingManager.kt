/*
 * Keeps an in-app billing service that must be assigned before it is read.
 */
package com.synelia.bangbang.billing

import com.android.vending.billing.IInAppBillingService

class BillingManager() {
    lateinit var mService: IInAppBillingService

    fun getService() {
    }

}
