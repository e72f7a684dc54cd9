/*
 * Sends the device's push token to the backend's push-register endpoint and records in shared
 * preferences whether that registration is still outstanding. callPushRegisterApi builds the JSON
 * request from device, user, token and language values, marks the refresh as pending, and passes
 * the body to pushRegister only when a working connection is reported. pushRegister enqueues an
 * asynchronous Retrofit call, and its callback clears the pending flag only when the reply's
 * status is "success".
 */
package com.dorlavio.mmr.fcm;

import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.ApiInterface;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshFcmToken {

    private String LOG_TAG = "RefreshFcmToken() ::";

    private static RefreshFcmToken instance = null;

    public static RefreshFcmToken getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return new RefreshFcmToken();
        }
    }

    /**
     * 1st step -
     * Method to call Push Register Api
     */
    public void callPushRegisterApi(String token) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceToken", token);
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        // Set before the connectivity check so that, with no connection, the flag stays true and
        // the token remains marked as needing registration.
        AppSettingsUsingSharedPrefs.getInstance().setIsTokenRefreshPending(true);
        // Without a working connection nothing is sent from here and the pending flag is left
        // true.
        if(AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()){
            pushRegister(jsonObject);
        }
    }

    /**
     * 2nd step
     * Method to call push Register API
     */
    private void pushRegister(final JsonObject jsonObject) {
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).pushRegister(jsonObject);
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "pushRegister API request : " + jsonObject.toString());

        // enqueue runs the request asynchronously and delivers the outcome to the callbacks below
        // rather than returning it.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful HTTP code changes nothing, so the flag stays true as set in the
                // first step.
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "pushRegister API response : " + response.body().toString());
                    // Any status other than "success", compared ignoring case, keeps the refresh
                    // pending.
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        AppSettingsUsingSharedPrefs.getInstance().setIsTokenRefreshPending(false);
                    } else {
                        AppSettingsUsingSharedPrefs.getInstance().setIsTokenRefreshPending(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "onFailure " + t.getMessage());
                // A network or conversion failure likewise keeps the refresh marked as pending.
                AppSettingsUsingSharedPrefs.getInstance().setIsTokenRefreshPending(true);
            }
        });
    }

}
