/*
 * Shows another member's profile detail: the "memberId" extra is sent to ProfileDetailViewModel,
 * and the loaded detail is bound to the layout along with a pager of the member's photos. Like,
 * pass, re-like and report taps go to viewModel.bang. The view model answers through viewAction
 * codes, matchSuccess and navigator callbacks, which this activity turns into analytics events, a
 * result Intent and finish. Pref.isSuperPass hides the ad banner and opens the ideal-type section;
 * it is checked in onCreate, onResume and on each detail load. Photos at or past the viewer's own
 * photo count are blurred with a prompt to add more.
 */
package com.synelia.bangbang.view.member

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdRequest
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.billing.BillingActivity
import com.synelia.bangbang.common.ui.dialog.MemberReportFragment
import com.synelia.bangbang.databinding.ActivityMemberProfileDetailBinding
import com.synelia.bangbang.extensions.drawable
import com.synelia.bangbang.extensions.loadImageWithPlaceHolder
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.model.MatchMemberDetail
import com.synelia.bangbang.model.MatchMemberIdealType
import com.synelia.bangbang.model.ProfileImage
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.util.BLUR_SAMPLE
import com.synelia.bangbang.util.dpToPx
import com.synelia.bangbang.util.showFireNotEnoughPopup
import com.synelia.bangbang.util.showNextSwipePopup
import com.synelia.bangbang.util.startActivityResult
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyActivity
import com.synelia.bangbang.view.store.StoreActivity

import kotlinx.android.synthetic.main.activity_member_profile_detail.*
import kotlinx.android.synthetic.main.view_multiple_imageview_detail.view.*

import org.koin.android.viewmodel.ext.android.viewModel

import java.io.Serializable
import java.util.ArrayList

import jp.wasabeef.glide.transformations.BlurTransformation

import timber.log.Timber

