/*
 * Wraps a flipping image grid in a card for the placeholderview library, with one nested binder
 * per library view kind: swipe, directional swipe, expandable, plain and load-more. Each binder's
 * bindViews finds the frame and the CustomGridImageView in the bound view and stores them on the
 * FlipCard. Its resolveView then calls onResolved, which ends in onResume to start the grid
 * flipping. onPause and onResume switch the grid's isFliping flag on and off. The swipe,
 * directional and plain binders' unbind clears both view references and detaches the resolver,
 * after which frame throws until views are bound again.
 */
package com.synelia.bangbang.ui

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.mindorks.placeholderview.LoadMoreCallbackBinder
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirection
import com.mindorks.placeholderview.SwipeDirectionalView
import com.mindorks.placeholderview.SwipePlaceHolderView
import com.mindorks.placeholderview.annotations.Keep
import com.mindorks.placeholderview.annotations.Layout
import com.synelia.bangbang.R
import com.synelia.bangbang.model.MatchMember
import timber.log.Timber

/**
 * Swipeable card showing a flipping image grid.
 */
@Layout(R.layout.item_flip_card)
class FlipCard(val context: Context, private val windowSize: Point,
               private val callback: (MatchMember)->Unit,
               private val swipe: (String, MatchMember)->Unit) {



    // Nullable backing field so the binders can release the view on unbind
    private var frameView: CardView? = null

    /**
     * Acts like a lateinit property: the getter throws while frameView is null, that is before any
     * bindViews and again after unbind clears the backing field.
     */
    var frame: CardView
        get() = frameView ?: throw UninitializedPropertyAccessException("lateinit property frame has not been initialized")
        set(value) {
            frameView = value
        }

    /**
     * Reached from every binder's resolveView. Flipping starts here only if bindViews has already
     * set cardFlipView, because onResume does nothing while it is null.
     */
    fun onResolved() {
        Timber.d("Flip Card onResolved")


        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing null as parent inflates a standalone CardView that is not attached to any
        // hierarchy.
        val cardView = inflater.inflate(R.layout.item_flip_card, null) as CardView
        val images = context.getResources().obtainTypedArray(R.array.card_flip_images)
        // After recycle the TypedArray goes back to the resources pool and must not be read again.
        images.recycle()

        onResume()
    }

    /**
     * Stops the grid by clearing isFliping. If a view is mid-flip (flipingView non-null), it also
     * ends flipAnimator. Does nothing once unbind has nulled cardFlipView.
     */
    fun onPause() {


        // The !! calls are needed because cardFlipView is a mutable property, which Kotlin will
        // not smart-cast after the null check.
        if(cardFlipView!=null){
            cardFlipView!!.isFliping = false
            if(cardFlipView!!.flipingView != null){
                cardFlipView!!.flipAnimator.end();
            }


        }
    }
    @JvmField
    var cardFlipView: CustomGridImageView? = null


    /**
     * Sets isFliping before startFlipImage so the grid is marked as flipping when it restarts with
     * the card's context.
     */
    fun onResume() {
        if(cardFlipView!=null){
            cardFlipView!!.isFliping=true
            cardFlipView!!.startFlipImage(context)
        }
    }

    /**
     * Binders reach these hooks in two ways: bindSwipeIn, bindSwipeOut and bindSwipeHead pass the
     * card directly, while the state and directional hooks go through getResolver().
     */
    fun onSwipeIn(){
    }

    fun onSwipeInState() {
    }

    fun onSwipeOutState() {
    }

    fun onSwipeInDirectional(direction: SwipeDirection){
    }
    fun onSwipeOutDirectional(direction: SwipeDirection){
        // Compares the integer codes from getDirection rather than the enum values themselves;
        // only TOP is tested.
        if(direction.getDirection() == SwipeDirection.TOP.getDirection()){
            // an upward swipe has no action yet
        }

    }
    fun onSwipingDirection(direction: SwipeDirection){
    }

    fun onSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
    }

    fun onSwipeCancelState() {
    }

    fun onSwipeHead() {
    }

    fun onSwipeOut() {
    }

    /**
     * Adapter for SwipePlaceHolderView that binds this card with the item_flip_card layout and
     * routes swipe events to the card's hooks.
     */
    @Keep
    open class SwipeViewBinder(flipCard: FlipCard) :
            com.mindorks.placeholderview.SwipeViewBinder<FlipCard, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor>(
                    flipCard,
                    R.layout.item_flip_card,
                    true
            ) {
        override fun resolveView(card: FlipCard?) {
            // The !! throws a NullPointerException if the library passes a null card.
            card!!.onResolved()
        }

        override fun recycleView() {
        }

        /**
         * Runs only when a resolver is present and isNullable() is true. Both view fields are
         * cleared through the resolver before setResolver(null), since after that call getResolver
         * no longer leads back to this card.
         */
        override fun unbind() {
            val resolver = getResolver()
            val nullable = isNullable()

            if (resolver != null && nullable) {
                resolver!!.frameView = null
                resolver!!.cardFlipView = null

                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindLongClick(card: FlipCard?, frameView: SwipePlaceHolderView.FrameView?) {}
        override fun bindClick(card: FlipCard?, frameView: SwipePlaceHolderView.FrameView?) {}
        override fun bindViews(card: FlipCard?, frameView: SwipePlaceHolderView.FrameView?) {
            // Both views are looked up by id inside the bound frame, so item_flip_card must
            // contain R.id.frame and R.id.card_flip_view.
            card!!.frame = frameView!!.findViewById(R.id.frame)
            card!!.cardFlipView = frameView!!.findViewById(R.id.card_flip_view)
        }

        override fun bindSwipeView(view: SwipePlaceHolderView.FrameView?) {}
        override fun bindSwipeIn(card: FlipCard?) {
            card!!.onSwipeIn()
        }

        override fun bindSwipeOut(card: FlipCard?) {
            card!!.onSwipeOut()
        }

        /**
         * These state callbacks carry no card argument, so they reach the card through
         * getResolver().
         */
        override fun bindSwipeInState() {
            getResolver().onSwipeInState()
        }

        override fun bindSwipeOutState() {
            getResolver().onSwipeOutState()
        }

        override fun bindSwipeCancelState() {
            getResolver().onSwipeCancelState()
        }

        override fun bindSwipeHead(card: FlipCard?) {
            card!!.onSwipeHead()
        }

        override fun bindViewPosition(card: FlipCard?, position: Int) {}
    }


    /**
     * Same lifecycle as SwipeViewBinder, plus forwarding of the four directional callbacks to the
     * card.
     */
    @Keep
    open class DirectionalViewBinder(flipCard: FlipCard) :
            com.mindorks.placeholderview.SwipeDirectionalViewBinder<FlipCard, SwipePlaceHolderView.FrameView,
                    SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor>(
                    flipCard,
                    R.layout.item_flip_card,
                    true
            ) {

        override fun resolveView(card: FlipCard?) {
            card!!.onResolved()
        }

        override fun recycleView() {
        }

        override fun bindLongClick(card: FlipCard?, frameView: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindClick(card: FlipCard?, frameView: SwipePlaceHolderView.FrameView?) {

        }

        /**
         * Same release order as SwipeViewBinder.unbind: views first, then the resolver and
         * animation resolver.
         */
        override fun unbind() {
            val resolver = getResolver()
            val nullable = isNullable()

            if (resolver != null && nullable) {
                resolver!!.frameView = null
                resolver!!.cardFlipView = null

                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindViews(card: FlipCard?, frameView: SwipePlaceHolderView.FrameView?) {
            card!!.frame = frameView!!.findViewById(R.id.frame)
            card!!.cardFlipView = frameView!!.findViewById(R.id.card_flip_view)
        }

        override fun bindSwipeView(view: SwipePlaceHolderView.FrameView?) {

        }

        override fun bindSwipeIn(card: FlipCard?) {
            card!!.onSwipeIn()
        }

        override fun bindSwipeOut(card: FlipCard?) {
            card!!.onSwipeOut()
        }

        override fun bindSwipeInState() {
            getResolver().onSwipeInState()
        }

        override fun bindSwipeOutState() {
            getResolver().onSwipeOutState()
        }

        override fun bindSwipeCancelState() {
            getResolver().onSwipeCancelState()
        }

        override fun bindSwipeHead(card: FlipCard?) {
            card!!.onSwipeHead()
        }

        override fun bindViewPosition(card: FlipCard?, position: Int) {

        }

        /**
         * Each directional callback forwards its SwipeDirection unchanged to the matching onSwipe
         * hook on the resolved card.
         */
        override fun bindSwipeInDirectional(swipeDirection: SwipeDirection) {
            getResolver().onSwipeInDirectional(swipeDirection)
        }

        override fun bindSwipeOutDirectional(swipeDirection: SwipeDirection) {
            getResolver().onSwipeOutDirectional(swipeDirection)
        }

        override fun bindSwipingDirection(swipeDirection: SwipeDirection) {
            getResolver().onSwipingDirection(swipeDirection)
        }

        override fun bindSwipeTouch(xStart: Float, yStart: Float, xCurrent: Float, yCurrent: Float) {
            getResolver().onSwipeTouch(xStart, yStart, xCurrent, yCurrent)
        }
    }

    /**
     * Expandable variant whose constructor passes two further false flags to the library. Its
     * unbind is empty, so the card keeps its view references after unbinding.
     */
    @Keep
    open class ExpandableViewBinder(flipCard: FlipCard) :
            com.mindorks.placeholderview.ExpandableViewBinder<FlipCard, View>(
                    flipCard,
                    R.layout.item_flip_card,
                    true,
                    false ,
                    false
            ) {

        override fun resolveView(card: FlipCard) {
            card.onResolved()
        }

        override fun recycleView() {
        }

        override fun bindToggle(card: FlipCard, view: View) {
            // isExpanded is read at click time, so each click on the bound view alternates between
            // expand() and collapse().
            view.setOnClickListener { if (isExpanded) collapse() else expand() }
        }

        override fun bindClick(card: FlipCard, view: View) {

        }

        override fun bindViews(card: FlipCard, view: View) {
            // Unlike the other binders, the parameters here are non-null, so no !! is needed.
            card.frame = view.findViewById(R.id.frame)
            card.cardFlipView = view.findViewById(R.id.card_flip_view)
        }

        override fun bindLongClick(card: FlipCard, view: View) {

        }

        override fun bindAnimation(expandAnimation: Int, collapseAnimation: Int, view: View) {

        }

        override fun unbind() {

        }

        override fun bindViewPosition(card: FlipCard, position: Int) {

        }

        override fun bindChildPosition(position: Int) {

        }

        override fun bindExpand(card: FlipCard) {

        }

        override fun bindCollapse(card: FlipCard) {

        }

        override fun bindParentPosition(position: Int) {

        }
    }

    /**
     * Plain ViewBinder with the same bind, resolve and unbind behaviour as SwipeViewBinder but no
     * swipe callbacks.
     */
    @Keep
    open class ViewBinder(flipCard: FlipCard) :
            com.mindorks.placeholderview.ViewBinder<FlipCard, View>(
                    flipCard,
                    R.layout.item_flip_card,
                    true
            ) {
        override fun resolveView(card: FlipCard?) {
            card!!.onResolved()
        }

        override fun recycleView() {
        }

        /**
         * Same release order as the swipe binders: views are cleared through the resolver before
         * it is detached.
         */
        override fun unbind() {
            val resolver = getResolver()
            val nullable = isNullable()

            if (resolver != null && nullable) {
                resolver!!.frameView = null
                resolver!!.cardFlipView = null

                setResolver(null)
                setAnimationResolver(null)
            }
        }

        override fun bindLongClick(card: FlipCard?, view: View?) {

        }

        override fun bindClick(card: FlipCard?, view: View?) {
        }

        override fun bindViews(card: FlipCard?, view: View?) {
            card!!.frame = view!!.findViewById(R.id.frame)
            card!!.cardFlipView = view!!.findViewById(R.id.card_flip_view)
        }

        override fun bindViewPosition(card: FlipCard?, position: Int) {

        }
    }

    /**
     * Inherits all binding and unbinding from ViewBinder and adds only the LoadMoreCallbackBinder
     * hook, which takes no action on load-more.
     */
    @Keep
    open class LoadMoreViewBinder(flipCard: FlipCard) : ViewBinder(flipCard), LoadMoreCallbackBinder<FlipCard> {
        override fun bindLoadMore(card: FlipCard?) {

        }

    }
}
