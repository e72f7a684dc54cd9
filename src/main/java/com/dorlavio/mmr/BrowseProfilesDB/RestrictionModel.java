/*
 * Room entity for restrictionModel: one row per uniqueId holding a message count and a call count.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Per-user chat/call counts read by the chat gate (ChatActivity#isChatAllowed). */
@Entity(tableName = "restrictionModel")
public class RestrictionModel {

    /**
     * Primary key and NOT NULL, so there is at most one pair of counters per user.
     */
    @PrimaryKey
    @NonNull
    private String uniqueId;

    /**
     * Primitive, so a new model starts at 0 for both counts.
     */
    private int messageCount;

    private int callCount;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }
}