class MemberProfileDetailActivity :
    BaseActivity<ProfileDetailViewModel, ActivityMemberProfileDetailBinding>(),
    MemberProfileDetailNavigator {

    override val layoutRes: Int = R.layout.activity_member_profile_detail
    override val viewModel: ProfileDetailViewModel by viewModel()
    private var idealType: MatchMemberIdealType? = null
    private var images : ArrayList<Bitmap>? = null
    /**
     * Assigned only when memberDetail delivers a profile; onActivityResult reads it, so that
     * observer must have fired before it does.
     */
    private lateinit var userData : MatchMemberDetail

    override fun finishActivity() {
        finish()
    }

    companion object {
        /**
         * Shared by every instance through the companion object. Each bang button checks it and
         * sets it to true before calling bang, so while it is true all three buttons ignore taps.
         */
        var PROFILE_BANGING = false
    }

    /**
     * Navigator callback from the view model; the popup's callback here is empty, so the popup
     * only shows.
     */
    override fun nextSwipe(image: String, remain: Long) {
        showNextSwipePopup(this, image, remain) { }

    }

    /**
     * The popup gets 3 - havingFire, so havingFire 1 passes 2. Its three actions open the store at
     * the "reward" destination, invite a friend, or open billing at position 1 with the member's
     * image.
     */
    override fun notEnoughFirePopup(title: Int, content: Int, havingFire: Int, img : String) {
        showFireNotEnoughPopup(this@MemberProfileDetailActivity, title, content, (3 - havingFire), img, {
            val intent = Intent(this@MemberProfileDetailActivity, StoreActivity::class.java)
            intent.putExtra("destination", "reward")
            startActivity(intent)
        }, {
            inviteFriend()
        }, {
            var intent = Intent(this@MemberProfileDetailActivity, BillingActivity::class.java)
            intent.putExtra("position", 1)
            intent.putExtra("image", img)
            startActivity(intent)
        })
    }


    /**
     * Checked again on every resume, so a change to Pref.isSuperPass made while another screen was
     * in front applies here when this screen returns.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("Member Detail isSuperpass" + Pref.isSuperPass.toString())
        if(Pref.isSuperPass){
            dataBinding.adView.visibility = View.GONE
            showIdealInfo()
        }else {
            dataBinding.adView.visibility = View.VISIBLE
            var adRequest = AdRequest.Builder().build()
            dataBinding.adView.loadAd(adRequest)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding.vm = viewModel
        Timber.d("isSuperPass" + Prefs.getBoolean("SUPER_PASS",false).toString())
        if(Pref.isSuperPass){
            adView.visibility = View.GONE
            showIdealInfo()
        }else {
            adView.visibility = View.VISIBLE
            var adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }

        // Read before the click listeners are set, because it decides whether bang gets the
        // *_FROM_ALARM codes, which only finish and set no result.
        viewModel.fromAlarm = intent.getBooleanExtra("fromAlarm", false)
        viewModel.navigator = this
        // The view model reports each outcome as a code. BANG_NO and BANG_LIKE log to three
        // analytics services and then return type 1 or 2 through bangResult. The alarm and re-like
        // codes just close the screen.
        viewModel.viewAction.observe(this, Observer {
            when (it) {
                viewModel.SHOW_IDEAL_INFO -> {
                    showIdealInfo()
                }
                viewModel.BANG_NO -> {
                    branchEvent.swipeHate()
                    firebaseAnalytics.logEvent("swipe_hate", Bundle().apply { putString("item_name", "swipe_hate") })
                    AppEventsLogger.newLogger(this@MemberProfileDetailActivity)
                        .logEvent("Swipe_profile_N_button")

                    bangResult(1)

                }
                viewModel.BANG_LIKE -> {
                    branchEvent.swipeBang()
                    firebaseAnalytics.logEvent("swipe_bang", Bundle().apply { putString("item_name", "swipe_bang") })
                    AppEventsLogger.newLogger(this@MemberProfileDetailActivity)
                        .logEvent("Swipe_profile_Y_button")
                    bangResult(2)
                }
                viewModel.BANG_NO_FROM_ALARM -> {
                    finish()
                }
                viewModel.BANG_LIKE_FROM_ALARM -> {
                    finish()
                }
                viewModel.BANG_RE_LIKE ->
                    finish()
                viewModel.BANG_INVITE ->
                    inviteFriend()

                viewModel.BANG_SUPER_PASS -> {
                    val intent = Intent(this@MemberProfileDetailActivity, BillingActivity::class.java)
                    intent.putExtra("position",3)
                    // The first profile image's name is attached only when it exists and is
                    // non-empty; otherwise billing opens with no "image" extra.
                    dataBinding.member?.profileImages?.get(0)?.imageName?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("image", it) }
                    startActivity(intent)
                }

            }
        })

        // On a match the result carries only the "member" extra and no "type", which lets the
        // caller tell a match apart from a plain like or pass.
        viewModel.matchSuccess.observe(this, Observer {
            Timber.d("matchSuccess")
            // The matched member is returned to the caller as a Serializable extra.
            setResult(RESULT_OK, Intent().apply { putExtra("member", it as Serializable) })
            finish()
        })

        viewModel.memberDetail.observe(this, Observer { profileDetail ->
            dataBinding.profile = profileDetail

            // The id taken from the intent is written into the member object, overwriting whatever
            // memberId the server returned.
            profileDetail?.profile?.let { member ->
                viewModel.profile = member
                userData = member
                dataBinding.apply {
                    member.memberId = viewModel.memberId
                    this.member = member
                    setUserImage(member.profileImages)
                }
            }
          
            // With no ideal type there is nothing to show, so the button that opens the section is
            // hidden.
            if(profileDetail?.idealType == null){
                btn_member_see_ideal.visibility = View.GONE
            }else {
                Timber.d("idealtypeNotnull")
            }

            // The ideal section opens when the server marks it open or the viewer has super pass.
            // Otherwise it stays as the layout sets it, with the button still visible if an ideal
            // type exists.
            if(profileDetail?.openIdeal == true){
                showIdealInfo()
            } else {
                if(Pref.isSuperPass)
                    showIdealInfo()
            }

        })


        // 0 is the default for a missing extra and is treated as no member, so no request is made.
        val memberId = intent.getIntExtra("memberId", 0)
        viewModel.memberId = memberId
        if (memberId != 0) {
            viewModel.getMemberProfileDetail(memberId.toString())
        }


        // Both lists scroll with the outer page instead of scrolling on their own.
        profile_list.isNestedScrollingEnabled = false
        ideal_list.isNestedScrollingEnabled = false

        btn_like.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Before the member is bound, nickname and image name fall back to "".
                if (!PROFILE_BANGING) {
                    PROFILE_BANGING = true
                    if (viewModel.fromAlarm)
                        viewModel.bang(
                            dataBinding.member?.nickname ?: "",
                            dataBinding.member?.profileImages?.getOrNull(0)?.imageName ?: "",
                            viewModel.BANG_LIKE_FROM_ALARM
                        )
                    else
                        viewModel.bang(
                            dataBinding.member?.nickname ?: "",
                            dataBinding.member?.profileImages?.getOrNull(0)?.imageName ?: "",
                            viewModel.BANG_LIKE
                        )
                }
            }

        })

        btn_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PROFILE_BANGING) {
                    PROFILE_BANGING = true
                    if (viewModel.fromAlarm)
                        viewModel.bang(
                            dataBinding.member?.nickname ?: "",
                            dataBinding.member?.profileImages?.getOrNull(0)?.imageName ?: "",
                            viewModel.BANG_NO_FROM_ALARM
                        )
                    else
                        viewModel.bang(
                            dataBinding.member?.nickname ?: "",
                            dataBinding.member?.profileImages?.getOrNull(0)?.imageName ?: "",
                            viewModel.BANG_NO
                        )
                }
            }

        })

        btn_re_like.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Re-like always sends BANG_RE_LIKE, whatever the value of fromAlarm.
                if (!PROFILE_BANGING) {
                    PROFILE_BANGING = true
                    viewModel.bang(
                        dataBinding.member?.nickname ?: "",
                        dataBinding.member?.profileImages?.getOrNull(0)?.imageName ?: "",
                        viewModel.BANG_RE_LIKE
                    )
                }
            }

        })

        btnMemberReport.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A successful report simulates a tap on pass; if a bang is already in progress,
                // PROFILE_BANGING makes that tap do nothing.
                MemberReportFragment.dialogShow(this@MemberProfileDetailActivity,dataBinding.member, object: MemberReportFragment.OnPopupListener {
                    override fun reportSuccess() {
                        btn_no?.performClick()
                    }

                })
            }

        })
    }

    //사용자 프로파일 이미지 세팅
    fun setUserImage(imageList: List<ProfileImage>) {
        // The lambdas read imageList when the pager asks, and every page built also stores the
        // list in viewModel.imageList.
        val adapter = ProfileImageAdapter({ this@MemberProfileDetailActivity },
            { imageList.size },
            { it: Int ->
                viewModel.imageList = imageList
                imageList[it].imageName
            })

        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only the white bar at the selected index is shown. The gray bars in the background
            // row stay visible, so the white bar marks the current photo.
            override fun onPageSelected(position: Int) {
                for (n in 0 until llSubImageIndicator?.childCount!!) {
                    val child: View = llSubImageIndicator.getChildAt(n)
                    if (n == position) {
                        child.visibility = View.VISIBLE
                    } else {
                        child.visibility = View.INVISIBLE
                    }
                }

            }
            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // One gray and one white bar are added per photo, with only the first white bar visible; 3
        // photos give 3 and 3, with white bar 0 showing. With 0 or 1 photo the indicator is
        // hidden.
        if (imageList.size > 1) {
            llSubImageIndicator.visibility = View.VISIBLE
            for (i in 0 until imageList.size) {
                llSubImageIndicatorBg.addView(
                    getIndicatorBackground(
                        this@MemberProfileDetailActivity,
                        R.drawable.bg_indicator_card_gray
                    )
                )
                llSubImageIndicator.addView(
                    getIndicatorBackground(
                        this@MemberProfileDetailActivity,
                        R.drawable.bg_indicator_card_white
                    ).apply {
                        if (i == 0) {
                            visibility = View.VISIBLE
                        } else {
                            visibility = View.INVISIBLE
                        }
                    })
            }
        } else {
            llSubImageIndicator.visibility = View.INVISIBLE
        }
    }
    /**
     * Zero width with weight 1 makes the bars share the row equally, minus 3dp on each side; four
     * bars each take a quarter of the row less 6dp.
     */
    private fun getIndicatorBackground(context: Context, bgResId: Int): View {
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        layoutParams.marginStart = dpToPx(3)
        layoutParams.marginEnd = dpToPx(3)
        return View(context).apply {
            this.layoutParams = layoutParams
            background = context.drawable(bgResId)
        }
    }

    /**
     * Only REQUEST_SHOW_IDEAL_USE_FIRE is handled: it asks the view model to unlock this member's
     * ideal type using fire.
     */
    private fun alertPopupOkay(type: Int) {
        if (type == viewModel.REQUEST_SHOW_IDEAL_USE_FIRE) {
            val memberId = viewModel.memberId

            Timber.d("memberId " + memberId.toString())

            viewModel.showIdealUseFire(memberId)
        }
    }

    /**
     * Hides the open button and shows the section; calling it again changes nothing.
     */
    private fun showIdealInfo()
    {
        Timber.d("showIdealInfo")
        dataBinding.btnMemberSeeIdeal.visibility = View.GONE
        dataBinding.llMemberIdeal.visibility = View.VISIBLE
    }

    /**
     * Callers pass 1 for a pass and 2 for a like, returned in the "type" extra.
     */
    private fun bangResult(type : Int){
        setResult(RESULT_OK, Intent().apply { putExtra("type", type) })

        finish()
    }



    /**
     * Each of four criteria that matches adds 2, and the total is multiplied by 10, so results
     * range from "0%" to "80%". The age bounds are exclusive: an age equal to minAge or maxAge
     * does not count. An age within range plus the same religion gives 4, which returns "40%".
     */
    fun calculateMatchPercent(profile: MatchMember, ideal: MatchMemberIdealType) : String {
        var matchPercent = 0
        if (profile.age > ideal.minAge && profile.age < ideal.maxAge) {
            matchPercent += 2
        }
        if (profile.religionCode == ideal.religionCode) {
            matchPercent += 2
        }
        if (profile.drinkingCode == ideal.drinkingCode) {
            matchPercent += 2
        }
        if (profile.smokingCode == ideal.smokingCode) {
            matchPercent += 2
        }
        return (matchPercent*10).toString() +"%"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Timber.d("requestCode = ${requestCode}")
        Timber.d("resultCode =  " + resultCode)
        // ADD_PROFILE_IMAGE is the request code the adapter's register button uses to open
        // ProfileModifyActivity. The adapter is rebuilt so the blur and register prompt are
        // checked again against the viewer's new image count.
        if (requestCode == ProfileModifyActivity.ADD_PROFILE_IMAGE) {
            Timber.d("Image Size" + BangBangApp.userInfo?.profileImages?.size.toString())
            // A viewer who still has no photo keeps the current pager unchanged.
            var count = BangBangApp.userInfo?.profileImages?.size?:0
            if (count > 0) {
                val profileImages = userData.profileImages

                // The page is saved because a new adapter would otherwise reset the pager to page
                // 0.
                val currentItem = pager.getCurrentItem()

                val adapter = ProfileImageAdapter({ this@MemberProfileDetailActivity },
                    { profileImages.size },
                    { it: Int -> profileImages[it].imageName })

                pager?.adapter = adapter

                // false skips the scroll animation. The indicator is then set by hand below, in
                // the same way as onPageSelected.
                pager.setCurrentItem(currentItem, false)

                val childCount = llSubImageIndicator?.childCount
                for (i in 0 until childCount!!) {
                    val child: View = llSubImageIndicator.getChildAt(i)
                    if (i == currentItem) {
                        child.visibility = View.VISIBLE
                    } else {
                        child.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Size and image names come through lambdas, so the adapter reads the caller's list at the
     * time the pager asks for it.
     */
    inner class ProfileImageAdapter(
        private var getContext: () -> Context,
        private var listSize: () -> Int,
        private var getImageUrl: (Int) -> String
    ) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(getContext())
            val layout = inflater.inflate(R.layout.view_multiple_imageview_detail, container, false)

            var circularProgressDrawable = CircularProgressDrawable(layout.context)
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()

            var options = RequestOptions().apply {
                placeholder(circularProgressDrawable)
            }

            // Page 0 is never blurred. A later page p is blurred and shows the register prompt
            // when p is at least the viewer's own photo count. A viewer with 2 photos sees pages 0
            // and 1 clear and page 2 onward blurred; a viewer with none sees only page 0 clear.
            var count = BangBangApp.userInfo?.profileImages?.size?:0
            if(position > 0)
            {
                if(position >= count){
                    options = options.transforms(CenterCrop(), BlurTransformation(10, BLUR_SAMPLE))
                    layout.ll_reg_profile.visibility = View.VISIBLE

                }else {
                    layout.ll_reg_profile.visibility = View.GONE}
            }else {
                layout.ll_reg_profile.visibility = View.GONE
            }
            // The prompt text gets the one-based page number, so index 2 shows 3.
            layout.user_reg_text.setText(getString(R.string.user_profile_register_more, position + 1))
            layout.btn_reg_profile.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This request code brings the result back to onActivityResult, which rebuilds
                    // the pages.
                    startActivityResult(this@MemberProfileDetailActivity, ProfileModifyActivity::class.java, ProfileModifyActivity.ADD_PROFILE_IMAGE)
                }

            })
            layout.iv_photo.loadImageWithPlaceHolder(getImageUrl(position),options)


            (container as? ViewPager)?.addView(layout)

            return layout
        }

        /**
         * Each page's key object is its own view, so the check is identity.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Removes the page view that instantiateItem added and returned as its key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view: View? = obj as View
            container.removeView(view)
        }

        override fun getCount(): Int {
            return listSize()
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on a data change, so the blur
         * rule is applied again.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }


}
