/*
 * Hosts the fire store screen: a toolbar, the current fire balance and a two-page pager holding an
 * invite page and a free-fire reward page. The balance comes from StoreViewModel.cashHaving,
 * loaded in onCreate and again in every onResume. The view model signals navigation through
 * navigatorData strings, which setNavigator turns into opening the history screen or the invite
 * flow. The reward fragment reports earned amounts back through onRewarded, and a return from the
 * REQUEST_CODE_SEND_REWARD request asks the view model for the invite reward.
 */
package com.synelia.bangbang.view.store

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.custom.TabViewPager
import com.synelia.bangbang.databinding.ActivityStoreBinding
import com.synelia.bangbang.normal.NormalActivity
import com.synelia.bangbang.util.REQUEST_CODE_SEND_REWARD
import com.synelia.bangbang.view.store.invite.StoreInviteFragment
import com.synelia.bangbang.view.store.reward.StoreFireRewardFragment
import org.koin.android.viewmodel.ext.android.viewModel

class StoreActivity : BaseActivity<StoreViewModel, ActivityStoreBinding>(), StoreFireRewardFragment.RewardFragmentListener{

    /**
     * A missing extra counts as "free"; "free" opens page 0, and any other value opens page 1.
     */
    private val destination: String by lazy { intent.getStringExtra(DESTINATION) ?: "free" }

    override val layoutRes: Int  = R.layout.activity_store

    /**
     * Called by the reward fragment when a reward is granted; amount fills the
     * fire_reward_for_reward dialog text.
     */
    override fun onRewarded(amount : Int) {
        showToastFireDialog(R.string.fire_reward_for_reward, amount)
    }

    private val storeViewModel: StoreViewModel by viewModel()
    override val viewModel: StoreViewModel get() = storeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataBinding.setVm(viewModel)
        findViewById<MainToolbar>(R.id.toolbar).setCustomTitle(getString(R.string.fire))

        findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener { onBackPressed() }

        setNavigator()

        // Each new balance is formatted into the having_fire string.
        viewModel.cashHaving.observe(this, Observer {
            findViewById<TextView>(R.id.tv_store_using_fire).text = getString(R.string.having_fire, it)
        })
        viewModel.loadHavingCash()

        // The tab layout is not linked to the pager here, so selecting a tab moves the pager by
        // hand, without animation, and the initial page sets both sides below.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { findViewById<TabViewPager>(R.id.view_pager).setCurrentItem(it.position, false) }
            }
        })

        findViewById<TabViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager)
        // Selecting the tab after setting the pager also fires the listener above, which sets the
        // same page again, keeping tab and page in step.
        if(destination == "free"){
            findViewById<TabViewPager>(R.id.view_pager).setCurrentItem(0, false)
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.select()
        } else{
            findViewById<TabViewPager>(R.id.view_pager).setCurrentItem(1, false)
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)?.select()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen: any progress left showing is dismissed, and the
        // balance is reloaded so changes made while another screen was in front show up.
        dismissProgress()
        viewModel.loadHavingCash()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The reward is requested for any result code, including a cancelled one.
        if(requestCode == REQUEST_CODE_SEND_REWARD) {
            viewModel.inviteReward()
        }
    }

    /**
     * Only "CashMoreList" and "Invite" are handled; null or any other string is ignored. The
     * history screen is a NormalActivity whose "flag" extra names the page to show.
     */
    private fun setNavigator(){
        viewModel.navigatorData.observe(this,
            Observer{
                it?.let {
                    when(it){
                        "CashMoreList" ->{
                            val moreHistoryIntent = Intent(this, NormalActivity::class.java)
                            moreHistoryIntent.putExtra("flag", "StoreHistory")
                            startActivity(moreHistoryIntent)
                        }

                        "Invite"->{
                            inviteFriend()
                        }
                    }
                }
            }
        )
    }

    private fun setListView() {
    }

    /**
     * Both fragments are built once per adapter, and getItem hands out these same instances; the
     * reward page gets this activity as its listener.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm){
        var fragments = listOf<Fragment>(
            StoreInviteFragment(),
            StoreFireRewardFragment().apply {
                this.setStoreFireRewardListener(this@StoreActivity)
            }
        )

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        // After a recreation the pager holds the restored fragment, not the one in fragments.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also {
                (it as? StoreFireRewardFragment)?.setStoreFireRewardListener(this@StoreActivity)
            }
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Position 0 is titled store_invite; any other position, here only 1, gets free_fire.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when(position){
                0 -> getString(R.string.store_invite)
                else -> getString(R.string.free_fire)
            }
        }
    }

    companion object {
        /**
         * Intent extra key read by destination.
         */
        const val DESTINATION = "destination"
    }
}
