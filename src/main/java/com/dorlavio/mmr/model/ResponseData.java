/*
 * Gson data object for a general server response: balance, reason, a refer URL, a coupon list, a
 * logout flag and the nested TextMessages strings.
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseData {

    /**
     * These five fields carry no annotations, so default Gson maps them by field name, for example
     * "isLogout" for the flag; a Gson built with excludeFieldsWithoutExposeAnnotation would skip
     * them and fill only textMessages.
     */
    private String availableBalance;
    private String reason;
    private String referUrl;
    private ArrayList<Coupons> coupons;
    private boolean isLogout;

    /**
     * The JSON key uses an underscore, unlike the field name.
     */
    @SerializedName("text_messages")
    @Expose
    private TextMessages textMessages;

    public ArrayList<Coupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupons> coupons) {
        this.coupons = coupons;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }

    public TextMessages getTextMessages() {
        return textMessages;
    }

    public void setTextMessages(TextMessages textMessages) {
        this.textMessages = textMessages;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
