/*
 * Gson data object for the redeem choices the JSON offers: three lists bound to the keys "pack",
 * "dingRecharge" and "displayOptions".
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedeemOptionModel {


    /**
     * Starts null and stays null when the key is missing, so callers must check before iterating;
     * an empty JSON array gives an empty list instead.
     */
    @SerializedName("pack")
    @Expose
    private List<PackModel> pack = null;
    @SerializedName("dingRecharge")
    @Expose
    private List<DingRecharge> dingRecharge = null;
    @SerializedName("displayOptions")
    @Expose
    private List<DisplayOptions> displayOptions = null;

    public List<PackModel> getPack() {
        return pack;
    }

    public void setPack(List<PackModel> pack) {
        this.pack = pack;
    }

    public List<DingRecharge> getDingRecharge() {
        return dingRecharge;
    }

    public void setDingRecharge(List<DingRecharge> dingRecharge) {
        this.dingRecharge = dingRecharge;
    }

    public List<DisplayOptions> getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(List<DisplayOptions> displayOptions) {
        this.displayOptions = displayOptions;
    }
}
