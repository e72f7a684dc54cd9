/*
 * Gson-mapped record that links two parties, aParty and bParty, under an id with a timestamp.
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectedListModelApi {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("aParty")
    @Expose
    private String aParty;

    /**
     * The JSON key is lowercase timestamp while the field and accessors use timeStamp, so a
     * payload keyed timeStamp leaves this at 0.
     */
    @SerializedName("timestamp")
    @Expose
    private long timeStamp;

    @SerializedName("bParty")
    @Expose
    private String bParty;

    public String getId() {
        return id;
    }

    /**
     * The parameter is named uniqueId, but it sets id, which is serialized under the key id.
     */
    public void setId(String uniqueId) {
        this.id = uniqueId;
    }

    public String getaParty() {
        return aParty;
    }

    public void setaParty(String aParty) {
        this.aParty = aParty;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getbParty() {
        return bParty;
    }

    public void setbParty(String bParty) {
        this.bParty = bParty;
    }
}
