/*
 * Shows the splash layout in the saved app language, then on every start reads the stored user
 * profile JSON and asks AppConfigData for BASIC configuration when the user is logged in or
 * DEFAULT otherwise. After a two-second delay it reads the profile again, opens an XMPP connection
 * when one is not already authenticated and credentials exist, and routes to the home, interest,
 * create-profile or intro screen before finishing. onCreate must run before onStart because it
 * sets up the shared prefs and Gson that checkSplash and splash use. The activity also publishes
 * itself through a static instance.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.AppConfigData;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.XmppConnection;
import com.dorlavio.mmr.utils.XmppConnectionService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    /********************
     *Variables
    ********************/
    private static SplashActivity instance;
    /**
     * Delay in milliseconds before routing, so 2000 keeps the splash visible for two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    private String LOG_TAG = "SplashActivity::";
    private Gson gson;
    private DebugLogManager logManager;
    private UserProfilePojoModel userProfilePojoModel;
    private AppSettingsUsingSharedPrefs sharedPrefs;

    /**
     * Holds the most recently created SplashActivity; onDestroy only calls super, so the reference
     * is not cleared when the activity goes away.
     */
    private void setInstance(SplashActivity activity) {
        instance = activity;
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static SplashActivity getInstance() {
        return instance;
    }
    /****************************************************************************
     *                                         OnCreate
     * *************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // updating language on change
        updateLanguage();

        // The layout is inflated after updateLanguage so its strings resolve in the chosen locale.
        setContentView(R.layout.activity_splash);
        setInstance(this);
        // Must be set here because onStart, which follows onCreate, reads the profile through it
        // in checkSplash.
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance(); //initialize the shared prefs
        logManager = DebugLogManager.getInstance();

        // hiding the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Shared by checkSplash and the delayed routing runnable to parse the stored profile JSON.
        gson = new Gson();

        // firebase analytics
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Splash_screen");
        // Logs the "Splash_screen" event with no parameters.
        FirebaseAnalytics.getInstance(this).logEvent("Splash_screen",null);

    }

    /**
     * Chooses the configuration request type from the stored profile, then schedules routing
     * without waiting for the configuration call to finish.
     */
    public void checkSplash(){
        /**
         * This method is used to check the profile and
         * its data.
         * according to that user will be navigated to particular screen.
         */
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);
        // Gson returns null when the stored string is null or empty, so a missing profile takes
        // the DEFAULT branch.
        if (userProfilePojoModel!=null&&userProfilePojoModel.getIsLogin()){
            AppConfigData.getInstance().callAppConfigurationApi(AppConfigData.ConfigReqType.BASIC, false);
        }else {
            AppConfigData.getInstance().callAppConfigurationApi(AppConfigData.ConfigReqType.DEFAULT, false);
        }

        splash();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // updating language on change
        updateLanguage();


        // Runs on every onStart, so returning to this screen schedules routing again, and each
        // call posts another delayed runnable.
        checkSplash();

    }

    /************************
     *Navigation after the splash delay
   *************************/

    public void splash() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Parsed again at run time so a profile saved during the delay is used for
                // routing.
                userProfilePojoModel=gson.fromJson(sharedPrefs.getUserProfileData(),UserProfilePojoModel.class);

                if (userProfilePojoModel!=null) {
                    // Starts XMPP only when the connection is not AUTHENTICATED and both jabber id
                    // and password are non-null; this check runs before the login flag is checked.
                    if(!XmppConnectionService.getState().equals(XmppConnection.ConnectionState.AUTHENTICATED) && userProfilePojoModel.getJabberId() != null && userProfilePojoModel.getPassword() != null) {
                        AppHelper.getInstance().startXmppConnection(userProfilePojoModel.getJabberId(), userProfilePojoModel.getPassword());
                    }
                    // Routing: logged in with profile and interests goes to Home, with profile but
                    // no interests to Interest, without profile to CreateProfile; not logged in or
                    // no profile goes to IntroPage.
                    if (userProfilePojoModel.getIsLogin()) {
                        if (userProfilePojoModel.getIsProfile()){
                            if (userProfilePojoModel.getIsInterest()){
                                // Forwards the launching intent's "action" extra, which is null
                                // when none was given.
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class).putExtra("action", getIntent().getStringExtra("action")));
                                // Finishing removes the splash from the back stack, so Back does
                                // not return here.
                                finish();
                            }
                            else {
                                startActivity(new Intent(SplashActivity.this, InterestActivity.class));
                                finish();
                            }
                        }else {
                            // Go to Create profile screen
                            startActivity(new Intent(SplashActivity.this, CreateProfileActivity.class));
                            finish();
                        }
                    } else {
                        startActivity(new Intent(SplashActivity.this, IntroPageActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(SplashActivity.this, IntroPageActivity.class));
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets both the JVM default locale and the resource configuration; for example code "fr"
     * builds Locale("fr"), so later lookups use French resources where present.
     */
    private void updateLanguage() {
        // fetching resources from activity context
        Resources res = getResources();
        // getting language code from shared preferences
        // AppHelper class
        String lang = AppHelper.getInstance().getAppLanguageCode();
        // initializing Locale by passing language code to constructor
        Locale locale = new Locale(lang);
        // setting default locale as locale
        Locale.setDefault(locale);
        // initializing configuration
        Configuration config = new Configuration();
        // setting locale to the configuration
        config.locale = locale;
        // using method to update current config using getResource variable
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
