/*
 * Android started Service that sends one configuration request whenever it receives a start
 * command and then stops itself. onStartCommand builds the body and enqueues the call, and the
 * callback stores the raw response JSON in shared preferences when status is "success". Unlike
 * AppConfigData, it sends no type field, checks no subStatus and does no merging. stopSelf runs in
 * every callback branch, so the service ends once the single request completes either way.
 */
package com.dorlavio.mmr.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorlavio.mmr.activity.IntroPageActivity;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppConfigRequestService extends Service {

    private String TAG = "AppConfigRequestService";
    private DebugLogManager logManager;

    /**
     * The logger is set in the constructor so onStartCommand can use it straight away.
     */
    public AppConfigRequestService() {
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logManager.logsForDebugging(TAG, "onStartCommand()");

        callAppConfiguraitonApi();
        // Returns the superclass's default start mode once the request is queued, without waiting
        // for the response.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The body holds only country, network and language fields, with no type, app version or
     * unique id.
     */
    private void callAppConfiguraitonApi() {
        JsonObject postParam = new JsonObject();
        postParam.addProperty("countryISOCode", AppSettingsUsingSharedPrefs.getInstance().getCountryCodeWithoutPlus());
        postParam.addProperty("primarymnc", AppHelper.getInstance().getPrimaryMnc());
        postParam.addProperty("primarymcc", AppHelper.getInstance().getPrimaryMcc());
        postParam.addProperty("secondarymnc", "12");
        postParam.addProperty("secondarymcc", "13");
        postParam.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        sendConfigurationRequest(postParam);
    }

    public void sendConfigurationRequest(JsonObject jsonObject) {
        logManager.logsForDebugging(TAG, "sendConfigurationRequest API request : " + jsonObject.toString());
        ApiClient.getApiService().appConfiguration(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "appConfiguration API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    // Only status is checked, and on success the whole body is saved unchanged,
                    // replacing any earlier configuration.
                    if (status.equalsIgnoreCase("success")) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().toString());
                            AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(jsonObj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String reason = response.body().get("reason").getAsString();
                        logManager.logsForDebugging(TAG, "sendConfigurationRequest() status- " + status + " reason - " + reason);
                    }
                    // Stopping in both the successful and unsuccessful branches, and in onFailure,
                    // ensures the service never stays running after one response.
                    stopService();
                } else {
                    if (response.code() == 401) {
                        logManager.logsForDebugging(TAG, "sendConfigurationRequest() -- (response.code() == 401 unauthorized failure ");
                        AppSettingsUsingSharedPrefs.getInstance().deletAllDataFromSharedPreference();

                        // Reopens the intro page only when the context from MyAppContext is an
                        // IntroPageActivity; FLAG_ACTIVITY_NEW_TASK is needed because the activity
                        // is started from a Service, not from an activity.
                        if (MyAppContext.getInstance() instanceof IntroPageActivity) {
                            startActivity(new Intent(MyAppContext.getInstance(), IntroPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        logManager.logsForDebugging(TAG, "sendConfigurationRequest() -- (response.code() == " + response.code());
                    }
                    stopService();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForError(TAG, "appConfiguration:: Unable to submit post to API.");
                stopService();
            }
        });
    }

    private void stopService() {
        stopSelf();
    }
}
