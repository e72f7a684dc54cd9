/*
 * Gson data object for one purchasable pack as read from JSON, with each field bound to the JSON
 * key named in its SerializedName annotation. It is nested in RedeemModel, RedeemPackModel and the
 * pack list of RedeemOptionModel. Accessors are plain get and set pairs with no checks, and a key
 * missing from the JSON leaves its field null.
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackModel {

    @SerializedName("packId")
    @Expose
    private String packId;

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("packType")
    @Expose
    private String packType;

    /**
     * A boxed Integer, so an absent price reads as null rather than 0, and Gson rejects a
     * fractional or out-of-int-range JSON number here.
     */
    @SerializedName("price")
    @Expose
    private Integer price;

    @SerializedName("packName")
    @Expose
    private String packName;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("shortDescription")
    @Expose
    private String shortDescription;

    /**
     * Typed Object, so Gson keeps whatever JSON value arrives: a string stays a String, a number
     * becomes a Double such as 12 turning into 12.0, and an object becomes a map.
     */
    @SerializedName("planId")
    @Expose
    private Object planId;

    @SerializedName("planType")
    @Expose
    private String planType;


    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public Object getPlanId() {
        return planId;
    }

    public void setPlanId(Object planId) {
        this.planId = planId;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }
}
