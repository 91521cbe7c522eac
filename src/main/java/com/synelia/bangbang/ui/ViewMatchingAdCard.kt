/*
 * Shows a native ad as one card in a card list or swipe stack. One of the nested binders first
 * stores the card's `frame` view in `bindViews`. Its `resolveView` then calls `onResolved`, which
 * puts a fresh ad layout into that frame and starts an ad load. When the load finishes, the
 * listener fills in the ad's text and registers the views for clicks. `bindViews` must run before
 * `resolveView`, because `onResolved` dereferences `frame` with `!!`. The swipe binders pass swipe
 * events on to the card's `on*` handlers, and `unbind` clears `frame` so the binder no longer
 * holds the card.
 */
package com.synelia.bangbang.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdSettings
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipeDirectionalViewBinder
import com.mindorks.placeholderview.SwipePlaceHolderView
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.annotations.Keep
import com.mindorks.placeholderview.annotations.Layout
import com.synelia.bangbang.R
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.ui.cards.ViewMatchingListener
import com.synelia.bangbang.util.Log
import timber.log.Timber

/**
 * The card takes the window size and two callbacks in its constructor. As a
 * `ViewMatchingListener`, it ignores `onStoredProfileImage`.
 */
@Layout(R.layout.item_matching_native_ad_frame)
class ViewMatchingAdCard(val context: Context, private val windowSize: Point, private val callback: (MatchMember) -> Unit, private val swipe: (String, MatchMember) -> Unit) : ViewMatchingListener {

    /**
     * Set by each binder's `bindViews` and reset to null by the `unbind` of the view, swipe and
     * directional binders. It is null before binding and after unbinding, and `onResolved` throws
     * if it runs then.
     */
    var frame: CardView? = null

    /**
     * Rebuilds the ad content each time a binder resolves the card. It swaps in a new ad layout
     * and starts a separate `NativeAd` load whose result fills that layout later.
     */
    @SuppressLint("WrongConstant", "SetTextI18n")
    fun onResolved() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null root, so the view is attached only by the `addView` call below.
        val adView = inflater.inflate(R.layout.item_matching_native_ad, null) as ConstraintLayout
        // Clearing the frame first means a resolve on an already filled frame replaces the old ad
        // view instead of stacking a second one.
        frame!!.removeAllViews()
        frame!!.addView(adView)

        AdSettings.setDebugBuild(true)
        // A new `NativeAd` is created on every resolve, so each rebind starts its own load and its
        // own listener.
        val nativeAd = NativeAd(context, "YOUR_PLACEMENT_ID")
        nativeAd.setAdListener(
            object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad?) {

                }

                // Failures are only logged. The inflated layout stays in the frame with no ad
                // content filled in.
                override fun onError(ad: Ad?, error: AdError?) {
                    Timber.d("onError" + error?.errorMessage)
                }

                override fun onAdClicked(ad: Ad?) {

                }

                override fun onLoggingImpression(ad: Ad?) {

                }

