/*
 * Room entity for chatHistoryList: one row per uniqueId with display fields, a last message,
 * counters and a channel id, all read and written through plain accessors.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A chat partner: connectionStatus 1 = connected (chat list), 0 = recent profile not yet connected. */
@Entity(tableName = "chatHistoryList")
public class ChatHistoryModel {

    /**
     * Primary key and NOT NULL; inserting a second model with the same uniqueId replaces the first
     * through the DAO's REPLACE insert.
     */
    @PrimaryKey
    @NonNull
    private String uniqueId;

    private String name;

    private String icon;

    private String lastMessage;

    private String contactNumber;

    /**
     * The DAO lists sort on this descending, so larger values show first.
     */
    private long createdDate;

    private int unreadMessageCount;

    /**
     * Only 0 and 1 are queried by the DAO; a row with any other value is in neither list.
     */
    private int connectionStatus;

    /**
     * The SQL default 0 only applies to inserts that omit the column; the DAO's insert always
     * binds this field, which itself starts at 0.
     */
    @ColumnInfo(defaultValue = "0")
    private int channelId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
