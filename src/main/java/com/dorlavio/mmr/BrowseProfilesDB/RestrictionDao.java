/*
 * Declares the Room operations on restrictionModel rows, each keyed by uniqueId and holding a
 * message count and a call count; RestrictionDao_Impl carries them out.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
interface RestrictionDao {

    @Insert(onConflict = REPLACE)
    void insertRestrictionUser(RestrictionModel... restrictionModels);

    @Delete
    void deletRestrictionUser(RestrictionModel restrictionModel);

    @Update
    void updateRestrictionUser(RestrictionModel restrictionModel);

    @Query("SELECT COUNT(*) FROM restrictionModel")
    int getAllUserCount();

    /**
     * Returns 0 when the id has no row, so an unknown user looks the same as one with a count of
     * zero.
     */
    @Query("SELECT messageCount FROM restrictionModel WHERE uniqueId =:uniqueID")
    int getMessageCount(String uniqueID);

    /**
     * Returns null when the id has no row.
     */
    @Query(" SELECT * FROM restrictionModel WHERE uniqueId =:uniqueID")
    RestrictionModel checkUser(String uniqueID);

}
