/*
 * Plain holder for the result of a coupon redeem: the amount as a String and a flag read through
 * isTryAgain, false until set.
 */
package com.dorlavio.mmr.model;

public class RedeemCouponModel {

    private String couponAmount;
    private boolean isTryAgain;

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public boolean isTryAgain() {
        return isTryAgain;
    }

    public void setTryAgain(boolean tryAgain) {
        isTryAgain = tryAgain;
    }
}
