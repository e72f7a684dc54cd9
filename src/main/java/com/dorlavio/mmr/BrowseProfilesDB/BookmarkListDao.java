/*
 * Room access to the bookmarkList table keyed by uniqueId; status 0 marks bookmarks not yet sent,
 * and setStatus sets 1, so the pending queries list what still needs syncing.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
interface BookmarkListDao {

    /**
     * The whole row is replaced, so re-inserting a synced bookmark with status 0 makes it pending
     * again.
     */
    @Insert(onConflict = REPLACE)
    void insertBookmarkUser(BookmarkListModel bookmarkListModel);

    @Delete
    void deletBookmarkUser(BookmarkListModel bookmarkListModel);

    @Query("SELECT * FROM bookmarkList WHERE uniqueId = :uniqueId")
    BookmarkListModel getBookmarkUser(String uniqueId);

    @Query("SELECT * FROM bookmarkList ORDER BY createdDate DESC")
    List<BookmarkListModel> getAllBookmarkUser();

    @Query("SELECT COUNT(*) FROM bookmarkList")
    int getBookmarksCount();

    /** status 0 = bookmarked locally, not yet sent to the server. */
    @Query("SELECT COUNT(*) FROM bookmarkList WHERE status = 0")
    int getPendingBookmarksCount();

    @Query("SELECT * FROM bookmarkList WHERE status = 0")
    List<BookmarkListModel> getAllPendingBookmarks();

    /** Marks a bookmark as sent to the server. */
    @Query("UPDATE bookmarkList SET status = 1 WHERE uniqueId = :uniqueId")
    void setStatus(String uniqueId);

    /**
     * Removes all bookmarks, pending ones included.
     */
    @Query("DELETE FROM bookmarkList")
    void truncateBookmarkData();
}
