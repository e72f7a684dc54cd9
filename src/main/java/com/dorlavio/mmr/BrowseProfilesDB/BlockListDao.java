/*
 * Room access to the blockList table: insert replaces a conflicting row, delete matches on
 * uniqueId, getBlockUser returns null when absent, and getAllBlockUser sorts by descending
 * createdDate.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
interface BlockListDao {

    @Insert(onConflict = REPLACE)
    void insertBlockUser(BlockListModel blockListModel);

    @Delete
    void deletBlockUser(BlockListModel blockListModel);

    @Query("SELECT * FROM blockList WHERE uniqueId = :uniqueId")
    BlockListModel getBlockUser(String uniqueId);

    @Query("SELECT * FROM blockList ORDER BY createdDate DESC")
    List<BlockListModel> getAllBlockUser();

    @Query("DELETE FROM blockList")
    void truncateBlockKistData();
}
