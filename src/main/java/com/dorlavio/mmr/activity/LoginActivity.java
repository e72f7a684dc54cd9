/*
 * Collects a country and phone number and asks the server to send an OTP. onCreate applies the app
 * language, builds a fixed country list and preselects the stored country in the spinner. The send
 * button validates the number, stores the country, records analytics and posts the request. The
 * response leads to one of four outcomes: opening OtpVerificationActivity, logging the user out,
 * clearing stored data and returning to the intro page, or showing an error.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.CountryListAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.CountryCodeModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Phone number entry: country + number, prelogin/sendotp, then OtpVerificationActivity.
 * */
public class LoginActivity extends AppCompatActivity {

    private String LOG_TAG = "LoginActivity::";
    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private ProgressDialogCustom progressDialogCustom;
    private ArrayList<CountryCodeModel> countries;
    private CountryCodeModel selectedCountry;
    private EditText uiEt_number;
    private TextView uiTv_countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so the layout inflates with strings in the app
        // language.
        updateLanguage();
        setContentView(R.layout.activity_login);
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        progressDialogCustom = new ProgressDialogCustom(this);

        // the countries the app serves; the stored one (default 249) is preselected
        countries = new ArrayList<>();
        countries.add(new CountryCodeModel("Myanmar", "+95", "MM"));
        countries.add(new CountryCodeModel("Sudan", "+249", "SD"));
        countries.add(new CountryCodeModel("India", "+91", "IN"));
        uiInitialize();
    }

    private void uiInitialize() {
        uiEt_number = findViewById(R.id.activity_loginEt_number);
        uiTv_countryCode = findViewById(R.id.activity_loginTv_countryCode);
        findViewById(R.id.activity_loginImg_back).setOnClickListener(v -> finish());
        findViewById(R.id.activity_loginBt_sendOtp).setOnClickListener(v -> callSendOtpApi());

        Spinner uiSp_country = findViewById(R.id.activity_loginSp_country);
        uiSp_country.setAdapter(new CountryListAdapter(this, R.layout.spinner_country_list, countries));
        uiSp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectCountry(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Compares each code, without its plus sign, to the stored code. The last match wins, and
        // if nothing matches the first country, at index 0, is used.
        int selected = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCountryCode().replace("+", "").equals(sharedPrefs.getCountryCodeWithoutPlus())) {
                selected = i;
            }
        }
        uiSp_country.setSelection(selected);
        // Called directly so the code label is filled at once instead of waiting for the spinner's
        // selection callback.
        selectCountry(selected);
    }

    private void selectCountry(int position) {
        selectedCountry = countries.get(position);
        uiTv_countryCode.setText(selectedCountry.getCountryCode());
    }

    /*
     * checks the number, then asks the server to send the OTP.
     * */
    private void callSendOtpApi() {
        String userMobile = uiEt_number.getText().toString().trim();
        // Empty input gets its own message. Anything else must be 6 to 12 digits, so "12345", or a
        // number typed with a leading +, gets the invalid-number alert.
        if (userMobile.isEmpty()) {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.screens_login_enter_number));
            return;
        }
        if (!userMobile.matches("[0-9]{6,12}")) {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.no_valid_no));
            return;
        }
        AppHelper.getInstance().hideKeyboard(this);
        // The country is saved before the internet check, so it stays stored even when no request
        // goes out.
        sharedPrefs.setCountryCode(selectedCountry.getCountryCode().replace("+", ""));
        sharedPrefs.setCountryName(selectedCountry.getCountryName());
        appEventAnalytics.registrationNumber(sharedPrefs.getCountryCodeWithoutPlus(), userMobile);
        tPartyAnalytics.registrationNumber(sharedPrefs.getCountryCodeWithoutPlus(), userMobile);

        JsonObject objParams = new JsonObject();
        objParams.addProperty("countryCallingCode", sharedPrefs.getCountryCodeWithoutPlus());
        objParams.addProperty("countryName", sharedPrefs.getCountryName());
        objParams.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        objParams.addProperty("deviceName", AppHelper.getInstance().getDeviceName());
        objParams.addProperty("deviceType", "ANDROID");
        // The server receives the calling code and local number joined without a separator; for
        // example, code 91 and number 1234567 give "911234567".
        objParams.addProperty("number", sharedPrefs.getCountryCodeWithoutPlus() + userMobile);
        objParams.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        // The progress dialog is shown only when a request is actually sent, and each callback
        // path dismisses it first.
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            sendOtpRequest(objParams, userMobile);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
    }

    private void sendOtpRequest(JsonObject jsonObject, final String userMobile) {
        logManager.logsForDebugging(LOG_TAG, "sendOtp API request : " + jsonObject.toString());
        // The bare local number is stored when the request starts, before any reply, so it stays
        // saved even if the request fails.
        sharedPrefs.setUserMsisdn(userMobile);
        ApiClient.getApiService().sendOtp(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialogCustom.dismiss();
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "sendOtp API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    String reason = "";
                    if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                        reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                    }
                    // A success may still carry a reason text, which is shown as a toast before
                    // the OTP screen opens with the local number as an extra. This activity stays
                    // on the back stack.
                    if (status.equalsIgnoreCase("success")) {
                        if (!reason.isEmpty()) {
                            Toast.makeText(LoginActivity.this, reason, Toast.LENGTH_SHORT).show();
                        }
                        Intent otpIntent = new Intent(LoginActivity.this, OtpVerificationActivity.class);
                        otpIntent.putExtra("userMobile", userMobile);
                        startActivity(otpIntent);
                        return;
                    }
                    // A failed status is handled in order: a true isLogout logs the user out,
                    // otherwise the server's reason is shown, otherwise a generic message is
                    // shown. The isFinishing checks avoid showing a dialog on an activity that is
                    // closing.
                    boolean isLogout = false;
                    if (response.body().has("isLogout") && !response.body().get("isLogout").isJsonNull()) {
                        isLogout = response.body().get("isLogout").getAsBoolean();
                        logManager.logsForDebugging(LOG_TAG, "Sendotp() -- isLogout() == " + isLogout);
                    }
                    if (isLogout) {
                        logManager.logsForDebugging(LOG_TAG, "Sendotp() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                    } else if (!reason.isEmpty()) {
                        appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), reason);
                        if (!isFinishing()) AppHelper.getInstance().showAlertDialog(LoginActivity.this, reason);
                    } else {
                        appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), "");
                        if (!isFinishing()) AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.something_went_wrong));
                    }
                } else {
                    // HTTP 401 wipes the stored preferences and restarts at the intro page,
                    // finishing this screen. Other error codes show a generic alert. In both cases
                    // the code is reported as an API failure.
                    if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "sendOtpRequest() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(LoginActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "sendOtpRequest() -- response.code() == " + response.code());
                        AppHelper.getInstance().showAlertDialog(LoginActivity.this, getResources().getString(R.string.generic_error));
                    }
                    appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call only shows a toast and stays on this screen, so the user can press
                // send again.
                progressDialogCustom.dismiss();
                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.sendotp.name(), t.getMessage());
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                logManager.logsForError(LOG_TAG, "sendOtpRequest:: Unable to submit post to API. error:: " + t.getMessage());
            }
        });
    }

    private void updateLanguage() {
        Resources resources = getResources();
        Locale locale = new Locale(AppHelper.getInstance().getAppLanguageCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
