/*
 * Room entity for the bookmarkList table: one row per uniqueId, with each column read and written
 * through a plain getter and setter and no validation.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A bookmarked profile; status 0 = pending (not yet sent to the server), 1 = on the server. */
@Entity(tableName = "bookmarkList")
public class BookmarkListModel {

    @PrimaryKey
    @NonNull
    private String uniqueId;

    private String name;

    private String avatarUrl;

    private long createdDate;

    /**
     * A primitive int, so a newly constructed model starts at 0 and reads as pending until it is
     * set to 1.
     */
    private int status;

    private int requestStatus;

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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }
}
