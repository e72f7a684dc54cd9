/*
 * Status and payload of one reply, exposed read-only through getters.
 */
package com.dorlavio.mmr.model;

// Reply of postlogin/getReferralCouponsHistory
public class CouponHistory {
    private String status;
    private ResponseData responseData;

    public String getStatus() {
        return status;
    }

    public ResponseData getResponseData() {
        return responseData;
    }
}
