/*
 * Attaches a Groupie adapter to the RecyclerView, then requests the room list once during
 * creation.
 */
package com.synelia.bangbang.view.chat.bangbang.room

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ActivityBangChatRoomListBinding
import com.synelia.bangbang.view.chat.bangbang.BangChatViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import org.koin.android.viewmodel.ext.android.viewModel

class BangChatRoomListActivity :
    BaseActivity<BangChatViewModel, ActivityBangChatRoomListBinding>() {
    /**
     * Built lazily on first access, which is when onCreate attaches it.
     */
    private val groupAdapter by lazy { GroupAdapter<ViewHolder>() }

    override val layoutRes: Int = R.layout.activity_bang_chat_room_list
    override val viewModel: BangChatViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate, because findViewById returns null until a content view
        // holding this id is set.
        val view = findViewById<RecyclerView>(R.id.recyclerView)
        view.adapter = groupAdapter
        // Invoked only for a non-null response, since loadRoomList filters out the rest.
        viewModel.loadRoomList {
            for (room in it) {
            }
        }
    }
}
