/*
 * Gson data object for the state of a redeemed pack: times, pack id, order id, a status flag, a
 * validity string and the nested PackModel. It uses the same JSON keys as RedeemPackModel but
 * binds several to different Java types, so reading one payload into each gives values of
 * different types, such as a Long here and a Double there for currentTime.
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemModel {

    @SerializedName("currentTime")
    @Expose
    private Long currentTime;
    @SerializedName("packId")
    @Expose
    private String packId;
    /**
     * The JSON key starts with a capital O; Gson matches keys case by case, so "originalTimeStamp"
     * would not fill this field.
     */
    @SerializedName("OriginalTimeStamp")
    @Expose
    private String originalTimeStamp;
    @SerializedName("validityTimeStamp")
    @Expose
    private Long validityTimeStamp;
    /**
     * Primitive long unlike its neighbours: a missing key leaves 0 instead of null.
     */
    @SerializedName("lastRenewalTimeStamp")
    @Expose
    private long lastRenewalTimeStamp;
    @SerializedName("orderId")
    @Expose
    private String orderId;
    @SerializedName("pack")
    @Expose
    private PackModel pack;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("validity")
    @Expose
    private String validity;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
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

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getOriginalTimeStamp() {
        return originalTimeStamp;
    }

    public void setOriginalTimeStamp(String originalTimeStamp) {
        this.originalTimeStamp = originalTimeStamp;
    }

    /**
     * Returns the long boxed as a Long but typed as Object, so callers must cast before using it
     * as a number.
     */
    public Object getLastRenewalTimeStamp() {
        return lastRenewalTimeStamp;
    }

    /**
     * The Long argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setLastRenewalTimeStamp(Long lastRenewalTimeStamp) {
        this.lastRenewalTimeStamp = lastRenewalTimeStamp;
    }

    public Object getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PackModel getPack() {
        return pack;
    }

    public void setPack(PackModel pack) {
        this.pack = pack;
    }
}
