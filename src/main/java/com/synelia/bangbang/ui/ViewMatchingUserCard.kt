/*
 * Shows one Member as a swipeable card in a mindorks PlaceHolderView deck and reports taps and
 * swipes back to the home screen. One of the nested binder classes first copies views from
 * item_matching_user into this card's public fields (bindViews, and bindSwipeView for the swipe
 * binders), then calls onResolved. onResolved sizes the layers, starts loading every profile image
 * into imageList, builds the indicator bars, fills the texts and wires the tap zones. Taps on the
 * left or right zone move currentPosition through the cached bitmaps. Drag events set an overlay
 * alpha and tint, and completed swipes log analytics and pass HomeFragment.IN or OUT with the
 * member to the swipe lambda. unbind nulls the view fields again, so most view access goes through
 * safe calls.
 */
package com.synelia.bangbang.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView
import com.mindorks.placeholderview.annotations.Keep
import com.mindorks.placeholderview.annotations.Layout
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.custom.MatchingCardView
import com.synelia.bangbang.repository.model.user.Member
import com.synelia.bangbang.repository.model.user.ProfileImage
import com.synelia.bangbang.ui.cards.ViewMatchingListener
import com.synelia.bangbang.util.BLUR_SAMPLE
import com.synelia.bangbang.util.MATCHING_REMAIN_MILLS
import com.synelia.bangbang.util.convertDpToPixel
import com.synelia.bangbang.util.dpToPx
import com.synelia.bangbang.util.goToProfileModify
import com.synelia.bangbang.util.showNextSwipePopup
import com.synelia.bangbang.util.urlDecodeUTF8
import com.synelia.bangbang.view.main.home.HomeFragment
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.math.pow
import kotlin.math.sqrt
import timber.log.Timber

/**
 * Card model for one member; the binders below hold it as their resolver and drive all of its
 * callbacks. callback receives the member when the more-info view is tapped, swipe receives the
 * direction constant and member on a completed swipe, and listener is told when the card reaches
 * the head of the deck.
 */
