/*
 * Handles the one-time-password step of sign-up. It shows a masked phone number and keeps the
 * verify button faded and inactive until at least four characters are typed. The typed code is
 * then posted, with device and phone details, to a register endpoint. A successful reply becomes a
 * UserProfilePojoModel, gets a completed profile entry, and is stored in shared preferences along
 * with the returned uniqueId and token; an optional referral call and a runtime permission check
 * follow, and the check leads to the next screen. A three-minute countdown, started in onCreate
 * and again after each resend that gets a successful HTTP reply, locks the resend label until it
 * expires. Failures from any endpoint go to analytics and are shown as toasts or alert dialogs,
 * and an HTTP 401 wipes stored preferences and returns to IntroPageActivity.
 */
package com.dorlavio.mmr.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.dorlavio.mmr.utils.RuntimePermissionsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the resend label only until the countdown's first tick sets
 * that label's listener to null; after the countdown ends, the label gets a separate lambda
 * instead.
 */
public class OtpVerificationActivity extends AppCompatActivity implements View.OnClickListener {
    private String LOG_TAG = "OtpVerificationActivity::";
    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private RelativeLayout uiToolbar, uiToolbarRoot;

    private AppSettingsUsingSharedPrefs sharedPrefs;
    /**
     * The number without its country code, read from the launching intent; requests and the stored
     * msisdn add a country code to it.
     */
    private String userMobile = "";
    private EditText uiEt_userOtp;
    private TextView uiTvResend, uiUserNumber, uiToolbarTitle, uiTimer;
    private ImageView uiToolbarBack;
    private Button uiBtn_verifyOtp;
    /**
     * Shown before each network request and dismissed in that request's callbacks.
     */
    private ProgressDialogCustom progressDialogCustom;
    /**
     * Assigned only by a successful register reply; openHomeActivity reads it, so navigation must
     * not run before that reply has been handled.
     */
    private UserProfilePojoModel userProfilePojoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        // The launching Intent is read as carrying extras; a missing "userMobile" key gives an
        // empty string.
        userMobile = (getIntent().getExtras().getString("userMobile", ""));
        // Must run after userMobile is read, because it builds the masked number from it, and
        // before the listener setup below, because it assigns the views those lines use.
        uiInitialize();
        progressDialogCustom = new ProgressDialogCustom(OtpVerificationActivity.this);
        // The button starts without a listener and at 40% opacity; the text watcher enables it
        // later.
        uiBtn_verifyOtp.setOnClickListener(null);
        uiTvResend.setOnClickListener(this);
        uiBtn_verifyOtp.setAlpha(.4f);

