/*
 * Gson model for the subscription block of the configuration response: a boxed status flag, two
 * Long time values, a pack id, and a nested SubsPackModel. Every field is a wrapper or object
 * type, so any key missing from the JSON leaves null. Callers must check for null before unboxing
 * status, currentTime or validityTimeStamp.
 */
package com.dorlavio.mmr.model.configuration;

import com.dorlavio.mmr.model.SubsPackModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription {
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("currentTime")
    private Long currentTime;
    @Expose
    @SerializedName("validityTimeStamp")
    private Long validityTimeStamp;
    @Expose
    @SerializedName("packId")
    private String packId;

    /**
     * Stored as packModel but mapped to the key pack, and reached through getPack and setPack.
     */
    @Expose
    @SerializedName("pack")
    private SubsPackModel packModel;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public Long getValidityTimeStamp() {
        return validityTimeStamp;
    }

    public void setValidityTimeStamp(Long validityTimeStamp) {
        this.validityTimeStamp = validityTimeStamp;
    }

    public String getPackId() {
        return packId;
    }

    public void setPack(SubsPackModel pack) {
        this.packModel = pack;
    }

    public SubsPackModel getPack() {
        return packModel;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

}