                // Runs after `loadAd` completes, not during `onResolved`. By then the card may
                // have been rebound to another view.
                override fun onAdLoaded(ad: Ad?) {
                    Timber.d("ad?" + ad)
                    Timber.d("ad?" + nativeAd)
                    // Ignores the callback when no ad is given or when the ad is not the instance
                    // this listener was attached to.
                    if ((ad == null) || (nativeAd != ad)) {
                        return
                    }
                    Log.d("onAdLoaded","onAdLoaded")

                    // Drops any earlier view registration before registering this layout again.
                    nativeAd.unregisterView()

                    // Create native UI using the ad metadata.
                    val nativeAdIcon = adView.findViewById<AdIconView>(R.id.native_ad_icon)
                    val nativeAdTitle = adView.findViewById<TextView>(R.id.native_advertiser_name)
                    val nativeAdSponsored = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
                    val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
                    val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
                    val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

                    // Set the Text.
                    nativeAdTitle.text = nativeAd.advertiserName
                    nativeAdSponsored.text = nativeAd.sponsoredTranslation
                    nativeAdBody.text = nativeAd.adBodyText
                    nativeAdSocialContext.text = nativeAd.adSocialContext
                    // When there is no call to action the button is set to GONE, which takes it
                    // out of the layout rather than just hiding it. Its text is still assigned
                    // either way.
                    nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.GONE
                    nativeAdCallToAction.text = nativeAd.adCallToAction

                    // Create a list of clickable views
                    val clickableViews = ArrayList<View>()
                    // Only the title and the call-to-action button go into the clickable list. The
                    // media and icon views are passed separately below.
                    clickableViews.add(nativeAdTitle)
                    clickableViews.add(nativeAdCallToAction)

                    // Register the Title and CTA button to listen for clicks.
                    val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
                    // Links the ad to the whole layout, its media view and its icon view, along
                    // with the listed clickable views.
                    nativeAd.registerViewForInteraction(
                        adView, nativeAdMedia, nativeAdIcon, clickableViews
                    )

                }

            }
        )


        // Starts the asynchronous load. The listener is attached before this call so that
        // `onAdLoaded` or `onError` can reach it.
        nativeAd.loadAd()

    }

    @SuppressLint("InflateParams")
    private fun inflateAd(nativeAd: NativeAd) {
    }

    override fun onStoredProfileImage(size: Int) {}

    /**
     * Receives the start and current touch coordinates that `DirectionalViewBinder.bindSwipeTouch`
     * forwards.
     */
    fun onSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
    }

    fun onSwipeCancelState() {
    }

    fun onSwipeIn() {
    }

    fun onSwipeInState() {
    }

    fun onSwipeOut() {
    }

    fun onSwipeOutState() {
    }

    fun onSwipingDirection(direction: SwipeDirection) {
    }

    /**
     * Compares the direction's integer value. Only TOP has a branch, it does nothing, and other
     * directions match no branch.
     */
    fun onSwipeOutDirectional(direction: SwipeDirection) {
        when (direction.direction) {
            SwipeDirection.TOP.direction -> {}
        }
    }

    fun onSwipeInDirectional(direction: SwipeDirection) {
    }

    fun onSwipeHead() {
    }

    /**
     * Binder for a plain list. The constructor passes the frame layout and `true`, and `unbind`
     * later checks that value through `isNullable`.
     */
    @Keep
    open class ViewBinder(card: ViewMatchingAdCard?) :
        com.mindorks.placeholderview.ViewBinder<ViewMatchingAdCard?, View?>(card, R.layout.item_matching_native_ad_frame, true) {
        /**
         * Requires `bindViews` to have set `frame` already, because `onResolved` uses `frame!!`.
         */
        protected override fun resolveView(card: ViewMatchingAdCard?) {
            card!!.onResolved()
        }

        protected override fun recycleView() {
        }

        /**
         * Does nothing unless the binder still holds a card and is nullable. Otherwise it clears
         * the card's `frame` and the binder's resolver and animation resolver, so later
         * `resolver!!` calls on this binder would throw.
         */
        protected override fun unbind() {
            val resolver = resolver
            val nullable = isNullable
            if (resolver == null || !nullable) {
                return
            }
            resolver.frame = null
            setResolver(null)
            setAnimationResolver(null)
        }

        override fun bindViews(card: ViewMatchingAdCard?, view: View?) {
            // Looks up the CardView with the id frame inside the inflated
            // `item_matching_native_ad_frame` layout and stores it on the card for `onResolved`.
            card!!.frame = view!!.findViewById(R.id.frame)
        }

        override fun bindClick(card: ViewMatchingAdCard?, view: View?) {}

        override fun bindLongClick(card: ViewMatchingAdCard?, view: View?) {}

        override fun bindViewPosition(card: ViewMatchingAdCard?, viewPosition: Int) {}
    }

    @Keep
    open class ExpandableViewBinder(card: ViewMatchingAdCard?) : com.mindorks.placeholderview.ExpandableViewBinder<ViewMatchingAdCard?, View?>(card, R.layout.item_matching_native_ad_frame, true, false, false) {
        protected override fun resolveView(card: ViewMatchingAdCard?) {
            card!!.onResolved()
        }

        protected override fun recycleView() {
        }

        override fun bindViews(card: ViewMatchingAdCard?, view: View?) {
            card!!.frame = view!!.findViewById(R.id.frame)
        }

        /**
         * Makes the whole item view a tap target that collapses the item when it is expanded and
         * expands it otherwise.
         */
        override fun bindToggle(card: ViewMatchingAdCard?, view: View?) {
            view!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (isExpanded) {
                            collapse()
                        } else {
                            expand()
                        }
                    }
                }
            )
        }

        override fun bindClick(card: ViewMatchingAdCard?, view: View?) {}

        override fun bindExpand(card: ViewMatchingAdCard?) {}
        override fun bindCollapse(card: ViewMatchingAdCard?) {}
        override fun bindChildPosition(childPosition: Int) {}
        override fun bindParentPosition(parentPosition: Int) {}
        override fun bindLongClick(card: ViewMatchingAdCard?, view: View?) {}
        override fun bindViewPosition(card: ViewMatchingAdCard?, viewPosition: Int) {}

        @Deprecated("")
        protected override fun unbind() {
        }

        @Deprecated("")
        override fun bindAnimation(from: Int, to: Int, view: View?) {
        }
    }

    /**
     * Same binding as `ViewBinder`, with a load-more callback that takes no action.
     */
    @Keep
    open class LoadMoreViewBinder(card: ViewMatchingAdCard?) : ViewBinder(card), LoadMoreCallbackBinder<ViewMatchingAdCard?> {
        override fun bindLoadMore(card: ViewMatchingAdCard?) {}
    }



    /**
     * Binder for a swipe stack. Card callbacks pass the card as a parameter, while the state
     * callbacks read the card from `resolver`.
     */
    @Keep
    open class SwipeViewBinder(card: ViewMatchingAdCard?) : com.mindorks.placeholderview.SwipeViewBinder<ViewMatchingAdCard, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(card, R.layout.item_matching_native_ad_frame, true) {
        protected override fun resolveView(card: ViewMatchingAdCard) {
            card.onResolved()
        }

        protected override fun recycleView() {
        }

        protected override fun unbind() {
            val resolver = resolver
            val nullable = isNullable
            if (resolver == null || !nullable) {
                return
            }
            resolver.frame = null
            setResolver(null)
            setAnimationResolver(null)
        }

        override fun bindViews(card: ViewMatchingAdCard, view: SwipePlaceHolderView.FrameView) {
            card.frame = view.findViewById(R.id.frame)
        }

        override fun bindSwipeIn(card: ViewMatchingAdCard?) {
            card!!.onSwipeIn()
        }

        override fun bindSwipeOut(card: ViewMatchingAdCard?) {
            card!!.onSwipeOut()
        }

        /**
         * Uses the binder's stored resolver, which is null after `unbind` has run, so calling this
         * afterwards throws.
         */
        override fun bindSwipeInState() {
            resolver!!.onSwipeInState()
        }

        override fun bindSwipeOutState() {
            resolver!!.onSwipeOutState()
        }

        override fun bindSwipeCancelState() {
            resolver!!.onSwipeCancelState()
        }

        override fun bindSwipeHead(card: ViewMatchingAdCard?) {
            card!!.onSwipeHead()
        }

        override fun bindClick(card: ViewMatchingAdCard, view: SwipePlaceHolderView.FrameView) {}

        override fun bindLongClick(card: ViewMatchingAdCard, view: SwipePlaceHolderView.FrameView) {}

        override fun bindSwipeView(view: SwipePlaceHolderView.FrameView) {}

        override fun bindViewPosition(card: ViewMatchingAdCard, viewPosition: Int) {}
    }

    /**
     * Directional swipe binder. Beyond the basic swipe events, it also passes the swiping
     * direction, directional in and out swipes, and raw touch positions on to the card.
     */
    @Keep
    open class DirectionalViewBinder(card: ViewMatchingAdCard?) : SwipeDirectionalViewBinder<ViewMatchingAdCard, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(card, R.layout.item_matching_native_ad_frame, true) {
        protected override fun resolveView(card: ViewMatchingAdCard) {
            card.onResolved()
        }

        protected override fun recycleView() {
        }

        protected override fun unbind() {
            val resolver = resolver
            val nullable = isNullable
            if (resolver == null || !nullable) {
                return
            }
            resolver.frame = null
            setResolver(null)
            setAnimationResolver(null)
        }

        override fun bindViews(card: ViewMatchingAdCard, view: SwipePlaceHolderView.FrameView) {
            card.frame = view.findViewById(R.id.frame)
        }

        override fun bindSwipeIn(card: ViewMatchingAdCard?) {
            card!!.onSwipeIn()
        }

        override fun bindSwipeOut(card: ViewMatchingAdCard?) {
            card!!.onSwipeOut()
        }

        override fun bindSwipeInState() {
            resolver!!.onSwipeInState()
        }

        override fun bindSwipeOutState() {
            resolver!!.onSwipeOutState()
        }

        override fun bindSwipeCancelState() {
            resolver!!.onSwipeCancelState()
        }

        override fun bindSwipeHead(card: ViewMatchingAdCard?) {
            card!!.onSwipeHead()
        }

        /**
         * Forwards the current swipe direction while the swipe is still in progress.
         */
        override fun bindSwipingDirection(direction: SwipeDirection) {
            resolver!!.onSwipingDirection(direction)
        }

        override fun bindSwipeInDirectional(direction: SwipeDirection) {
            resolver!!.onSwipeInDirectional(direction)
        }

        override fun bindSwipeOutDirectional(direction: SwipeDirection) {
            resolver!!.onSwipeOutDirectional(direction)
        }

        /**
         * Passes the touch start and current coordinates through unchanged to `onSwipeTouch`.
         */
        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
            resolver!!.onSwipeTouch(xStart, yStart, xCurrent, yCurrent)
        }

        override fun bindClick(card: ViewMatchingAdCard, view: SwipePlaceHolderView.FrameView) {}

        override fun bindLongClick(card: ViewMatchingAdCard, view: SwipePlaceHolderView.FrameView) {}

        override fun bindSwipeView(view: SwipePlaceHolderView.FrameView) {}

        override fun bindViewPosition(card: ViewMatchingAdCard, viewPosition: Int) {}
    }
}
