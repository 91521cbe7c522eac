/*
 * Declares a Koin module that registers the app's screen and feature ViewModels, each built with a
 * no-argument constructor. Koin only sees these definitions once the module is loaded, for example
 * through startKoin or loadKoinModules. Android components then resolve the ViewModels, and each
 * instance is kept in its owner's ViewModelStore, so it survives configuration changes instead of
 * being rebuilt on every lookup.
 */
package com.synelia.bangbang.di.module

import com.synelia.bangbang.base.BaseActivityViewModel
import com.synelia.bangbang.notify.NotificationViewModel
import com.synelia.bangbang.ui.normal.NormalViewModel
import com.synelia.bangbang.view.chat.ChatListViewModel
import com.synelia.bangbang.view.chat.ChatViewModel
import com.synelia.bangbang.view.login.AccountKitViewModel
import com.synelia.bangbang.view.login.IntroViewModel
import com.synelia.bangbang.view.login.RegisterViewModel
import com.synelia.bangbang.view.login.account.AccountViewModel
import com.synelia.bangbang.view.main.MainViewModel
import com.synelia.bangbang.view.main.alarm.NoticeAlarmViewModel
import com.synelia.bangbang.view.main.home.HomeViewModel
import com.synelia.bangbang.view.main.myinfo.MyInfoViewModel
import com.synelia.bangbang.view.main.myinfo.ideal.IdealModifyViewModel
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyViewModel
import com.synelia.bangbang.view.main.myinfo.setting.UserViewModel
import com.synelia.bangbang.view.main.myinfo.setting.alarm.AlarmSettingViewModel
import com.synelia.bangbang.view.member.MemberReportViewModel
import com.synelia.bangbang.view.member.ProfileDetailViewModel
import com.synelia.bangbang.view.store.StoreViewModel
import com.synelia.bangbang.view.store.invite.StoreInviteViewModel
import com.synelia.bangbang.view.store.reward.StoreFireRewardViewModel
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin keys each definition by its class, so each ViewModel class is listed once in this module.
 */
val mainFragmentModule = module {

    viewModel { BaseActivityViewModel() }

    viewModel { IntroViewModel() }

    viewModel { AccountKitViewModel() }

    viewModel { RegisterViewModel() }

    viewModel { HomeViewModel() }

    viewModel { ProfileModifyViewModel() }

    viewModel { StoreViewModel() }

    viewModel { NormalViewModel() }

    viewModel { NoticeAlarmViewModel() }

    viewModel { ChatViewModel() }

    viewModel { ChatListViewModel() }

    viewModel { MainViewModel() }

    viewModel { ProfileDetailViewModel() }

    viewModel { UserViewModel() }

    viewModel { MyInfoViewModel() }

    viewModel { IdealModifyViewModel() }

    viewModel { StoreFireRewardViewModel() }

    viewModel { StoreInviteViewModel() }

    viewModel { AlarmSettingViewModel() }

    // The fully qualified name is needed because the simple name MyInfoViewModel is already
    // imported from view.main.myinfo. These are two distinct classes, so Koin keeps a separate
    // definition for each.
    viewModel { com.synelia.bangbang.viewmodel.MyInfoViewModel() }

    viewModel { AccountViewModel() }

    viewModel { NotificationViewModel() }

    viewModel { MemberReportViewModel() }

}
