/*
 * Builds the configuration request, sends it asynchronously through ApiClient, and saves the
 * resulting configuration JSON into shared preferences. callAppConfigurationApi assembles the body
 * and hands off to sendConfigurationRequest, whose Retrofit callback either replaces the stored
 * model (DEFAULT) or merges a few fields into it (other types). When shouldLock is true, one
 * shared progress dialog is shown before the call and dismissed in every callback branch, and
 * error alerts are shown; failures always go to both analytics trackers.
 */
package com.dorlavio.mmr.utils;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppConfigData {

    /**
     * Created lazily on the first getInstance call, after which that same object is always
     * returned.
     */
    private static AppConfigData instance = null;

    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Created on first locked request and reused for every later one, built on the context from
     * MyAppContext.
     */
    private ProgressDialogCustom progressDialog;

    private String LOG_TAG = "AppConfigData:: ";

    private AppConfigData() {
    }

    public static AppConfigData getInstance() {
        if (instance == null) {
            instance = new AppConfigData();
        }
        return instance;
    }

    /**
     * All request types share the locale and network fields, and only BASIC also adds app version
     * and unique id; e.g. CITY sends type "city" without them.
     */
    public void callAppConfigurationApi(ConfigReqType configReqType, boolean shouldLock) {
        JsonObject postParam = new JsonObject();
        postParam.addProperty("countryISOCode", AppSettingsUsingSharedPrefs.getInstance().getCountryCodeWithoutPlus());
        postParam.addProperty("primarymnc", AppHelper.getInstance().getPrimaryMnc());
        postParam.addProperty("primarymcc", AppHelper.getInstance().getPrimaryMcc());
        postParam.addProperty("secondarymnc", "262");
        postParam.addProperty("secondarymcc", "13");
        postParam.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        postParam.addProperty("type", configReqType.getText());
        if (configReqType == ConfigReqType.BASIC) {
            postParam.addProperty("appVersion", AppHelper.getInstance().getAppVersionName());
            postParam.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        }

        sendConfigurationRequest(postParam, configReqType, shouldLock);
    }

    public void sendConfigurationRequest(JsonObject jsonObject, final ConfigReqType configReqType, final boolean shouldLock) {
        // A dialog shown here must be dismissed in the callback, which every onResponse and
        // onFailure path does when shouldLock is true.
        if (shouldLock) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialogCustom(MyAppContext.getInstance());
            }
            progressDialog.show();
        }

        // Assigned before enqueue so the anonymous callback can use these fields when the response
        // arrives.
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        // Prefers the cached memory string on AppHelper, and only computes the internal memory
        // size when that string is empty.
        if (!AppHelper.getInstance().availablememory.isEmpty())
            appEventAnalytics.checkAvailableMemory(AppHelper.getInstance().availablememory);
        else
            appEventAnalytics.checkAvailableMemory(AppHelper.getInstance().getAvailableInternalMemorySize());

        logManager.logsForDebugging(LOG_TAG, "sendConfiguration API request : " + jsonObject.toString());
        ApiClient.getApiService().appConfiguration(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "appConfiguration API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    // Defaults to empty, so a response lacking subStatus fails the success check
                    // below and falls to the reason branch.
                    String subStatus = "";
                    if (response.body() != null && response.body().has("subStatus"))
                        subStatus = response.body().get("subStatus").getAsString();

                    // Both checks ignore case, e.g. status "Success" with subStatus "success"
                    // passes.
                    if (status.equalsIgnoreCase("success") && subStatus.equalsIgnoreCase("SUCCESS")) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.body().toString());
                            // DEFAULT replaces the stored configuration entirely, while other
                            // types load the stored model and overwrite only log, referral,
                            // policy, subscription, bookmark limit and count, and update status,
                            // keeping every other stored field.
                            if (configReqType == ConfigReqType.DEFAULT) {
                                ConfigurationModel mObj = new Gson().fromJson(jsonObj.toString(), ConfigurationModel.class);
                                logManager.logsForDebugging("AppConfig::", "isSubscribe:" + mObj.isSubscribe());
                                logManager.logsForDebugging("AppConfig::", "BookmarkLimit:" + mObj.getBookmarkLimit());
                                logManager.logsForDebugging("AppConfig::", "CurrentBookmarkCount:" + mObj.getCurrentBookmarkCount());
                                AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(new Gson().toJson(mObj));
                            } else {
                                ConfigurationModel oldModal = new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
                                ConfigurationModel newModal = new Gson().fromJson(jsonObj.toString(), ConfigurationModel.class);
                                oldModal.setEnableLog(newModal.isEnableLog());
                                oldModal.setEnableReferral(newModal.isEnableReferral());
                                oldModal.setPolicyAllow(newModal.isPolicyAllow());
                                oldModal.setSubscribe(newModal.isSubscribe());
                                oldModal.setBookmarkLimit(newModal.getBookmarkLimit());
                                oldModal.setCurrentBookmarkCount(newModal.getCurrentBookmarkCount());
                                logManager.logsForDebugging("AppConfig::", "isSubscribe:" + newModal.isSubscribe());
                                logManager.logsForDebugging("AppConfig::", "BookmarkLimit:" + newModal.getBookmarkLimit());
                                logManager.logsForDebugging("AppConfig::", "CurrentBookmarkCount:" + newModal.getCurrentBookmarkCount());
                                oldModal.setAppUpdateStatus(newModal.getAppUpdateStatus());
                                AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(new Gson().toJson(oldModal));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The reason text is passed through convertUTF8ToString before logging and
                        // is reported to both analytics trackers.
                        String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                        logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest() status- " + status + " reason - " + reason);

                        appEventAnalytics.apiFailure("configuration", reason);
                        tPartyAnalytics.apiFailure("configuration", reason);
                    }

                    // Dismissed after the body has been processed, whether it reported success or
                    // not.
                    if (shouldLock)
                        progressDialog.dismiss();
                } else {
                    if (shouldLock)
                        progressDialog.dismiss();
                    // A 401 clears all shared preference data, so stored configuration and user
                    // settings are gone after it.
                    if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest() -- (response.code() == 401 unauthorized failure ");
                        AppSettingsUsingSharedPrefs.getInstance().deletAllDataFromSharedPreference();
                        if (shouldLock)
                            AppHelper.getInstance().showAlertDialog(MyAppContext.getInstance(), MyAppContext.getInstance().getResources().getString(R.string.something_went_wrong));

                    } else {
                        logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest() -- (response.code() == " + response.code());

                        if (shouldLock)
                            AppHelper.getInstance().showAlertDialog(MyAppContext.getInstance(), MyAppContext.getInstance().getResources().getString(R.string.something_went_wrong));
                    }

                    // The HTTP status is reported as a string, e.g. "500", for every unsuccessful
                    // response including 401.
                    appEventAnalytics.apiFailure("configuration", "" + response.code());
                    tPartyAnalytics.apiFailure("configuration", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network or parsing failure, a locked request shows an alert that also
                // finishes the activity, unlike the plain alert used for HTTP errors.
                if (shouldLock) {
                    progressDialog.dismiss();
                    AppHelper.getInstance().showAlertDialogWithFinishActivity(MyAppContext.getInstance(), MyAppContext.getInstance().getResources().getString(R.string.something_went_wrong));
                }

                appEventAnalytics.apiFailure("configuration", t.getMessage());
                tPartyAnalytics.apiFailure("configuration", t.getMessage());

                logManager.logsForError(LOG_TAG, "appConfiguration:: Unable to submit post to API." + t.getMessage());
            }
        });
    }

    /**
     * Each constant carries the lowercase text sent as the request's "type" field.
     */
    public enum ConfigReqType {
        BASIC("basic"),
        DEFAULT("default"),
        CITY("city"),
        INTEREST("interest");

        private String text;

        private ConfigReqType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
