/*
 * Receives the card stack's events: drag progress while dragging, then a swipe or a cancel on
 * release, rewinds, and which card leaves the top or comes onto it.
 */
package com.dorlavio.mmr.swipe;

import android.view.View;

/** Callbacks of {@link CardStackLayoutManager}. */
public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
