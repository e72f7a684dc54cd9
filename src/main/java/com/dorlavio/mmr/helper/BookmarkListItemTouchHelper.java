package com.dorlavio.mmr.helper;

import android.graphics.drawable.Drawable;

/*
 * Swipe-to-remove for the bookmark list: the same behaviour as the block list's.
 * */
public class BookmarkListItemTouchHelper extends BlockListItemTouchHelper {

    public BookmarkListItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener, Drawable icon) {
        super(dragDirs, swipeDirs, listener, icon);
    }

    public interface RecyclerItemTouchHelperListener extends BlockListItemTouchHelper.RecyclerItemTouchHelperListener {
    }
}
