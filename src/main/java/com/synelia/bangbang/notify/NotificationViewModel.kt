/*
 * A view model for notifications that keeps an ApiService. By default ApiClient builds it, though
 * a caller may pass another.
 */
package com.synelia.bangbang.notify

import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ApiService

class NotificationViewModel(private val apiService: ApiService = ApiClient.getService(ApiService::class.java)) :
    BaseViewModel()
