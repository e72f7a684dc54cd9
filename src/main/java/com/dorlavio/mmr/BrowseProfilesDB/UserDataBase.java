/*
 * Binds the seven entity classes into one Room database at schema version 3 and hands out one DAO
 * for each of them; Room supplies the concrete subclass.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Changing the fields of any listed entity changes the schema that Room checks against this
 * version number; exportSchema false means no schema file is written.
 */
@Database(entities = {UserBasicProfileModel.class, BrowsProfileModel.class, BlockListModel.class, RestrictionModel.class, ChatHistoryModel.class, ChatMessageModel.class , BookmarkListModel.class}, version = 3, exportSchema = false)
abstract class UserDataBase extends RoomDatabase {
    abstract UserBasicProfileDao userProfileDao();
    abstract BrowsProfileDao browsProfileDao();
    abstract BlockListDao blockListDao();
    abstract RestrictionDao restrictionDao();
    abstract ChatHistoryDao chatHistoryDao();
    abstract ChatMessageDao chatMessageDao();
    abstract BookmarkListDao bookmarkListDao();

}
