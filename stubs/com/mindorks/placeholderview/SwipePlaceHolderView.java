// Stand-in for PlaceHolderView's SwipePlaceHolderView: a stack of cards. addView(card) takes a card object whose class
// holds its binder (Card$SwipeViewBinder, found by name); the first cards are shown stacked, the top one on top, each
// lower one a little smaller. The top card follows a drag and leaves when released far enough (right or down: swipe
// in; left or up: swipe out) or on doSwipe(in); its binder hears each step, the next card comes up and the next
// waiting one is shown at the bottom.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SwipePlaceHolderView extends FrameLayout {
    private static final long ANIMATION_MS = 250;

    /** The frame a card's layout is inflated into, with the swipe-in and swipe-out message views after it. */
    public static class FrameView extends FrameLayout {
        public FrameView(Context context) {
            super(context);
        }
    }

    /** Per-card swipe options (the app sets none). */
    public static class SwipeOption {
    }

    public interface ItemRemovedListener {
        void onItemRemoved(int count);
    }

    /** Settings of the stack; each setter applies to the view at once. */
    public class SwipeViewBuilder {
        public SwipeViewBuilder setDisplayViewCount(int count) {
            displayViewCount = count;
            return this;
        }

        /** The stack keeps no history: the app never undoes a swipe. */
        public SwipeViewBuilder setIsUndoEnabled(boolean undoEnabled) {
            // The flag is dropped here, while in the library it lets undoLastSwipe() bring back
            // the last card.
            return this;
        }

        /** The drag, in pixels, past which a card counts as moving right or left. */
        public SwipeViewBuilder setSwipeHorizontalThreshold(int threshold) {
            horizontalThreshold = threshold;
            return this;
        }

        /** The drag, in pixels, past which a card counts as moving down or up. */
        public SwipeViewBuilder setSwipeVerticalThreshold(int threshold) {
            verticalThreshold = threshold;
            return this;
        }

        /** A card released after a sideways drag of more than its width / factor leaves the stack. */
        public SwipeViewBuilder setWidthSwipeDistFactor(float factor) {
            widthSwipeDistFactor = factor;
            return this;
        }

        /** A card released after an up or down drag of more than its height / factor leaves the stack. */
        public SwipeViewBuilder setHeightSwipeDistFactor(float factor) {
            heightSwipeDistFactor = factor;
            return this;
        }

        public SwipeViewBuilder setSwipeDecor(SwipeDecor decor) {
            swipeDecor = decor;
            return this;
        }
    }

    private static final class Card {
        final Object resolver;
        final SwipeViewBinder<Object, FrameView, ?, ?> binder;
        final int position;
        FrameView frame;
        View inMessage;
        View outMessage;

        Card(Object resolver, SwipeViewBinder<Object, FrameView, ?, ?> binder, int position) {
            this.resolver = resolver;
            this.binder = binder;
            this.position = position;
        }
    }

    private final SwipeViewBuilder builder = new SwipeViewBuilder();
    private final List<Card> cards = new ArrayList<>();   // index 0 is the top card
    private final List<ItemRemovedListener> removedListeners = new ArrayList<>();
    private int displayViewCount = 20;
    private int horizontalThreshold;
    private int verticalThreshold;
    private float widthSwipeDistFactor = 3f;
    private float heightSwipeDistFactor = 3f;
    private SwipeDecor swipeDecor = new SwipeDecor();
    private int added;
    private Object head;
    private boolean leaving;
    private boolean dragging;
    private int state;   // 1 in, -1 out, 0 neither
    private float downX;
    private float downY;
    private final int touchSlop;

    public SwipePlaceHolderView(Context context) {
        this(context, null);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        horizontalThreshold = verticalThreshold = touchSlop * 4;
    }

    public SwipeViewBuilder getBuilder() {
        return builder;
    }

    /** The binder class this view uses, nested in the card's class. */
    String binderName() {
        return "$SwipeViewBinder";
    }

    /** Adds a card at the bottom of the stack. */
    @SuppressWarnings("unchecked")
    public SwipePlaceHolderView addView(Object resolver) {
        SwipeViewBinder<Object, FrameView, ?, ?> binder;
        try {
            Class<?> type = Class.forName(resolver.getClass().getName() + binderName(), true,
                    resolver.getClass().getClassLoader());
            Constructor<?> constructor = null;
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (c.getParameterTypes().length == 1 && c.getParameterTypes()[0].isInstance(resolver)) constructor = c;
            }
            if (constructor == null) throw new NoSuchMethodException(type.getName() + "(" + resolver.getClass().getName() + ")");
            constructor.setAccessible(true);
            binder = (SwipeViewBinder<Object, FrameView, ?, ?>) constructor.newInstance(resolver);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no " + binderName() + " for " + resolver.getClass().getName(), e);
        }
        cards.add(new Card(resolver, binder, added++));
        showCards();
        return this;
    }

    public void addItemRemoveListener(ItemRemovedListener listener) {
        removedListeners.add(listener);
    }

    /** False while a card is on its way out of the stack. */
    public boolean isIsBtnSwipeDone() {
        return !leaving;
    }

    /** Sends the top card out of the stack: to the right when swipeIn, else to the left. */
    public void doSwipe(boolean swipeIn) {
        if (cards.isEmpty() || leaving || dragging) return;
        Card top = cards.get(0);
        setState(top, swipeIn ? 1 : -1);
        leave(top, swipeIn, swipeIn ? SwipeDirection.RIGHT : SwipeDirection.LEFT, swipeIn ? 1 : -1, 0);
    }

    /** Removes every card, shown or waiting; the shown ones are unbound. */
    @Override
    public void removeAllViews() {
        for (Card card : cards) {
            if (card.frame == null) continue;
            card.frame.animate().cancel();
            card.binder.unbind();
        }
        cards.clear();
        head = null;
        leaving = false;
        dragging = false;
        super.removeAllViews();
    }

    /** Shows the first displayViewCount cards, the top one drawn last, each lower one smaller and lower. */
    private void showCards() {
        int shown = Math.min(displayViewCount, cards.size());
        for (int i = 0; i < shown; i++) {
            Card card = cards.get(i);
            if (card.frame == null) bind(card);
            if (i == 0 && (leaving || dragging)) continue;
            float scale = 1f - i * swipeDecor.getRelativeScale();
            card.frame.setScaleX(scale);
            card.frame.setScaleY(scale);
            card.frame.setTranslationX(0);
            card.frame.setTranslationY(i * swipeDecor.getRelativeScale() * swipeDecor.getViewHeight());
            card.frame.setRotation(0);
        }
        if (!cards.isEmpty() && cards.get(0).resolver != head) {
            head = cards.get(0).resolver;
            cards.get(0).binder.bindSwipeHead(head);
        }
    }

    private void bind(Card card) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameView frame = new FrameView(context);
        inflater.inflate(card.binder.getLayoutId(), frame, true);
        if (swipeDecor.getSwipeInMsgLayoutId() != 0) {
            card.inMessage = inflater.inflate(swipeDecor.getSwipeInMsgLayoutId(), frame, false);
            card.inMessage.setVisibility(GONE);
            frame.addView(card.inMessage);
        }
        if (swipeDecor.getSwipeOutMsgLayoutId() != 0) {
            card.outMessage = inflater.inflate(swipeDecor.getSwipeOutMsgLayoutId(), frame, false);
            card.outMessage.setVisibility(GONE);
            frame.addView(card.outMessage);
        }
        int width = swipeDecor.getViewWidth();
        int height = swipeDecor.getViewHeight();
        LayoutParams params = new LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT, swipeDecor.getViewGravity());
        params.topMargin = swipeDecor.getMarginTop();
        frame.setLayoutParams(params);
        // measured now, so the card knows its size while it resolves
        if (width > 0 && height > 0) {
            frame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        card.frame = frame;
        super.addView(frame, 0);
        card.binder.bindView(frame, card.position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (cards.isEmpty() || leaving) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cards.get(0).frame.animate().cancel();
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cards.isEmpty() || leaving) return false;
        Card top = cards.get(0);
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                top.frame.animate().cancel();
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                if (dragging) drag(top, event.getX(), event.getY(), dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) release(top, dx, dy);
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release(top, 0, 0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void drag(Card top, float x, float y, float dx, float dy) {
        FrameView frame = top.frame;
        frame.setTranslationX(dx);
        frame.setTranslationY(dy);
        int width = frame.getWidth() > 0 ? frame.getWidth() : getWidth();
        if (width > 0) {
            float angle = swipeDecor.getSwipeMaxChangeAngle() * dx / width;
            float max = swipeDecor.getSwipeMaxChangeAngle();
            frame.setRotation(Math.max(-max, Math.min(max, angle)));
        }
        if (top.binder instanceof SwipeDirectionalViewBinder) {
            SwipeDirectionalViewBinder<Object, FrameView, ?, ?> binder = (SwipeDirectionalViewBinder<Object, FrameView, ?, ?>) top.binder;
            binder.bindSwipeTouch(downX, downY, x, y);
            SwipeDirection direction = direction(dx, dy);
            if (direction != null) binder.bindSwipingDirection(direction);
        }
        float h = Math.abs(dx) / Math.max(1, horizontalThreshold);
        float v = Math.abs(dy) / Math.max(1, verticalThreshold);
        if (h <= 1 && v <= 1) setState(top, 0);
        else if (h >= v) setState(top, dx > 0 ? 1 : -1);
        else setState(top, dy > 0 ? 1 : -1);
    }

    private void release(Card top, float dx, float dy) {
        FrameView frame = top.frame;
        float needX = frame.getWidth() > 0 ? frame.getWidth() / widthSwipeDistFactor : horizontalThreshold;
        float needY = frame.getHeight() > 0 ? frame.getHeight() / heightSwipeDistFactor : verticalThreshold;
        float h = Math.abs(dx) / Math.max(1, needX);
        float v = Math.abs(dy) / Math.max(1, needY);
        if (h < 1 && v < 1) {
            setState(top, 0);
            top.binder.bindSwipeCancelState();
            frame.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIMATION_MS).withEndAction(this::showCards);
            return;
        }
        boolean horizontal = h >= v;
        boolean in = horizontal ? dx > 0 : dy > 0;
        SwipeDirection direction = direction(dx, dy);
        if (direction == null) direction = horizontal ? (in ? SwipeDirection.RIGHT : SwipeDirection.LEFT)
                : (in ? SwipeDirection.BOTTOM : SwipeDirection.TOP);
        setState(top, in ? 1 : -1);
        leave(top, in, direction, horizontal ? Math.signum(dx) : 0, horizontal ? 0 : Math.signum(dy));
    }

    /** Flies the card off the stack in the given direction, then removes it. */
    private void leave(Card card, boolean in, SwipeDirection direction, float toX, float toY) {
        leaving = true;
        FrameView frame = card.frame;
        float distance = Math.max(getWidth(), getHeight()) + Math.max(frame.getWidth(), frame.getHeight());
        if (distance <= 0) distance = 2000;
        frame.animate()
                .translationX(toX != 0 ? toX * distance : frame.getTranslationX())
                .translationY(toY != 0 ? toY * distance : frame.getTranslationY())
                .rotation(toX * swipeDecor.getSwipeMaxChangeAngle() * 2)
                .setDuration(ANIMATION_MS)
                .withEndAction(() -> removeSwiped(card, in, direction));
    }

    /** Takes the card out, brings up the next ones, then tells the card where it went and unbinds it. */
    private void removeSwiped(Card card, boolean in, SwipeDirection direction) {
        leaving = false;
        if (!cards.remove(card)) return;
        state = 0;
        super.removeView(card.frame);
        card.binder.recycleView();
        if (card.binder instanceof SwipeDirectionalViewBinder) {
            SwipeDirectionalViewBinder<Object, FrameView, ?, ?> binder = (SwipeDirectionalViewBinder<Object, FrameView, ?, ?>) card.binder;
            if (in) binder.bindSwipeInDirectional(direction);
            else binder.bindSwipeOutDirectional(direction);
        } else if (in) {
            card.binder.bindSwipeIn(card.resolver);
        } else {
            card.binder.bindSwipeOut(card.resolver);
        }
        card.binder.unbind();
        showCards();
        for (ItemRemovedListener listener : new ArrayList<>(removedListeners)) listener.onItemRemoved(cards.size());
    }

    /** Shows the swipe-in or swipe-out message of the card and tells its binder, when the state changes. */
    private void setState(Card card, int newState) {
        if (newState == state) return;
        state = newState;
        if (card.inMessage != null) card.inMessage.setVisibility(newState == 1 ? VISIBLE : GONE);
        if (card.outMessage != null) card.outMessage.setVisibility(newState == -1 ? VISIBLE : GONE);
        if (newState == 1) card.binder.bindSwipeInState();
        else if (newState == -1) card.binder.bindSwipeOutState();
    }

    private SwipeDirection direction(float dx, float dy) {
        int h = dx > horizontalThreshold ? 1 : dx < -horizontalThreshold ? -1 : 0;
        int v = dy > verticalThreshold ? 1 : dy < -verticalThreshold ? -1 : 0;
        if (h == 0 && v == 0) return null;
        if (v == 0) return h > 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
        if (h == 0) return v > 0 ? SwipeDirection.BOTTOM : SwipeDirection.TOP;
        if (h > 0) return v > 0 ? SwipeDirection.RIGHT_BOTTOM : SwipeDirection.RIGHT_TOP;
        return v > 0 ? SwipeDirection.LEFT_BOTTOM : SwipeDirection.LEFT_TOP;
    }
}
