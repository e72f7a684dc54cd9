package com.dorlavio.mmr.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView showing its items as a stack of cards (with a {@link CardStackLayoutManager}).
 * A drag of the top card is the RecyclerView's own scroll; flings are not used, a release is judged by the layout manager.
 */
public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFlingListener(new OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // no fling: end the drag here, the layout manager then swipes or cancels the card
                stopScroll();
                return true;
            }
        });
    }

    /** Brings back the last swiped card. */
    public void rewind() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            ((CardStackLayoutManager) getLayoutManager()).rewind();
        }
    }
}
