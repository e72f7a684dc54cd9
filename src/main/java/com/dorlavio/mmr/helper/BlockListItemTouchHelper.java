/*
 * Swipe callback for a RecyclerView list: once ItemTouchHelper reports a row swiped off, the row,
 * direction and adapter position go to the listener, which does the removal. onMove refuses every
 * move, so rows cannot be reordered by dragging. While a row is being swiped, onChildDraw paints
 * the icon in the strip the row uncovers, then lets the default drawing move the row.
 */
package com.dorlavio.mmr.helper;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/*
 * Swipe-to-remove for the block (and bookmark) list: the listener gets the swiped row, the drawable shows behind it.
 * */
public class BlockListItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerItemTouchHelperListener listener;
    private final Drawable icon;

    public BlockListItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener, Drawable icon) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.icon = icon;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false means no move is performed, even when dragDirs allows a drag.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is read at swipe time, so the listener gets the row's current place
        // in the adapter.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Draws only during a swipe with the row actually moved and an icon given; drags and the
        // resting frame skip it.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0 && icon != null) {
            // icon centred vertically in the uncovered strip, near the edge it is uncovered from
            View row = viewHolder.itemView;
            // Size is the icon's intrinsic width capped at the row height, or half the row height
            // when the icon has no intrinsic width; e.g. a 96 px row and a 48 px icon give size 48
            // and margin 24.
            int size = Math.min(icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : row.getHeight() / 2, row.getHeight());
            int margin = (row.getHeight() - size) / 2;
            int top = row.getTop() + margin;
            // Negative dX moves the row left and uncovers its right side, so the icon goes near
            // the right edge; otherwise near the left.
            int left = dX < 0 ? row.getRight() - margin - size : row.getLeft() + margin;
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(c);
        }
        // The icon is drawn first and the super call then offsets the row, so the row covers the
        // icon except where it has slid away.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
