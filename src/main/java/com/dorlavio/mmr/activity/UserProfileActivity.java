/*
 * Shows another user's profile: a swipeable pager of their photos plus at most one bio video, with
 * their name, city, bio and interest chips, and buttons to chat, call, bookmark, block or report.
 * onCreate finds the profile in an intent JSON extra, then the local UserProfileTrack store, then
 * through a getProfile request, and builds the views from it. getProfileRequest can later replace
 * currentProfile and run updateUi and initializeInterestData again. The bookmark, block and
 * connection requests run through Retrofit callbacks that update UserProfileTrack on success. The
 * same sliderUserPageModelList instance is shared with the pager adapter, so it is refilled in
 * place before each notifyDataSetChanged.
 */
package com.dorlavio.mmr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlavio.chatui.models.ChatMessage;
import com.dorlavio.mmr.BrowseProfilesDB.ChatHistoryModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserBasicProfileModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.MutualInterestAdapter;
import com.dorlavio.mmr.adapter.UserProfilePagerAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.UserProfilePagerModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.model.profile.VideoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.ApiInterface;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.dorlavio.mmr.utils.RuntimePermissionsHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the most recently created activity of this class. The bookmark and block callbacks use
     * it as the Toast context, and getInstance returns null until the first onCreate has run.
     */
    private static UserProfileActivity instance;
    /**
     * currentProfile is the user being viewed and is replaced when a getProfile response arrives.
     * myProfile is the signed-in user, read from shared preferences, and stays null when no stored
     * profile data exists.
     */
    private ProfileDataModel currentProfile, myProfile;
    private LinearLayout uiRv_interestList, uiLInLay_indicator;
    private LinearLayout uilluserinfo;
    private MutualInterestAdapter interestAdapter;
    private RelativeLayout uiAboutMeLayout, uiRv_profileLay;
    private AppBarLayout uiAppBarLayout;
    /**
     * The viewed user's interests. initializeInterestData clears and refills this list on each
     * run, and the same list instance is handed to MutualInterestAdapter.
     */
    private ArrayList<Subcategory> interestModel;
    private ArrayList<Subcategory> myInterests;
    private ImageView uiImg_back, uiImg_menu, uiImg_call, uiImg_chat, uiImg_bookmark;
    private TextView uiUserName, uiUserAboutMe, uiUserCity;
    private CardView uiCv_scrollViewContainer;
    Toolbar uiToolbar;
    private ImageView uiToolbarBack, uiToolbarUserIcon;
    private TextView uiToolbarTitle;

    private PopupMenu popup;
    /**
     * A snapshot of the block state, taken each time the overflow menu opens. The menu's click
     * handler reads it to choose between the add-block and delete-block requests.
     */
    private boolean isProfileBlocked = false;
    /**
     * One entry per profile image in image order, then an optional video entry at the end. The
     * adapter keeps this exact instance, so the list is cleared and refilled and never reassigned.
     */
    List<UserProfilePagerModel> sliderUserPageModelList = new ArrayList<>();
    private ViewPager uiVp_userprofile;
    /**
     * Created lazily on the first page scroll, sized to the page count at that moment, and never
     * rebuilt afterwards.
     */
    private TextView[] dotsTextView;
    private View uiViewcalldivider;
    private CoordinatorLayout uiaccountcoordinatorlay;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private int view_height = 0, height;
    public boolean isPaused = false;
    private TextureView uiTextureView_userBio;
    private ApiInterface mAPIService;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    public MediaPlayer mMediaPlayer;
    public ChatHistoryModel chatHistoryModel;
    private UserProfileTrack userProfileTrack;
    private DebugLogManager logManager;
    public ProgressDialogCustom progressDialogCustom;
    public AppEventAnalytics appEventAnalytics;
    public TPartyAnalytics tPartyAnalytics;
    public Gson gson = new Gson();
    /**
     * onResume sets isStart to false when the activity was opened from chat. The chat button then
     * finishes this screen instead of starting another ChatActivity.
     */
    public boolean isStart = true, isFirst = true;
    public int stopPosition = 0;
    /**
     * Read from the "source" intent extra. It is null when the extra is absent, which onResume
     * guards against.
     */
    public String source = "";
    public int manageVideoPlayState=0;
    PagerAdapter adapter;
    private UserProfilePojoModel userProfilePojoModel;
    private UserBasicProfileModel userBasicProfileModel;

    /**
     * Maps a subcategory id to its configuration entry. Interest chips look up their normal and
     * selected thumbnail URLs here by interest id.
     */
    private HashMap<String, Subcategory> allSubcategory;

    public View view, videoview;

    /**
     * 30% of the display height in pixels, computed in uiInitialize. For example, a 2000 px
     * display gives 600.
     */
    int toolbarHeight_org = 0;
    private String LOG_TAG = "UserProfileActivity :: ";

    private void setInstance(UserProfileActivity instance) {
        UserProfileActivity.instance = instance;
    }

    /**
     * Returns whichever instance onCreate last stored, even one that has since been finished.
     */
    public static UserProfileActivity getInstance() {
        return instance;
    }

    /**
     * The order of steps matters here. uiInitialize must run first so the view fields exist, and
     * the adapter must be attached before updateUi, because updateUi calls
     * adapter.notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        progressDialogCustom = new ProgressDialogCustom(UserProfileActivity.this);
        setInstance(UserProfileActivity.this);
        MyAppContext.setInstance("UserProfileActivity", this);
        uiInitialize();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        userProfileTrack = UserProfileTrack.instance();
        logManager = DebugLogManager.getInstance();
        mMediaPlayer = new MediaPlayer();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        mAPIService = ApiClient.getApiService();

        // null when the caller did not pass a source. onResume then treats this as a non-chat
        // launch.
        source = getIntent().getStringExtra("source");
        Gson gson = new Gson();
        // Gson returns null for a null JSON string, so a missing "currentProfile" extra falls
        // through to the uniqueId lookups below.
        currentProfile = gson.fromJson(getIntent().getStringExtra("currentProfile"), ProfileDataModel.class);


        // Fallback chain: the intent JSON, then the locally stored profile for the "uniqueId"
        // extra, then a network fetch.
        if (currentProfile == null || currentProfile.getUniqueId() == null) {
            String uniqueId = getIntent().getStringExtra("uniqueId");
            currentProfile = userProfileTrack.getProfile(uniqueId);
            if (currentProfile == null || currentProfile.getUniqueId() == null){

                // Chat history is loaded only on this path. getProfileApi is asynchronous, so an
                // empty ProfileDataModel stands in until the response replaces currentProfile, and
                // the code below can call its getters without a null check.
                chatHistoryModel = userProfileTrack.getChatUserHistory(uniqueId);
                getProfileApi(uniqueId);
                if (currentProfile == null) {
                    currentProfile = new ProfileDataModel();
                }
            }
        }

        if (chatHistoryModel != null && currentProfile.getUniqueId() != null) {
            chatHistoryModel.setName(currentProfile.getName());
            chatHistoryModel.setIcon(currentProfile.getImageList().get(0).getUrl());
            userProfileTrack.saveUpdateChatUser(chatHistoryModel);
        }

        // Starts empty. initializeInterestData fills it after the profiles are known.
        interestModel = new ArrayList<>();
        interestAdapter = new MutualInterestAdapter(UserProfileActivity.this, interestModel);

        // The signed-in user's full profile as stored in preferences. It supplies myProfile and
        // the interests used to highlight shared ones.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);

        if (userProfilePojoModel != null)
            myProfile = userProfilePojoModel.getProfile();

        if (userProfilePojoModel != null && userProfilePojoModel.getProfile() != null)
            myInterests = userProfilePojoModel.getProfile().getInterestS();

        // Flattens the configured interest categories into the allSubcategory id map that the chip
        // builder uses.
        ConfigurationModel configurationModel = new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
        allSubcategory = AppHelper.getInstance().setAllInterstInSingleList(configurationModel.getInterestS());

        // The adapter receives the shared page list and the profile id known at this point. Pages
        // are added later by updateUi through addSliderModels.
        adapter = new UserProfilePagerAdapter(UserProfileActivity.this, sliderUserPageModelList,currentProfile.getUniqueId());
        uiVp_userprofile.setAdapter(adapter);
        uiVp_userprofile.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Called repeatedly while the user drags. Indicator dots are only drawn when there are
            // at least two pages, so a single photo shows no dots.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (sliderUserPageModelList != null && sliderUserPageModelList.size() > 1) {
                    addBottomDots(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                logManager.logsForDebugging(LOG_TAG, "onPageSelected::" + position);
                if (sliderUserPageModelList.get(position).isBio() == false) {
                    ((UserProfilePagerAdapter) adapter).pauseVideo();

                    appEventAnalytics.imageView(myProfile.getUniqueId(), currentProfile.getUniqueId(), AppHelper.getInstance().getResourceId(currentProfile.getImageList().get(position).getUrl()));
                    tPartyAnalytics.imageView(myProfile.getUniqueId(), currentProfile.getUniqueId(), AppHelper.getInstance().getResourceId(currentProfile.getImageList().get(position).getUrl()));
                } else {
                    appEventAnalytics.videoAction(myProfile.getUniqueId(), currentProfile.getUniqueId(), AppHelper.getInstance().getResourceId(currentProfile.getVideoList().get(0).getUrl()), "open");
                    tPartyAnalytics.videoAction(myProfile.getUniqueId(), currentProfile.getUniqueId(), AppHelper.getInstance().getResourceId(currentProfile.getVideoList().get(0).getUrl()), "open");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Both builders run again from getProfileRequest once fresh data arrives, so each must
        // rebuild from scratch rather than append.
        updateUi();
        initializeInterestData();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "unique id :: " + currentProfile.getUniqueId());
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "bookmarked :: " + userProfileTrack.isBookmarked(currentProfile.getUniqueId()));
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "blocked :: " + userProfileTrack.isBlocked(currentProfile.getUniqueId()));
        if (currentProfile != null && currentProfile.getVideoList() != null && currentProfile.getVideoList().size() > 0){
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "video url :: " + currentProfile.getVideoList().get(0).getUrl());
        }

        // When MyAppContext reports a HomeActivity, the bookmark button is hidden and no refresh
        // is sent. Otherwise a profile with a known id is fetched again so the screen shows
        // current server data.
        if (MyAppContext.getInstance() instanceof HomeActivity) {
            uiImg_bookmark.setVisibility(View.INVISIBLE);
        } else {
            if (currentProfile.getUniqueId() != null)
                getProfileApi(currentProfile.getUniqueId());
        }

    }

    /**
     * Binds the view fields, makes this activity the click handler for the bookmark, call, chat,
     * back and menu buttons, sizes the toolbar to 30% of the display height, and lets AppHelper
     * set up the refer section.
     */
    private void uiInitialize() {
        uiRv_interestList = findViewById(R.id.activity_userProfileRv_interestList);
        uiToolbar = findViewById(R.id.userProfileToolbar);

        uiUserName = findViewById(R.id.activity_userProfile_name);
        uiImg_call = findViewById(R.id.activity_userProfileImg_call);
        uiImg_chat = findViewById(R.id.activity_userProfileImg_chat);
        uiViewcalldivider = findViewById(R.id.activity_userProfiler_icondivider);

        uiAboutMeLayout = findViewById(R.id.activity_user_profile_aboutmelayout);
        uiImg_back = findViewById(R.id.activity_userProfile_iv_back);
        uiImg_menu = findViewById(R.id.activity_userProfile_iv_menu);
        uiUserAboutMe = findViewById(R.id.activity_userProfileTv_aboutmetext);
        uiUserCity = findViewById(R.id.activity_userProfileTv_city);
        uiImg_bookmark = findViewById(R.id.activity_userProfileimg_bookmark);
        uiLInLay_indicator = findViewById(R.id.activity_userProfile_Indicator);
        uiLInLay_indicator.bringToFront();
        uiVp_userprofile = findViewById(R.id.activity_sliderVp_userprofile);
        uiRv_profileLay = findViewById(R.id.activity_sliderVp_userprofileView);
        uiAppBarLayout = findViewById(R.id.activity_account_appbarlayout);
        uilluserinfo = findViewById(R.id.activity_account_lluserinfo);
        uiImg_bookmark.setOnClickListener(this);
        uiImg_call.setOnClickListener(this);
        uiImg_chat.setOnClickListener(this);
        uiImg_back.setOnClickListener(this);
        uiImg_menu.setOnClickListener(this);

        ViewGroup.LayoutParams params = uiToolbar.getLayoutParams();

        if (params != null) {
            // The height is truncated to whole pixels. A 1920 px display gives 576.0, stored as
            // 576.
            double ht = (getScreenHeight(UserProfileActivity.this)) * 0.3;
            toolbarHeight_org = (int) ht;
            DebugLogManager.getInstance().logsForDebugging("toolbar height", ">>>" + toolbarHeight_org);
        }
        params.height = toolbarHeight_org;
        uiToolbar.setLayoutParams(params);

        uiaccountcoordinatorlay = (CoordinatorLayout) findViewById(R.id.activity_account_coordinatorlayout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.activity_account_collapsingToolbarLayout);

        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the coordinator measures to its
        // content size without a parent constraint.
        uiaccountcoordinatorlay.measure(0, 0); //must call measure!
        RelativeLayout uiReferLay = findViewById(R.id.activity_userProfile_cv_refer);
        AppHelper.getInstance().validateReferUi(this, uiReferLay);
    }

    /**
     * Setting the scroll flags to 0 stops the collapsing toolbar from collapsing or expanding as
     * the content scrolls.
     */
    private void disableScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(params);
    }
    /**
     * Returns the default display's height in pixels. It uses Display.getSize on API 13 and above
     * and the older getHeight call below that.
     */
    private int getScreenHeight(Context context) {
        int screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * Refreshes the bookmark icon from the local store, shows or hides the call and bio sections,
     * then rebuilds the pager pages. It can run again after a getProfile response, so every branch
     * sets visibility explicitly rather than relying on an earlier state.
     */
    private void updateUi() {
        if (userProfileTrack.isBookmarked(currentProfile.getUniqueId())) {
            uiImg_bookmark.setImageResource(R.drawable.bookmark_sel_icon);
        } else {
            uiImg_bookmark.setImageResource(R.drawable.bookmark_icon);
        }
        // The call button and its divider are shown only for a non-null, non-empty callerId. Null
        // and empty values both hide them.
        if (currentProfile.getCallerId() != null) {
            if (currentProfile.getCallerId().isEmpty() || currentProfile.getCallerId().equalsIgnoreCase("")) {
                uiImg_call.setVisibility(View.GONE);
                uiViewcalldivider.setVisibility(View.GONE);
            } else {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"callerId-"+ currentProfile.getCallerId());
                uiImg_call.setVisibility(View.VISIBLE);
                uiViewcalldivider.setVisibility(View.VISIBLE);
            }
        } else {
            uiImg_call.setVisibility(View.GONE);
            uiViewcalldivider.setVisibility(View.GONE);
        }

        if (currentProfile.getName() != null) {
            uiUserName.setText(currentProfile.getName());
        }
        if (currentProfile.getCityS() != null) {
            uiUserCity.setText(currentProfile.getCityS().getName());
        }
        // The bio block and its divider stay hidden for a null or empty bio, so no blank "about
        // me" section appears.
        if (currentProfile.getBio() != null) {
            if (!currentProfile.getBio().isEmpty() && !currentProfile.getBio().equalsIgnoreCase("")) {
                uiAboutMeLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.dividerview1).setVisibility(View.VISIBLE);
                uiUserAboutMe.setText(currentProfile.getBio());
            } else {
                uiAboutMeLayout.setVisibility(View.GONE);
                findViewById(R.id.dividerview1).setVisibility(View.GONE);
            }
        } else {
            uiAboutMeLayout.setVisibility(View.GONE);
            findViewById(R.id.dividerview1).setVisibility(View.GONE);
        }
        if (currentProfile.getImageList() != null && currentProfile.getImageList().size() != 0) {
            String profileIconUrl = currentProfile.getImageList().get(0).getUrl();
            if (!profileIconUrl.contains("deviceid")) {
                String originalUrl = profileIconUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                profileIconUrl = originalUrl;
            }
            profileIconUrl = AppHelper.getInstance().changeIp(profileIconUrl);
        }
        // The page list must be rebuilt before notifyDataSetChanged so the adapter reads the new
        // page count.
        addSliderModels();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs each time the screen returns to the foreground. It recomputes isStart from source,
     * registers this activity with MyAppContext, and resumes the video that onPause paused, when
     * the static pager adapter exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The "chat" comparison ignores case, and a null source counts as a non-chat launch.
        if (source != null && source.equalsIgnoreCase("chat")){
            isStart = false;
        }else {
            isStart = true;
        }

        MyAppContext.setInstance("user profile", this);

        if(UserProfilePagerAdapter.getInstance() !=null) {
            logManager.logsForDebugging(LOG_TAG, "UserProfilePagerAdapter instance not null");
            UserProfilePagerAdapter.getInstance().resumeVideo();
        }
    }

    /**
     * The first call builds one indicator TextView per page. Every call then recolours them: for
     * example, with 4 pages and currentPage 2, index 2 gets colorPrimary and indices 0, 1 and 3
     * get colorWhite. The array is never resized, so pages added later get no dot.
     */
    private void addBottomDots(int currentPage) {
        if (dotsTextView == null) {
            dotsTextView = new TextView[sliderUserPageModelList.size()];
            uiLInLay_indicator.removeAllViews();
            for (int i = 0; i < dotsTextView.length; i++) {
                dotsTextView[i] = new TextView(this);
                // Html.fromHtml turns the HTML entity into a single displayable character.
                dotsTextView[i].setText(Html.fromHtml("&#8226;"));
                dotsTextView[i].setTextSize(30);
                dotsTextView[i].setBottom(30);
                dotsTextView[i].setGravity(Gravity.CENTER);
                dotsTextView[i].setTextColor(getResources().getColor(R.color.white));
                uiLInLay_indicator.addView(dotsTextView[i]);
                uiLInLay_indicator.setGravity(Gravity.CENTER);

            }
        }

        for (int i = 0; i < dotsTextView.length; i++) {
            if (i == currentPage) {
                dotsTextView[i].setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                dotsTextView[i].setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }
    }

    /**
     * Clears and refills the shared page list: one non-bio page per image URL in order, then at
     * most one bio page carrying the first video's thumbnail and URL. For example, 2 images and 3
     * videos give 3 pages, and extra videos are ignored.
     */
    public void addSliderModels() {
        if (sliderUserPageModelList.size() != 0) {
            sliderUserPageModelList.clear();
        }
        if (currentProfile != null && currentProfile.getImageList() != null && currentProfile.getImageList().size() > 0) {
            for (int i = 0; i < currentProfile.getImageList().size(); i++) {
                sliderUserPageModelList.add(new UserProfilePagerModel(currentProfile.getImageList().get(i).getUrl(), false));
            }
        }
        // Only index 0 of the video list is used, which is why onPageSelected always reports the
        // first video.
        if (currentProfile.getVideoList() != null && currentProfile.getVideoList().size() > 0)
            sliderUserPageModelList.add(new UserProfilePagerModel(currentProfile.getVideoList().get(0).getThumbUrl(), true, currentProfile.getVideoList().get(0).getUrl()));
    }

    /**
     * Builds one ChipGroup holding a horizontal icon-plus-label row for each of the viewed user's
     * interests, highlighting those the signed-in user also has. It clears the container first, so
     * repeat calls replace the chips instead of adding to them.
     */
    private void initializeInterestData() {
        uiRv_interestList.removeAllViews();
        if (interestModel.size() != 0) {
            interestModel.clear();
        }
        // Chips are built only when the signed-in user has at least one interest. Otherwise the
        // container stays empty even if the viewed profile lists interests.
        if (myProfile != null && myProfile.getInterestS() != null && myProfile.getInterestS().size() > 0 && currentProfile.getInterestS() != null) {
            for (int i = 0; i < currentProfile.getInterestS().size(); i++) {
                interestModel.add(currentProfile.getInterestS().get(i));
            }
            TextView textView = null;
            ImageView img = null;
            LinearLayout linearLayout = null;
            ChipGroup chipGroup = new ChipGroup(this);
            ChipGroup.LayoutParams chipGroupParams = new ChipGroup.LayoutParams(
                    ChipGroup.LayoutParams.MATCH_PARENT, ChipGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < interestModel.size(); i++) {
                linearLayout = new LinearLayout(this);
                linearLayout.setBackground(getResources().getDrawable(R.drawable.interest_default_bg));
                textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14sp));
                img = new ImageView(this);
                linearLayout.setTag(interestModel.get(i).getId());
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setText(interestModel.get(i).getName());
                textView.setTextColor(getResources().getColor(R.color.colorInterestTitletext));
                textView.setLayoutParams(textViewParams);
                // The label is measured before layout so its height can size the icon below.
                textView.measure(0, 0);       //must call measure!
                int width = textView.getMeasuredWidth();
                int height = textView.getMeasuredHeight();

                logManager.logsForDebugging(LOG_TAG, "text height-" + height);

                String profileIconUrl = interestModel.get(i).getThumburl();

                // The thumbnail comes from the configuration map by id, replacing the interest's
                // own thumburl. deviceId and userId query parameters are appended when absent, and
                // the URL is then passed through changeIp.
                if (interestModel.get(i) != null && interestModel.get(i).getId() != null) {
                    profileIconUrl = allSubcategory.get(interestModel.get(i).getId()).getThumburl();

                    if (profileIconUrl != null) {
                        if (!profileIconUrl.contains("deviceId")) {
                            String originalUrl = profileIconUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                            profileIconUrl = AppHelper.getInstance().changeIp(originalUrl);
                        }
                    }
                }

                AppHelper.getInstance().GlideImageViewer(profileIconUrl, R.drawable.bookmark_icon, img);
                // The icon is 1.5 times the label height, truncated. A 40 px label gives a 60 px
                // icon.
                double imageheight = height * 1.5;
                int finalHeight = Integer.valueOf(Double.valueOf(imageheight).intValue());

                logManager.logsForDebugging(LOG_TAG, "icon height-" + finalHeight);

                LinearLayout.LayoutParams iconlayoutparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, finalHeight);
                img.setLayoutParams(iconlayoutparam);
                // Compares every signed-in interest id with this chip's id, ignoring case. A match
                // switches to the selected text colour, the selected background and the selected
                // thumbnail. n chips and m own interests cost n times m comparisons.
                for (int j = 0; j < myProfile.getInterestS().size(); j++) {
                    if (myProfile.getInterestS().get(j).getId().equalsIgnoreCase(interestModel.get(i).getId())) {
                        textView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        linearLayout.setBackground(getResources().getDrawable(R.drawable.interest_selected_bg));
                        profileIconUrl = allSubcategory.get(interestModel.get(i).getId()).getSelectedThumbUrl();
                        if (profileIconUrl != null) {
                            if (!profileIconUrl.contains("deviceId")) {
                                String originalUrl = profileIconUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                                profileIconUrl = AppHelper.getInstance().changeIp(originalUrl);
                            }
                        }
                        AppHelper.getInstance().GlideImageViewer(profileIconUrl, R.drawable.bookmark_icon, img);
                    }
                }
                linearLayout.addView(img);
                linearLayout.addView(textView);
                // Measured again after adding the icon and label, so the row height reflects both
                // children.
                linearLayout.measure(0, 0);       //must call measure!
                width = linearLayout.getMeasuredWidth();
                // The row height is 1.2 times the measured content height, and the side padding is
                // 0.2 times that row height, both truncated. A measured height of 60 gives a 72 px
                // row, 14 px left padding, 24 px right padding, and 24 px chip spacing from 72 /
                // 3.
                double iconwidth = linearLayout.getMeasuredHeight() * 1.2;
                finalHeight = Integer.valueOf(Double.valueOf(iconwidth).intValue());
                double ly_height = finalHeight * 0.2;
                int marginWidth = Integer.valueOf(Double.valueOf(ly_height).intValue());
                logManager.logsForDebugging(LOG_TAG, "new linearlay height-" + finalHeight);
                logManager.logsForDebugging(LOG_TAG, "new linearlay width -" + marginWidth);

                LinearLayout.LayoutParams linearLayParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, finalHeight);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(marginWidth, 0, marginWidth + 10, 0);
                linearLayout.setLayoutParams(linearLayParams);
                linearLayout.setGravity(Gravity.CENTER);
                // The group spacing and padding are set on every pass, so the values from the last
                // row are the ones that stay.
                chipGroup.setChipSpacingHorizontal(finalHeight / 3);
                chipGroup.setChipSpacingVertical(finalHeight / 3);
                chipGroup.setPadding(marginWidth, 0, 0, 0);
                chipGroup.setLayoutParams(chipGroupParams);

                chipGroup.addView(linearLayout);
            }
            // A single ChipGroup is added per call, after all rows are inside it.
            uiRv_interestList.addView(chipGroup);
        }
    }

    /**
     * Dispatches the five buttons that uiInitialize registered, using their view ids.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_userProfileImg_chat:
                Intent chatIntent = new Intent(this, ChatActivity.class);
                // When the screen was opened from chat, finishing returns to that chat instead of
                // stacking another ChatActivity on top of it.
                if (isStart) {
                    // The profile goes over as JSON under the same "currentProfile" key that
                    // onCreate reads here.
                    chatIntent.putExtra("currentProfile", gson.toJson(currentProfile));
                    startActivity(chatIntent);
                } else {
                    finish();
                }
                break;
            case R.id.activity_userProfileImg_call:
                // A random UUID becomes the id of the locally written call-log message.
                String uniqueId = UUID.randomUUID().toString();
                // A connection request is sent only when there is no chat history or its
                // connection status is 0. A successful response sets the status to 1, so the next
                // call skips this request.
                if (chatHistoryModel == null || chatHistoryModel.getConnectionStatus() == 0) {
                    addConnectUserApi(currentProfile, "call");
                }

                // Logs the outgoing call locally as a CALL message from the signed-in user, with
                // the current time appended in "HH:mm" form. For example, 14:05 gives the
                // outgoing-call label followed by "14:05".
                userProfileTrack.writeMessage(uniqueId, getResources().getString(R.string.outgoing_call) +
                                new SimpleDateFormat("HH:mm").format(new Date()), ChatMessage.Type.CALL.toString(),
                        sharedPrefs.getUserUniqueId(), currentProfile.getUniqueId(), System.currentTimeMillis(), 1);


                // Opens the dialer right away only if the permission is already held. Otherwise
                // onRequestPermissionsResult opens it after a grant.
                isPermissionGrantedForCall(UserProfileActivity.this, currentProfile.getCallerId());

                appEventAnalytics.callAttemptwithCid(myProfile.getUniqueId(), currentProfile.getUniqueId(), currentProfile.getCallerId());

                tPartyAnalytics.callAttempt(myProfile.getUniqueId(), currentProfile.getUniqueId());

                break;

            case R.id.activity_userProfile_iv_back:

                // API 21 and above goes through onBackPressed, and older versions simply finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onBackPressed();
                } else {
                    finish();
                }
                break;
            case R.id.activity_userProfile_iv_menu:
                // The popup is inflated once and reused. Each open sets the first item's title to
                // block or unblock from the current local state and registers the click listener
                // again.
                if (popup == null) {
                    popup = new PopupMenu(UserProfileActivity.this, uiImg_menu);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                }
                if (!userProfileTrack.isBlocked(currentProfile.getUniqueId())) {
                    isProfileBlocked = false;
                    popup.getMenu().getItem(0).setTitle(getResources().getString(R.string.block));
                } else {
                    isProfileBlocked = true;
                    popup.getMenu().getItem(0).setTitle(getResources().getString(R.string.unblock));
                }

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.unblockprofile:
                                // This one menu item handles both directions, using
                                // isProfileBlocked as it was captured when the menu opened.
                                if (!isProfileBlocked) {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "false");
                                    callAddBlockListApi();
                                } else {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "true");
                                    callDeleteBlockApi();
                                }
                                break;
                            // The report screen receives the viewed user's id as "reportedId".
                            case R.id.reportprofile:
                                Intent intent = new Intent(UserProfileActivity.this, ReportActivity.class);
                                intent.putExtra("reportedId", currentProfile.getUniqueId());
                                startActivity(intent);
                        }
                        return true;
                    }
                });

                popup.show();

                break;

            case R.id.activity_userProfileimg_bookmark:
                // Toggles the bookmark based on the local store: an unbookmarked profile is added,
                // and a bookmarked one is removed.
                if (!userProfileTrack.isBookmarked(currentProfile.getUniqueId())) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "false");
                    callAddBookmarkApi();
                } else {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "true");
                    callDeleteBookmarkApi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds an ADD bookmark payload. It carries the signed-in uniqueId and deviceId, plus a
     * one-element toUniqueId array holding the viewed user's id and the current time in
     * milliseconds. The analytics events fire after the branch, whether or not a request was sent.
     */
    private void callAddBookmarkApi() {
        JsonObject cmdJsonObj = new JsonObject();
        cmdJsonObj.addProperty("action", "ADD");
        JsonArray toUniqueId = new JsonArray();
        JsonObject uniqueId = new JsonObject();
        uniqueId.addProperty("uniqueId", currentProfile.getUniqueId());
        uniqueId.addProperty("timeStamp", System.currentTimeMillis());
        toUniqueId.add(uniqueId);
        cmdJsonObj.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        cmdJsonObj.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        cmdJsonObj.add("toUniqueId", toUniqueId);
        cmdJsonObj.addProperty("requestSource", "APP");
        cmdJsonObj.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        // The progress dialog shows only when a request actually goes out. The bookmarkRequest
        // callbacks dismiss it.
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            bookmarkRequest(cmdJsonObj, BookmarkActivity.BookmarkAction.ADD.toString());
        } else {
            AppHelper.getInstance().showAlertDialog(UserProfileActivity.this, getResources().getString(R.string.no_internet_alert));
        }


        appEventAnalytics.bookmark(currentProfile.getUniqueId(), true);
        tPartyAnalytics.bookmark(currentProfile.getUniqueId(), true);
    }

    /**
     * Posts the bookmark payload. On a "success" status it switches the icon and updates the local
     * bookmark store according to act. Any 2xx response then shows a toast: the server's reason
     * when present and non-null, otherwise the generic error text.
     */
    public void bookmarkRequest(JsonObject jsonObject, String act) {
        logManager.logsForDebugging(LOG_TAG, "Bookmark API request : " + jsonObject.toString());

        ApiClient.getApiService().bookmark(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "Bookmark API response : " + response);
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "Bookmark API response : " + response.body().toString());
                    // The status check ignores case. A 2xx response with another status leaves the
                    // icon and store unchanged.
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        if (act.equalsIgnoreCase(BookmarkActivity.BookmarkAction.ADD.toString())) {
                            uiImg_bookmark.setImageResource(R.drawable.bookmark_sel_icon);
                            // An ADD stores the bookmarked user with the value 1 and caches the
                            // full profile so it can be shown later without a fetch.
                            userProfileTrack.addBookmarkedUser(currentProfile, 1);
                            userProfileTrack.setProfile(currentProfile);
                        }
                        if (act.equalsIgnoreCase(BookmarkActivity.BookmarkAction.DELETE.toString())) {
                            uiImg_bookmark.setImageResource(R.drawable.bookmark_icon);
                            userProfileTrack.deleteBookmarkUser(currentProfile.getUniqueId());
                        }
                    }
                    if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                        String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString()).toString();
                        Toast.makeText(instance, reason, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(instance, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // Runs on every path of onResponse, and onFailure dismisses too, so the dialog
                // from the caller always closes.
                progressDialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                progressDialogCustom.dismiss();
                Log.e(LOG_TAG, "addBookmark:: Unable to submit post to API. " + t.getMessage());
                Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds an ADD block payload in which fromUniqueId and uniqueId both hold the signed-in
     * user's id. toUniqueId holds the viewed user's id and the current time in milliseconds. The
     * analytics events use myProfile and fire whether or not a request was sent.
     */
    private void callAddBlockListApi() {
        JsonObject object = new JsonObject();
        object.addProperty("action", "ADD");
        object.addProperty("fromUniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        object.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        object.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        object.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        JsonArray toUniqueIdArr = new JsonArray();
        JsonObject toUniqueId = new JsonObject();
        toUniqueId.addProperty("uniqueId", currentProfile.getUniqueId());
        toUniqueId.addProperty("timeStamp", System.currentTimeMillis());
        toUniqueIdArr.add(toUniqueId);

        object.add("toUniqueId", toUniqueIdArr);
        object.addProperty("requestSource", "APP");

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            blockRequest(object, BlockActivity.BlockAction.ADD.toString());
        } else {
            AppHelper.getInstance().showAlertDialog(UserProfileActivity.this, getResources().getString(R.string.no_internet_alert));
        }


        appEventAnalytics.block(myProfile.getUniqueId(), currentProfile.getUniqueId(), true);

        tPartyAnalytics.block(myProfile.getUniqueId(), currentProfile.getUniqueId(), true);
    }

    /**
     * Posts the block payload. On a SUCCESS status, compared ignoring case, it adds or removes the
     * local block record according to act. Any other status is checked for isBlocked and then
     * isLogout. Every 2xx response ends with a toast of the reason or the generic error text.
     */
    public void blockRequest(JsonObject jsonObject, String act) {
        logManager.logsForDebugging(LOG_TAG, "block API request : " + jsonObject.toString());
        mAPIService.blockList(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "block API response : " + response);
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "block API response : " + response.body().toString());

                    if (response.body().get("status").getAsString().equalsIgnoreCase("SUCCESS")) {
                        if (act.equalsIgnoreCase(BlockActivity.BlockAction.ADD.toString())) {
                            userProfileTrack.addBlockedUser(currentProfile);
                            userProfileTrack.setProfile(currentProfile);
                        }

                        if (act.equalsIgnoreCase(BlockActivity.BlockAction.DELETE.toString())) {
                            userProfileTrack.deleteBlockUser(currentProfile.getUniqueId());
                        }
                    } else {
                        // isBlocked takes priority. When it is true, the user is logged out as
                        // blocked and isLogout is not checked.
                        boolean isBlocked = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "blockRequest() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            logManager.logsForDebugging(LOG_TAG, "blockRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(UserProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean isLogout = false;
                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                logManager.logsForDebugging(LOG_TAG, "blockRequest() -- (isLogout() == " + isLogout);
                            }
                            if (isLogout) {
                                logManager.logsForDebugging(LOG_TAG, "blockRequest() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(UserProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                            }
                            logManager.logsForDebugging("blockRequest error : ", "loadMorestatus");
                        }
                    }
                    if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                        Toast.makeText(instance, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(instance, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For non-2xx responses the JSON comes from the error body. A true isBlocked
                    // logs out the blocked user. Otherwise HTTP 401 wipes all shared preferences,
                    // opens IntroPageActivity and finishes this screen, and any other code is only
                    // logged.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isBlocked = false;
                    // error responses carry their JSON in the error body
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlocked = errorBody.get("isBlocked").getAsBoolean();
                        logManager.logsForDebugging(LOG_TAG, "blockRequest() -- (isBlocked() == " + isBlocked);
                    }
                    if (isBlocked) {
                        logManager.logsForDebugging(LOG_TAG, "blockRequest() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(UserProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    } else if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "blockRequest() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(UserProfileActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "blockRequest() -- (response.code() == " + response.code());
                    }
                }
                progressDialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
                Log.e(LOG_TAG, "block:: Unable to submit post to API.");
                Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Pairs with the "open" event from onStart, so each visible period is reported as an open
     * followed by a close.
     */
    @Override
    protected void onStop() {
        super.onStop();
        logManager.logsForDebugging(LOG_TAG, "onStop()");
        appEventAnalytics.profileView(myProfile.getUniqueId(), currentProfile.getUniqueId(), "close");
        tPartyAnalytics.profileView(myProfile.getUniqueId(), currentProfile.getUniqueId(), "close");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds the DELETE counterpart of the bookmark payload with the same toUniqueId structure.
     * bookmarkRequest then switches the icon back and removes the local record on success.
     */
    private void callDeleteBookmarkApi() {
        JsonObject cmdJsonObj = new JsonObject();
        cmdJsonObj.addProperty("action", "DELETE");
        cmdJsonObj.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        cmdJsonObj.addProperty("deviceId", AppHelper.getInstance().getDeviceId());

        JsonArray toUniqueId = new JsonArray();
        JsonObject uniqueId = new JsonObject();
        uniqueId.addProperty("uniqueId", currentProfile.getUniqueId());
        uniqueId.addProperty("timeStamp", System.currentTimeMillis());
        toUniqueId.add(uniqueId);

        cmdJsonObj.add("toUniqueId", toUniqueId);
        cmdJsonObj.addProperty("requestSource", "APP");
        cmdJsonObj.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            bookmarkRequest(cmdJsonObj, BookmarkActivity.BookmarkAction.DELETE.toString());
        } else {
            AppHelper.getInstance().showAlertDialog(UserProfileActivity.this, getResources().getString(R.string.no_internet_alert));
        }

        appEventAnalytics.bookmark(currentProfile.getUniqueId(), false);

        tPartyAnalytics.bookmark(currentProfile.getUniqueId(), false);
    }

    /**
     * Builds the DELETE block payload. Unlike the add request it carries no fromUniqueId, only
     * uniqueId. On success blockRequest removes the local block record.
     */
    private void callDeleteBlockApi() {
        JsonObject cmdJsonObj = new JsonObject();
        cmdJsonObj.addProperty("action", "DELETE");
        cmdJsonObj.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        cmdJsonObj.addProperty("deviceId", AppHelper.getInstance().getDeviceId());

        JsonArray toUniqueId = new JsonArray();
        JsonObject uniqueId = new JsonObject();
        uniqueId.addProperty("uniqueId", currentProfile.getUniqueId());
        uniqueId.addProperty("timeStamp", System.currentTimeMillis());
        toUniqueId.add(uniqueId);

        cmdJsonObj.add("toUniqueId", toUniqueId);
        cmdJsonObj.addProperty("requestSource", "APP");
        cmdJsonObj.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            blockRequest(cmdJsonObj, BlockActivity.BlockAction.DELETE.toString());
        } else {
            AppHelper.getInstance().showAlertDialog(UserProfileActivity.this, getResources().getString(R.string.no_internet_alert));
        }

        appEventAnalytics.block(myProfile.getUniqueId(), currentProfile.getUniqueId(), false);

        tPartyAnalytics.block(myProfile.getUniqueId(), currentProfile.getUniqueId(), false);
    }


    /**
     * Requests the profile whose id is userId, sent as "searchProfile". The signed-in user's id,
     * device id and language identify the requester. When offline it only shows a toast and does
     * not retry.
     */
    public void getProfileApi(String userId) {
        JsonObject object = new JsonObject();
        object.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        object.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        object.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        object.addProperty("requestSource", "APP");
        object.addProperty("searchProfile", userId);

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            getProfileRequest(object);
        } else {
            Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On a "success" status it parses the whole body into UserProfilePojoModel, replaces
     * currentProfile, caches it, refreshes any chat history name and icon, and rebuilds the pager
     * and interest chips. Other statuses are checked for isBlocked, then isLogout, then isDeleted,
     * in that order.
     */
    public void getProfileRequest(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "getProfile API request : " + jsonObject.toString());
        ApiClient.getApiService().getProfile(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "getProfile API response : " + response.toString());

                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, response.body().toString());
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        UserProfilePojoModel userProfilePojoModel = gson.fromJson(response.body().toString(), UserProfilePojoModel.class);
                        // After this assignment, clicks, analytics and later requests all use the
                        // freshly fetched profile object.
                        currentProfile = userProfilePojoModel.getProfile();
                        userProfileTrack.setProfile(currentProfile);

                        if (chatHistoryModel != null) {
                            chatHistoryModel.setName(currentProfile.getName());
                            chatHistoryModel.setIcon(currentProfile.getImageList().get(0).getUrl());
                            userProfileTrack.saveUpdateChatUser(chatHistoryModel);
                        }
                        updateUi();
                        initializeInterestData();

                    } else {
                        boolean isBlocked = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(UserProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean isLogout = false;
                            boolean isdeletedUser = false;
                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getProfileRequest() -- (isLogout() == " + isLogout);
                            }
                            if (response.body().has("isDeleted")) {
                                isdeletedUser = response.body().get("isDeleted").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getProfileRequest() -- (isDeleted() == " + isdeletedUser);
                            }
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getProfileRequest() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                            } else if (isdeletedUser) {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getProfileRequest() -- deletedUser");

                                if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                    String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    AppHelper.getInstance().showAlertDialogWithFinishActivity(UserProfileActivity.this, reason);
                                    userProfileTrack.deleteBookmarkUser(currentProfile.getUniqueId());
                                    userProfileTrack.deleteBlockUser(currentProfile.getUniqueId());
                                    userProfileTrack.deleteProfile(currentProfile.getUniqueId());
                                }
                            }
                        }
                    }
                } else {
                    // For non-2xx responses only the isBlocked flag in the error body is acted on.
                    // Other codes end with the dialog dismiss below.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isBlocked = false;
                    // error responses carry their JSON in the error body
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlocked = errorBody.get("isBlocked").getAsBoolean();
                        logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- (isBlocked() == " + isBlocked);
                    }
                    if (isBlocked) {
                        logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(UserProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    }
                }
                progressDialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
            }
        });
    }

    /**
     * Reports the screen open and a profile "open" event each time the activity becomes visible.
     * onStop sends the matching close.
     */
    @Override
    protected void onStart() {
        super.onStart();

        appEventAnalytics.openScreen(EventTypeKeys.Screens.userProfileDetails);

        tPartyAnalytics.openScreen(EventTypeKeys.Screens.userProfileDetails);

        appEventAnalytics.profileView(myProfile.getUniqueId(), currentProfile.getUniqueId(), "open");
        tPartyAnalytics.profileView(myProfile.getUniqueId(), currentProfile.getUniqueId(), "open");
    }


    /**
     * Pauses pager video playback while the screen is not in the foreground. onResume resumes it
     * through the adapter's static instance.
     */
    @Override
    protected void onPause() {
        super.onPause();

        ((UserProfilePagerAdapter) adapter).pauseVideo();

    }



    /**
     * Asks the server to add a connection to the given profile, with type set to chatorCall, the
     * value "call" from the call button. The fixed pageIndex 0 and pageSize 10 are sent with the
     * request. The profile is passed in explicitly, so the callback uses this same object even if
     * currentProfile is replaced meanwhile.
     */
    public void addConnectUserApi(ProfileDataModel currentProfile, String chatorCall) {

        JsonObject object = new JsonObject();
        object.addProperty("operation", "add");
        object.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        object.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        object.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        object.addProperty("pageIndex", 0);
        object.addProperty("pageSize", 10);
        object.addProperty("requestSource", "APP");
        object.addProperty("bParty", currentProfile.getUniqueId());
        object.addProperty("type", chatorCall);
        connectionRequest(object, currentProfile);
    }

    /**
     * On a "success" status it creates the chat history entry if none exists, marks it connected
     * with no unread messages and an outgoing-call last message, then saves it and caches the
     * profile. Non-success statuses and HTTP errors are only reported through apiFailure
     * analytics, and only a network failure shows a toast.
     */
    public void connectionRequest(JsonObject jsonObject, ProfileDataModel profileDataModel) {
        logManager.logsForDebugging(LOG_TAG, "add Connection API request : " + jsonObject.toString());

        ApiClient.getApiService().connectionRequest(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "add Connection API response : " + response);
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "add Connection API response : " + response.body().toString());
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        // A new entry takes its name, id and icon from the first image of the
                        // passed profile. An existing entry keeps its own name and icon.
                        if (chatHistoryModel == null) {
                            chatHistoryModel = new ChatHistoryModel();
                            chatHistoryModel.setName(profileDataModel.getName());
                            chatHistoryModel.setUniqueId(profileDataModel.getUniqueId());
                            chatHistoryModel.setIcon(profileDataModel.getImageList().get(0).getUrl());
                        }
                        chatHistoryModel.setCreatedDate(System.currentTimeMillis());
                        chatHistoryModel.setUnreadMessageCount(0);
                        chatHistoryModel.setLastMessage("outgoing call");
                        chatHistoryModel.setConnectionStatus(1);
                        userProfileTrack.saveUpdateChatUser(chatHistoryModel);
                        userProfileTrack.setProfile(profileDataModel);

                    } else if (response.body().has("isLogout")) {
                        boolean isLogout = response.body().get("isLogout").getAsBoolean();
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "addconnection() -- isLogout() == " + isLogout);
                    } else if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                        String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                        appEventAnalytics.apiFailure("home - ", reason);
                    } else {
                        appEventAnalytics.apiFailure("home - ", " reason not found ");
                    }
                } else {
                    appEventAnalytics.apiFailure("home - ", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                appEventAnalytics.apiFailure("home - ", t.getMessage());
                Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Connection:: Unable to submit post to API. " + t.getMessage());
            }
        });
    }

    /**
     * Asks RuntimePermissionsHelper whether permission request 6 is satisfied. If so, it dials
     * phone at once. If not, it only logs, and the dialer is opened later from
     * onRequestPermissionsResult when request 6 comes back granted.
     */
    public void isPermissionGrantedForCall(Activity activity, String phone) {
        // 6 is the call permission request code
        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(activity
                , 6)) {
            AppHelper.getInstance().openDailer(getApplicationContext(), phone);
            DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "isStoragePermissionGrantedRead()   granted");
        } else {
            DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "isStoragePermissionGrantedRead()   need");
        }
    }

    /**
     * Handles only request code 6. A grant records analytics and dials the viewed profile's
     * callerId. A denial records analytics and, when no rationale should be shown, offers a
     * Snackbar link to the app settings. An empty grantResults array, as with a cancelled request,
     * takes neither branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // mPermissionKeys is indexed by the request code, so that array must hold an entry
                // at index 6.
                appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);

                tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);

                AppHelper.getInstance().openDailer(this, currentProfile.getCallerId());
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);

                tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);

                DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");

                // shouldShowRequestPermissionRationale returns false after the user picked "don't
                // ask again", and in that case only the settings screen can grant the permission.
                boolean rationale = shouldShowRequestPermissionRationale(permissions[0]);

                DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + rationale);

                if (!rationale) {

                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");

                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings",
                            Snackbar.LENGTH_LONG).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens this package's application-details settings screen in
                                    // a new task that is kept out of history and out of the
                                    // recents list.
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    intent.setData(uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        }
    }
}