@Layout(R.layout.item_matching_user)
class ViewMatchingUserCard(
    val context: Context,
    val userInfo: Member,
    val windowSize: Point,
    val callback: (Member) -> Unit,
    val swipe: (String, Member) -> Unit,
    val listener: SwipeViewListener,
    val homeFragment: HomeFragment
) : ViewMatchingListener {
    /**
     * Name of the first profile image, passed to the next-swipe popup in onSwipeTouch; reading it
     * throws IndexOutOfBoundsException when profileImages is empty.
     */
    val image: String
        get() = userInfo.profileImages[0].imageName


    /**
     * This and the view fields below are assigned by a binder's bindViews and set back to null by
     * unbind, which is why the methods reach them through ?. or null checks. viewUserCard's
     * measured size drives the layer sizes in onResolved.
     */
    @JvmField
    var viewUserCard: MatchingCardView? = null

    @JvmField
    var loadingLayout: FrameLayout? = null

    @JvmField
    var ivUserThumb: ImageView? = null

    @JvmField
    var cover: android.view.View? = null

    @JvmField
    var coverImage: ImageView? = null

    @JvmField
    var tvProfileUserName: TextView? = null

    @JvmField
    var tvProfileUserDesc: TextView? = null

    @JvmField
    var llSubImageIndicator: LinearLayout? = null

    @JvmField
    var llSubImageIndicatorBg: LinearLayout? = null

    @JvmField
    var viewPrev: View? = null

    @JvmField
    var viewNext: View? = null

    /**
     * Holds the whole swipe frame; only bindSwipeView of the swipe and directional binders assigns
     * it, and onResolved casts it to ViewGroup, which throws while it is still null.
     */
    @JvmField
    var swipeView: android.view.View? = null

    @JvmField
    var moreInfo: View? = null

    @JvmField
    var llRegProfile: LinearLayout? = null

    @JvmField
    var userRegText: TextView? = null

    @JvmField
    var btnRegPrfile: android.view.View? = null

    /**
     * Overlay opacity, recomputed in onSwipeTouch and applied to cover and coverImage in
     * onSwipingDirection; nothing clamps it, so long drags give values above 1.
     */
    var alpha = 0f
    private var flag = false
    var isOutCenterRange: Boolean = false
    /**
     * Holds the last SwipeDirection.getDirection() value seen by onSwipingDirection; every call
     * overwrites it.
     */
    var direction: Int = 8
    var isDragging: Boolean = false
    /**
     * Index into userInfo.profileImages of the image on screen. onResolved resets it to 0 and the
     * tap zones keep it in 0..size-1; setIndicator and onStoredProfileImage read it.
     */
    var currentPosition: Int = 0
    /**
     * Adapter position written by each binder's bindViewPosition.
     */
    @JvmField
    var position :Int = 0
    /**
     * Decoded bitmaps keyed by imageName, filled asynchronously by the Glide targets in
     * loadImagesWithIndicator. A tap that reaches an image whose load has not finished looks up
     * null here. Images sharing a name share one entry.
     */
    val imageList : HashMap<String, Bitmap> = HashMap<String, Bitmap>()

    /**
     * Acts only when the shown image is the last of size; for example, with size 3 and
     * currentPosition 2 it hides the register prompt and shows the cached bitmap for index 2. The
     * size check guards the index into profileImages.
     */
    override fun onStoredProfileImage(size: Int) {
        Timber.d("currentPosition " + currentPosition)
        if (currentPosition == size - 1) {
            if (userInfo.profileImages.size > 0) {
                if (llRegProfile != null)
                    llRegProfile!!.visibility = View.GONE
                if (ivUserThumb != null)
                    ivUserThumb!!.setImageBitmap(imageList[userInfo.profileImages[currentPosition].imageName])
            }
        }
    }

    /**
     * Prepares the freshly bound card. It must run after bindViews and bindSwipeView, because it
     * reads the child layout of swipeView and the measured card size. It also assigns
     * firebaseAnalytics, which the directional swipe handlers dereference with !!.
     */
    fun onResolved() {
        Timber.d("onResolved" + userInfo.memberId)
        currentPosition = 0
        // Child 1 of the swipe frame, and that child's first child, is the image layer. It is
        // sized to viewUserCard's measured size, or to 720 by 1280 when viewUserCard is null.
        val parentLayout = ( swipeView as ViewGroup).getChildAt(1)
        val imageLayout = (parentLayout as ViewGroup).getChildAt(0)
        val layoutParams = imageLayout.layoutParams
        var viewWidth = 720
        var viewHeight = 1280
        if(viewUserCard != null) {
            viewHeight = viewUserCard!!.measuredHeight
            viewWidth = viewUserCard!!.measuredWidth
            layoutParams.width = viewWidth
            layoutParams.height = viewHeight
        }

        layoutParams.width = viewWidth
        layoutParams.height = viewHeight

        // Child 2 of the frame, and its first child, is the card layer. It gets the measured size
        // only when viewUserCard is present, and otherwise keeps its own layout params.
        val cardParent = (swipeView as ViewGroup).getChildAt(2)
        val card = (cardParent as ViewGroup).getChildAt(0)
        val cardParam = card.layoutParams

        if( viewUserCard != null) {
            viewHeight = viewUserCard!!.measuredHeight
            viewWidth = viewUserCard!!.measuredWidth
            cardParam.width = viewWidth
            cardParam.height = viewHeight
        }

        // Image loading and the tap listeners all depend on currentPosition having just been reset
        // to 0.
        loadImagesWithIndicator(userInfo.profileImages)
        setOnclickLeftArea()
        setOnClickRightArea()
        // The more-info tap hands the member to callback; the profile button opens profile editing
        // through goToProfileModify.
        moreInfo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                callback.invoke(userInfo)
            }
        })
        btnRegPrfile?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                goToProfileModify(context)
            }
        })
        tvProfileUserName?.let {
            val textSize = it.textSize
            Timber.d("TextSize?" + textSize)
            // Title is nickname and age joined by a comma, for example nickname abc and age 27
            // give "abc, 27".
            it.text = userInfo.nickname + ", " + userInfo.age
        }
        tvProfileUserDesc?.let {
            // Height is dropped when it equals "0cm", and otherwise gets a trailing comma. Job is
            // URL-decoded when non-blank, and distance gets a leading comma. For example "170cm",
            // "Designer" and "3km" give "170cm, Designer, 3km".
            val height = if(userInfo.height != "0cm") userInfo.height.toString() + ", " else ""
            val job = if(userInfo.job != null &&  userInfo.job!!.isNotBlank()) urlDecodeUTF8(userInfo.job!!).toString() else ""
            val distance = if(userInfo.distance!= null &&userInfo.distance!!.isNotBlank()) ", " + userInfo.distance else ""
            it.text = height+job+distance
        }
        // With zero or one image the indicator row is INVISIBLE, which keeps its layout space;
        // with more images it is shown.
        if (userInfo.profileImages.size <= 1) {
            llSubImageIndicator?.visibility = android.view.View.INVISIBLE
        } else {
            llSubImageIndicator?.visibility = android.view.View.VISIBLE
        }

        swipeView?.alpha = 1f
        // Must be set before any directional swipe, because onSwipeInDirectional and
        // onSwipeOutDirectional call it with !!.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }



    /**
     * For each image, starts one Glide bitmap load and adds one bar to each indicator row, so both
     * rows end with one bar per image. With an empty list the loading overlay is made visible and
     * never hidden here.
     */
    private fun loadImagesWithIndicator(
        images: List<ProfileImage>
    ) {
        loadingLayout?.visibility = View.VISIBLE
        images.forEachIndexed { index, image ->
            val path = image.imageName
            // A SimpleTarget created with no size loads at the original size. Its callback runs
            // later, in whatever order the loads finish.
            Glide.with(context).asBitmap().load(path).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    Timber.d("Image Resource Ready Index" + index)
                    // The bitmap is cached before any display, so the tap handlers can reuse it
                    // without another load.
                    imageList[path] = resource
                    // 비트맵 캐시
                    if (index == 0) {
                        // Only the first image is shown at once, and it goes through Glide rather
                        // than being set directly on the view.
                        ivUserThumb?.let {
                            Glide.with(context).load(resource).into(it)
                        }
                    }
                    // The overlay hides when the load for the last index completes, whether or not
                    // earlier loads are still pending. A failed last load never reaches
                    // onResourceReady, so the overlay stays up.
                    if (index == images.size - 1)
                        loadingLayout?.setVisibility(View.GONE)
                }
            })
            // White bars go into the foreground row; only index 0 starts VISIBLE, and setIndicator
            // later moves which one shows.
            llSubImageIndicator?.run {
                getIndicatorView(Color.WHITE).run {
                    visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
                    addView(this)
                }
            }
            // The background row gets one color_30_white bar per image, so both rows have equal
            // counts and equal weights.
            llSubImageIndicatorBg?.let {
                val view = getIndicatorView(ContextCompat.getColor(context, R.color.color_30_white))
                it.addView(view)
            }
        }

    }

    /**
     * Shows a cached bitmap center-cropped, with 10dp rounded corners and blurred with radius 10
     * at sampling BLUR_SAMPLE. The tap zones use it for images beyond what the signed-in user's
     * own profile unlocks.
     */
    private fun setBlurImage(iv: ImageView, bitmap: Bitmap?) {
        val multiTransformation = MultiTransformation<Bitmap>(
            CenterCrop(), RoundedCorners(
                dpToPx(10)
            ),
            BlurTransformation(10, BLUR_SAMPLE)
        )
        Glide.with(context).asBitmap().apply(
            RequestOptions().transforms(multiTransformation)
        ).load(bitmap).into(iv)
    }

    /**
     * The left zone steps back one image; at index 0 the tap does nothing.
     */
    private fun setOnclickLeftArea() {
        viewPrev?.let {
            it.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                   if(currentPosition == 0)
                       return;
                    currentPosition--;
                    Timber.d("Prev Position = " + currentPosition);
                    // The path comes from the card member's list, while the unlock count comes
                    // from the signed-in user in BangBangApp.userInfo, defaulting to 0 when that
                    // user or their images are null.
                    val path = userInfo.profileImages[currentPosition].imageName;
                    val cachedImage = imageList[path];
                    val profileImageSize = BangBangApp.userInfo?.profileImages?.size
                        ?: 0;
                    Timber.d("path" + path)
                    Timber.d("profileImageSize" + profileImageSize)
                    // Index 0 is always shown plain. A later index is blurred with the register
                    // prompt when the viewer's own image count is at most that index. For example,
                    // with count 2, stepping from 3 to 2 blurs (2 <= 2), and stepping to 1 shows
                    // it plain.
                    if (currentPosition > 0) {
                        if (profileImageSize <= currentPosition) {
                            // The string argument is the 1-based ordinal of the image, so index 2
                            // shows 3.
                            userRegText?.setText(context.getString(R.string.user_profile_register_more, currentPosition + 1))
                            llRegProfile?.visibility = View.VISIBLE
                            ivUserThumb?.run {
                                setBlurImage(this, cachedImage)
                            }
                        }
                        else
                        {
                            llRegProfile?.visibility = View.GONE
                            ivUserThumb?.setImageBitmap(cachedImage);
                        }
                    }
                    else
                    {
                        llRegProfile?.visibility = View.GONE
                        ivUserThumb?.setImageBitmap(cachedImage)
                    }
                    setIndicator()
                }

            })
        }
    }
    
    /**
     * The right zone steps forward one image; on the last image the tap does nothing.
     */
    private  fun setOnClickRightArea()
    {
        viewNext?.let {
            it.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                       if(currentPosition < userInfo.profileImages.size-1) {
                           currentPosition++;
                           val path = userInfo.profileImages[currentPosition].imageName;
                           val cachedImage = imageList[path];
                           // The same unlock rule as the left zone, read from the signed-in user's
                           // profile image count, defaulting to 0.
                           val profileImageSize = BangBangApp.userInfo?.profileImages?.size ?: 0;
                           Timber.d("path" + path)
                           Timber.d("currentPosition" + currentPosition)
                           Timber.d("profileImageSize" + profileImageSize)
                           if (currentPosition > 0) {
                               Timber.d("currentposition 0보다큼");
                               if (profileImageSize > 0) {
                                   Timber.d("currentposition 프로필이미지 큼!" + profileImageSize);
                                   // The index is blurred once it reaches the viewer's count. For
                                   // example, with count 2 and a 4-image card, moving 0 to 1 shows
                                   // plain, while moving 1 to 2 blurs and prompts for image 3.
                                   if (currentPosition >= profileImageSize) {
                                       userRegText?.setText(context.getString(R.string.user_profile_register_more, currentPosition + 1))
                                       llRegProfile?.visibility = View.VISIBLE
                                       ivUserThumb?.run {
                                           setBlurImage(this, cachedImage)
                                       }
                                   } else {
                                       Timber.d("setimage!")
                                       if (ivUserThumb == null)
                                           Timber.d("userimage null");
                                       llRegProfile?.visibility = View.GONE
                                       ivUserThumb?.setImageBitmap(cachedImage)
                                   }
                               }
                           } else {

                               if (currentPosition == 2)
                                   userRegText?.setText(context.getString(R.string.user_profile_register_more_2))
                               else if (currentPosition == 3)
                                   userRegText?.setText(context.getString(R.string.user_profile_register_more_3))
                               userRegText?.setText(context.getString(R.string.user_profile_register_more_2))
                               llRegProfile?.visibility = View.GONE
                               ivUserThumb?.setImageBitmap(cachedImage)
                           }
                           setIndicator()
                       }
                }
            })
        }
    }

    /**
     * Makes only the foreground bar at currentPosition visible; the background row is not changed.
     * For example, at position 2 of 4 bars, child 2 is VISIBLE and children 0, 1 and 3 are
     * INVISIBLE.
     */
    private fun setIndicator() {
        llSubImageIndicator?.let {
            val childCount = it.childCount
            for (selectedIndex in 0 until childCount) {
                val childAt = it.getChildAt(selectedIndex)
                if (selectedIndex == currentPosition) {
                    childAt.visibility = android.view.View.VISIBLE
                } else {
                    childAt.visibility = android.view.View.INVISIBLE
                }
            }
        }
    }

    /**
     * Builds one indicator bar with zero width, weight 1 and 3dp margins on each side, so n bars
     * split the row equally.
     */
    private fun getIndicatorView(@ColorInt color: Int): View = View(context).apply {
        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            weight = 1f
            convertDpToPixel(context, 3).run {
                marginStart = this
                marginEnd = this
            }
        }
        // The color only selects a drawable by exact match with Color.WHITE. Any other value gets
        // the gray drawable, and the color itself is never applied.
        background = ContextCompat.getDrawable(
            context,
            if (color == Color.WHITE) R.drawable.bg_indicator_card_white
            else R.drawable.bg_indicator_card_gray
        )
    }

    /**
     * Completed swipe toward the in side, called from DirectionalViewBinder. It logs to Branch, to
     * Firebase as "swipe_bang" and to Facebook as "Swipe_main_Y", sets the shared
     * HomeFragment.DRAGGING flag, then reports IN with the member.
     */
    fun onSwipeInDirectional(direction: SwipeDirection){
        Log.d("DEBUG", "SwipeInDirectional " + direction.name);
        BranchEventItem(context).swipeBang()
         firebaseAnalytics!!.logEvent("swipe_bang", null);
        AppEventsLogger.newLogger(context).logEvent("Swipe_main_Y")
        HomeFragment.DRAGGING = true
        swipe.invoke(HomeFragment.IN, userInfo)
    }

    /**
     * Mirror of onSwipeInDirectional for the out side: it logs "swipe_hate" and "Swipe_main_N" and
     * reports OUT. The !! on firebaseAnalytics throws if onResolved has not run or unbind has
     * already cleared it.
     */
    fun onSwipeOutDirectional(direction: SwipeDirection){
        Log.d("DEBUG", "SwipeOutDirectional " + direction.name);
        direction.getDirection()
        SwipeDirection.TOP.getDirection()
        BranchEventItem(context).swipeHate();
         firebaseAnalytics!!.logEvent("swipe_hate", null);
        AppEventsLogger.newLogger(context).logEvent("Swipe_main_N")
        HomeFragment.DRAGGING = true
        swipe.invoke(HomeFragment.OUT, userInfo)
    }

    /**
     * On a cancelled drag, removes the overlay icon and tint and clears isDragging.
     */
    fun onSwipeCancelState(){
        Log.d("DEBUG", "onSwipeCancelState");
        isDragging = false
        coverImage?.setImageResource(0)
        cover?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Tints the card while dragging, using the alpha from the latest onSwipeTouch, so touch
     * updates must precede this call to show the current strength.
     */
    fun onSwipingDirection(swipeDirection: SwipeDirection) {
        Timber.d("onSwipingDirection")
        // The three right-hand directions show ic_big_fire over color_ccff426c, and the three
        // left-hand ones show ic_big_no over color_b3000000.
        direction = swipeDirection.getDirection()
        if (direction == SwipeDirection.RIGHT.getDirection()
            || direction == SwipeDirection.RIGHT_BOTTOM.getDirection()
            || direction == SwipeDirection.RIGHT_TOP.getDirection()
        ) {
            coverImage?.setImageResource(R.drawable.ic_big_fire)
            coverImage?.setAlpha(alpha)
            cover?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ccff426c))
            cover?.setAlpha(alpha)
        } else if (direction == SwipeDirection.LEFT.getDirection()
            || direction == SwipeDirection.LEFT_BOTTOM.getDirection()
            || direction == SwipeDirection.LEFT_TOP.getDirection()
        ) {
            coverImage?.setImageResource(R.drawable.ic_big_no)
            coverImage?.setAlpha(alpha)
            cover?.setBackgroundColor((ContextCompat.getColor(context, R.color.color_b3000000)))
            cover?.setAlpha(alpha)
        } else {
            coverImage?.setImageResource(0)
            coverImage?.setAlpha(1f)

            cover?.setBackgroundColor(0)
            cover?.setAlpha(1f)
        }

    }

    /**
     * Maps drag length to overlay opacity, then may show the next-swipe popup. Both happen on
     * every touch update of a drag.
     */
    fun onSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
        Timber.d("onSwipeTouch")
        val totalLength = sqrt(
            (windowSize.x.toDouble().pow(2.0) + windowSize.y.toDouble().pow(2.0))
        ).toFloat()
        val distance = sqrt(
            ((xCurrent - xStart).toDouble().pow(2.0) + (yCurrent - yStart).toDouble()
                .pow(2.0))
        ).toFloat()
        // alpha is three times the drag distance divided by the window diagonal. For example, in a
        // 1080x1920 window the diagonal is about 2202.9; a drag from (0,0) to (300,400) is 500
        // long, giving 500 / 2202.9 * 3 ≈ 0.68. Full opacity is reached at a third of the
        // diagonal.
        alpha = 0 + distance / totalLength*3
        Log.d(
            "DEBUG",
            "onSwipeTouch  xStart : " + xStart + " yStart : " + yStart + " xCurrent : " + xCurrent + " yCurrent : " + yCurrent + " distance : " + distance + " TotalLength : " + totalLength + " alpha : " + alpha + " windowSize.x : " + windowSize.x
        )
        // The popup is considered only while HomeFragment.isShowNextSwipe is false.
        if (!HomeFragment.isShowNextSwipe) {
            Timber.d("showNext?" + !HomeFragment.isShowNextSwipe)
            val converTime = Prefs.getLong(MATCHING_REMAIN_MILLS, 0)
            val superPassBool = Prefs.getBoolean("SUPER_PASS", false)
            // The popup is shown only without the "SUPER_PASS" preference and with a non-zero
            // stored MATCHING_REMAIN_MILLS value; that value and the first image name are passed
            // through to it.
            if (!superPassBool && converTime != 0L) {
                homeFragment.activity?.let { showNextSwipePopup(it, image,converTime) {
                } }
            }
        }
    }

    /**
     * Non-directional swipe in, called by the swipe binders. It reports IN like
     * onSwipeInDirectional but logs no analytics.
     */
    fun onSwipeIn() {
        HomeFragment.DRAGGING = true
        swipe.invoke(HomeFragment.IN, userInfo)
    }

    /**
     * Non-directional counterpart for OUT, also without analytics.
     */
    fun onSwipeOut() {
        HomeFragment.DRAGGING = true
        swipe.invoke(HomeFragment.OUT, userInfo)
    }

    /**
     * Tells the listener when this card reaches the head of the deck.
     */
    fun onSwipeHead() {
        listener.onSwipeFinish()
        Timber.d("SwipeHead")
    }

    fun onSwipeOutState() {
        Timber.d("onSwipeOutState")
    }

    fun onSwipeInState() {
        Timber.d("onSwipeInStat")
    }

    fun startUpdate() {
        Timber.d("StartUpdate")
    }


    /**
     * Plain binder for the card. It wires bindViews and resolveView to this card but never assigns
     * swipeView, which only the swipe binders do.
     */
    @Keep
    open class ViewBinder(resolver: ViewMatchingUserCard) :
        com.mindorks.placeholderview.ViewBinder<ViewMatchingUserCard,View>(resolver, R.layout.item_matching_user, true) {

        /**
         * Called after bindViews, so the view fields are populated when onResolved reads them.
         */
        override fun resolveView(view: ViewMatchingUserCard) {
            view.onResolved()
        }

        override fun recycleView() {
        }

        /**
         * Clears every view reference and firebaseAnalytics, but only when a resolver exists and
         * isNullable is true. imageList and userInfo are kept. Listeners already set on the old
         * views see nulls through their ?. calls.
         */
        override fun unbind() {
            val resolver = resolver
            // unbind 이후 리소스 해제
            if (resolver != null && isNullable) {
                resolver.firebaseAnalytics = null
                resolver.viewUserCard = null
                resolver.loadingLayout = null
                resolver.ivUserThumb = null
                resolver.cover = null
                resolver.coverImage = null
                resolver.tvProfileUserName = null
                resolver.tvProfileUserDesc = null
                resolver.llSubImageIndicator = null
                resolver.llSubImageIndicatorBg = null
                resolver.viewPrev = null
                resolver.viewNext = null
                resolver.swipeView = null
                resolver.moreInfo = null
                resolver.llRegProfile = null
                resolver.userRegText = null
                resolver.btnRegPrfile = null
                // Detaches the card from this binder after its fields are cleared.
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        /**
         * Stores the adapter position on the card.
         */
        override fun bindViewPosition(resolver: ViewMatchingUserCard, position: Int) {
            resolver.position = position
        }

        /**
         * Looks up each child of the item_matching_user layout. The first three use a cast, so a
         * missing id or a wrong view type throws here; the rest take their type from the field.
         */
        override fun bindViews(resolver: ViewMatchingUserCard, view: View) {
            resolver.viewUserCard = view.findViewById(R.id.view_user_card) as MatchingCardView
            resolver.loadingLayout =  view.findViewById(R.id.loading_layout) as FrameLayout
            resolver.ivUserThumb = view.findViewById(R.id.iv_matching_user_thumb) as ImageView
            resolver.cover = view.findViewById(R.id.cover)
            resolver.coverImage = view.findViewById(R.id.cover_image)
            resolver.tvProfileUserName = view.findViewById(R.id.tv_profile_user_name)
            resolver.tvProfileUserDesc = view.findViewById(R.id.tv_profile_user_desc)
            resolver.llSubImageIndicator = view.findViewById(R.id.llSubImageIndicator)
            resolver.llSubImageIndicatorBg = view.findViewById(R.id.llSubImageIndicatorBg)
            resolver.viewPrev = view.findViewById(R.id.view_prev)
            resolver.viewNext = view.findViewById(R.id.view_next)
            resolver.moreInfo = view.findViewById(R.id.iv_user_more_info)
            resolver.llRegProfile = view.findViewById(R.id.llRegProfile)
            resolver.userRegText = view.findViewById(R.id.userRegText)
            resolver.btnRegPrfile = view.findViewById(R.id.btnRegPrfile)
        }

        override fun bindClick(resolver: ViewMatchingUserCard, view: View) {}

        override fun bindLongClick(resolver: ViewMatchingUserCard, view: View) {}
    }

    /**
     * Binder for the basic swipe deck. It repeats the plain binder's view binding and forwards the
     * in, out, state and head events to the card.
     */
    @Keep
    class SwipeViewBinder(resolver: ViewMatchingUserCard) :
        com.mindorks.placeholderview.SwipeViewBinder<ViewMatchingUserCard, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(resolver, R.layout.item_matching_user, true) {

        override fun resolveView(view: ViewMatchingUserCard) {
            view.onResolved()
        }

        override fun recycleView() {
        }

        /**
         * Same clearing as the plain binder, including swipeView.
         */
        override fun unbind() {
            val resolver = resolver
            // unbind 이후 리소스 해제
            if (resolver != null && isNullable) {
                resolver.firebaseAnalytics = null
                resolver.viewUserCard = null
                resolver.loadingLayout = null
                resolver.ivUserThumb = null
                resolver.cover = null
                resolver.coverImage = null
                resolver.tvProfileUserName = null
                resolver.tvProfileUserDesc = null
                resolver.llSubImageIndicator = null
                resolver.llSubImageIndicatorBg = null
                resolver.viewPrev = null
                resolver.viewNext = null
                resolver.swipeView = null
                resolver.moreInfo = null
                resolver.llRegProfile = null
                resolver.userRegText = null
                resolver.btnRegPrfile = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViewPosition(resolver: ViewMatchingUserCard, position: Int) {
            resolver.position = position
        }

        override fun bindViews(resolver: ViewMatchingUserCard, view: SwipePlaceHolderView.FrameView) {
            resolver.viewUserCard = view.findViewById(R.id.view_user_card) as MatchingCardView
            resolver.loadingLayout =  view.findViewById(R.id.loading_layout) as FrameLayout
            resolver.ivUserThumb = view.findViewById(R.id.iv_matching_user_thumb) as ImageView
            resolver.cover = view.findViewById(R.id.cover)
            resolver.coverImage = view.findViewById(R.id.cover_image)
            resolver.tvProfileUserName = view.findViewById(R.id.tv_profile_user_name)
            resolver.tvProfileUserDesc = view.findViewById(R.id.tv_profile_user_desc)
            resolver.llSubImageIndicator = view.findViewById(R.id.llSubImageIndicator)
            resolver.llSubImageIndicatorBg = view.findViewById(R.id.llSubImageIndicatorBg)
            resolver.viewPrev = view.findViewById(R.id.view_prev)
            resolver.viewNext = view.findViewById(R.id.view_next)
            resolver.moreInfo = view.findViewById(R.id.iv_user_more_info)
            resolver.llRegProfile = view.findViewById(R.id.llRegProfile)
            resolver.userRegText = view.findViewById(R.id.userRegText)
            resolver.btnRegPrfile = view.findViewById(R.id.btnRegPrfile)
        }

        override fun bindClick(resolver: ViewMatchingUserCard, view: SwipePlaceHolderView.FrameView) {}

        override fun bindLongClick(resolver: ViewMatchingUserCard, view: SwipePlaceHolderView.FrameView) {}

        /**
         * Gives the card the swipe frame whose children 1 and 2 onResolved sizes, so this has to
         * happen before resolveView.
         */
        override fun bindSwipeView(swipeView: SwipePlaceHolderView.FrameView) {
            this.resolver.swipeView = swipeView
        }

        /**
         * Completed swipes go to the non-directional handlers, which report to the swipe lambda
         * without analytics.
         */
        override fun bindSwipeIn(resolver: ViewMatchingUserCard) {
            resolver.onSwipeIn()
        }

        override fun bindSwipeOut(resolver: ViewMatchingUserCard) {
            resolver.onSwipeOut()
        }

        /**
         * The in and out states only log, while cancel clears the drag overlay.
         */
        override fun bindSwipeInState() {
            this.resolver.onSwipeInState()
        }

        override fun bindSwipeOutState() {
            this.resolver.onSwipeOutState()
        }

        override fun bindSwipeCancelState() {
            this.resolver.onSwipeCancelState()
        }

        override fun bindSwipeHead(resolver: ViewMatchingUserCard) {
            resolver.onSwipeHead()
        }
    }

    /**
     * Binder for the directional deck. It adds the drag touch, drag direction and directional
     * completion events on top of the swipe binder's forwarding, so the overlay and analytics
     * paths are reached only through this binder.
     */
    @Keep
    class DirectionalViewBinder(resolver: ViewMatchingUserCard) :
        SwipeDirectionalViewBinder<ViewMatchingUserCard, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(
            resolver,
            R.layout.item_matching_user,
            true
        ) {
        override fun resolveView(view: ViewMatchingUserCard) {
            view.onResolved()
        }

        override fun recycleView() {
        }

        override fun unbind() {
            val resolver = resolver
            // unbind 이후 리소스 해제
            if (resolver != null && isNullable) {
                resolver.firebaseAnalytics = null
                resolver.viewUserCard = null
                resolver.loadingLayout = null
                resolver.ivUserThumb = null
                resolver.cover = null
                resolver.coverImage = null
                resolver.tvProfileUserName = null
                resolver.tvProfileUserDesc = null
                resolver.llSubImageIndicator = null
                resolver.llSubImageIndicatorBg = null
                resolver.viewPrev = null
                resolver.viewNext = null
                resolver.swipeView = null
                resolver.moreInfo = null
                resolver.llRegProfile = null
                resolver.userRegText = null
                resolver.btnRegPrfile = null
                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViewPosition(resolver: ViewMatchingUserCard, position: Int) {
            resolver.position = position
        }

        override fun bindViews(resolver: ViewMatchingUserCard, view: SwipePlaceHolderView.FrameView) {
            resolver.viewUserCard = view.findViewById(R.id.view_user_card) as MatchingCardView
            resolver.loadingLayout =  view.findViewById(R.id.loading_layout) as FrameLayout
            resolver.ivUserThumb = view.findViewById(R.id.iv_matching_user_thumb) as ImageView
            resolver.cover = view.findViewById(R.id.cover)
            resolver.coverImage = view.findViewById(R.id.cover_image)
            resolver.tvProfileUserName = view.findViewById(R.id.tv_profile_user_name)
            resolver.tvProfileUserDesc = view.findViewById(R.id.tv_profile_user_desc)
            resolver.llSubImageIndicator = view.findViewById(R.id.llSubImageIndicator)
            resolver.llSubImageIndicatorBg = view.findViewById(R.id.llSubImageIndicatorBg)
            resolver.viewPrev = view.findViewById(R.id.view_prev)
            resolver.viewNext = view.findViewById(R.id.view_next)
            resolver.moreInfo = view.findViewById(R.id.iv_user_more_info)
            resolver.llRegProfile = view.findViewById(R.id.llRegProfile)
            resolver.userRegText = view.findViewById(R.id.userRegText)
            resolver.btnRegPrfile = view.findViewById(R.id.btnRegPrfile)
        }

        override fun bindClick(resolver: ViewMatchingUserCard, view: SwipePlaceHolderView.FrameView) {}

        override fun bindLongClick(resolver: ViewMatchingUserCard, view: SwipePlaceHolderView.FrameView) {}

        override fun bindSwipeView(swipeView: SwipePlaceHolderView.FrameView) {
            this.resolver.swipeView = swipeView
        }

        override fun bindSwipeIn(resolver: ViewMatchingUserCard) {
            resolver.onSwipeIn()
        }

        override fun bindSwipeOut(resolver: ViewMatchingUserCard) {
            resolver.onSwipeOut()
        }

        override fun bindSwipeInState() {
            this.resolver.onSwipeInState()
        }

        override fun bindSwipeOutState() {
            this.resolver.onSwipeOutState()
        }

        override fun bindSwipeCancelState() {
            this.resolver.onSwipeCancelState()
        }

        override fun bindSwipeHead(resolver: ViewMatchingUserCard) {
            resolver.onSwipeHead()
        }

        /**
         * Forwards each drag direction change so the card can pick its tint.
         */
        override fun bindSwipingDirection(swipeDirection: SwipeDirection) {
            resolver.onSwipingDirection(
                swipeDirection
            )
        }

        /**
         * The directional completions carry analytics, unlike bindSwipeIn and bindSwipeOut above.
         */
        override fun bindSwipeInDirectional(swipeDirection: SwipeDirection) {
            resolver.onSwipeInDirectional(
                swipeDirection
            )
        }

        override fun bindSwipeOutDirectional(swipeDirection: SwipeDirection) {
            resolver.onSwipeOutDirectional(
                swipeDirection
            )
        }

        /**
         * Forwards the start and current touch points for the opacity calculation.
         */
        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
            resolver.onSwipeTouch(xStart, yStart, xCurrent, yCurrent)
        }
    }

    /**
     * Expandable binder that reuses the same layout and view binding; its unbind leaves the card's
     * fields in place.
     */
    @Keep
    class ExpandableViewBinder(resolver: ViewMatchingUserCard) :
        com.mindorks.placeholderview.ExpandableViewBinder<ViewMatchingUserCard, View>(
            resolver,
            R.layout.item_matching_user,
            true,
            false,
            false
        ) {
        /**
         * Like the other binders, it runs onResolved once the views are bound.
         */
        override fun resolveView(view: ViewMatchingUserCard) {
            view.onResolved()
        }

        override fun recycleView() {
        }

        override fun bindViewPosition(resolver: ViewMatchingUserCard, position: Int) {
            resolver.position = position
        }

        override fun bindChildPosition(childPosition: Int) {}

        override fun bindParentPosition(parentPosition: Int) {}

        @Deprecated("Deprecated in Java")
        override fun bindAnimation(parentPosition: Int, childPosition: Int, view: View) {
        }

        override fun bindViews(resolver: ViewMatchingUserCard, resolveView: View) {
            resolver.viewUserCard = resolveView.findViewById(R.id.view_user_card) as MatchingCardView
            resolver.loadingLayout =  resolveView.findViewById(R.id.loading_layout) as FrameLayout
            resolver.ivUserThumb = resolveView.findViewById(R.id.iv_matching_user_thumb) as ImageView
            resolver.cover = resolveView.findViewById(R.id.cover)
            resolver.coverImage = resolveView.findViewById(R.id.cover_image)
            resolver.tvProfileUserName = resolveView.findViewById(R.id.tv_profile_user_name)
            resolver.tvProfileUserDesc = resolveView.findViewById(R.id.tv_profile_user_desc)
            resolver.llSubImageIndicator = resolveView.findViewById(R.id.llSubImageIndicator)
            resolver.llSubImageIndicatorBg = resolveView.findViewById(R.id.llSubImageIndicatorBg)
            resolver.viewPrev = resolveView.findViewById(R.id.view_prev)
            resolver.viewNext = resolveView.findViewById(R.id.view_next)
            resolver.moreInfo = resolveView.findViewById(R.id.iv_user_more_info)
            resolver.llRegProfile = resolveView.findViewById(R.id.llRegProfile)
            resolver.userRegText = resolveView.findViewById(R.id.userRegText)
            resolver.btnRegPrfile = resolveView.findViewById(R.id.btnRegPrfile)
        }

        override fun bindToggle(resolver: ViewMatchingUserCard, view: View) {
            // Tapping the toggle view flips the state: an expanded item collapses and a collapsed
            // one expands.
            view.setOnClickListener { view ->
                if (isExpanded) {
                    collapse()
                } else {
                    expand()
                }
            }
        }

        override fun bindExpand(resolver: ViewMatchingUserCard) {}

        override fun bindClick(resolver: ViewMatchingUserCard, view: View) {}

        override fun bindCollapse(resolver: ViewMatchingUserCard) {}

        override fun bindLongClick(resolver: ViewMatchingUserCard, view: View) {}

        /**
         * Does nothing, so the card's view references survive an unbind through this binder.
         */
        @Deprecated("Deprecated in Java")
        override fun unbind() {}
    }

    /**
     * Inherits all of the plain binder's binding and clearing and adds a load-more hook that takes
     * no action.
     */
    @Keep
    class LoadMoreViewBinder(resolver: ViewMatchingUserCard) :
        ViewBinder(resolver), LoadMoreCallbackBinder<ViewMatchingUserCard> {
        override fun bindLoadMore(resolver: ViewMatchingUserCard) {
            // Will be called when the load more listener is triggered
        }
    }

    /**
     * Assigned in onResolved, nulled in unbind, and dereferenced with !! by the two directional
     * swipe handlers.
     */
    var firebaseAnalytics: FirebaseAnalytics? = null
}
