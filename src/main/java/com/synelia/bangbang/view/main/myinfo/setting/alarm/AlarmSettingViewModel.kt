/*
 * Empty view model that Koin injects into the alarm settings screen.
 */
package com.synelia.bangbang.view.main.myinfo.setting.alarm

import com.synelia.bangbang.base.BaseViewModel

class AlarmSettingViewModel : BaseViewModel() {
}
