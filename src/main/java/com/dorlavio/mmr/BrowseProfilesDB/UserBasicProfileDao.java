/*
 * Declares the Room operations on UserBasicProfileModel rows in browseProfession_table: upsert,
 * delete, read all, and read one by uniqueId.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
interface UserBasicProfileDao {

        /**
         * REPLACE makes re-inserting a profile with an existing key overwrite the stored one.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(UserBasicProfileModel... userBasicProfileModels);

        @Delete
        void delete(UserBasicProfileModel userBasicProfileModel);

        @Query("SELECT * FROM browseProfession_table")
        List<UserBasicProfileModel> getAllBrowseProfiles();

        /**
         * Returns null when no profile has that uniqueId.
         */
        @Query("SELECT * FROM browseProfession_table WHERE uniqueId =:callerId")
        UserBasicProfileModel getProfilewithId(String callerId);

    }
