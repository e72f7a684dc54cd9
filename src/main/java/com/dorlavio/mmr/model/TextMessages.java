/*
 * Gson data object holding display strings that ResponseData reads under "text_messages", each
 * field bound to the JSON key in its annotation. Setters store the raw JSON text. Every getter
 * except getRefnearnScratchURL returns its field passed through AppHelper's convertUTF8ToString on
 * each call, so the stored text is converted only when read and the URL is handed back as
 * received.
 */
package com.dorlavio.mmr.model;

import com.dorlavio.mmr.utils.AppHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextMessages {

    /**
     * Fields left out of the JSON stay null, and each getter hands that null to the helper rather
     * than checking it first.
     */
    @SerializedName("wonCoupons")
    @Expose
    private String wonCoupons;

    /**
     * Getting this after setting it returns the helper's result for the stored text, not
     * necessarily the same String object.
     */
    @SerializedName("redeemText")
    @Expose
    private String redeemText;

    /**
     * The keys are spelled exactly as the server sends them, in mixed forms such as "refernearn",
     * "refernEarn" and "refnearn"; Gson matches them case-sensitively, so renaming a field without
     * keeping its SerializedName value stops it from being filled.
     */
    @SerializedName("refernearnWinText")
    @Expose
    private String refernearnWinText;

    @SerializedName("refernearnLoseText")
    @Expose
    private String refernearnLoseText;

    @SerializedName("refernearnButtonText")
    @Expose
    private String refernearnButtonText;

    @SerializedName("refernearnShareText")
    @Expose
    private String refernearnShareText;

    @SerializedName("refernearnBottomButtonText")
    @Expose
    private String refernearnBottomButtonText;

    /**
     * A separate key from "refernearnBottomButtonText" above; the two differ in capitalisation and
     * suffix and fill separate fields.
     */
    @SerializedName("refernEarnBottomText")
    @Expose
    private String refernEarnBottomText;

    @SerializedName("refernearnTitleText")
    @Expose
    private String refernearnTitleText;

    @SerializedName("referNowTitleText")
    @Expose
    private String referNowTitleText;

    @SerializedName("referNowSubtitleText")
    @Expose
    private String referNowSubtitleText;

    @SerializedName("referNowBottomText")
    @Expose
    private String referNowBottomText;

    @SerializedName("referCouponShareText")
    @Expose
    private String referCouponShareText;

    @SerializedName("refernEarnScratchText")
    @Expose
    private String refernEarnScratchText;

    /**
     * The only field whose getter skips the helper, so the value comes back exactly as set.
     */
    @SerializedName("refnearnScratchURL")
    @Expose
    private String refnearnScratchURL;

    /**
     * Conversion runs on every call rather than once on set, so reading the same text twice calls
     * the helper twice.
     */
    public String getRefernearnShareText() {
        return AppHelper.getInstance().convertUTF8ToString(refernearnShareText);
    }

    /**
     * Stores the text as received; any conversion happens only in the matching getter.
     */
    public void setRefernearnShareText(String refernearnShareText) {
        this.refernearnShareText = refernearnShareText;
    }

    public String getRefernEarnBottomText() {
        return AppHelper.getInstance().convertUTF8ToString(refernEarnBottomText);
    }

    public void setRefernEarnBottomText(String refernEarnBottomText) {
        this.refernEarnBottomText = refernEarnBottomText;
    }

    public String getRefernearnTitleText() {
        return AppHelper.getInstance().convertUTF8ToString(refernearnTitleText);
    }

    public void setRefernearnTitleText(String refernearnTitleText) {
        this.refernearnTitleText = refernearnTitleText;
    }

    public String getRefernearnButtonText() {
        return AppHelper.getInstance().convertUTF8ToString(refernearnButtonText);
    }

    public void setRefernearnButtonText(String refernearnButtonText) {
        this.refernearnButtonText = refernearnButtonText;
    }

    public String getRedeemText() {
        return AppHelper.getInstance().convertUTF8ToString(redeemText);
    }

    public void setRedeemText(String redeemText) {
        this.redeemText = redeemText;
    }

    public String getRefernearnWinText() {
        return AppHelper.getInstance().convertUTF8ToString(refernearnWinText);
    }

    public void setRefernearnWinText(String refernearnWinText) {
        this.refernearnWinText = refernearnWinText;
    }

    public String getRefernearnLoseText() {
        return AppHelper.getInstance().convertUTF8ToString(refernearnLoseText);
    }

    public void setRefernearnLoseText(String refernearnLoseText) {
        this.refernearnLoseText = refernearnLoseText;
    }


    public String getReferNowTitleText() {
        return AppHelper.getInstance().convertUTF8ToString(referNowTitleText);
    }

    public void setReferNowTitleText(String referNowTitleText) {
        this.referNowTitleText = referNowTitleText;
    }

    public String getReferNowSubtitleText() {
        return AppHelper.getInstance().convertUTF8ToString(referNowSubtitleText);
    }

    public void setReferNowSubtitleText(String referNowSubtitleText) {
        this.referNowSubtitleText = referNowSubtitleText;
    }

    public String getReferNowBottomText() {
        return AppHelper.getInstance().convertUTF8ToString(referNowBottomText);
    }

    public void setReferNowBottomText(String referNowBottomText) {
        this.referNowBottomText = referNowBottomText;
    }

    public String getReferCouponShareText() {
        return AppHelper.getInstance().convertUTF8ToString(referCouponShareText);
    }

    public void setReferCouponShareText(String referCouponShareText) {
        this.referCouponShareText = referCouponShareText;
    }

    public String getRefernearnBottomButtonText() {
        return AppHelper.getInstance().convertUTF8ToString(refernearnBottomButtonText);
    }

    public void setRefernearnBottomButtonText(String refernearnBottomButtonText) {
        this.refernearnBottomButtonText = refernearnBottomButtonText;
    }

    public String getWonCoupons() {
        return AppHelper.getInstance().convertUTF8ToString(wonCoupons);
    }

    public void setWonCoupons(String wonCoupons) {
        this.wonCoupons = wonCoupons;
    }

    public String getRefernEarnScratchText() {
        return AppHelper.getInstance().convertUTF8ToString(refernEarnScratchText);
    }

    public void setRefernEarnScratchText(String refernEarnScratchText) {
        this.refernEarnScratchText = refernEarnScratchText;
    }

    /**
     * Returns the raw field; unlike the fourteen text getters above, nothing is converted.
     */
    public String getRefnearnScratchURL() {
        return refnearnScratchURL;
    }

    public void setRefnearnScratchURL(String refnearnScratchURL) {
        this.refnearnScratchURL = refnearnScratchURL;
    }
}
