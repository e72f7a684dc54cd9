/*
 * Shows the intro screen's registration buttons and language link for a user without a profile.
 * onCreate builds the layout in the app language and starts a background configuration refresh.
 * onResume then shows or hides the buttons from the stored configuration each time the screen
 * comes forward. shownLanguage records the language the layout was built with, so onStart rebuilds
 * the layout when the language screen has changed the setting. Each click records the chosen
 * method in both analytics trackers before opening the phone or email flow.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.UiUnblockApis;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

/*
 * Entry for a user without a profile: the registration methods the configuration offers
 * (phone/OTP, email sign up / sign in) and the language choice.
 * */
public class IntroPageActivity extends AppCompatActivity implements View.OnClickListener {

    private String LOG_TAG = "IntroPageActivity::";
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Set by updateLanguage to the code the current layout was inflated with, and compared in
     * onStart against the current setting.
     */
    private String shownLanguage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        uiInitialize();
        // refresh the pre-login configuration (registration methods) in the background
        UiUnblockApis.getInstance().startConfigurationApis(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // back from the language screen: show the page in the chosen language
        if (!shownLanguage.equals(AppHelper.getInstance().getAppLanguageCode())) {
            // Rebuilding replaces the content view, so the click listeners are set again. Button
            // visibility is restored by onResume, which runs after onStart.
            uiInitialize();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyAppContext.setInstance("IntroPageActivity", this);
        // Runs on every resume, so a configuration fetched while another screen was open takes
        // effect on return.
        showRegistrationMethods();
    }

    private void uiInitialize() {
        // The locale must be applied before setContentView so the inflated strings come out in the
        // chosen language.
        updateLanguage();
        setContentView(R.layout.activity_intro_page);
        findViewById(R.id.activity_introPageBt_phone).setOnClickListener(this);
        findViewById(R.id.activity_introPageBt_emailSignUp).setOnClickListener(this);
        findViewById(R.id.activity_introPageBt_emailSignIn).setOnClickListener(this);
        findViewById(R.id.activity_introPageTv_language).setOnClickListener(this);
    }

    /*
     * shows the methods named in the stored configuration, both when none is stored yet.
     * */
    private void showRegistrationMethods() {
        boolean otp = true, email = true;
        // Gson returns null for a null stored string, and that leaves both flags true.
        ConfigurationModel configurationModel = new Gson().fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);
        List<String> methods = configurationModel == null ? null : configurationModel.getRegistrationMethods();
        // A missing or empty list keeps both button groups. Otherwise only the named methods
        // count, ignoring case: for example, ["OTP"] shows the phone button and hides both email
        // buttons, and a list naming neither method hides all three buttons.
        if (methods != null && !methods.isEmpty()) {
            otp = false;
            email = false;
            for (String method : methods) {
                otp |= "otp".equalsIgnoreCase(method);
                email |= "email".equalsIgnoreCase(method);
            }
        }
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "registration methods " + methods);
        findViewById(R.id.activity_introPageBt_phone).setVisibility(otp ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_introPageBt_emailSignUp).setVisibility(email ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_introPageBt_emailSignIn).setVisibility(email ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_introPageBt_phone:
                appEventAnalytics.registrationMethod("otp");
                tPartyAnalytics.registrationMethod("otp");
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.activity_introPageBt_emailSignUp:
            case R.id.activity_introPageBt_emailSignIn:
                appEventAnalytics.registrationMethod("email");
                tPartyAnalytics.registrationMethod("email");
                Intent signupIntent = new Intent(this, SignupActivity.class);
                // Both email buttons open SignupActivity. The extra is true for the sign-up button
                // and false for the sign-in button.
                signupIntent.putExtra("signUp", view.getId() == R.id.activity_introPageBt_emailSignUp);
                startActivity(signupIntent);
                break;
            case R.id.activity_introPageTv_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            default:
                break;
        }
    }

    private void updateLanguage() {
        Resources resources = getResources();
        shownLanguage = AppHelper.getInstance().getAppLanguageCode();
        Locale locale = new Locale(shownLanguage);
        // Sets the JVM default locale as well as the resource configuration, so locale-dependent
        // formatting elsewhere also follows the app language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
