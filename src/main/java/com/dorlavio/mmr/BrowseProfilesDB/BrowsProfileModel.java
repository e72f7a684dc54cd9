/*
 * Room entity for the browsProfiles table: one row per profileId, with the whole profile held in a
 * single text column.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One cached browse (home stack) profile: the ProfileDataModel as Gson JSON. */
@Entity(tableName = "browsProfiles")
public class BrowsProfileModel {

    /**
     * Primary key and NOT NULL, so a second model with the same id replaces the first under the
     * DAO's REPLACE insert.
     */
    @PrimaryKey
    @NonNull
    private String profileId;

    private String profileData;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileData() {
        return profileData;
    }

    public void setProfileData(String profileData) {
        this.profileData = profileData;
    }
}
