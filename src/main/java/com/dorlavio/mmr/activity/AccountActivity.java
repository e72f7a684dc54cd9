/*
 * Shows the signed-in user's own profile screen: a pager of profile photos with dot indicators,
 * name, city, avatar, app version and a subscription card, plus links to edit profile, settings,
 * referral coupons and subscribing. onCreate loads the stored configuration and profile JSON from
 * shared preferences, builds the views in uiInitialize, and asks the server for the subscription
 * status when the stored configuration lacks one. The server's answer is written back into
 * preferences, and refreshSubstatus reads preferences on each onResume to redraw the subscription
 * card. A static field keeps the most recently created instance so other code can reach it through
 * getInstance.
 */
package com.dorlavio.mmr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.MyProfileImagesAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.SubsPackModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subscription;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends AppCompatActivity{

    /**
     * Set from onCreate through setInstance; getInstance returns it, or null before any onCreate
     * has run.
     */
    private static AccountActivity instance = null;
    private String LOG_TAG = "AccountActivity ::";
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    PagerAdapter adapter;
    private RelativeLayout uiRl_root;
    private TextView uiTvViewprofile;
    private TextView uiTv_appVersion;
    private CoordinatorLayout uiaccountcoordinatorlay;
    private ImageView uiIvaccountuser,uiIvaccountback,uiIvaccountsettings;
    private TextView uiTvaccountname,uiTvaccountlocation, uiTvaccountedit;
    private LinearLayout uiLInLay_indicator;
    private ViewPager uiVp_myuserprofile;
    private TextView[] dotsTextView;
    private AppBarLayout uiAppBarLayout;
    private LinearLayout uilluserinfo;
    private CardView uiCv_subscribe;
    private RelativeLayout uiCv_pack;
    private DebugLogManager logManager;
    private AppHelper appHelper;
    private NestedScrollView ui_nsvaccount;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private Gson gson;
    private UserProfilePojoModel userProfilePojoModel;
    private ProfileDataModel profileDataModel;
    private ProgressDialogCustom progressDialogCustom;
    /**
     * Stays empty when no stored profile exists, in which case avatar URLs get an empty userId
     * parameter.
     */
    private String userId = "";
    private TPartyAnalytics tPartyAnalytics;
    private AppEventAnalytics appEventAnalytics;
    private int screenHeight = 0;
    /**
     * Toolbar height in pixels: 40% of the screen from uiInitialize, later the measured toolbar
     * height in handleCollapsing, where it is the lower bound.
     */
    int  toolbarHeight_org = 0;
    int  toolbarHeight = 0;
    int linearLayoutHeight=0;
    private int height;
    JSONObject confData = null;
    /**
     * Starts as an empty list so the adapter and the dot logic always have a list, even without a
     * stored profile.
     */
    ArrayList<ImageModel> imageList= new ArrayList<>();
    private ConfigurationModel configurationModel;
    /**
     * When true, the next onResume finishes and relaunches this activity through refreshScreen.
     */
    public boolean isRefresh = false;

    /**
     * To set current AccountActivity instance.
     */
    private void setInstance(AccountActivity instance) {
        AccountActivity.instance = instance;
    }

    /**
     * @return Current AccountActivity instance
     */
    public static AccountActivity getInstance() {
        return instance;
    }
    public static AccountActivity instance() {
        if (instance == null) {
            instance = new AccountActivity();
        }
        return instance;
    }


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_account_layout );
        setInstance ( this );
        appHelper = AppHelper.getInstance ( );
        logManager = DebugLogManager.getInstance ( );
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance ( );
        gson = new Gson ();
        // Height from DisplayMetrics is only logged here; layout sizing uses getScreenHeight
        // instead.
        DisplayMetrics displayMetrics = new DisplayMetrics ( );
        getWindowManager ( ).getDefaultDisplay ( ).getMetrics ( displayMetrics );
        height = displayMetrics.heightPixels;
        logManager.logsForDebugging ( LOG_TAG, "screen height::" + height );

        // If the stored configuration isn't valid JSON, configurationModel stays null and the
        // subscription check at the end of onCreate is skipped.
        try {
            confData = new JSONObject ( AppSettingsUsingSharedPrefs.getInstance ( ).getUserConfigurationData() );
            configurationModel = new Gson ( ).fromJson ( confData.toString (), ConfigurationModel.class );
        } catch ( JSONException e ) {
            e.printStackTrace ( );
        }
        // Gson returns null for a null or empty string, so a missing stored profile leaves both
        // userProfilePojoModel and profileDataModel null.
        userProfilePojoModel = gson.fromJson ( sharedPrefs.getUserProfileData (), UserProfilePojoModel.class );
        if ( userProfilePojoModel != null ) {
            userId = userProfilePojoModel.getUniqueId ();
            profileDataModel = userProfilePojoModel.getProfile ();
            if ( profileDataModel == null ) {
                DebugLogManager.getInstance ( ).logsForDebugging ( LOG_TAG, "profile data null" );
            }
        }

        // Must run before uiInitialize, which hands imageList to the pager adapter.
        if ( profileDataModel != null && profileDataModel.getImageList () != null ) {
            imageList = profileDataModel.getImageList ();
        }

        uiInitialize ( );
        appEventAnalytics = AppEventAnalytics.getInstance ( );
        tPartyAnalytics = TPartyAnalytics.getInstance ( );

        // Queries the server only when a configuration was loaded but it has no subscription or
        // the subscription has no status.
        if(configurationModel != null && (configurationModel.getSubscription () == null || configurationModel.getSubscription ().getStatus () == null)) {
            checkSubscriptionApi ( );
        }
    }

    /**
     * Rebuilds the screen from scratch by finishing and relaunching with the same intent; the zero
     * transitions suppress the close and open animations so the restart looks like a redraw.
     */
    private void refreshScreen () {
        finish();
        isRefresh = false;
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart () {
        // Logged on every start, so returning from the edit, settings or subscription screens
        // counts as another view of this screen.
        super.onStart ( );
        appEventAnalytics.openScreen ( EventTypeKeys.Screens.myProfile );
        tPartyAnalytics.openScreen ( EventTypeKeys.Screens.myProfile );
    }

    public void uiInitialize () {

        uiRl_root = (RelativeLayout) findViewById ( R.id.activity_account_root );
        uiTv_appVersion = (TextView) findViewById ( R.id.activity_account_tv_version );
        uiaccountcoordinatorlay = (CoordinatorLayout) findViewById ( R.id.activity_account_coordinatorlayout );
        uiIvaccountuser = (ImageView) findViewById ( R.id.activity_account_iv_user );
        uiIvaccountback = (ImageView) findViewById ( R.id.activity_account_iv_back );
        uiIvaccountsettings = (ImageView) findViewById ( R.id.activity_account_iv_settings );
        uiLInLay_indicator = (LinearLayout) findViewById ( R.id.activity_myuserProfile_Indicator);
        uiLInLay_indicator.bringToFront ();
        uiVp_myuserprofile = (ViewPager) findViewById ( R.id.activity_sliderVp_myuserprofile);
        uiTvaccountname =(TextView) findViewById ( R.id.activity_account_tv_name );
        uiTvaccountlocation = (TextView) findViewById ( R.id.activity_account_tv_location );
        uiTvaccountedit = (TextView) findViewById ( R.id.activity_account_tv_edit );
        uiAppBarLayout = (AppBarLayout) findViewById ( R.id.activity_account_appbarlayout );
        uilluserinfo = (LinearLayout) findViewById ( R.id.activity_account_lluserinfo );
        uiCv_subscribe = (CardView) findViewById ( R.id.activity_account_subscribecardview );
        uiCv_pack = (RelativeLayout) findViewById ( R.id.activity_account_rl_packlayout );
        toolbar = (Toolbar) findViewById ( R.id.activity_account_toolbar );
        ui_nsvaccount = (NestedScrollView) findViewById ( R.id.activity_account_nestedsv );

        // Toolbar gets 40% of the screen height: for a 2000 px tall screen, (int)(2000 * 0.4) =
        // 800 px.
        android.view.ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if(params != null) {
            toolbarHeight_org = (int) (getScreenHeight (this) * 0.4);
            DebugLogManager.getInstance ().logsForDebugging ( "Account toolbar height", ">>>" + toolbarHeight_org);
        }
        params.height = toolbarHeight_org;
        toolbar.setLayoutParams(params);

        ((RelativeLayout) findViewById ( R.id.referEarn_card )).setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                // getInstance() is this activity here, since onCreate stored it before calling
                // uiInitialize.
                Intent redeemActivity = new Intent(AccountActivity.getInstance(), RedeemCouponsActivity.class);
                startActivity(redeemActivity);
            }
        } );


        adapter = new MyProfileImagesAdapter ( AccountActivity.this, imageList );
        uiVp_myuserprofile.setAdapter ( adapter );


        // Dots are redrawn from onPageScrolled, so they update on every drag frame, not only after
        // a page settles.
        uiVp_myuserprofile.addOnPageChangeListener ( new ViewPager.OnPageChangeListener ( ) {
            @Override
            public void onPageScrolled ( int position, float positionOffset, int positionOffsetPixels ) {
                addBottomDots ( position );

            }

            @Override
            public void onPageSelected ( int position ) {

            }

            @Override
            public void onPageScrollStateChanged ( int state ) {

            }
        } );

        // set version to appVersion textview
        String Version = getResources ().getString ( R.string.version ) + " " + AppHelper.getInstance ().getAppVersionName ();
        // Shows the localized version label, a space, then the app's version name.
        uiTv_appVersion.setText ( Version );
        uiTvaccountedit.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                Intent editProfileActivity = new Intent(AccountActivity.this, EditProfileActivity.class);
                startActivity(editProfileActivity);
            }
        } );
        uiIvaccountback.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                // The back arrow finishes this screen, returning to the activity that launched it.
                finish ();
            }
        } );
        uiIvaccountsettings.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                Intent settingActivity = new Intent(AccountActivity.this, SettingActivity.class);
                startActivity(settingActivity);
            }
        } );
    }

    /**
     * This method will show one dot per image on bottom side of viewpager
     * @param currentPage - current viewpager selected position
     */
    private void addBottomDots ( int currentPage ) {
        // With zero or one image no dots are drawn.
        if ( imageList.size () > 1 ) {
            // Dots are created once, sized to imageList at that moment, after clearing any
            // children of the indicator layout; later calls only recolor them.
            if ( dotsTextView == null ) {
                dotsTextView = new TextView[imageList.size ()];
                uiLInLay_indicator.removeAllViews ( );
                for ( int i = 0; i < dotsTextView.length; i++ ) {
                    dotsTextView[i] = new TextView ( this );
                    dotsTextView[i].setText ( Html.fromHtml ( "&#8226;" ) );
                    dotsTextView[i].setTextSize ( 30 );
                    dotsTextView[i].setBottom ( 30 );
                    dotsTextView[i].setGravity ( Gravity.CENTER );
                    dotsTextView[i].setTextColor ( getResources ().getColor ( R.color.white ) );
                    uiLInLay_indicator.addView ( dotsTextView[i] );
                    uiLInLay_indicator.setGravity ( Gravity.CENTER );
                }
            }
            // highlight the selected position dot with the primary color
            for ( int i = 0; i < dotsTextView.length; i++ ) {
                // With 3 images and currentPage 1, dot 1 turns primary colour and dots 0 and 2
                // turn white.
                if ( i == currentPage ) {
                    dotsTextView[i].setTextColor ( getResources ().getColor ( R.color.colorPrimary ) );
                } else {
                    dotsTextView[i].setTextColor ( getResources ().getColor ( R.color.colorWhite ) );
                }
            }
        }
    }


    /**
     * This method will enable collapsing layout scroll
     */
    private void enableScroll () {
        // Scroll plus exit-until-collapsed lets the collapsing layout scroll away with the content
        // and stop at its minimum height.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams ( );
        params.setScrollFlags ( AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL );
        collapsingToolbarLayout.setLayoutParams ( params );
    }



    private void handleCollapsing () {

        // Stretches the toolbar so toolbar plus user-info block fill the screen. Example: screen
        // 2000 px, toolbar 800 px, info block 700 px gives 700 + 800 < 2000, so height becomes
        // 2000 - 700 = 1300; an info block of 1200 px or more leaves the height unchanged.
        screenHeight = getScreenHeight ( this );
        android.view.ViewGroup.LayoutParams params = toolbar.getLayoutParams ( );
        if ( params != null ) {
            toolbarHeight_org = params.height;
            toolbarHeight = params.height;
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById ( R.id.activity_account_collapsingToolbarLayout );
        // The block's height is only known after layout, so it is read in a global-layout callback
        // that removes itself after its first run, making the sizing happen once.
        uilluserinfo.getViewTreeObserver ( ).addOnGlobalLayoutListener ( new ViewTreeObserver.OnGlobalLayoutListener ( ) {
            @Override
            public void onGlobalLayout () {
                linearLayoutHeight = uilluserinfo.getHeight ( );
                if ( linearLayoutHeight + toolbarHeight < screenHeight ) {
                    logManager.logsForDebugging ( LOG_TAG, "screenHeight is greater" );
                    if ( params != null ) {
                        params.height = screenHeight - linearLayoutHeight;
                        if ( params.height < toolbarHeight_org ) {
                            params.height = toolbarHeight_org;
                        }
                    }
                } else {
                    logManager.logsForDebugging ( LOG_TAG, "screenHeight is less" );
                }

                if ( uilluserinfo.getViewTreeObserver ( ).isAlive ( ) ) {
                    // Before API 16 the removal method is removeGlobalOnLayoutListener; later
                    // versions use removeOnGlobalLayoutListener.
                    if ( Build.VERSION.SDK_INT < 16 ) {
                        uilluserinfo.getViewTreeObserver ( ).removeGlobalOnLayoutListener ( this );
                    } else {
                        uilluserinfo.getViewTreeObserver ( ).removeOnGlobalLayoutListener ( this );
                    }
                }
            }
        } );
        // Opens the app bar fully so the sized toolbar starts out visible.
        uiAppBarLayout.setExpanded ( true );
    }

    private int getScreenHeight ( Context c ) {
        int result = 0;

        Point size = new Point ( );
        WindowManager w = (WindowManager) c.getSystemService ( Context.WINDOW_SERVICE );

        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
        // deprecated getHeight; both give pixels.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
            w.getDefaultDisplay ( ).getSize ( size );

            result = size.y;
        } else {
            Display d = w.getDefaultDisplay ( );
            result = d.getHeight ( );
        }

        return result;
    }
    private void disableScroll () {
        // Scroll flags of 0 pin the collapsing layout so it no longer scrolls with the content.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams ( );
        params.setScrollFlags ( 0 );
        collapsingToolbarLayout.setLayoutParams ( params );
    }
    @Override
    protected void onResume () {
        super.onResume ( );
        MyAppContext.setInstance ( "Account activity ", this );
        // Runs before the restart check so the subscription card reflects preferences updated by
        // other screens or by the subscription call.
        refreshSubstatus();
        if (isRefresh){
            refreshScreen ();
        }
        // Name, city and avatar are set on each resume from the profile read in onCreate.
        if ( profileDataModel != null ) {

            // set user details
            uiTvaccountname.setText ( profileDataModel.getName() );
            if (profileDataModel.getCityS() != null) {
                uiTvaccountlocation.setText ( profileDataModel.getCityS ().getName ( ) );
            }

            if ( profileDataModel.getImageList () != null ) {
                imageList = profileDataModel.getImageList ();
                if(profileDataModel.getImageList ().size () > 0) {

                    String imageUrl = profileDataModel.getImageList().get(0).getUrl();
                    // Adds device and user ids as query parameters unless the URL already contains
                    // deviceId, so a.jpg becomes a.jpg?deviceId=<device>&userId=<user>.
                    if (!imageUrl.contains ( "deviceId" )) {
                        imageUrl = imageUrl + "?deviceId=" + AppHelper.getInstance ( ).getDeviceId ( ) + "&userId=" + userId;
                    }
                    DebugLogManager.getInstance ( ).logsForDebugging ( LOG_TAG, "image url-" + imageUrl );

                    // The URL passes through AppHelper.changeIp before GlideImageViewer loads it
                    // into the avatar view, with user_defaultbio as the drawable argument.
                    String changedUrl = AppHelper.getInstance ( ).changeIp ( imageUrl );
                    AppHelper.getInstance ( ).GlideImageViewer ( changedUrl, R.drawable.user_defaultbio, uiIvaccountuser );
                }
            }
        }
    }

    public void checkSubscriptionApi() {

        // The request body names the device, the stored user id, the app as the request source,
        // and the app language.
        JsonObject object = new JsonObject();
        object.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        object.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        object.addProperty("requestSource", "APP");
        object.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        // Without a working connection the user gets an alert and no request is sent.
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            getSubscriptionLink(object);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /**
     * API call for checking the subscription status and storing it in the configuration data
     * @param requestObject
     */
    private void getSubscriptionLink( JsonObject requestObject){
        logManager.logsForDebugging(LOG_TAG, "checksubscription request : " +requestObject);
        final Call<JsonObject> myCall = ApiClient.getApiService().checksubscription(requestObject);
        myCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse( @NonNull Call<JsonObject> call,  @NonNull Response<JsonObject> response) {
                // Only 2xx responses are handled; any other response is ignored without a message.
                if (response.isSuccessful()) {
                    if (progressDialogCustom != null) {
                        progressDialogCustom.dismiss();
                    }
                    logManager.logsForDebugging(LOG_TAG, "getSubscriptionLink API response : " + response.body());

                    if (response.body() != null) {
                        // A status of success, in any letter case, carries the subscription
                        // object; any other status shows the generic error toast.
                        if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                            Subscription subscription = gson.fromJson(response.body().get("subscription"), Subscription.class);
                            // Re-reads the stored configuration, sets the new subscription and
                            // saves it back so refreshSubstatus reads it from preferences; this
                            // local variable shadows the field, which keeps its earlier value.
                            ConfigurationModel configurationModel = gson.fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);
                            configurationModel.setSubscription(subscription);
                            sharedPrefs.setUserConfigurationData(gson.toJson(configurationModel));                        } else {
                            Toast.makeText(AccountActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure( @NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Network or conversion failures dismiss any open dialog and show the generic
                // error toast.
                if (progressDialogCustom != null) {
                    progressDialogCustom.dismiss();
                }
                logManager.logsForDebugging(LOG_TAG, "getReferralLinkApi - onFailure()");
                Toast.makeText(AccountActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void refreshSubstatus() {
        // The pack row shows only when a pack is redeemed; in both branches the subscription card
        // then follows isSubscribed.
        if(AppHelper.getInstance().isPackRedeemed()) {
            uiCv_pack.setVisibility(View.VISIBLE);
            // Subscribed: fill the card from the pack in the stored configuration, hide the
            // subscribe label, drop the click handler and show the tick.
            if(AppHelper.getInstance().isSubscribed()){
                ImageView tickMark = uiCv_subscribe.findViewById(R.id.activity_account_iv_unlock);
                TextView subName = uiCv_subscribe.findViewById(R.id.activity_accountSub_tv_name);
                TextView subDescription = uiCv_subscribe.findViewById(R.id.activity_accountSub_tv_description);
                TextView subSubscribe = uiCv_subscribe.findViewById(R.id.activity_accountSub_tv_subscribe);
                configurationModel = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
                SubsPackModel packModel = configurationModel.getSubscription().getPack();
                subName.setText(packModel.getPackName());
                subDescription.setText(packModel.getDescription());
                subSubscribe.setVisibility(View.GONE);
                uiCv_subscribe.setOnClickListener(null);
                tickMark.setImageDrawable(this.getDrawable(R.drawable.tick));
            } else {
                // Not subscribed: tapping the card opens SubscriptionActivity.
                uiCv_subscribe.setOnClickListener(view -> {
                    Intent subscriptionActivity = new Intent(this, SubscriptionActivity.class);
                    startActivity(subscriptionActivity);
                });
            }
        } else {
            // Same card handling as the branch above; only the pack row is hidden.
            uiCv_pack.setVisibility(View.GONE);
            if(AppHelper.getInstance().isSubscribed()){
                ImageView tickMark = uiCv_subscribe.findViewById(R.id.activity_account_iv_unlock);
                TextView subName = uiCv_subscribe.findViewById(R.id.activity_accountSub_tv_name);
                TextView subDescription = uiCv_subscribe.findViewById(R.id.activity_accountSub_tv_description);
                TextView subSubscribe = uiCv_subscribe.findViewById(R.id.activity_accountSub_tv_subscribe);
                configurationModel = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
                SubsPackModel packModel = configurationModel.getSubscription().getPack();
                subName.setText(packModel.getPackName());
                subName.setText(packModel.getPackName());
                subDescription.setText(packModel.getDescription());
                subSubscribe.setVisibility(View.GONE);
                uiCv_subscribe.setOnClickListener(null);
                tickMark.setImageDrawable(this.getDrawable(R.drawable.tick));
            } else {
                uiCv_subscribe.setOnClickListener(view -> {
                    Intent subscriptionActivity = new Intent(this, SubscriptionActivity.class);
                    startActivity(subscriptionActivity);
                });
            }
        }
        AppHelper.getInstance().isPackRedeemed();
    }
}
