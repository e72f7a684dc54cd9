/*
 * Gson-mapped recharge entry with an amount and its descriptive text.
 */
package com.dorlavio.mmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DingRecharge {

    /**
     * Boxed Integer, so an absent amount stays null, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;
    @SerializedName("recharge_info")
    @Expose
    private String rechargeInfo;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getRechargeInfo() {
        return rechargeInfo;
    }

    public void setRechargeInfo(String rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
    }

}
