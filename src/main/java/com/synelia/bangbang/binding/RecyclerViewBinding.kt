/*
 * Data binding adapters that fill a RecyclerView's Groupie adapter with one StoreFireRewardItem
 * per FireReward, and that pass an image URL on to the circular image loader.
 */
package com.synelia.bangbang.binding

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.synelia.bangbang.extensions.loadCircleImage
import com.synelia.bangbang.view.store.reward.FireReward
import com.synelia.bangbang.view.store.reward.StoreFireRewardItem
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

@BindingAdapter("adapterFireRewardList")
fun bindAdapterFireRewardList(view: RecyclerView, resource: List<FireReward>?) {
    // A null list leaves the current items as they are. Any non-null list, even an empty one,
    // clears the adapter first, so items are replaced and not appended. The view must already have
    // a GroupAdapter, or the cast fails.
    resource?.let { rewards ->
        (view.adapter as GroupAdapter<ViewHolder>).apply {
            clear()
            rewards.forEach { reward ->
                add(
                    StoreFireRewardItem(reward)
                )
            }
        }
    }
}


@BindingAdapter("loadCircleImage")
fun loadCircleImage(view: ImageView, url: String) {
    view.loadCircleImage(url)
}
