/*
 * A screen bound to the chat layout whose view model is obtained lazily from Koin's injection
 * container.
 */
package com.synelia.bangbang.view.chat.bangbang

import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ActivityChatBinding
import org.koin.android.viewmodel.ext.android.viewModel

class BangChatRoomActivity : BaseActivity<BangChatViewModel, ActivityChatBinding>() {
    override val layoutRes: Int = R.layout.activity_chat
    override val viewModel: BangChatViewModel by viewModel()
}
