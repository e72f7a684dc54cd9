/*
 * Gson-mapped bookmark entry shaped like the block-list record.
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookmarkListModelApi {

    @SerializedName("uniqueId")
    @Expose
    private String uniqueId;

    /**
     * The JSON key bookMarkedId maps to bListedId, which getbListedId reads and setBlackListedId
     * writes.
     */
    @SerializedName("bookMarkedId")
    @Expose
    private String bListedId;

    /**
     * Primitive long; when the key is absent from the JSON it stays 0.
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

    public String getbListedId() {
        return bListedId;
    }

    public void setBlackListedId(String blackListedId) {
        this.bListedId = blackListedId;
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
