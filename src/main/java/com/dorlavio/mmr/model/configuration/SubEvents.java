/*
 * Gson model for one entry of the subEvents list, binding four keys through @SerializedName with
 * plain accessors. The boxed subscription flag can be null when its key is absent, while
 * policyAllow is a primitive that falls back to false.
 */
package com.dorlavio.mmr.model.configuration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubEvents {
    @Expose
    @SerializedName("subscription")
    private Boolean subscription;
    @Expose
    @SerializedName("event")
    private String event;
    @Expose
    @SerializedName("policy")
    private String policy;
    @Expose
    @SerializedName("policyAllow")
    private boolean policyAllow;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Boolean getSubscription() {
        return subscription;
    }

    public void setSubscription(Boolean subscription) {
        this.subscription = subscription;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public boolean getPolicyAllow() {
        return policyAllow;
    }

    public void setPolicyAllow(boolean policyAllow) {
        this.policyAllow = policyAllow;
    }

    /**
     * Prints all four fields under the label ClassPojo. A null subscription prints as null.
     */
    @Override
    public String toString() {
        return "ClassPojo [subscription = " + subscription + ", event = " + event + ", policy = " + policy + ", policyAllow = " + policyAllow + "]";
    }

}
