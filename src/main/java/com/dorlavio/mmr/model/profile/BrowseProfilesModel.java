/*
 * Gson model for a profile browsing response. It holds status fields, a list of ProfileDataModel
 * entries and a list of Interest categories, each bound to its JSON key. Both lists start null and
 * stay null when their key is absent.
 */
package com.dorlavio.mmr.model.profile;

import com.dorlavio.mmr.model.configuration.Interest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrowseProfilesModel {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("subStatus")
    private String subStatus;
    /**
     * Typed as Object, so Gson stores whatever JSON shape arrives (string, map, list or number).
     * Callers must check the type before casting.
     */
    @Expose
    @SerializedName("reason")
    private Object reason;
    @Expose
    @SerializedName("profileList")
    private List<ProfileDataModel> profileList = null;
    @Expose
    @SerializedName("category")
    private List<Interest> category = null;


    /**
     * Accessor for the profileList key. Its name adds an s that the field name lacks.
     */
    public List<ProfileDataModel> getProfilesList() {
        return profileList;
    }

    public void setProfilesList(List<ProfileDataModel> profileList) {
        this.profileList = profileList;
    }

    public List<Interest> getCategory() {
        return category;
    }

    public void setCategory(List<Interest> category) {
        this.category = category;
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public Object getReason() {
        return reason;
    }

    public void setReason(Object reason) {
        this.reason = reason;
    }

    /**
     * Lists status, subStatus, reason and the profiles, but leaves out category.
     */
    @Override
    public String toString() {
        return "BrowseProfilesModel{" +
                "status='" + status + '\'' +
                ", subStatus='" + subStatus + '\'' +
                ", reason=" + reason +
                ", profiles=" + profileList +
                '}';
    }
}
