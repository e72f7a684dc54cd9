/*
 * Gson target for a configuration response, where each field is bound to a JSON key by
 * @SerializedName. The getters and setters only read and store values, with no validation or
 * derived logic. The model nests AppUpdateStatus, Subscription, a list of SubEvents and lists of
 * Interest and City objects, so one parse fills the whole tree. Primitive fields fall back to
 * false or 0 when their key is missing, while object and list fields stay null, so readers must
 * null-check them.
 */
package com.dorlavio.mmr.model.configuration;

import com.dorlavio.mmr.model.RedeemModel;
import com.dorlavio.mmr.model.profile.City;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigurationModel {

    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Bound to the key isSubscribe. Its accessors are isSubscribe and setSubscribe, and an absent
     * key leaves it false.
     */
    @Expose
    @SerializedName("isSubscribe")
    private boolean isSubscribe;
    @Expose
    @SerializedName("subStatus")
    private String subStatus;
    @Expose
    @SerializedName("reason")
    private String reason;
    @Expose
    @SerializedName("baseUrl")
    private String baseUrl;
    @Expose
    @SerializedName("registrationMethods")
    private List<String> registrationMethods = null;
    @Expose
    @SerializedName("appUpdateStatus")
    private AppUpdateStatus appUpdateStatus;
    /**
     * Typed as Object, so Gson fills it with a generic structure matching the JSON (maps, lists,
     * strings, or numbers as Double). Callers must check the type before casting.
     */
    @Expose
    @SerializedName("menuOptions")
    private Object menuOptions;
    /**
     * Read from the JSON key interests even though the field is named interestS. Its accessors are
     * getInterestS and setInterestS.
     */
    @Expose
    @SerializedName("interests")
    private List<Interest> interestS = null;
    @Expose
    @SerializedName("cityList")
    private List<City> cityList = null;
    @Expose
    @SerializedName("policyAllow")
    private boolean policyAllow;
    /**
     * Boxed Integer, so a missing key leaves null, and unboxing it without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("numberOfImages")
    private Integer numberOfImages;
    @Expose
    @SerializedName("enableLog")
    private boolean enableLog;
    /**
     * Both bookmarkLimit and currentBookmarkCount are plain int, so an absent key reads as 0 and
     * cannot be told apart from a real zero.
     */
    @Expose
    @SerializedName("bookmarkLimit")
    private int bookmarkLimit;
    @Expose
    @SerializedName("currentBookmarkCount")
    private int currentBookmarkCount;
    @Expose
    @SerializedName("enableReferral")
    private boolean enableReferral;
    @Expose
    @SerializedName("subEvents")
    private List<SubEvents> subEvents;
    @Expose
    @SerializedName("subscription")
    private Subscription subscription;
    /**
     * Read from the short key subUrl and exposed through getSubscriptionUrl and
     * setSubscriptionUrl.
     */
    @Expose
    @SerializedName("subUrl")
    private String subscriptionUrl;
    @Expose
    @SerializedName("redeemedPack")
    private RedeemModel redeemedPack;

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public int getBookmarkLimit() {
        return bookmarkLimit;
    }

    public void setBookmarkLimit(int bookmarkLimit) {
        this.bookmarkLimit = bookmarkLimit;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this model. The
     * same holds for the other list getters.
     */
    public List<String> getRegistrationMethods() {
        return registrationMethods;
    }

    public void setRegistrationMethods(List<String> registrationMethods) {
        this.registrationMethods = registrationMethods;
    }

    public Object getMenuOptions() {
        return menuOptions;
    }

    public void setMenuOptions(Object menuOptions) {
        this.menuOptions = menuOptions;
    }

    public Integer getNumberOfImages() {
        return numberOfImages;
    }

    public void setNumberOfImages(Integer numberOfImages) {
        this.numberOfImages = numberOfImages;
    }

    public List<Interest> getInterestS() {
        return interestS;
    }

    public void setInterestS(List<Interest> interests) {
        this.interestS = interests;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public AppUpdateStatus getAppUpdateStatus() {
        return appUpdateStatus;
    }

    public void setAppUpdateStatus(AppUpdateStatus appUpdateStatus) {
        this.appUpdateStatus = appUpdateStatus;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableReferral() {
        return enableReferral;
    }

    public void setEnableReferral(boolean enableReferral) {
        this.enableReferral = enableReferral;
    }

    public List<SubEvents> getSubEvents() {
        return subEvents;
    }

    public void setSubEvents(List<SubEvents> subEvents) {
        this.subEvents = subEvents;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }

    public void setSubscriptionUrl(String subscriptionUrl) {
        this.subscriptionUrl = subscriptionUrl;
    }

    public boolean isPolicyAllow() {
        return policyAllow;
    }

    public void setPolicyAllow(boolean policyAllow) {
        this.policyAllow = policyAllow;
    }

    public RedeemModel getRedeemedPack() {
        return redeemedPack;
    }

    public void setRedeemedPack(RedeemModel redeemModel) {
        this.redeemedPack = redeemModel;
    }

    public int getCurrentBookmarkCount() {
        return currentBookmarkCount;
    }

    public void setCurrentBookmarkCount(int currentBookmarkCount) {
        this.currentBookmarkCount = currentBookmarkCount;
    }
}
