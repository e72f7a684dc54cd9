/*
 * Room queries over chatHistoryList: upsert by uniqueId, lookup by id, the two status lists newest
 * first, and a channelId lookup.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
interface ChatHistoryDao {

    /**
     * REPLACE rewrites the whole row, so an update must carry every field or the omitted ones
     * reset, e.g. unreadMessageCount to 0.
     */
    @Insert(onConflict = REPLACE)
    void insertChatUser(ChatHistoryModel chatHistoryModel);

    /**
     * Returns null when no row has that uniqueId.
     */
    @Query("SELECT * FROM chatHistoryList WHERE uniqueId = :uniqueId")
    ChatHistoryModel getChatuser(String uniqueId);

    /** Connected users (chat list). */
    @Query("SELECT * FROM chatHistoryList WHERE connectionStatus = 1 ORDER BY createdDate DESC")
    List<ChatHistoryModel> getAllChatUser();

    /** Recent profiles not yet connected. */
    @Query("SELECT * FROM chatHistoryList WHERE connectionStatus = 0 ORDER BY createdDate DESC")
    List<ChatHistoryModel> getAllRecentUser();

    /** channelId if some user has it, else 0. */
    @Query("SELECT channelId FROM chatHistoryList WHERE channelId = :channelId")
    int getUserChannelId(int channelId);
}
