/*
 * Gson-mapped record of one block-list entry, with JSON keys matching the field names exactly.
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockListModelApi {

    @SerializedName("uniqueId")
    @Expose
    private String uniqueId;

    @SerializedName("blackListedId")
    @Expose
    private String blackListedId;

    /**
     * Primitive long, so a missing or null timeStamp key leaves 0 rather than null.
     */
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    @SerializedName("requestSource")
    @Expose
    private String requestSource;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getBlackListedId() {
        return blackListedId;
    }

    public void setBlackListedId(String blackListedId) {
        this.blackListedId = blackListedId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }
}
