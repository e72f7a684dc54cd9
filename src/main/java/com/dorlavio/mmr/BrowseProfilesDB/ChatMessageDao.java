/*
 * Room access to chatMessage: upsert, delete and update by primary key, lookup by messageId, and
 * one user's messages.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
interface ChatMessageDao {

    @Insert(onConflict = REPLACE)
    void insertMessage(ChatMessageModel... chatMessageModels);

    @Delete
    void deletMessage(ChatMessageModel eventModel);

    @Update
    void updateMessage(ChatMessageModel chatMessageModel);

    @Query("SELECT * FROM chatMessage where messageId = :messageId")
    ChatMessageModel getMessageData(String messageId);

    /**
     * The same id is matched against sender and receiver; with no ORDER BY, the order of the
     * returned messages is not fixed.
     */
    @Query("SELECT * FROM chatMessage WHERE senderUniqueId =:senderId or receiverUniqueId =:senderId")
    List<ChatMessageModel> getUserMessages(String senderId);
}
