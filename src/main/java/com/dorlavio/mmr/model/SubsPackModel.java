/*
 * Gson data object for one subscription pack, each field bound to the JSON key in its annotation.
 * Name and description are stored as received and converted only on the way out: their getters
 * pass the field through AppHelper's convertUTF8ToString, while every other getter returns its
 * field unchanged.
 */
package com.dorlavio.mmr.model;

import com.dorlavio.mmr.utils.AppHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubsPackModel {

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
     * A Double here, whereas PackModel keeps price as an Integer, so fractional prices such as
     * 4.99 parse.
     */
    @SerializedName("price")
    @Expose
    private Double price;

    @SerializedName("packName")
    @Expose
    private String packName;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Both validity and validityInDays are kept as received; nothing here derives one from the
     * other.
     */
    @SerializedName("validity")
    @Expose
    private Long validity;

    @SerializedName("validityInDays")
    @Expose
    private Integer validityInDays;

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

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Calls the helper on each read, so a value given to setPackName is not what this returns
     * unless the helper leaves it unchanged.
     */
    public String getPackName() {
        return AppHelper.getInstance().convertUTF8ToString(packName);
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getDescription() {
        return AppHelper.getInstance().convertUTF8ToString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getValidity() {
        return validity;
    }

    public void setValidity(Long validity) {
        this.validity = validity;
    }

    public Integer getValidityInDays() {
        return validityInDays;
    }

    public void setValidityInDays(Integer validityInDays) {
        this.validityInDays = validityInDays;
    }
}