        appEventAnalytics.openScreen(EventTypeKeys.Screens.otpVerfication);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.otpVerfication);

        // Until the text watcher sees four or more characters, a tap on the button does nothing.
        uiBtn_verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        uiEt_userOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. For example, "12" has length 2, so the listener is
                // cleared and the button fades; "1234" enables it. No upper length limit is
                // checked here.
                if (s.length() < 4) {
                    uiBtn_verifyOtp.setOnClickListener(null);
                    uiBtn_verifyOtp.setAlpha(.4f);
                } else {
                    // Each call replaces the previous listener, so repeated edits at four or more
                    // characters leave one active listener.
                    enableSubmitButton();
                }
            }
        });

        // Locks the resend label for the first 180 seconds after the screen opens.
        startTimer(uiTimer);
    }

    /**
     * Sets the button to full opacity and attaches a listener that reads the field's text at click
     * time, not at the time the button was enabled.
     */
    private void enableSubmitButton() {
        uiBtn_verifyOtp.setAlpha(1f);
        uiBtn_verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userOtp = uiEt_userOtp.getText().toString();
                // The keyboard is hidden before the request, so the progress dialog is not
                // covered.
                AppHelper.getInstance().hideKeyboard(OtpVerificationActivity.this);
                callRegisterOtpApi(userOtp);
            }
        });
    }

    private void uiInitialize() {
        uiToolbar = findViewById(R.id.otpVerifyToolbar);
        uiToolbarRoot = uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiTvResend = findViewById(R.id.activity_otpVerificationTv_resend);
        uiBtn_verifyOtp = findViewById(R.id.activity_otpVerificationBt_verifyOtp);
        uiUserNumber = findViewById(R.id.activity_otpVerificationTv_otpNumber);
        uiTimer = findViewById(R.id.loginOpt_timer);
        uiEt_userOtp = findViewById(R.id.activity_otpVerificationEt_otp);
        // Focus goes to the OTP field at start; the posted Runnable runs after layout and puts the
        // cursor at the end of any existing text.
        uiEt_userOtp.requestFocus();
        uiEt_userOtp.post(new Runnable() {
            @Override
            public void run() {
                uiEt_userOtp.setSelection(uiEt_userOtp.getText().length());
            }
        });
        uiToolbarTitle.setText(getResources().getString(R.string.sign_up));
        // Builds the masked display from the last four characters. For example, "+91" plus
        // "9876543210" gives "+919876543210", whose last four characters are "3210", so the label
        // shows "XXXXXXX3210". substring needs at least four characters in the combined string.
        String userMobileNumber = sharedPrefs.getCountryCode() + userMobile;
        String finalNumber = new String();

        finalNumber = userMobileNumber.substring(userMobileNumber.length() - 4, userMobileNumber.length());
        uiUserNumber.setText("XXXXXXX" + finalNumber);
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On SDK 21 and above the back arrow follows normal back handling; below that it
                // simply finishes the activity.
                if (Build.VERSION.SDK_INT >= 21) {
                    onBackPressed();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds the register body. The "number" field uses the country code without the plus, for
     * example "91" + "9876543210". The msisdn stored later uses getCountryCode instead.
     */
    private void callRegisterOtpApi(String userOtp) {
        // call an api to register a new user
        JsonObject registerObj = new JsonObject();
        registerObj.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        registerObj.addProperty("number", sharedPrefs.getCountryCodeWithoutPlus() + userMobile);
        registerObj.addProperty("registrationMethod", "otp");
        registerObj.addProperty("registrationMode", "app");
        registerObj.addProperty("requestSource", "APP");
        registerObj.addProperty("otp", userOtp);
        registerObj.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        // When offline, only an alert appears: no dialog is shown and no request is sent.
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            verifyOtpFromServer(registerObj);
        } else {
            AppHelper.getInstance().showAlertDialog(OtpVerificationActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }


    /**
     * Sorts the register reply into five paths: a 2xx reply with status "success" (ignoring case),
     * a 2xx reply whose status contains "block", any other 2xx status, a non-2xx HTTP code, and a
     * transport failure in onFailure.
     */
    private void verifyOtpFromServer(JsonObject registerObj) {

        logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer request sent");
        ApiClient.getApiService().registerUser(registerObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer API response received");
                    // The body is read as always having a string "status" field.
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        try {
                            // Gson maps the whole reply, including uniqueId, token and any profile
                            // object, into the model. Parsing into a JSONObject is the step that
                            // can throw the caught JSONException.
                            String apiResponse = response.body().toString();
                            JSONObject userDataJsonObject = new JSONObject(apiResponse);
                            Gson gson = new Gson();
                            userProfilePojoModel = gson.fromJson(userDataJsonObject.toString(), UserProfilePojoModel.class);
                            // Set before serializing, so the stored profile JSON records a
                            // logged-in state.
                            userProfilePojoModel.setIsLogin(true);

                            //  clear when diff uniqueID
                            if (!sharedPrefs.getUserUniqueId().isEmpty() &&
                                    !sharedPrefs.getUserUniqueId().equalsIgnoreCase(userProfilePojoModel.getUniqueId())) {
                                // Runs only when a different account was stored before, meaning
                                // the stored uniqueId is non-empty and differs, ignoring case,
                                // from the new one. It wipes everything except app configuration
                                // and resets the cached UserProfileTrack instance before the new
                                // user's data is written. On a first login the stored id is empty,
                                // so this is skipped.
                                AppSettingsUsingSharedPrefs.getInstance().deletAllDataWithoiutAppConfig();
                                UserProfileTrack.instance = null;
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, " delete all called ");
                            }

                            if (userProfilePojoModel.getProfile() != null) {
                                // Mute and visibility flags are copied into preferences only when
                                // the reply has a profile object.
                                sharedPrefs.setIsMute(userProfilePojoModel.getProfile().getMute());
                                sharedPrefs.setIsVisible(userProfilePojoModel.getProfile().getVisible());
                                ProfileDataModel userProfileData = userProfilePojoModel.getProfile();
                                /***
                                 * Profile data exists: fill in a missing uniqueId from the top-level model
                                 * and set the phone number on it
                                 */
                                if (userProfilePojoModel.getProfile().getUniqueId() == null)
                                    userProfileData.setUniqueId(userProfilePojoModel.getUniqueId());
                                // The msisdn is always rebuilt from the local country code and
                                // number, overwriting whatever the server sent.
                                userProfileData.setMsisdn(sharedPrefs.getCountryCode() + userMobile);
                                userProfilePojoModel.setProfile(userProfileData);
                            } else {
                                /***
                                 * No profile data: create one holding the uniqueId and phone number
                                 */
                                ProfileDataModel userProfileData = new ProfileDataModel();
                                // With no profile in the reply, a minimal one is created so later
                                // screens always find uniqueId and msisdn.
                                userProfileData.setUniqueId(userProfilePojoModel.getUniqueId());
                                userProfileData.setMsisdn(sharedPrefs.getCountryCode() + userMobile);
                                userProfilePojoModel.setProfile(userProfileData);
                            }

                            // save the user profile info in shared prefs..
                            sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));
                            // The uniqueId and token must be saved before callReferralApi, which
                            // reads the stored uniqueId into its request body.
                            sharedPrefs.setUserUniqueId(response.body().get("uniqueId").getAsString());
                            sharedPrefs.setAuthenticationHeader(response.body().get("token").getAsString());
                            // The referral is sent only once per install: when it has not been
                            // marked as sent and a non-empty referrer URL is stored.
                            if (!AppSettingsUsingSharedPrefs.getInstance().getIsReferredHit() && AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl() != null
                                    && !AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl().isEmpty()) {
                                callReferralApi();
                            }

                            // If the permission is already granted, this navigates and finishes
                            // right away; otherwise navigation waits for
                            // onRequestPermissionsResult.
                            askForStoragePermissions();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Logged after the try block, so it runs even if parsing failed; the
                        // dialog is dismissed after it.
                        String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                        logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer() status- "
                                + status + " reason - " + reason);

                        progressDialogCustom.dismiss();
                    } else if (status.contains("block")) {
                        progressDialogCustom.dismiss();
                        if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), reason);
                            if (!isFinishing()) {
                                // This dialog finishes the activity when closed. The isFinishing
                                // guard skips it if the screen is already closing.
                                AppHelper.getInstance().showAlertDialogWithFinishActivity(OtpVerificationActivity.this, reason);
                            }

                        } else {
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), "");
                            if (!isFinishing()) {
                                AppHelper.getInstance().showAlertDialogWithFinishActivity(OtpVerificationActivity.this,
                                        getResources().getString(R.string.generic_error));
                            }

                        }
                    } else {
                        // Other statuses: the reply may carry isBlocked, isLogout and reason. A
                        // missing isBlocked counts as false.
                        boolean isBlocked = false;
                        progressDialogCustom.dismiss();

                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer() --" + " logout blockedUser");
                            // Ends the session through the helper. get("reason").toString() gives
                            // the element's JSON text, so a string reason keeps its quotes in the
                            // toast.
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(OtpVerificationActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();

                        } else {
                            // isLogout is read only when the key exists and is not JSON null;
                            // otherwise it stays false.
                            boolean isLogout = false;
                            if (response.body().has("isLogout") && !response.body().get("isLogout").isJsonNull()) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "VERIFYOTP() -- isLogout() == " + isLogout);
                            }
                            // If a reason is given, a plain alert is shown and the screen stays
                            // open so the user can retry. Without a reason, the generic alert
                            // closes the activity.
                            if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                if (!isFinishing())
                                    AppHelper.getInstance().showAlertDialog(OtpVerificationActivity.this, reason);
                                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), reason);
                            } else {
                                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), "");
                                if (!isFinishing()) {
                                    AppHelper.getInstance().showAlertDialogWithFinishActivity(OtpVerificationActivity.this,
                                            getResources().getString(R.string.generic_error));
                                }

                            }
                            // Logout is handled after the alert, so the user sees both the dialog
                            // and the toast.
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "VERIFYOTP() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(OtpVerificationActivity.this, response.body().get("reason").toString(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } else {
                    // For non-2xx codes, 401 clears all preferences and restarts at
                    // IntroPageActivity; any other code only shows a toast.
                    progressDialogCustom.dismiss();
                    if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(OtpVerificationActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer() -- response.code() == " + response.code());
                        Toast.makeText(OtpVerificationActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    // The HTTP code is recorded as the failure reason, for example "500".
                    appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), "" + response.code());
                }
                // This final dismiss covers every path through onResponse.
                progressDialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport-level failure, such as no connection or an unparseable reply, shows
                // both a toast and a generic alert.
                progressDialogCustom.dismiss();
                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), t.getMessage());
                logManager.logsForError(LOG_TAG, "verifyOtpFromServer:: Unable to submit post to API.");
                Toast.makeText(OtpVerificationActivity.this, "something went wrong!! try again..", Toast.LENGTH_SHORT).show();
                AppHelper.getInstance().showAlertDialog(OtpVerificationActivity.this, getResources().getString(R.string.generic_error));
            }
        });
    }

    /**
     * Reports the referrer URL for the user just registered. The request body uses the uniqueId
     * saved moments earlier in verifyOtpFromServer.
     */
    private void callReferralApi() {
        // call an api to save the referrer url
        JsonObject referralObj = new JsonObject();
        referralObj.addProperty("deviceName", AppHelper.getInstance().getDeviceName());
        referralObj.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        referralObj.addProperty("referrerUrl", AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl());
        referralObj.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        referralObj.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        referralObj.addProperty("requestSource", "APP");
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            saveReferrerUrl(referralObj);
        } else {
            AppHelper.getInstance().showAlertDialog(OtpVerificationActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /***
     * Update the get referrer url for referral
     *
     * @param jsonObject
     */
    public void saveReferrerUrl(JsonObject jsonObject) {

        logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API request : " + jsonObject.toString());

        ApiClient.getApiService().referRequest(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API response : " + response);
                if (response.isSuccessful()) {
                    String status = response.body().get("status").getAsString();
                    // reason is null when the key is missing or JSON null, which selects the empty
                    // analytics reason below.
                    String reason = response.body().has("reason") && !response.body().get("reason").isJsonNull()
                            ? response.body().get("reason").getAsString() : null;
                    if (status.equalsIgnoreCase("success")) {
                        AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(true);
                    } else if (reason != null) {
                        appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), reason);
                    } else {
                        appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), "");
                    }

                } else {
                    // A non-2xx reply leaves the sent flag unchanged, so the referral is retried
                    // on the next successful verification.
                    appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API failed ");
                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), t.getMessage());
                // A transport failure sets the flag to false explicitly, which keeps the referral
                // eligible for another attempt.
                AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(false);
            }
        });

    }

    /***
     * call resend otp api to resend otp for user
     */
    private void callSendOtpApi() {
        // Builds the resend body with calling code, country, device details and the full number,
        // for example "91" + "9876543210".
        JsonObject objParams = new JsonObject();
        objParams.addProperty("countryCallingCode", AppSettingsUsingSharedPrefs.getInstance().getCountryCodeWithoutPlus());
        objParams.addProperty("countryName", sharedPrefs.getCountryName());
        objParams.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        objParams.addProperty("deviceName", AppHelper.getInstance().getDeviceName());
        objParams.addProperty("deviceType", "ANDROID");
        objParams.addProperty("number", sharedPrefs.getCountryCodeWithoutPlus() + userMobile);
        objParams.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            sendOtpRequest(objParams, userMobile);
        } else {
            AppHelper.getInstance().showAlertDialog(OtpVerificationActivity.this, getResources().getString(R.string.no_internet_alert));
        }

        // The resend analytics event fires even when the request was not sent because the device
        // is offline.
        appEventAnalytics.resendOtp();
        tPartyAnalytics.resendOtp();
    }

    /***
     * send request to server and receives the response
     *
     * @param jsonObject
     * @param userMobile
     */
    public void sendOtpRequest(JsonObject jsonObject, final String userMobile) {
        logManager.logsForDebugging(LOG_TAG, "resendOtp API request : " + jsonObject.toString());
        // The raw number is stored before the request is sent, whatever the outcome.
        AppSettingsUsingSharedPrefs.getInstance().setUserMsisdn(userMobile);
        ApiClient.getApiService().sendOtp(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Restarts the 180-second lock on any 2xx reply, whatever the status field
                    // says.
                    startTimer(uiTimer);
                    logManager.logsForDebugging(LOG_TAG, "resendOtpRequest API response : " + response.body().toString());
                    boolean isLogout = false;
                    String status = response.body().get("status").getAsString();
                    // The body is read as always having a "reason" key; a JSON null value becomes
                    // an empty string.
                    String reason = response.body().get("reason").isJsonNull() ? ""
                            : AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                    if (status.equalsIgnoreCase("success")) {
                        logManager.logsForDebugging(LOG_TAG, "resendOtpRequest() status- "
                                + status + " reason - " + reason);
                        Toast.makeText(OtpVerificationActivity.this, reason, Toast.LENGTH_SHORT).show();
                    } else {
                        // When isLogout is present, it takes precedence: the reason alert and the
                        // generic alert are both skipped, and only the logout below can follow.
                        if (response.body().has("isLogout") && !response.body().get("isLogout").isJsonNull()) {
                            isLogout = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "Sendotp() -- isLogout() == " + isLogout);
                        } else if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                            Toast.makeText(OtpVerificationActivity.this, reason, Toast.LENGTH_SHORT).show();
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), reason);
                            if (!isFinishing()) {
                                AppHelper.getInstance().showAlertDialogWithFinishActivity(OtpVerificationActivity.this, reason);
                            }
                        } else {
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), "");
                            if (!isFinishing()) {
                                AppHelper.getInstance().showAlertDialogWithFinishActivity(OtpVerificationActivity.this,
                                        getString(R.string.something_went_wrong));
                            }

                        }
                        // Logout runs only when the server sets isLogout to true, and then shows
                        // the reason's JSON text in a toast.
                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "Sendotp() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            Toast.makeText(OtpVerificationActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The error body is parsed before branching, but only the non-401 path uses
                    // it; a null result produces an empty toast.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "sendOtpRequest() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(OtpVerificationActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "sendOtpRequest() -- response.code() == " + response.code());
                        // an unsuccessful response carries its JSON in the error body
                        Toast.makeText(OtpVerificationActivity.this, "" + (errorBody != null ? errorBody.get("reason") : ""), Toast.LENGTH_SHORT).show();
                        // After the toast with the server's reason, a generic alert follows, and
                        // the activity stays open.
                        AppHelper.getInstance().showAlertDialog(OtpVerificationActivity.this, getResources().getString(R.string.generic_error));
                    }
                    // Both 401 and other HTTP failures are recorded with their status code.
                    appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), "" + response.code());
                }
                progressDialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure leaves the countdown as it was, so the resend label stays
                // usable if it was already enabled.
                progressDialogCustom.dismiss();
                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), t.getMessage());
                Toast.makeText(OtpVerificationActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                logManager.logsForError(LOG_TAG, "sendOtpRequest:: Unable to submit post to API. error:: " + t.getMessage());
            }
        });
    }


    /**
     * Runs only before the countdown's first tick, which removes this listener. It clears the OTP
     * field and keyboard but does not request a new code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_otpVerificationTv_resend:
                uiEt_userOtp.setText("");
                uiEt_userOtp.clearFocus();
                AppHelper.getInstance().hideKeyboard(OtpVerificationActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the next screen from the saved model. With no profile it opens
     * CreateProfileActivity; with a profile but no interests it opens InterestActivity; with both
     * it opens HomeActivity.
     */
    public void openHomeActivity() {
        Intent intent;
        if (userProfilePojoModel.getIsProfile()) {
            if (userProfilePojoModel.getIsInterest()) {
                intent = new Intent(OtpVerificationActivity.this, HomeActivity.class);
            } else {
                intent = new Intent(OtpVerificationActivity.this, InterestActivity.class);
            }
        } else {
            intent = new Intent(OtpVerificationActivity.this, CreateProfileActivity.class);
        }
        // Clearing the task removes this screen and any earlier sign-up screens from the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only request code 1 is handled, which matches the key that askForStoragePermissions passes
     * to the helper. mPermissionKeys is indexed by that same code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is granted, we open the next screen
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Recording the grant and navigating happen in this order; openHomeActivity
                    // also finishes this activity.
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    openHomeActivity();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                    // A false rationale after a denial is Android's signal that the user chose not
                    // to be asked again, so the only path left is the app's settings page.
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRationale);
                    if (!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");

                        Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_LONG)
                                .setAction("ENABLE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // The "package:" URI points the details screen at this
                                        // app's own entry.
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        // The settings screen opens in its own task, and it stays
                                        // out of history and recents.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(intent);
                                    }
                                }).show();
                    } else if (Manifest.permission.CAMERA.equals(permissions)) {


                    }
                }

        }
    }

    /**
     * Key 1 is the same request code that onRequestPermissionsResult handles. When the helper
     * reports false, nothing more happens here, and navigation depends on that callback.
     */
    private void askForStoragePermissions() {
        // permission key 1, same request code handled in onRequestPermissionsResult
        boolean hasPermissions = RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(this, 1);
        if (hasPermissions) {
            openHomeActivity();
        } else {
            logManager.logsForDebugging(LOG_TAG, "askForStoragePermissions denied ");
        }
    }

    /**
     * Counts down 180000 ms, which is three minutes, in 1000 ms steps. Each call creates and
     * starts a new timer.
     */
    public void startTimer(final TextView timer) {
        new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds; for example, 179500 ms left displays
                // "179".
                timer.setText(millisUntilFinished / 1000 + "");
                timer.setVisibility(View.VISIBLE);
                timer.setTextColor(MyAppContext.getInstance().getResources().getColor(R.color.colorPrimaryDark));
                uiTvResend.setAlpha(0.4f);
                // The resend label is faded and unclickable again on every tick, so no listener
                // set elsewhere survives while the count runs.
                uiTvResend.setOnClickListener(null);
            }

            public void onFinish() {
                // When the count ends, the timer text is hidden and the resend label is fully
                // visible again.
                timer.setVisibility(View.GONE);
                uiTvResend.setAlpha(1);
                // This lambda replaces the activity's onClick for the label: it clears the entered
                // code and requests a new one. It stays active until the next countdown's first
                // tick.
                uiTvResend.setOnClickListener(view -> {
                    uiEt_userOtp.setText("");
                    callSendOtpApi();
                });
            }
        }.start();
    }
}
