/*
 * Builds the user's own profile screen: photo, name and age, profile and ideal-type completeness
 * rings, fire balance, an ad or super pass banner, and buttons into edit, setting and store
 * screens. The fragment registers itself as the view model's navigator, so fire counts and summary
 * percentages come back through getOnHavingFire and onResponseProfileSummary. Each resume checks
 * the network, asks the view model for profile images, and in that callback fills the header and
 * then requests the summary and fire. Edit screens are started for result, and a nonzero "fire"
 * extra coming back shows a reward dialog. The toolbar belongs to the hosting activity and is
 * fetched in initToolbar, which must run before anything else touches mainToolbar.
 */
package com.synelia.bangbang.view.main.myinfo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.AppCompatImageButton

import com.google.android.gms.ads.AdRequest
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseFragment
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.FragmentUserProfileBinding
import com.synelia.bangbang.extensions.isNetworkConnect
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.model.MatchMemberIdealType
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.ui.dialog.FireMessageDialog
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.loadCircleImage
import com.synelia.bangbang.view.main.myinfo.ideal.IdealModifyActivity
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyActivity
import com.synelia.bangbang.view.main.myinfo.setting.SettingActivity
import com.synelia.bangbang.view.store.StoreActivity

import java.net.URLDecoder

import kotlinx.android.synthetic.main.fragment_user_profile.*

import org.koin.android.viewmodel.ext.android.viewModel

import timber.log.Timber

