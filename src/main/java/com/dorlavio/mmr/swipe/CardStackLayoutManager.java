/*
 * Dragging runs through RecyclerView's scroll machinery: canScroll* allows scrolling only while
 * manual swipes are on and a top card exists, scroll*By turns deltas into the top card's offset
 * dx/dy, and onScrollStateChanged calls release when scrolling goes idle after a drag. release
 * either advances topPosition and requests a layout or resets the offset. onLayoutChildren adds
 * the visible cards and applyTransforms places them from dx/dy. An adapter observer keeps
 * topPosition on the same card when items change before it.
 */
package com.dorlavio.mmr.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;

import java.util.List;

/**
 * Lays out the adapter's items as a stack: the card at {@link #getTopPosition()} on top, up to visibleCount cards beneath it.
 * Dragging the top card is the RecyclerView's scroll; when the drag ends the card is swiped (top position advances) if it was
 * moved past the swipe threshold in an allowed direction, otherwise it goes back into place.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    // optional views inside a card that fade in while it is dragged towards Left, Right, Top, Bottom
    private static final int[] OVERLAY_IDS = {R.id.card_left_overlay, R.id.card_right_overlay, R.id.card_top_overlay, R.id.card_bottom_overlay};

    private final CardStackListener listener;
    private final float density;
    /**
     * None keeps lower cards aligned; Top shifts each lower card up, Bottom shifts it down.
     */
    private StackFrom stackFrom = StackFrom.None;
    /**
     * Number of cards laid out, the top one included.
     */
    private int visibleCount = 3;
    /**
     * Multiplied by density in applyTransforms; each level below the top shifts by one interval.
     */
    private float translationInterval = 8f; // dp
    /**
     * Each level down loses 1 - scaleInterval of scale: 0.95 gives 0.95 for the second card and
     * 0.90 for the third.
     */
    private float scaleInterval = 0.95f;
    /**
     * A release at or beyond this drag ratio, in an allowed direction, swipes the card.
     */
    private float swipeThreshold = 0.3f; // fraction of the width/height
    /**
     * Rotation reached at a horizontal drag of one full width or more.
     */
    private float maxDegree = 20f;
    private List<Direction> directions = Direction.FREEDOM;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator overlayInterpolator = new LinearInterpolator();
    private RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();

    /**
     * Adapter position of the top card; equals the item count once every card is swiped.
     */
    private int topPosition = 0;
    private float dx, dy; // offset of the top card
    /**
     * Latest state from onScrollStateChanged; drag applies deltas only in the dragging state.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Set once a delta moved the card, so the next idle state triggers release.
     */
    private boolean dragging;
    /**
     * Set when a new card comes on top; onLayoutCompleted then reports it once.
     */
    private boolean appearPending;
    private ValueAnimator rewindAnimator;
    /**
     * Kept so the observer can be unregistered from it when the adapter changes.
     */
    private RecyclerView.Adapter<?> observedAdapter;

    // keeps the same card on top when items are inserted/removed/moved before it
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // An unspecific change gives no positions, so topPosition is only clamped to the new
            // count.
            topPosition = Math.min(topPosition, observedAdapter.getItemCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inserting at the top position keeps the current card on top when there is one: top
            // 2, old count 5, insert 3 at 2 gives top 5. With every card swiped (top 5, old count
            // 5), the new items become the top instead.
            boolean topPushed = positionStart == topPosition && topPosition < observedAdapter.getItemCount() - itemCount;
            if (positionStart < topPosition || topPushed) {
                topPosition += itemCount;
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (positionStart < topPosition) {
                // If the removed range holds the top card, the first item after the range comes on
                // top: top 5, remove 3 at 4 gives max(4, 2) = 4, the old item 7. A removal
                // starting at the top leaves topPosition, so the next card comes up.
                topPosition = Math.max(positionStart, topPosition - itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A moved top card stays on top at its new position; other moves are treated as a
            // removal followed by an insertion.
            if (fromPosition == topPosition) {
                topPosition = toPosition;
            } else {
                onItemRangeRemoved(fromPosition, itemCount);
                onItemRangeInserted(toPosition, itemCount);
            }
        }
    };

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        // Density turns translationInterval from dp into pixels.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        this.rewindAnimationSetting = rewindAnimationSetting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Every card fills the RecyclerView, so the stacked cards overlap exactly.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        observe(newAdapter);
        // A new adapter starts from its first card with no offset.
        topPosition = 0;
        dx = dy = 0;
        dragging = false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Covers an adapter set before this manager was attached.
        observe(view.getAdapter());
    }

    private void observe(RecyclerView.Adapter<?> adapter) {
        // The same adapter returns early, so the observer is never registered twice.
        if (adapter == observedAdapter) {
            return;
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout rebuilds the stack from topPosition.
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        // Clamped to [0, count]; count means no card is left and the loop adds nothing.
        topPosition = Math.max(0, Math.min(topPosition, count));
        // E.g. top 4, visibleCount 3, count 6: last = min(7, 6) - 1 = 5, so only cards 5 and 4 are
        // laid out.
        int last = Math.min(topPosition + visibleCount, count) - 1;
        // bottom card first, so the top card is drawn last and gets the touches
        for (int position = last; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        // Reapplied because views from the recycler may carry an old translation or scale.
        applyTransforms();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Only the first layout after a swipe or rewind reports the new top card.
        if (appearPending) {
            appearPending = false;
            final View top = findViewByPosition(topPosition);
            final int position = topPosition;
            if (top != null) {
                // Posted so the listener runs after layout, with the position captured now in case
                // topPosition changes first.
                top.post(() -> listener.onCardAppeared(top, position));
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal && canDrag();
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical && canDrag();
    }

    private boolean canDrag() {
        // With no card left no scroll is allowed, so a touch cannot start a drag.
        return swipeableMethod.canSwipeManually() && topPosition < getItemCount();
    }

    @Override
    public int scrollHorizontallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The negated delta makes the card follow the finger; returning the full delta reports it
        // consumed, 0 reports nothing moved.
        return drag(-delta, 0) ? delta : 0;
    }

    @Override
    public int scrollVerticallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return drag(0, -delta) ? delta : 0;
    }

    // scroll deltas only move the top card while the user drags it
    private boolean drag(float moveX, float moveY) {
        // Scrolls not driven by a finger, and any scroll with no card left, leave the card where
        // it is.
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING || topPosition >= getItemCount()) {
            return false;
        }
        if (rewindAnimator != null) {
            // A new drag takes over from a running rewind animation, which would otherwise keep
            // overwriting dx and dy.
            rewindAnimator.cancel();
        }
        dx += moveX;
        dy += moveY;
        dragging = true;
        applyTransforms();
        listener.onCardDragging(dragDirection(), dragRatio());
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
        // Idle after a drag is the release; with flings stopped by the view, it follows the lift
        // directly.
        if (state == RecyclerView.SCROLL_STATE_IDLE && dragging) {
            release();
        }
    }

    // the drag ended: swipe the top card away or put it back
    private void release() {
        dragging = false;
        Direction direction = dragDirection();
        View top = findViewByPosition(topPosition);
        // E.g. width 1000, dx -350, dy 40 on height 1600: ratio 0.35 ≥ 0.3 and direction Left, so
        // the card is swiped if Left is allowed.
        if (top != null && dragRatio() >= swipeThreshold && directions.contains(direction)) {
            // Called before topPosition advances, so it gets the swiped card's position.
            listener.onCardDisappeared(top, topPosition);
            topPosition++;
            dx = dy = 0;
            appearPending = true;
            // The next layout drops the swiped view and brings in the next card; onCardSwiped runs
            // before that layout.
            requestLayout();
            listener.onCardSwiped(direction);
        } else {
            dx = dy = 0;
            applyTransforms();
            listener.onCardCanceled();
        }
    }

    /** Brings back the last swiped card, sliding it in as the rewind animation setting says. */
    void rewind() {
        // Nothing to bring back at the first card or with an empty adapter.
        if (topPosition == 0 || getItemCount() == 0) {
            return;
        }
        // Clamped first, so after removals the last existing card comes back.
        topPosition = Math.min(topPosition, getItemCount()) - 1;
        dragging = false;
        Direction from = rewindAnimationSetting.direction;
        // The start is one full width or height off on the chosen side; Bottom, the default,
        // starts at (0, height).
        final float startX = from == Direction.Left ? -getWidth() : from == Direction.Right ? getWidth() : 0;
        final float startY = from == Direction.Top ? -getHeight() : from == Direction.Bottom ? getHeight() : 0;
        dx = startX;
        dy = startY;
        appearPending = true;
        requestLayout();
        if (rewindAnimator != null) {
            rewindAnimator.cancel();
        }
        // The fraction runs from 1 to 0, scaling the start offset down so the card slides into
        // place.
        rewindAnimator = ValueAnimator.ofFloat(1f, 0f);
        rewindAnimator.setDuration(rewindAnimationSetting.duration);
        rewindAnimator.setInterpolator(rewindAnimationSetting.interpolator);
        rewindAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            dx = startX * fraction;
            dy = startY * fraction;
            applyTransforms();
        });
        rewindAnimator.start();
        // Called when the animation starts, not when it ends.
        listener.onCardRewound();
    }

    private Direction dragDirection() {
        // Offsets are compared relative to width and height; Math.max(1, ...) avoids dividing by
        // zero before layout. Ties, including no offset, give Right.
        if (Math.abs(dx) / Math.max(1, getWidth()) >= Math.abs(dy) / Math.max(1, getHeight())) {
            return dx < 0 ? Direction.Left : Direction.Right;
        }
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    private float dragRatio() {
        // The larger relative offset, capped at 1; e.g. dx 250 on width 1000 with no dy gives
        // 0.25.
        float ratio = Math.max(Math.abs(dx) / Math.max(1, getWidth()), Math.abs(dy) / Math.max(1, getHeight()));
        return Math.min(1f, ratio);
    }

    // top card follows the drag (rotated up to maxDegree); the cards beneath move up a level as it goes
    private void applyTransforms() {
        float progress = dragRatio();
        // Vertical direction of the lower cards' shift: up for Top, down for Bottom, none
        // otherwise.
        float stackSign = stackFrom == StackFrom.Top ? -1 : stackFrom == StackFrom.Bottom ? 1 : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            // Index 0 is the top card, 1 the one beneath it, and so on.
            int index = getPosition(card) - topPosition;
            if (index == 0) {
                card.setTranslationX(dx);
                card.setTranslationY(dy);
                card.setScaleX(1f);
                card.setScaleY(1f);
                // Rotation follows dx as a fraction of width, clamped to ±1: maxDegree 20 and dx
                // 500 on width 1000 give 10 degrees.
                card.setRotation(maxDegree * Math.max(-1f, Math.min(1f, dx / Math.max(1, getWidth()))));
                // Only the overlay for the drag direction shows, with alpha from the interpolated
                // drag ratio.
                showOverlay(card, dragDirection(), overlayInterpolator.getInterpolation(progress));
            } else {
                // Lower cards rise by the drag progress: at ratio 0.5 the second card sits at
                // level 0.5, scale 1 - 0.5 × 0.05 = 0.975.
                float level = Math.max(0f, index - progress);
                float scale = 1f - level * (1f - scaleInterval);
                card.setTranslationX(0f);
                card.setTranslationY(stackSign * level * translationInterval * density);
                card.setScaleX(scale);
                card.setScaleY(scale);
                card.setRotation(0f);
                showOverlay(card, null, 0f);
            }
        }
    }

    private void showOverlay(View card, Direction direction, float alpha) {
        for (Direction d : Direction.values()) {
            // A card layout without this overlay gives null and is skipped.
            View overlay = card.findViewById(OVERLAY_IDS[d.ordinal()]);
            if (overlay != null) {
                overlay.setAlpha(d == direction ? alpha : 0f);
            }
        }
    }
}
