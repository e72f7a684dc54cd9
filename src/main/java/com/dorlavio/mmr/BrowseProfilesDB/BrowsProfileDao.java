/*
 * Room queries over the browsProfiles cache: batch upsert, ordered read, count, single-row delete
 * and full wipe.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
interface BrowsProfileDao {

    /**
     * A profileId already present is replaced by a new row, which gets a new rowid and so moves to
     * the end of the read order.
     */
    @Insert(onConflict = REPLACE)
    void insertALl(List<BrowsProfileModel> browsProfileModels);

    /** In insertion order, so appended profiles come after the first page. */
    @Query("SELECT * FROM browsProfiles ORDER BY rowid")
    List<BrowsProfileModel> getALlBrowsProfiles();

    @Query("SELECT COUNT(*) FROM browsProfiles")
    int getTotalCountOfBrowsProfiles();

    @Query("DELETE FROM browsProfiles WHERE profileId = :profileId")
    void deleteBrowsProfiles(String profileId);

    @Query("DELETE FROM browsProfiles")
    void truncateAllData();
}