class MyInfoFragment :
    BaseFragment<MyInfoViewModel, FragmentUserProfileBinding>(), MyInfoNavigator {

    override val layoutRes: Int = R.layout.fragment_user_profile

    override val viewModel: MyInfoViewModel by viewModel()

    /**
     * Set only in initToolbar during onViewCreated; calling enableChatBadge or onHiddenChanged
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mainToolbar: MainToolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        // Assigned before onResume triggers any view model request, so its results have a
        // navigator to report to.
        viewModel.navigator = this
        const_profile.setOnClickListener{openProfileModify()}
        iv_profile_change.setOnClickListener { openProfileModify() }
        btn_go_ideal.setOnClickListener { openIdealModify() }
        btn_go_setting.setOnClickListener { startActivity(Intent(activity, SettingActivity::class.java)) }
        profile_fire_layout.setOnClickListener { startActivity(Intent(activity, StoreActivity::class.java)) }

        // Retry reruns the whole onResume path, including its super call, so the network check and
        // every load run again.
        network_error.findViewById<Button>(R.id.btn_try_again).setOnClickListener {
            onResume()
        }

        // The ad is also loaded again on every onResume, so this first load only covers the
        // initial show.
        if (Pref.isSuperPass) {
            adView.visibility = View.GONE
        } else {
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    override fun onResume() {
        super.onResume()

        context?.let {
            if (it.isNetworkConnect()) {
                network_error.visibility = View.GONE
                frame_profile.visibility = View.VISIBLE

                // The network is checked again inside the callback because connectivity may have
                // changed while images were loading.
                viewModel.getProfileImage {
                    if (dataBinding.root.context.isNetworkConnect()) {
                        network_error.visibility = View.GONE
                        frame_profile.visibility = View.VISIBLE

                        setProfile()
                        viewModel.getProfileSummary()
                        viewModel.getProfileFire()
                    }else{
                        network_error.visibility = View.VISIBLE
                        frame_profile.visibility = View.GONE
                    }
                }
            } else {
                network_error.visibility = View.VISIBLE
                frame_profile.visibility = View.GONE
            }
        }

        // Uses Pref.isSuperPass, while onHiddenChanged decides the same layout with
        // Pref.isProcessSuperPass().
        if (Pref.isSuperPass) {
            adView.visibility = View.GONE
            super_pass_layout.visibility = View.VISIBLE
            profile_fire_layout.visibility = View.GONE
        } else {
            adView.visibility = View.VISIBLE
            adView.loadAd(AdRequest.Builder().build())
            super_pass_layout.visibility = View.GONE
            profile_fire_layout.visibility = View.VISIBLE
        }
    }

    override fun getOnHavingFire(fire: Int) {
        fire_count.text = getString(R.string.having_fire, fire)
    }

    override fun onResponseProfileSummary(profile: Int, ideal: Int) {
        // Values are shown as plain numbers next to rings animated over 2500; profile and ideal
        // are expected to be percentages.
        cpb_profile.setProgressWithAnimation(profile.toFloat(), 2500)
        tv_profile_per.text = profile.toString()

        cpb_ideal.setProgressWithAnimation(ideal.toFloat(), 2500)
        tv_ideal_per.text = ideal.toString()
    }

    private fun showFireToastMessage(msg: String) {
        val dialog = FireMessageDialog()

        val bundle = Bundle()
        bundle.putString("message", msg)

        dialog.arguments = bundle

        // fragmentManager is null when the fragment is detached, in which case no dialog is shown.
        val fm = fragmentManager
        fm?.let {
            dialog.show(it, "")
        }
    }

    private fun initToolbar() {
        // The !! throws if the fragment has no activity or the activity has no toolbar view.
        mainToolbar = activity?.findViewById<MainToolbar>(R.id.toolbar)!!
        mainToolbar.showMyInfoToolbar()
        mainToolbar.findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend).setOnClickListener {
            showInvitePopup()  }
    }

    fun enableChatBadge(enable:Boolean){
        mainToolbar.setChatBadgeVisible(enable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code is ignored.
        when (requestCode) {
            IdealModifyActivity.IDEAL_MODIFY_REQUEST_CODE -> {
                val fire = data?.getIntExtra("fire",0)

                // A screen closed with no result data (backed out, or failed), or a zero fire
                // count, shows no reward message.
                if(fire != null && fire != 0) {
                    val msg = getString(R.string.fire_reward_for_ideal, fire)
                    showFireToastMessage(msg)
                }
            }
            ProfileModifyActivity.PROFILE_MODIFY_REQUEST_CODE -> {
                // Same rule as the ideal branch: no data or zero fire shows nothing.
                val fire = data?.getIntExtra("fire",0)

                if(fire != null && fire != 0) {
                    val msg = getString(R.string.fire_reward_for_profile, fire)
                    showFireToastMessage(msg)
                }
            }
        }
    }

    private fun openProfileModify() {
        startActivityForResult(Intent(activity, ProfileModifyActivity::class.java), ProfileModifyActivity.PROFILE_MODIFY_REQUEST_CODE)

    }

    private fun openIdealModify() {
        startActivityForResult(Intent(activity, IdealModifyActivity::class.java), IdealModifyActivity.IDEAL_MODIFY_REQUEST_CODE)
    }

    private fun setProfile() {
        BangBangApp.userInfo?.let { user ->

            val imgList = user.profileImages

            // Only the first image is shown; with an empty list the photo view keeps whatever it
            // had.
            if (imgList.isNotEmpty()) {
                val item = imgList[0]

                iv_user_photo_main.loadCircleImage(item.imageName, onLoadFailed = { false }, onResourceReady = { false })
            }

            // The nickname is kept URL-encoded, so "Kim%20A" or "Kim+A" both become "Kim A"; a
            // malformed % escape throws IllegalArgumentException.
            val name = URLDecoder.decode(user.nickname, "UTF-8")

            tv_name_age.text = name + ", " + user.age
        }
    }

    /**
     * Counts six filled ideal criteria at 16 points each, so 5 gives 80; 6 is forced to 100
     * because 6 * 16 is only 96.
     */
    private fun getIdealProgress(ideal: MatchMemberIdealType): Int {

        var cnt = 0

        if (ideal.radius != 0) {
            cnt++
        }

        if (ideal.minAge != ideal.maxAge) {
            cnt++
        }

        if (ideal.minHeight != ideal.maxHeight) {
            cnt++
        }

        if (ideal.religionCode.isNotEmpty()) {
            cnt++
        }

        if (ideal.drinkingCode.isNotEmpty()) {
            cnt++
        }

        if (ideal.smokingCode.isNotEmpty()) {
            cnt++
        }

        return when (cnt) {
            6 -> 100
            else -> cnt * 16
        }

    }

    /**
     * Adds one point per profile image plus one per filled field out of six, at 11 points each; 3
     * images and a job give 4 * 11 = 44, and 9 is forced to 100 because 9 * 11 is 99.
     */
    private fun getProfileProgress(user: MatchMember): Int {

        Log.d("ImageSize ${user.profileImages.size}")
        var cnt = 0


        cnt += user.profileImages.size

        if ((user.job ?: "").isNotEmpty())
            cnt++

        if ((user.graduation ?: "").isNotEmpty())
            cnt++

        if (user.height?.toInt() != 0)
            cnt++

        if ((user.religionCode ?: "").isNotEmpty())
            cnt++

        if ((user.drinkingCode ?: "").isNotEmpty())
            cnt++

        if ((user.smokingCode ?: "").isNotEmpty())
            cnt++

        return when (cnt) {
            9 -> 100
            else -> cnt * 11
        }


    }

    /**
     * The toolbar is shared with other tabs, so it is switched back to this screen's layout
     * whenever the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        Timber.d("myinfofragmen hidden"+hidden)
        if(!hidden){
            mainToolbar.showMyInfoToolbar()
        }

        // Runs on both hide and show, so the ad may be reloaded even while the fragment is being
        // hidden.
        if (Pref.isProcessSuperPass()) {
            adView.visibility = View.GONE
            super_pass_layout.visibility = View.VISIBLE
            profile_fire_layout.visibility = View.GONE
        } else {
            adView.visibility = View.VISIBLE
            adView.loadAd(AdRequest.Builder().build())
            super_pass_layout.visibility = View.GONE
            profile_fire_layout.visibility = View.VISIBLE
        }
    }
}
