/*
 * Retrofit service interface declaring the app's backend calls, mostly POSTs of a Gson JsonObject
 * body to relative "prelogin" or "postlogin" paths that Retrofit resolves against the base URL of
 * whichever Retrofit instance creates the implementation. Each method only builds a Call, and
 * nothing is sent until the caller runs execute or enqueue on it. Responses are parsed into
 * JsonObject by the configured converter, except getResource, which returns the raw ResponseBody,
 * and getReferralCouponsHistory, which is mapped straight into CouponHistory.
 */
package com.dorlavio.mmr.utils;

import com.dorlavio.mmr.model.CouponHistory;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * Multipart upload: the file goes as one form part while the filename travels as a query
     * parameter, e.g. "?filename=x.txt", not inside the multipart body.
     */
    @POST("prelogin/log")
    @Multipart
    Call<JsonObject> uploadFile(@Part MultipartBody.Part file, @Query("filename") String description);

    @POST("prelogin/register")
    Call<JsonObject> registerUser(@Body JsonObject body);

    @POST("prelogin/configuration")
    Call<JsonObject> appConfiguration(@Body JsonObject body);

    @POST("prelogin/sendotp")
    Call<JsonObject> sendOtp(@Body JsonObject body);

    @POST("prelogin/checkhe")
    Call<JsonObject> checkHE(@Body JsonObject body);

    @POST("postlogin/createprofile")
    Call<JsonObject> createProfile(@Body JsonObject body);

    @POST("postlogin/subscribe")
    Call<JsonObject> subscribe(@Body JsonObject body);

    @POST("postlogin/unsubscribe")
    Call<JsonObject> unsub(@Body JsonObject body);

    @POST("prelogin/event")
    Call<JsonObject> eventRequest(@Body JsonObject body);

    @POST("postlogin/profile")
    Call<JsonObject> getProfile(@Body JsonObject body);

    @POST("postlogin/browse")
    Call<JsonObject> browseProfiles(@Body JsonObject body);

    @POST("postlogin/connection")
    Call<JsonObject> connectionRequest(@Body JsonObject body);

    @POST("postlogin/interest")
    Call<JsonObject> setInterest(@Body JsonObject body);

    @POST("postlogin/setting")
    Call<JsonObject> updateSetting(@Body JsonObject body);

    @POST("postlogin/reportreasons")
    Call<JsonObject> reportreasons(@Body JsonObject body);

    @POST("postlogin/report")
    Call<JsonObject> reportprofile(@Body JsonObject body);

    @POST("postlogin/operatorSubOtpUrl")
    Call<JsonObject> operatorSubscribe(@Body JsonObject body);

    @POST("postlogin/completeandroidtransaction")
    Call<JsonObject> notifySub(@Body JsonObject body);

    @POST("postlogin/blacklist")
    Call<JsonObject> blockList(@Body JsonObject body);

    @POST("postlogin/verifysub")
    Call<JsonObject> verifySub(@Body JsonObject body);

    @POST("postlogin/deviceToken")
    Call<JsonObject> pushRegister(@Body JsonObject body);

    @POST("postlogin/bookmark")
    Call<JsonObject> bookmark(@Body JsonObject body);

    @POST("postlogin/checksubscription")
    Call<JsonObject> checksubscription(@Body JsonObject obj);

    @POST("postlogin/packs")
    Call<JsonObject> getPacks(@Body JsonObject obj);

    @GET
    Call<ResponseBody> getResource(@Url String url);

    @POST("postlogin/avi/v2")
    Call<JsonObject> createResource(@Body JsonObject obj);

    @HTTP(method = "DELETE", path = "postlogin/avi/v2/{id}/{url}", hasBody = true)
    Call<JsonObject> deleteImageResource(@Path("id") String id, @Path("url") String url, @Body JsonObject body);

    @HTTP(method = "DELETE", path = "postlogin/avi/{id}/{url}", hasBody = true)
    Call<JsonObject> deleteResource(@Path("id") String id, @Path("url") String url, @Body JsonObject body);

    @POST("postlogin/insertReferrerData")
    Call<JsonObject> referRequest(@Body JsonObject obj);

    @POST("postlogin/referrallink")
    Call<JsonObject> referUrl(@Body JsonObject obj);

    @POST("postlogin/deleteaccount")
    Call<JsonObject> deleteAccount(@Body JsonObject obj);

    /**
     * The only endpoint typed to a model class, so its JSON must fit CouponHistory's fields for
     * the converter to fill them.
     */
    @POST("postlogin/getReferralCouponsHistory")
    Call<CouponHistory> getReferralCouponsHistory(@Body JsonObject obj);

    @POST("postlogin/getReferralOptions")
    Call<JsonObject> redeemOffer(@Body JsonObject obj);

    @POST("postlogin/scratchReferralCoupon")
    Call<JsonObject> scratchReferralCoupon(@Body JsonObject obj);

    @POST("postlogin/redeemRefBalance")
    Call<JsonObject> redeemRefBalance(@Body JsonObject obj);
}
