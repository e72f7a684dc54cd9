/*
 * Shows a swipeable stack of browsed profiles with a horizontal interest strip above it. It loads
 * profiles from the browse API and pre-downloads each profile's first video into a private folder.
 * onCreate builds the layout in the app language and wires the toolbar, then uiInitialize shows a
 * shimmer placeholder and sends the first browse request; that callback fills HomeBrowsModel,
 * builds the interest strip and the card adapter, and starts the video downloads. Each swipe
 * reaches onCardSwiped, which bookmarks the card on a right swipe or discards it on a left swipe,
 * and requests more profiles as the stack runs low. Two string status fields hold enum names that
 * coordinate these requests with the views shown when the stack runs out. Choosing an interest
 * re-filters the cached profiles and reloads the stack through a DiffUtil pass, and a chain of
 * showcase overlays walks a first-time user through the toolbar icons.
 */
package com.dorlavio.mmr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.HomeInterestSectionAdapter;
import com.dorlavio.mmr.adapter.HomeProfileAdapterView;
import com.dorlavio.mmr.adapter.HomeStackNewAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.fcm.RefreshFcmToken;
import com.dorlavio.mmr.model.HomeBrowsModel;
import com.dorlavio.mmr.model.RedeemModel;
import com.dorlavio.mmr.model.SpotDiffCallback;
import com.dorlavio.mmr.model.configuration.AppUpdateStatus;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Interest;
import com.dorlavio.mmr.model.configuration.Subscription;
import com.dorlavio.mmr.model.profile.BrowseProfilesModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.swipe.CardStackLayoutManager;
import com.dorlavio.mmr.swipe.CardStackListener;
import com.dorlavio.mmr.swipe.CardStackView;
import com.dorlavio.mmr.swipe.Direction;
import com.dorlavio.mmr.swipe.Duration;
import com.dorlavio.mmr.swipe.RewindAnimationSetting;
import com.dorlavio.mmr.swipe.StackFrom;
import com.dorlavio.mmr.swipe.SwipeableMethod;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.CustomMaterialShowCaseSequence;
import com.dorlavio.mmr.utils.CustomShowcaseView;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.HandleNotifications;
import com.dorlavio.mmr.utils.ICustomShowcaseListener;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ReferEarnDialog;
import com.dorlavio.mmr.utils.RuntimePermissionsHelper;
import com.dorlavio.mmr.utils.VerifiedBadgeDialog;
import com.dorlavio.mmr.utils.VideoDownloadHandler;
import com.dorlavio.mmr.utils.XmppConnection;
import com.dorlavio.mmr.utils.XmppConnectionService;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

/**
 * Acts as its own click listener for toolbar views and, through CardStackListener, receives drag
 * and swipe callbacks from the card layout manager, which uiInitialize constructs with this
 * activity as listener.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, CardStackListener {
    /**
     * Adapter behind the card stack. It stays null until cardViewInitialize runs after the first
     * browse response or the cached fallback. handleFailedResponse and handleNetworkFailedResponse
     * test it for null, while onCardSwiped, reload and paginate use it directly.
     */
    public HomeStackNewAdapter homeStackNewAdapter;
    /**
     * Task that clears Glide's disk cache. onLowMemory or onTrimMemory creates it on first use,
     * and onDestroy cancels it if it is still running.
     */
    GlideAsyncTask glideAsyncTask;
    public MediaPlayer mMediaplayer;
    /**
     * Assigned only inside the own-video download callback of callGetMyVideoApi. A left swipe
     * cancels it when it is non-null and, in the same branch, cancels queued bio downloads whose
     * URI contains the swiped video id.
     */
    public Call<okhttp3.ResponseBody> resourceCall;
    /**
     * Static handle to the activity, stored by setInstance during onCreate and returned by
     * getInstance.
     */
    private static HomeActivity instance;
    private CustomMaterialShowCaseSequence sequence;
    private ConfigurationModel configurationModel;
    private VerifiedBadgeDialog verifiedBadgeDialog;
    private UserProfileTrack userProfileTrack;
    private ReferEarnDialog referEarnDialog;
    public AppEventAnalytics appEventAnalytics;
    public TPartyAnalytics tPartyAnalytics;
    private AppEventAnalytics eventAnalytics;
    /**
     * Card stack layout manager. Its top position is the index of the card currently on top, and
     * the swipe, load-more and failure handlers compare it with the adapter's item count to decide
     * whether the stack is exhausted.
     */
    private CardStackLayoutManager manager;
    /**
     * The user's first profile image URL with deviceId and userId query parameters appended and
     * then passed through changeIp. It stays an empty string until a stored profile with at least
     * one image is read.
     */
    private String myimageUrl = "";
    /**
     * Profiles cached for the selected interest. filterDataFromInterest clears and refills it,
     * reloadStack shows it, and the failure handlers treat it being empty as an empty stack.
     */
    private List<ProfileDataModel> currentBrowserProfiles;
    private List<Interest> interestList = new ArrayList<>();
    private final String SEARCH_TYPE_DEFAULT = "DEFAULT";
    /**
     * SEARCH_TYPE is sent as searchType in every browse request and switches between DEFAULT and
     * SPECIFIC in browseProfileByCategory. SEARCH_ID is the interest id sent as searchOn in
     * load-more requests and used to re-read cached profiles.
     */
    private String SEARCH_TYPE = SEARCH_TYPE_DEFAULT, SEARCH_ID = SEARCH_TYPE_DEFAULT;
    /**
     * Top position captured during a drag. onCardSwiped looks up the swiped profile at this index
     * instead of at the manager's current top position.
     */
    private int mDragPosition = 0;
    public int manageVideoPlayState=0;

    private String LOG_TAG = "HomeActivity ::", DOWNLOAD_TAG = "Download::";
    /**
     * Request state kept as enum names and compared with equalsIgnoreCase. The load-more status is
     * inProgress from prepareDataForLoadMore until the response handling resets it. The response
     * status records whether the last failure was a network error or an empty result, and starts
     * as networkError so that a first-request failure falls back to cached profiles.
     */
    private String loadMoreProfileRequestStatusStr = loadMoreProfileRequestStatus.ideal.toString(),
            requestResponseStatusStr = requestResponseStatus.networkError.toString(),
            bioDownloadStatusStr = bioDowloadStatus.ideal.toString();
    int mBookmarkCount = 0;


    private UserProfilePojoModel userProfilePojoModel;

    private String password;
    private String jabberId;
    private Gson gson;
    private LinearLayout uiLinLay_simmerContainer;
    private ImageView uiToolbarDrawer, uiImg_interestmain, uiImg_currentprofile;
    private CustomShowcaseView customShowcaseView;
    private FrameLayout uiToolbarRecent, uiToolbarBookmark;
    private RecyclerView uiRv_homeHorizontal;
    public RecyclerView recyclerView;
    private HomeInterestSectionAdapter horizontalAdapter;
    private DebugLogManager logManager;
    private CardView noNetwork;
    private TextView uiToolbarBookmarkCountBadge, uiToolbarRecentCountBadge;
    /**
     * Counts right swipes bookmarked during this activity's life and drives the toolbar bookmark
     * badge; it starts at 0, so the badge stays hidden until the first bookmark.
     */
    public int bookmarkBadgeCount = 0;
    /**
     * Loaded from the configuration's current bookmark count in onStart and incremented on every
     * right swipe, including swipes stopped by the verified-badge dialog.
     */
    public int bookmarkCount = 0;
    ArrayList<Long> list = new ArrayList<>();

    private AppSettingsUsingSharedPrefs sharedPrefs;
    private ProfileDataModel myProfile;
    private BrowseProfilesModel browseProfilesModel;
    private CardStackView uiCardStackView;
    private ShimmerFrameLayout mShimmerViewContainer;
    public int stopPosition = 0;

    public boolean pause = false;

    /**
     * Names stored in loadMoreProfileRequestStatusStr: ideal allows a new load-more request,
     * inProgress blocks further ones from onCardSwiped.
     */
    enum loadMoreProfileRequestStatus {
        ideal, inProgress
    }

    /**
     * Names stored in requestResponseStatusStr: noMatchFound after an empty or non-success browse
     * result, networkError after a transport failure.
     */
    enum requestResponseStatus {
        noMatchFound, networkError;
    }

    enum bioDowloadStatus {
        ideal, inprogress
    }

    enum showcaseIds {
        bookmarkIcon, chatIcon, userIcon, mymatches,userprofileswipe
    }

    /**
     * Last interest id passed to browseProfileByCategory, kept as a public copy of the current
     * selection.
     */
    public String searchId ="DEFAULT";
    /**
     * Set when the chosen interest has no cached profiles, and cleared when it has between one and
     * four. The network-failure and non-success handlers then treat the stack as empty and show
     * the error or no-match view.
     */
    private boolean filterDataNotFound=false;
    /**
     * When this is true at the end of a swipe, onCardSwiped rebuilds the stack from cached
     * profiles for SEARCH_ID and resets it to false.
     */
    public boolean isNotifyDataSetChanged = false;
    JSONObject confData = null;
    private String SHOWCASE_ID = "501";
    private boolean isMatchesDemoShown = false;
    /**
     * Seconds the shimmer stays up after the first successful browse;
     * firstTimeShowProfilesWithWait multiplies it by 1000, so 5 gives a 5000 ms timer.
     */
    private int firstTimeBrowesTime = 5;
    int visibleCount = -1;

    public HomeActivity() {
    }

    private void setInstance(HomeActivity instance) {
        HomeActivity.instance = instance;
    }

    /**
     * Returns the instance stored by setInstance, creating one with the no-argument constructor
     * when nothing is stored yet.
     */
    public static HomeActivity getInstance() {
        if (instance == null) {
            instance = new HomeActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the activity under the key "HomeActivity" and as the static instance before
        // the layout and views are built.
        logManager = DebugLogManager.getInstance();
        MyAppContext.setInstance("HomeActivity", this);
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        setInstance(this);

        // updateLanguage also calls setContentView, so it must run before uiInitialize looks up
        // views. Otherwise every findViewById there would return null.
        updateLanguage();
        userProfileTrack = UserProfileTrack.instance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        gson = new Gson();
        mMediaplayer = new MediaPlayer();
        eventAnalytics = AppEventAnalytics.getInstance();
        uiInitialize();

        // Reads the stored profile and, when the user's own video is listed but not yet on disk,
        // starts downloading it.
        checkMyBioUploaded();

        // mBookmarkCount takes the size of the stored bookmark list, while the badge is drawn from
        // bookmarkBadgeCount, which is still 0 here.
        mBookmarkCount = userProfileTrack.getAllBookmarkList().size();
        setupBookmarkBadge();
        // This lambda replaces the listeners uiInitialize set on the same view; the last listener
        // set wins. A drawer tap opens AccountActivity with a slide transition.
        uiToolbarDrawer.setOnClickListener(v -> {
            startActivity(new Intent(HomeActivity.this, AccountActivity.class));
            overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
        });
        // Replaces the onClick(this) registration from uiInitialize: a tap opens RecentActivity
        // and hides the recent badge.
        uiToolbarRecent.setOnClickListener(v -> {
            Intent mIntent = new Intent(HomeActivity.this, RecentActivity.class);
            startActivity(mIntent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            setupRecentBadge(0);
        });

        // Parses the stored profile JSON to get the own profile, the chat credentials and the
        // image URL. If nothing is stored, only a debug line is logged and the fields keep their
        // defaults.
        userProfilePojoModel = gson.fromJson(
                sharedPrefs.getUserProfileData(),
                UserProfilePojoModel.class);
        if (userProfilePojoModel != null) {
            this.myProfile = userProfilePojoModel.getProfile();
            jabberId = userProfilePojoModel.getJabberId();
            password = userProfilePojoModel.getPassword();
            if (myProfile != null && myProfile.getImageList().size() > 0) {
                myimageUrl = myProfile.getImageList().get(0).getUrl();

                // Appends the query only when "deviceId" is not already in the URL. A plain
                // ".../photo.jpg" becomes ".../photo.jpg?deviceId=<device>&userId=<uniqueId>", so
                // repeated runs don't stack parameters.
                if (!myimageUrl.contains("deviceId")) {
                    myimageUrl = myimageUrl + "?"
                            + "deviceId"
                            + "=" + AppHelper.getInstance().getDeviceId() + "&"
                            + "userId" + "=" + userProfilePojoModel.getUniqueId();
                }
                myimageUrl = AppHelper.getInstance().changeIp(myimageUrl);
            }
        } else {
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "profile data null");

        }
        logManager.logsForDebugging(LOG_TAG, "cache dir " + getCacheDir().getAbsolutePath());
        logManager.logsForDebugging(LOG_TAG, "db dir " + getCacheDir().getAbsolutePath());
        // An empty order id means the subscription request is sent without an orderId property.
        checkSubscriptionApi("");

        // Parses the stored configuration only to log its city names at startup.
        ConfigurationModel group = new Gson().fromJson(
                AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(),
                ConfigurationModel.class);

        for (int i = 0; i < group.getCityList().size(); i++) {
            logManager.logsForDebugging(LOG_TAG,
                    "city name  " +
                            group.getCityList().get(i).getName());
        }
        // Missing extras default to an empty action. An action of "referal", in any letter case,
        // opens RedeemCouponsActivity on top of the home screen.
        final Bundle extras = getIntent().getExtras();
        String action = extras != null ? extras.getString("action", "") : "";
        if (action.equalsIgnoreCase("referal")) {
            startActivity(new Intent(this, RedeemCouponsActivity.class));
        }
    }

    /**
     * Builds a Locale from the stored app language code, makes it the JVM default and the resource
     * configuration, and only then inflates the layout so its strings resolve in that language.
     */
    private void updateLanguage() {
        Resources res = getResources();
        String languageCode = AppHelper.getInstance().getAppLanguageCode();
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_home);


    }


    /**
     * Creates the refer-and-earn dialog once and shows it only when it is not already showing, so
     * repeated calls don't stack dialogs.
     */
    private void openReferEarnPopUp() {
        if (referEarnDialog == null) {
            referEarnDialog = new ReferEarnDialog(HomeActivity.this);
        }
        if (referEarnDialog != null && !referEarnDialog.isShowing()) {
            referEarnDialog.show();
        }
    }


    /**
     * Only the FAQ entry, which opens a web view with a toolbar title and URL, and the bookmark
     * icon are matched. Views with other ids are ignored here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeDrawerTv_faq:
                Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                intent.putExtra("toolbar_title", "FAQ");
                intent.putExtra("url", "https://google.com");
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.homeToolbarBookmarkOpen:
                Intent mIntent = new Intent(HomeActivity.this, BookmarkActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
    }

    /**
     * Rereads the stored profile and, if it lists at least one video, looks for <uniqueId>.mp4 in
     * the private .profileVideo folder, the same name callGetMyVideoApi writes. A non-empty file
     * marks the bio as uploaded, a missing or zero-length file starts the download, and a profile
     * without videos clears the flag.
     */
    private void checkMyBioUploaded() {
        userProfilePojoModel = gson.fromJson(
                sharedPrefs.getUserProfileData(),
                UserProfilePojoModel.class);
        if (userProfilePojoModel != null) {
            this.myProfile = userProfilePojoModel.getProfile();
        }
        if (myProfile != null && myProfile.getVideoList() != null && myProfile.getVideoList().size() > 0) {

            logManager.logsForDebugging(LOG_TAG, "myProfile not null-" + myProfile.getUniqueId() + " exists");


            File bioFile = AppHelper.getInstance().isFileExist(this, sharedPrefs.getUserUniqueId() + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
            if (bioFile != null && bioFile.length() > 0) {
                AppHelper.getInstance().isMybiouploaded = true;
                logManager.logsForDebugging(LOG_TAG, "File already exists");
            } else {
                logManager.logsForDebugging(LOG_TAG, "No File-" + sharedPrefs.getUserUniqueId() + " exists");
                callGetMyVideoApi();
            }
        } else {
            AppHelper.getInstance().isMybiouploaded = false;
        }
    }


    /**
     * Hides the badge at zero, otherwise shows the count as text; after three bookmarking right
     * swipes it reads "3". A missing badge view makes this a no-op.
     */
    private void setupBookmarkBadge() {
        if (uiToolbarBookmarkCountBadge != null) {
            if (bookmarkBadgeCount == 0) {
                uiToolbarBookmarkCountBadge.setVisibility(View.GONE);
            } else {
                uiToolbarBookmarkCountBadge.setText("" + bookmarkBadgeCount);
                uiToolbarBookmarkCountBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the profile locally only when its unique id is not yet bookmarked, so a repeat swipe
     * doesn't add a duplicate. The server bookmark sync is requested either way.
     */
    private void bookmarkProfile(ProfileDataModel bookmark) {
        if (!userProfileTrack.isBookmarked(bookmark.getUniqueId())) {
            userProfileTrack.addBookmarkedUser(bookmark, 0);
            userProfileTrack.setProfile(bookmark);
        }
        BookmarkManager.getInstance().checkAndUpdateBookmarkOnServer(5);
    }

    /**
     * Only toggles visibility: any non-zero value shows the badge and zero hides it. The number
     * itself is never written, and visibility is set only when it would change.
     */
    public void setupRecentBadge(int value) {
        if (uiToolbarRecentCountBadge != null) {
            if (value == 0) {
                if (uiToolbarRecentCountBadge.getVisibility() != View.GONE)
                    uiToolbarRecentCountBadge.setVisibility(View.GONE);
            } else {
                if (uiToolbarRecentCountBadge.getVisibility() != View.VISIBLE)
                    uiToolbarRecentCountBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pauses the video of the current profile view, if one exists, when the activity leaves the
     * foreground; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (HomeProfileAdapterView.getInstance() != null) {
            HomeProfileAdapterView.getInstance().pauseVideo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the recent badge each time the screen becomes visible.
        setupRecentBadge(0);
        try {
            // Parses the stored configuration twice: first as a JSONObject, which throws on
            // malformed text, then through Gson into the model. On a JSONException the previous
            // configurationModel is kept.
            confData = new JSONObject(
                    AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData());
            configurationModel = new Gson().fromJson(confData.toString(), ConfigurationModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUpdateStatus appUpdateStatus = configurationModel.getAppUpdateStatus();
        bookmarkCount = configurationModel.getCurrentBookmarkCount();
        logManager.logsForDebugging(LOG_TAG, "current bookmark  count::" + bookmarkCount);
        if (appUpdateStatus != null) {
            // FORCEUPDATE always shows the update flow. SKIPUPDATE shows it only until the skip
            // flag in preferences is set. Any other action, or no update status, shows nothing.
            if (appUpdateStatus.getAppUpdateAction().equalsIgnoreCase("FORCEUPDATE")) {
                AppHelper.getInstance().forceUpdate(this, appUpdateStatus);
            } else if (appUpdateStatus.getAppUpdateAction().equalsIgnoreCase("SKIPUPDATE")) {
                if (!sharedPrefs.skippedForceUpdate()) {
                    AppHelper.getInstance().forceUpdate(this, appUpdateStatus);
                }
            }

        }
        setupBookmarkBadge();
        appEventAnalytics.openScreen(EventTypeKeys.Screens.browseProfile);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.browseProfile);
        // Re-registers the push token when an earlier registration was flagged as pending.
        if (sharedPrefs.getIsTokenRefreshPending()) {
            RefreshFcmToken.getInstance().callPushRegisterApi(AppSettingsUsingSharedPrefs.getInstance().getFCMToken());
        }

        // Refreshes the profile view on top of the stack after returning to the screen.
        reloadCurrentItem();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mShimmerViewContainer.stopShimmerAnimation();
    }

    /**
     * Looks up views, registers listeners, starts the first-run showcase, creates the card layout
     * manager with this activity as listener, and finally shows the shimmer and sends the first
     * browse request. The manager must exist before that request, because its callback configures
     * the manager in cardViewInitialize.
     */
    private void uiInitialize() {
        uiCardStackView = findViewById(R.id.activity_homeCardStackView);
        mShimmerViewContainer = findViewById(R.id.activity_homeShimmerLay);
        uiLinLay_simmerContainer = findViewById(R.id.activity_homeShimmerContainer);
        uiToolbarDrawer = findViewById(R.id.homeToolbarDrawerOpen);
        uiToolbarRecent = findViewById(R.id.homeToolbarRecentOpen);
        uiToolbarBookmarkCountBadge = findViewById(R.id.bookmark_badge);
        uiToolbarRecentCountBadge = findViewById(R.id.recent_badge);
        uiRv_homeHorizontal = findViewById(R.id.activity_homeRv_horizontal);
        uiToolbarBookmark = findViewById(R.id.homeToolbarBookmarkOpen);

        uiToolbarBookmark.setOnClickListener(this);
        uiToolbarDrawer.setOnClickListener(this);
        uiToolbarRecent.setOnClickListener(this);

        // Inflates an interest item layout with no parent just to reach its image view; the
        // inflated view is never added to the screen.
        View viewinterest_main = getLayoutInflater().inflate(R.layout.home_interest_section_item, null);
        uiImg_interestmain = viewinterest_main.findViewById(R.id.home_interestSectionIv_image);
        // The showcase chain runs only on the first launch, because the first-time flag is cleared
        // right after the first overlay is shown.
        if (sharedPrefs.isFirstTime()) {
            presentMyProfileShowcase();
            sharedPrefs.setIsFirstTime(false);
        }
        noNetwork = findViewById(R.id.layoutNoNetwork);
        manager = new CardStackLayoutManager(this, this);
        currentBrowserProfiles = new ArrayList<>();
        uiToolbarDrawer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, AccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });
        // The retry button rereads cached interests. Online with at least one cached interest, it
        // requests more profiles for SEARCH_ID; online with no cached interests, it repeats the
        // first request. Offline it only shows a toast, and the shimmer is not shown.
        noNetwork.findViewById(R.id.noNetworkButton).setOnClickListener(view -> {
            interestList = gson.fromJson(
                    sharedPrefs.getHomeCategoryData(), new TypeToken<List<Interest>>() {
                    }.getType());
            if (AppHelper.getInstance().isInternetOn()) {
                showSimmerView();
                if (interestList != null) {

                    if (interestList.size() > 0) {
                        prepareDataForLoadMore(SEARCH_ID);
                    } else {
                        prepareDataForFirstRequest();
                    }
                } else {
                    prepareDataForFirstRequest();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_LONG).show();
            }
        });
        // The shimmer covers the card stack until firstTimeShowProfilesWithWait or one of the
        // failure handlers replaces it.
        showSimmerView();
        prepareDataForFirstRequest();
    }

    /**
     * Stops and hides the shimmer, hides the no-match and no-network layouts, and reveals the card
     * stack; it is the reverse of showSimmerView.
     */
    private void hideSimmerView() {
        logManager.logsForDebugging(LOG_TAG, " CALLED hideSimmerView ");
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        mShimmerViewContainer.stopShimmerAnimation();
        uiLinLay_simmerContainer.setVisibility(View.GONE);

        findViewById(R.id.layoutNomatch).setVisibility(View.GONE);
        findViewById(R.id.layoutNoNetwork).setVisibility(View.GONE);
        uiCardStackView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the shimmer and the no-match layout and hides the card stack. The animation is stopped
     * before it is started again.
     */
    private void showSimmerView() {
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.stopShimmerAnimation();
        uiLinLay_simmerContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.layoutNomatch).setVisibility(View.VISIBLE);
        uiCardStackView.setVisibility(View.GONE);
        mShimmerViewContainer.startShimmerAnimation();
    }


    /**
     * Builds the horizontal interest strip from the categories cached in preferences.
     * browsFirstRequest caches them only when more than one arrives. When the cache holds an empty
     * list, the strip shows one "Default" interest taken from the first category of the last
     * browse response.
     */
    private void prepareHomeCategoryAdapter() {
        logManager.logsForDebugging(LOG_TAG, "prepareHomeCategoryAdapter");
        interestList = gson.fromJson(
                sharedPrefs.getHomeCategoryData(), new TypeToken<List<Interest>>() {
                }.getType());
        if (interestList != null) {

            if (interestList.size() > 0) {
                horizontalAdapter = new HomeInterestSectionAdapter(HomeActivity.this, interestList);
                RecyclerView.LayoutManager mLayoutManager =
                        new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
                uiRv_homeHorizontal.setLayoutManager(mLayoutManager);
                uiRv_homeHorizontal.setItemAnimator(new DefaultItemAnimator());
                uiRv_homeHorizontal.setAdapter(horizontalAdapter);
            } else {
                Interest interest1 = new Interest();
                interest1.setId("Default");
                interest1.setSelectedThumbUrl(browseProfilesModel.getCategory().get(0).getSelectedThumbUrl());
                interest1.setImageUrl(browseProfilesModel.getCategory().get(0).getSelectedThumbUrl());
                // The second setImageUrl replaces the first with the UTF-8-converted thumbnail
                // URL.
                interest1.setImageUrl(AppHelper.getInstance().convertStringToUTF8(browseProfilesModel.getCategory().get(0).getSelectedThumbUrl()));
                interestList.add(interest1);
                horizontalAdapter = new HomeInterestSectionAdapter(HomeActivity.this, interestList);
                RecyclerView.LayoutManager mLayoutManager =
                        new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
                uiRv_homeHorizontal.setLayoutManager(mLayoutManager);
                uiRv_homeHorizontal.setItemAnimator(new DefaultItemAnimator());
                uiRv_homeHorizontal.setAdapter(horizontalAdapter);
            }
        } else {
            // With no cached categories at all, a "Default" entry is still added. It is filled
            // from the first browse category only when a browse response has been parsed, so after
            // a failed first request the entry carries only its id.
            interestList = new ArrayList<>();
            Interest interest1 = new Interest();
            interest1.setId("Default");
            if(browseProfilesModel!=null) {
                interest1.setSelectedThumbUrl(browseProfilesModel.getCategory().get(0).getSelectedThumbUrl());
                interest1.setImageUrl(browseProfilesModel.getCategory().get(0).getSelectedThumbUrl());
                interest1.setName(AppHelper.getInstance().convertStringToUTF8(browseProfilesModel.getCategory().get(0).getName()));
            }
            interestList.add(interest1);
            horizontalAdapter = new HomeInterestSectionAdapter(HomeActivity.this, interestList);
            RecyclerView.LayoutManager mLayoutManager =
                    new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
            uiRv_homeHorizontal.setLayoutManager(mLayoutManager);
            uiRv_homeHorizontal.setItemAnimator(new DefaultItemAnimator());
            uiRv_homeHorizontal.setAdapter(horizontalAdapter);
        }
    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {
        mDragPosition = manager.getTopPosition();
    }

    @Override
    public void onCardSwiped(Direction direction) {

        logManager.logsForDebugging(LOG_TAG, "onCardSwiped:  getTopPosition" + manager.getTopPosition() + "  homeStackNewAdapter.getItemCount() " + homeStackNewAdapter.getItemCount());
        // The swiped profile is read at the position recorded during the drag.
        ProfileDataModel swipedProfileItem = homeStackNewAdapter.getProfiles().get(mDragPosition);

        logManager.logsForDebugging(LOG_TAG, "onCardSwiped:" + swipedProfileItem.getSubscribe());
        // A top position equal to the item count means every card has been swiped. The shimmer
        // shows while a load-more is still running; otherwise the network-error or no-match view
        // is chosen from the last failure status.
        if (manager.getTopPosition() == homeStackNewAdapter.getItemCount()) {
            if (loadMoreProfileRequestStatus.inProgress.toString().equalsIgnoreCase(loadMoreProfileRequestStatusStr)) {
                showSimmerView();
            } else if (requestResponseStatus.networkError.toString().equalsIgnoreCase(requestResponseStatusStr)) {
                updateNetworkErrorView();
            } else {
                updateNoMatchFoundView();
            }
        } else {
            // Requests more profiles when five or fewer cards remain, or when the adapter holds
            // fewer than five, and no load-more is in flight. With 20 items the request fires once
            // the top position reaches 15.
            if (manager.getTopPosition() == homeStackNewAdapter.getItemCount() - 5 || homeStackNewAdapter.getItemCount() < 5 || manager.getTopPosition() > (homeStackNewAdapter.getItemCount() - 5)) {
                if (loadMoreProfileRequestStatusStr.equalsIgnoreCase(loadMoreProfileRequestStatus.ideal.toString())) {
                    prepareDataForLoadMore(SEARCH_ID);
                }
            }
        }
        if (direction == Direction.Right) {
            logManager.logsForDebugging(LOG_TAG, "card swipe RIGHT");
            logManager.logsForDebugging(LOG_TAG, "bookmarked profile item Name:" + swipedProfileItem.getName());
            bookmarkCount++;
            logManager.logsForDebugging(LOG_TAG, "getTotalBookmarkCount():::" + userProfileTrack.getTotalBookmarkCount());
            // This compares the configuration's current bookmark count, not the local
            // bookmarkCount incremented above. At 502 or more, the swipe only shows the
            // verified-badge dialog, created once, and returns. The profile is then neither stored
            // as a bookmark nor removed from HomeBrowsModel, and the reload steps at the end are
            // skipped.
            if (configurationModel.getCurrentBookmarkCount() >= 502) {
                if (verifiedBadgeDialog == null) {
                    verifiedBadgeDialog = new VerifiedBadgeDialog(HomeActivity.this, getMyimageUrl());
                }
                if (verifiedBadgeDialog != null && !verifiedBadgeDialog.isShowing()) {
                    verifiedBadgeDialog.show();
                }
                return;
            } else {
                // Below that limit, the swipe raises the badge, stores and syncs the bookmark,
                // reports it to both analytics sinks, and removes the profile from HomeBrowsModel.
                bookmarkBadgeCount++;
                bookmarkProfile(swipedProfileItem);
                setupBookmarkBadge();
                eventAnalytics.bookmark(swipedProfileItem.getUniqueId(), true);
                tPartyAnalytics.bookmark(swipedProfileItem.getUniqueId(), true);
                HomeBrowsModel.getInstance().deleteProfile(swipedProfileItem);
            }
        } else if (direction == Direction.Left) {
            // On a left swipe, the discarded profile's downloaded video is deleted. The file is
            // keyed by the resource id taken from its first video URL, the same id
            // callGetResourceApi used to name it.
            String videoId = "";
            if (swipedProfileItem.getVideoList() != null && swipedProfileItem.getVideoList().size() > 0) {
                videoId = AppHelper.getInstance().getResourceId(swipedProfileItem.getVideoList().get(0).getUrl());
                if (!videoId.isEmpty()) {
                    deleteProfileBio(videoId);
                }
            }
            logManager.logsForDebugging(LOG_TAG, "card swipe LEFT");
            // Active downloads are cancelled only when resourceCall has been set. The queued
            // requests are then scanned, and each one whose URI contains the video id is
            // cancelled; an empty id matches every URI.
            if (resourceCall != null) {
                resourceCall.cancel();
                logManager.logsForDebugging(DOWNLOAD_TAG, "Resource Call API cancelled");
                if(VideoDownloadHandler.getInstance().bioUrldownlodedrequest!=null && VideoDownloadHandler.getInstance().bioUrldownlodedrequest.size()>0) {
                    for (int i = 0; i < VideoDownloadHandler.getInstance().bioUrldownlodedrequest.size(); i++) {
                        if (VideoDownloadHandler.getInstance().bioUrldownlodedrequest.get(i).getUri().toString().contains(videoId)) {
                            VideoDownloadHandler.getInstance().cancelDownload(VideoDownloadHandler.getInstance().bioUrldownlodedrequest.get(i));
                        }
                    }
                }
            } else {
                logManager.logsForDebugging(DOWNLOAD_TAG, "Resource Call API Null");
            }
            // Discards are reported to both analytics sinks, and the profile is removed from
            // HomeBrowsModel just as for a bookmark.
            appEventAnalytics.discardProfile(swipedProfileItem.getUniqueId());
            tPartyAnalytics.discardProfile(swipedProfileItem.getUniqueId());
            HomeBrowsModel.getInstance().deleteProfile(swipedProfileItem);
        }
        Log.d("TODO: ", "--- Swiped User Id " + swipedProfileItem.getUniqueId());
        // Refreshes the newly exposed top card. A pending rebuild requested through
        // isNotifyDataSetChanged then replaces the stack with cached profiles for SEARCH_ID.
        reloadCurrentItem();
        if (isNotifyDataSetChanged) {
            reArrangeProfileData();
            isNotifyDataSetChanged = false;
        }

    }

    @Override
    public void onCardRewound() {
    }

    /**
     * Brings the last swiped card back in from the right with a slow, decelerating animation. The
     * setting must be applied to the manager before rewind() runs, or the previous setting would
     * be used.
     */
    public void revindCard() {
        RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                .setDirection(Direction.Right)
                .setDuration(Duration.Slow.duration)
                .setInterpolator(new DecelerateInterpolator())
                .build();

        manager.setRewindAnimationSetting(setting);
        uiCardStackView.rewind();
    }

    /**
     * Rebuilds the image URL from stored profile data on each call and refreshes myProfile,
     * jabberId and password along the way. When no image is found it returns the previous value,
     * which starts empty.
     */
    private String getMyimageUrl() {
        userProfilePojoModel = gson.fromJson(
                sharedPrefs.getUserProfileData(),
                UserProfilePojoModel.class);
        if (userProfilePojoModel != null) {
            this.myProfile = userProfilePojoModel.getProfile();
            jabberId = userProfilePojoModel.getJabberId();
            password = userProfilePojoModel.getPassword();
            if (myProfile != null && myProfile.getImageList().size() > 0) {
                myimageUrl = myProfile.getImageList().get(0).getUrl();

                if (!myimageUrl.contains("deviceId")) {
                    myimageUrl = myimageUrl + "?"
                            + "deviceId"
                            + "=" + AppHelper.getInstance().getDeviceId() + "&"
                            + "userId" + "=" + userProfilePojoModel.getUniqueId();
                }
                myimageUrl = AppHelper.getInstance().changeIp(myimageUrl);
            }
        }
        return myimageUrl;
    }

    /**
     * Reloads the stack with the cached profiles for the current interest, or shows the no-match
     * view when HomeBrowsModel has none.
     */
    private void reArrangeProfileData() {
        List<ProfileDataModel> reArragedList = HomeBrowsModel.getInstance().getProfileForInterestCategory(SEARCH_ID);
        if (reArragedList != null && reArragedList.size() > 0) {
            logManager.logsForDebugging(LOG_TAG, "reArrangeProfileData()::" + reArragedList.size());
            reload(reArragedList);
        } else {
            logManager.logsForDebugging(LOG_TAG, "reArrangeProfileData()::" + reArragedList.size());
            updateNoMatchFoundView();
        }
    }

    /**
     * Deletes <id>.mp4 from the private video folder only when the file exists and is non-empty;
     * zero-length files are left in place.
     */
    private void deleteProfileBio(String currentProfileId) {
        File file = AppHelper.getInstance().isFileExist(this,
                currentProfileId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
        if (file != null) {
            if (file.length() > 0) {
                AppHelper.getInstance().deleteFileFromFolder(file.getPath());
                logManager.logsForDebugging(DOWNLOAD_TAG, currentProfileId + " deleted");
            }
        }
    }

    /**
     * Configures the stack with five visible cards, a 0.25 swipe threshold, up to 90 degrees of
     * rotation, horizontal-only scrolling, and swipes made by finger or by code. It then sets a
     * new adapter over the given list, so every call replaces the previous adapter.
     */
    private void cardViewInitialize(List<ProfileDataModel> profileDataArray) {
        manager.setStackFrom(StackFrom.None);
        manager.setTranslationInterval(8.0f);
        manager.setScaleInterval(0.95f);
        manager.setVisibleCount(5);
        manager.setSwipeThreshold(0.25f);
        manager.setMaxDegree(90.0f);
        manager.setDirections(Direction.FREEDOM);
        manager.setCanScrollHorizontal(true);
        manager.setCanScrollVertical(false);
        manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        manager.setOverlayInterpolator(new LinearInterpolator());
        uiCardStackView.setLayoutManager(manager);
        uiCardStackView.setNestedScrollingEnabled(false);
        homeStackNewAdapter = new HomeStackNewAdapter(HomeActivity.this, profileDataArray);
        uiCardStackView.setAdapter(homeStackNewAdapter);

    }

    /**
     * Builds the first browse body with isFirst true and no searchOn. A load-more request differs
     * only by isFirst false and the added searchOn interest id.
     */
    private void prepareDataForFirstRequest() {

        JsonObject browseRequest = new JsonObject();

        browseRequest.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        browseRequest.addProperty("searchType", SEARCH_TYPE);
        browseRequest.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        browseRequest.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        browseRequest.addProperty("requestSource", "APP");
        browseRequest.addProperty("isFirst", true);

        browsFirstRequest(browseRequest);

    }

    private void browsFirstRequest(JsonObject browseRequest) {
        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest API request : " + browseRequest.toString());
        Call<JsonObject> call = ApiClient.getApiService().browseProfiles(browseRequest);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "browsFirstRequest API response code: " + response.code());
                // On a 2xx response, the body's status field decides between showing profiles and
                // the failure, block and logout handling.
                if (response.isSuccessful()) {

                    logManager.logsForDebugging(LOG_TAG, "browsFirstRequest API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        try {
                            String input = response.body().toString();
                            JSONObject profileJson = new JSONObject(input);
                            browseProfilesModel = gson.fromJson(
                                    profileJson.toString(), BrowseProfilesModel.class);
                            // Categories are cached only when more than one arrives. With a single
                            // category the previous cache stays, and the strip may use its Default
                            // fallback.
                            if (browseProfilesModel.getCategory() != null && browseProfilesModel.getCategory().size() > 1) {
                                sharedPrefs.setHomeCategoryData(gson.toJson(browseProfilesModel.getCategory()));
                            }
                            prepareHomeCategoryAdapter();

                            // Seeds the shared profile model and builds the stack from the model's
                            // data, not from the raw response list.
                            HomeBrowsModel.getInstance().initWithProfileList(browseProfilesModel.getProfilesList());


                            List<ProfileDataModel> storeDataArray = HomeBrowsModel.getInstance().getProfileData();

                            logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() firstBrowsProfile.size()" + storeDataArray.size());
                            cardViewInitialize(storeDataArray);
                            // Video downloads start at once while the shimmer stays up for the
                            // wait period. An empty model makes that wait end in
                            // handleFailedResponse.
                            callGetResourceApi(browseProfilesModel.getProfilesList());
                            if(HomeBrowsModel.getInstance().getProfilesTotalCounts()==0)
                            {
                                firstTimeShowProfilesWithWait(true);
                            }
                            else {
                                firstTimeShowProfilesWithWait(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-success status first shows cached profiles or the error view.
                        // Because requestResponseStatusStr starts as networkError, cached profiles
                        // appear whenever HomeBrowsModel holds any. isBlocked is checked before
                        // isLogout, and either one logs the user out and toasts the server's
                        // reason.
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (response.code() == " + response.code());
                        handleFirstNetworkFailedResponse();
                        boolean isBlocked = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(HomeActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean isLogout = false;

                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (isLogout() == " + isLogout);
                            }
                            if (isLogout) {
                                logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(HomeActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    // For HTTP errors, the parsed error body is checked in this order: isBlocked,
                    // then isLogout, then a 401, which clears all preferences and returns to the
                    // intro screen. An isLogout field set to false ends the handling with no view
                    // change, and any other code falls back to cached profiles or the error view.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);

                    boolean isBlocked = false;
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlocked = errorBody.get("isBlocked").getAsBoolean();
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (isBlocked() == " + isBlocked);
                    }
                    if (isBlocked) {
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(HomeActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    } else if (errorBody != null && errorBody.has("isLogout")) {
                        boolean isLogout = errorBody.get("isLogout").getAsBoolean();
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (isLogout() == " + isLogout);
                        if (isLogout) {
                            logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            Toast.makeText(HomeActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(HomeActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (response.code() == " + response.code());
                        handleFirstNetworkFailedResponse();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(LOG_TAG, "browse:: Unable to submit post to API.");
                // A transport failure records networkError before the fallback, so
                // handleFirstNetworkFailedResponse can show cached profiles when HomeBrowsModel
                // has any.
                requestResponseStatusStr = requestResponseStatus.networkError.toString();
                handleFirstNetworkFailedResponse();
            }
        });
    }

    /**
     * With a networkError status and profiles already held by HomeBrowsModel, it shows the strip
     * and a stack built from those profiles. In every other case it shows the strip and the
     * no-network view.
     */
    private void handleFirstNetworkFailedResponse() {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "handleFirstNetworkFailedResponse() ");
        if (requestResponseStatus.networkError.toString().equalsIgnoreCase(requestResponseStatusStr)) {
            if (HomeBrowsModel.getInstance().getProfilesTotalCounts() > 0) {
                prepareHomeCategoryAdapter();
                List<ProfileDataModel> storeDataArray = HomeBrowsModel.getInstance().getProfileData();
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "handleFirstNetworkFailedResponse() cacheFirst storeData  -  storeDataArray.size() " + storeDataArray.size());
                cardViewInitialize(storeDataArray);
                hideSimmerView();
            } else {
                prepareHomeCategoryAdapter();
                updateNetworkErrorView();
            }
        } else {
            prepareHomeCategoryAdapter();
            updateNetworkErrorView();
        }
    }

    /**
     * Hides the shimmer and the no-network layout, shows the no-match layout, and lets the helper
     * set up the refer-and-earn section inside it.
     */
    private void updateNoMatchFoundView() {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "updateNoMatchFoundView()");
        mShimmerViewContainer.setVisibility(View.GONE);
        mShimmerViewContainer.stopShimmerAnimation();
        uiLinLay_simmerContainer.setVisibility(View.GONE);
        findViewById(R.id.layoutNoNetwork).setVisibility(View.GONE);
        findViewById(R.id.layoutNomatch).setVisibility(View.VISIBLE);
        RelativeLayout referEarnHolder = findViewById(R.id.layoutNomatch).findViewById(R.id.noDataFound_referEarn);
        AppHelper.getInstance().validateReferUi(HomeActivity.this, referEarnHolder);
    }
    /**
     * Keeps the shimmer for firstTimeBrowesTime seconds, with 1 s ticks that do nothing, then
     * reveals the stack. When the first response brought no profiles, it also runs
     * handleFailedResponse, which switches to the no-match view.
     */
    private void firstTimeShowProfilesWithWait(boolean isNoResultFound) {
        int witTime = firstTimeBrowesTime * 1000;
        logManager.logsForDebugging(LOG_TAG, "firstTimeShowProfilesWithWait() witTime = " + witTime + " isNoResultFound " + isNoResultFound);

        new CountDownTimer(witTime, 1000) {
            public void onFinish() {
                logManager.logsForDebugging(LOG_TAG, "firstTimeShowProfilesWithWait() finish");
                if (isNoResultFound) {
                    hideSimmerView();
                    handleFailedResponse();
                } else {
                    hideSimmerView();
                }
            }

            public void onTick(long millisUntilFinished) {
            }

        }.start();
    }

    /**
     * Shows the no-match view when the stack is exhausted, the adapter is empty, or no
     * interest-filtered profiles are held.
     */
    private void handleFirstNoProfileResponse() {

        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "handleFailedResponse()");
        if (manager.getTopPosition() == homeStackNewAdapter.getItemCount() || homeStackNewAdapter.getItemCount() == 0 || currentBrowserProfiles.size() < 1) {
            updateNoMatchFoundView();
        }
    }
    /**
     * Acts only once an adapter exists. It shows no-match when the top card is past the end, the
     * adapter is empty, or the filtered list is empty. Until an interest is chosen,
     * currentBrowserProfiles is empty, so any call with an adapter shows no-match.
     */
    private void handleFailedResponse() {

        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "handleFailedResponse()");
        if (homeStackNewAdapter != null) {
            if (manager.getTopPosition() == homeStackNewAdapter.getItemCount() || homeStackNewAdapter.getItemCount() == 0 || currentBrowserProfiles.size() < 1) {
                updateNoMatchFoundView();
            }
        }
    }

    /**
     * Hides the shimmer and the no-match layout and shows the no-network layout with its retry
     * button.
     */
    private void updateNetworkErrorView() {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "updateNetworkErrorView()");
        mShimmerViewContainer.setVisibility(View.GONE);
        mShimmerViewContainer.stopShimmerAnimation();
        uiLinLay_simmerContainer.setVisibility(View.GONE);
        findViewById(R.id.layoutNoNetwork).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutNomatch).setVisibility(View.GONE);
    }

    /**
     * Acts only when the last status is networkError; the load-more onFailure sets it just before
     * calling. With an adapter, it shows the no-network view when the stack is exhausted, the
     * adapter is empty, the filter found nothing, or HomeBrowsModel holds no profiles; otherwise
     * the remaining cards stay usable. Without an adapter, it shows the no-network view directly.
     */
    private void handleNetworkFailedResponse() {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "handleNetworkFailedResponse()");
        if (requestResponseStatus.networkError.toString().equalsIgnoreCase(requestResponseStatusStr)) {
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "handleNetworkFailedResponse()  --  requestResponseStatus.networkError.toString().equalsIgnoreCase(requestResponseStatusStr)");
            if (homeStackNewAdapter != null) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "handleNetworkFailedResponse()  --  homeStackNewAdapter != null   ------- manager.getTopPosition() == homeStackNewAdapter.getItemCount() || homeStackNewAdapter.getItemCount() == 0 || filterDataNotFound" + (manager.getTopPosition() == homeStackNewAdapter.getItemCount() || homeStackNewAdapter.getItemCount() == 0 || filterDataNotFound));
                if (manager.getTopPosition() == homeStackNewAdapter.getItemCount() || homeStackNewAdapter.getItemCount() == 0 || filterDataNotFound) {
                    hideSimmerView();
                    updateNetworkErrorView();
                } else {
                    if (HomeBrowsModel.getInstance().getProfilesTotalCounts() == 0) {
                        hideSimmerView();
                        updateNetworkErrorView();
                    }
                }
            } else {
                updateNetworkErrorView();
            }
        }
    }

    private void prepareDataForLoadMore(String searchOn) {
        System.gc();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "prepareDataForLoadMore()   granted");
        JsonObject browseRequest = new JsonObject();

        browseRequest.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        browseRequest.addProperty("searchType", SEARCH_TYPE);
        browseRequest.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        browseRequest.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        browseRequest.addProperty("requestSource", "APP");
        browseRequest.addProperty("isFirst", false);
        // searchOn carries the interest id, and "DEFAULT" is sent when no interest has been
        // chosen.
        browseRequest.addProperty("searchOn", searchOn);
        browseProfileRequest(browseRequest);
        // The status is set after enqueue. Retrofit delivers the callback later on the main
        // thread, so it is inProgress before any response can reset it to ideal.
        loadMoreProfileRequestStatusStr = loadMoreProfileRequestStatus.inProgress.toString();
    }

    public void browseProfileRequest(JsonObject browseRequest) {
        logManager.logsForDebugging(LOG_TAG, "browseProfileRequest API request : " + browseRequest.toString());
        Call<JsonObject> call = ApiClient.getApiService().browseProfiles(browseRequest);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    logManager.logsForDebugging(LOG_TAG, "browseProfileRequest API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        try {
                            String input = response.body().toString();
                            JSONObject profileJson = new JSONObject(input);
                            browseProfilesModel = gson.fromJson(
                                    profileJson.toString(), BrowseProfilesModel.class);
                            // A null or empty profile list goes to handleFailedResponse; an empty
                            // one first records noMatchFound. A non-empty list starts downloads,
                            // reveals the stack, and then updates the adapter.
                            List<ProfileDataModel> browseProfilesArray = browseProfilesModel.getProfilesList();
                            if (browseProfilesArray != null) {
                                if (browseProfilesArray.size() == 0) {
                                    requestResponseStatusStr = requestResponseStatus.noMatchFound.toString();
                                    handleFailedResponse();
                                } else {
                                    callGetResourceApi(browseProfilesArray);
                                    hideSimmerView();
                                    // With no adapter yet, the stack is built from these profiles.
                                    // An adapter holding one card or none has its contents
                                    // replaced outright.
                                    if (homeStackNewAdapter == null) {
                                        cardViewInitialize(browseProfilesArray);
                                    } else {
                                        logManager.logsForDebugging(LOG_TAG, "browseProfileRequest new profile.size() : " + browseProfilesArray.size());
                                        logManager.logsForDebugging(LOG_TAG, "browseProfileRequest new homeStackNewAdapter.getItemCount() : " + homeStackNewAdapter.getItemCount());
                                        if (homeStackNewAdapter.getItemCount() <= 1) {
                                            logManager.logsForDebugging(LOG_TAG, "browseProfileRequest() homeStackNewAdapter.getItemCount() <= 1 -  called reload data ");
                                            reload(browseProfilesArray);
                                        } else {
                                            // More than one new profile is appended to
                                            // HomeBrowsModel and to the adapter. With 10 cards and
                                            // 8 new profiles, the adapter ends with 18. A single
                                            // new profile is not appended; the stack is reloaded
                                            // from currentBrowserProfiles instead.
                                            if (browseProfilesArray.size() > 1) {
                                                HomeBrowsModel.getInstance().appendProfiles(browseProfilesArray);
                                                paginate(browseProfilesArray);
                                            } else {
                                                reloadStack();
                                            }
                                        }
                                    }
                                }
                            } else {
                                handleFailedResponse();
                            }
                            logManager.logsForDebugging(LOG_TAG, "browseProfilesModel data - " + browseProfilesModel.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A non-success status records noMatchFound and shows the no-match view
                        // when there is no adapter, the stack is exhausted or empty, the model
                        // holds no profiles, or the filter found nothing. Block and logout flags
                        // are handled afterwards.
                        requestResponseStatusStr = requestResponseStatus.noMatchFound.toString();
                        if (homeStackNewAdapter == null || manager.getTopPosition() == homeStackNewAdapter.getItemCount() || (HomeBrowsModel.getInstance().getProfilesTotalCounts() == 0) || homeStackNewAdapter.getItemCount() == 0 || filterDataNotFound) {
                            updateNoMatchFoundView();
                        }
                        boolean isBlocked = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(HomeActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean isLogout = false;

                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                logManager.logsForDebugging(LOG_TAG, "browseProfileRequest() -- (isLogout() == " + isLogout);
                            }
                            if (isLogout) {
                                logManager.logsForDebugging(LOG_TAG, "browseProfileRequest() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                            }
                            logManager.logsForDebugging("browseProfileRequest error : ", "loadMorestatus");
                        }
                    }
                    // Any 2xx response whose handling completes, including one that hit a
                    // JSONException, returns the load-more status to ideal.
                    loadMoreProfileRequestStatusStr = loadMoreProfileRequestStatus.ideal.toString();
                } else {
                    // On an HTTP error the status returns to ideal only when the user is neither
                    // blocked nor logged out; in those two cases it stays inProgress. A 401 clears
                    // all preferences and opens the intro screen.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isBlocked = false;
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlocked = errorBody.get("isBlocked").getAsBoolean();
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- (isBlocked() == " + isBlocked);
                    }
                    if (isBlocked) {
                        logManager.logsForDebugging(LOG_TAG, "browsFirstRequest() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(HomeActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    } else {
                        boolean isLogout = false;

                        if (errorBody != null && errorBody.has("isLogout")) {
                            isLogout = errorBody.get("isLogout").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "browseProfileRequest() -- (isLogout() == " + isLogout);
                        }
                        if (isLogout) {
                            logManager.logsForDebugging(LOG_TAG, "browseProfileRequest() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                        } else {
                            if (response.code() == 401) {
                                logManager.logsForDebugging(LOG_TAG, "browseProfileRequest() -- (response.code() == 401 unauthorized failure ");
                                sharedPrefs.deletAllDataFromSharedPreference();
                                startActivity(new Intent(HomeActivity.this, IntroPageActivity.class));
                                finish();
                            } else {
                                logManager.logsForDebugging(LOG_TAG, "browseProfileRequest() -- (response.code() == " + response.code());

                            }
                            loadMoreProfileRequestStatusStr = loadMoreProfileRequestStatus.ideal.toString();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(LOG_TAG, "browse:: Unable to submit post to API.");
                // Resets the load-more status so the next swipe can retry, and records
                // networkError for the fallback handler.
                requestResponseStatusStr = requestResponseStatus.networkError.toString();
                loadMoreProfileRequestStatusStr = loadMoreProfileRequestStatus.ideal.toString();
                handleNetworkFailedResponse();
            }
        });
    }

    /**
     * An empty batch reloads the filtered stack. Otherwise the new profiles are appended after the
     * current ones, and the adapter receives the changes SpotDiffCallback computes. With 12 old
     * and 6 new profiles the adapter ends with 18.
     */
    private void paginate(List<ProfileDataModel> profileDataModels) {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "paginate()");
        if (profileDataModels.size() == 0) {
            reloadStack();
        } else {
            int oldCount = uiCardStackView.getAdapter().getItemCount();
            Log.e(LOG_TAG, "oldCount " + oldCount);
            List<ProfileDataModel> currentProfileDataModels = homeStackNewAdapter.getProfiles();
            // The current list is copied before appending, so the diff compares the untouched old
            // list with the combined one. Appending in place would give DiffUtil two identical
            // lists.
            List<ProfileDataModel> newProfileDataModels = new ArrayList<>(currentProfileDataModels);
            newProfileDataModels.addAll(profileDataModels);
            SpotDiffCallback callback = new SpotDiffCallback(currentProfileDataModels, newProfileDataModels);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
            homeStackNewAdapter.setProfiles(newProfileDataModels);
            result.dispatchUpdatesTo(homeStackNewAdapter);
            int newCount = uiCardStackView.getAdapter().getItemCount();
            Log.e(LOG_TAG, "newCount " + newCount);
        }
    }

    public void browseProfileByCategory(String searchId) {
        // "DEFAULT", in any letter case, selects the default search type, and any other id selects
        // SPECIFIC. Both filter the cached profiles, and the id is kept in searchId.
        if (searchId.equalsIgnoreCase(SEARCH_TYPE_DEFAULT)) {
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "browseProfileByCategory()");
            SEARCH_TYPE = "DEFAULT";
            filterDataFromInterest(searchId);
        } else {
            SEARCH_TYPE = "SPECIFIC";
            filterDataFromInterest(searchId);

        }
        this.searchId = searchId;
    }

    /**
     * Fills currentBrowserProfiles from the cache for the interest. With five or more it just
     * reloads the stack. With one to four it reloads and also requests more. With none it sets
     * filterDataNotFound, shows the shimmer, and requests more. Three cached profiles show as
     * three cards while a load-more for that id runs.
     */
    private void filterDataFromInterest(String uniqueId) {
        SEARCH_ID = uniqueId;
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "filterDataFromInterest()");
        currentBrowserProfiles.clear();
        currentBrowserProfiles.addAll(HomeBrowsModel.getInstance().getProfileForInterestCategory(uniqueId));

        if (currentBrowserProfiles.size() < 5) {
            if (currentBrowserProfiles.size() < 1) {
                filterDataNotFound=true;
                showSimmerView();
            } else {
                filterDataNotFound=false;
                reloadStack();
            }
            prepareDataForLoadMore(uniqueId);
        } else {
            reloadStack();
        }

    }


    /**
     * An empty filtered list shows the no-match view; otherwise the stack is reloaded with it.
     */
    public void reloadStack() {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "reloadStack()");
        if (currentBrowserProfiles.size() == 0) {
            updateNoMatchFoundView();
        } else {
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "reloadStack()  currentBrowserProfiles.size() == 0 " + currentBrowserProfiles.size());
            reload(currentBrowserProfiles);
        }
    }


    /**
     * Hides the shimmer, diffs the adapter's current list against the new one, swaps the new list
     * in, and dispatches the diff. It then also calls notifyDataSetChanged, which rebinds every
     * card. Requires homeStackNewAdapter to have been created.
     */
    private void reload(List<ProfileDataModel> profileDataModels) {
        logManager.logsForDebugging(LOG_TAG, "reload:  profileDataModels.getItemCount()" + profileDataModels.size());
        hideSimmerView();
        List<ProfileDataModel> currentProfileDataModels = homeStackNewAdapter.getProfiles();
        SpotDiffCallback callback = new SpotDiffCallback(currentProfileDataModels, profileDataModels);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        homeStackNewAdapter.setProfiles(profileDataModels);
        result.dispatchUpdatesTo(homeStackNewAdapter);
        homeStackNewAdapter.notifyDataSetChanged();
    }


    /**
     * Streams the body in 4096-byte chunks to <id>.mp4 in the private .profileVideo folder. Each
     * chunk logs the bytes written against contentLength, which OkHttp reports as -1 when unknown.
     * Returns true only after the whole stream is copied and flushed; an IOException thrown while
     * closing in finally is caught by the outer try and turns the result into false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String currentProfileId) {
        Boolean success = false;
        try {


            File bioFile = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + currentProfileId + ".mp4");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(bioFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    logManager.logsForDebugging(LOG_TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            return success;
        } catch (
                IOException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * For each profile with a video, builds a download URL from the first video URL plus deviceId,
     * userId and type=download, then passes it through changeIp. A download is queued at NORMAL
     * priority only when <resource id>.mp4 is missing or empty.
     */
    private void callGetResourceApi(List<ProfileDataModel> profileData) {

        logManager.logsForDebugging(LOG_TAG, "GetResource API request : ");

        for (int i = 0; i < profileData.size(); i++) {
            if (profileData.get(i).getVideoList() != null && profileData.get(i).getVideoList().size() > 0) {
                String url = profileData.get(i).getVideoList().get(0).getUrl() + "?" + "deviceId" + "=" + AppHelper.getInstance().getDeviceId() + "&" + "userId" + "=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
                String videoURl = AppHelper.getInstance().changeIp(url);
                // The resource id comes from the original video URL, not the decorated download
                // URL. It is the same id that deleteProfileBio and the left-swipe cancel look for.
                String currentProfileId = AppHelper.getInstance().getResourceId(profileData.get(i).getVideoList().get(0).getUrl());
                File bioFile = AppHelper.getInstance().isFileExist(this, currentProfileId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
                if (bioFile != null && bioFile.length() > 0) {
                    logManager.logsForDebugging(DOWNLOAD_TAG, currentProfileId + " File already exists");
                } else {
                    logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + currentProfileId + " exists");
                    VideoDownloadHandler.getInstance().initDownload(videoURl,currentProfileId,DownloadRequest.Priority.NORMAL);
                }
            }

        }
    }

    /**
     * Downloads the user's own first video through the resource service and saves it as <own
     * uniqueId>.mp4. It needs myProfile to list at least one video, and checkMyBioUploaded checks
     * that before calling.
     */
    private void callGetMyVideoApi() {
        logManager.logsForDebugging(LOG_TAG, "GetMyVideo API request : ");
        String url = myProfile.getVideoList().get(0).getUrl() + "?" + "deviceId" + "=" + AppHelper.getInstance().getDeviceId() + "&" + "userId" + "=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
        String videoURl = AppHelper.getInstance().changeIp(url);
        Call<ResponseBody> call = ApiClient.getResourceApiService().getResource(videoURl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The call is stored only once a response arrives, so a left swipe can cancel it
                // only after this point.
                resourceCall = call;
                if (response.isSuccessful()) {

                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetMyVideo API response : " + response.body().toString());
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetMyVideo API response code : " + response.code());
                    logManager.logsForDebugging(LOG_TAG, "server contacted and has file");

                    boolean writtenToDisk = writeResponseBodyToDisk(response.body(), AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
                    logManager.logsForDebugging(LOG_TAG, "file download was a success? " + writtenToDisk);

                    // The uploaded flag is set after any 2xx response, whether or not the file
                    // write succeeded.
                    AppHelper.getInstance().isMybiouploaded = true;
                } else if (response.code() == 401) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetMyVideo() -- (response.code() == 401 unauthorized failure ");
                } else {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetMyVideo() -- response.code() == " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetMyVideo:: Unable to submit GetResource to API." + t.getMessage() + "  " + call.clone());
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the activity in the shared context holder, this time under the key "new
        // home".
        MyAppContext.setInstance("new home", this);
        mBookmarkCount = userProfileTrack.getAllBookmarkList().size();
        setupBookmarkBadge();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "JabberId :: " + jabberId);
        // Starts the chat connection only when credentials were read from the stored profile and
        // the service is not already authenticated.
        if (jabberId != null && password != null) {
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "JabberId :: " + jabberId);
            if (!XmppConnectionService.getState().equals(XmppConnection.ConnectionState.AUTHENTICATED)) {
                AppHelper.getInstance().startXmppConnection(jabberId, password);
            }
        }
        if (HomeProfileAdapterView.getInstance() != null) {
            logManager.logsForDebugging(LOG_TAG, "HomeProfileAdapterView instance not null");
            HomeProfileAdapterView.getInstance().resumeVideo();
        }
    }

    private String bPartyCid;

    /**
     * Keeps the contact id so onRequestPermissionsResult can dial after a grant. It dials at once
     * when permission 6 is already granted; otherwise only a log line is written here.
     */
    public void isPermissionGrantedForCall(String bPartyContactId) {
        bPartyCid = bPartyContactId;
        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(this, 6)) {
            AppHelper.getInstance().openDailer(getApplicationContext(), bPartyContactId);
            DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "isStoragePermissionGrantedRead()   granted");

        } else {
            DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "isStoragePermissionGrantedRead()   need");
        }
    }

    public  void hide() {
        if (customShowcaseView != null) {
            customShowcaseView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final int RuntimePermission = requestCode;

        // Only request code 6 is handled, and that code also indexes mPermissionKeys for the
        // analytics events. A grant dials the stored contact.
        if (requestCode == 6) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[RuntimePermission].toString(), true);
                tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[RuntimePermission].toString(), true);
                AppHelper.getInstance().openDailer(this, bPartyCid);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[RuntimePermission].toString(), false);
                tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[RuntimePermission].toString(), false);
                DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                // Android returns false here once the user has chosen not to be asked again. The
                // snackbar then offers a shortcut to the app's settings page instead.
                boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRationale);
                if (!showRationale) {
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.enable_settings), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.enable), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent myAppSettings = new Intent();
                            myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                            // The "package:" URI opens this app's details page. NO_HISTORY and
                            // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the
                            // recents list.
                            myAppSettings.setData(Uri.parse("package:" + getPackageName()));
                            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(myAppSettings);
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy it clears the background flag, stops the chat service, releases the video
        // download manager, and cancels a cache-clearing task that is still running.
        HandleNotifications.getInstance().appIsBackground = false;

        stopService(new Intent(this, XmppConnectionService.class));
        VideoDownloadHandler.getInstance().releaseDownloadManager();
        if (glideAsyncTask != null) {
            if (!glideAsyncTask.isCancelled()) {
                glideAsyncTask.cancel(true);
            }
        }
    }


    private void reloadDataAfterNew() {
    }

    /**
     * Highlights the given view with a circle. Dismissing it starts the left-swipe demo, whose
     * dismissal leads to the right-swipe demo.
     */
    public void presentCategoryShowcaseView(View view, int delayTime, String
            layoutId, String title, String name) {
        Typeface tf = ResourcesCompat.getFont(this, R.font.sfpro_medium);
        customShowcaseView = new CustomShowcaseView.Builder(this).setTarget(view).setDismissOnTargetTouch(true).setShape(new CircleShape()).setSkipText(getString(R.string.skiptext)).setTitleText(title).setDismissText(getString(R.string.gotitshowcase)).setDismissStyle(tf).setSequence(true)
                .setListener(new ICustomShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(CustomShowcaseView customShowcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(CustomShowcaseView customShowcaseView) {
                        showleftswipeDemo();
                    }
                }).setContentText(name).build();
        customShowcaseView.show(this);

    }

    public void presentLeftSwipeShowcaseView(View view, int delayTime, String
            layoutId, String title, String name) {


        customShowcaseView = new CustomShowcaseView.Builder(this).setTarget(view).setDismissOnTargetTouch(true).setSequence(true).withoutShape().setListener(new ICustomShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(CustomShowcaseView customShowcaseView) {

            }

            @Override
            public void onShowcaseDismissed(CustomShowcaseView customShowcaseView) {
                showrightswipeDemo();
            }
        }).build();
        // Tagged so that other code can tell the left-swipe overlay apart; dismissing it continues
        // to the right-swipe demo.
        customShowcaseView.setTag("leftswipe");
        customShowcaseView.show(this);
    }

    public void presentRightSwipeShowcaseView(View view, int delayTime, String layoutId, String title, String
            name) {
        customShowcaseView = new CustomShowcaseView.Builder(this).setTarget(view).setDismissOnTargetTouch(true).setSequence(true).withoutShape().setListener(new ICustomShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(CustomShowcaseView customShowcaseView) {

            }

            @Override
            public void onShowcaseDismissed(CustomShowcaseView customShowcaseView) {

            }
        }).build();
        // The right-swipe overlay has an empty dismiss handler, so the swipe demo chain ends here.
        customShowcaseView.setTag("rightswipe");
        customShowcaseView.show(this);

    }

    /**
     * First overlay of the first-run chain: profile icon, then likes, then chats, then the
     * category strip demo. Each step starts from the previous overlay's dismiss callback.
     */
    private void presentMyProfileShowcase() {
        Typeface tf = ResourcesCompat.getFont(this, R.font.sfpro_medium);
        customShowcaseView = new CustomShowcaseView.Builder(this).setTarget(uiToolbarDrawer).setDismissOnTargetTouch(true).setSkipText(getString(R.string.skiptext)).setTitleText(getString(R.string.my_profile)).setDismissText(getString(R.string.gotitshowcase)).setDismissStyle(tf).setSequence(true).withoutShape()
                .setListener(new ICustomShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(CustomShowcaseView customShowcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(CustomShowcaseView customShowcaseView) {
                        presentLikesShowcase();
                    }
                })
                .setContentText(getString(R.string.my_profile_content_demo)).build();
        customShowcaseView.show(this);
    }

    /**
     * Second step: highlights the bookmark icon with a circle, and dismissing it moves on to the
     * chats overlay.
     */
    public void presentLikesShowcase() {

        Typeface tf = ResourcesCompat.getFont(this, R.font.sfpro_medium);

        customShowcaseView = new CustomShowcaseView.Builder(this).
                setSkipText(getString(R.string.skiptext)).
                setTarget(uiToolbarBookmark).
                setTitleText(getString(R.string.your_likes)).
                setDismissText(getString(R.string.gotitshowcase)).
                setDismissStyle(tf).

                setContentText(getString(R.string.check_saved_profiles))
                .withCircleShape()
                .setListener(new ICustomShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(CustomShowcaseView customShowcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(CustomShowcaseView customShowcaseView) {
                        presentChatsShowcase();
                    }
                }).build();
        customShowcaseView.show(this);
    }

    /**
     * Third step: highlights the recent-chats icon, and dismissing it hands over to the category
     * strip demo.
     */
    public void presentChatsShowcase() {
        Typeface tf = ResourcesCompat.getFont(this, R.font.sfpro_medium);

        customShowcaseView = new CustomShowcaseView.Builder(this).
                setSkipText(getString(R.string.skiptext)).
                setTarget(uiToolbarRecent).
                setTitleText(getString(R.string.chats_and_notifications)).
                setDismissText(getString(R.string.gotitshowcase)).
                setContentText(getString(R.string.check_chat_history)).
                withCircleShape().
                setDismissStyle(tf).
                setListener(new ICustomShowcaseListener() {
                    @Override
                    public void onShowcaseDisplayed(CustomShowcaseView customShowcaseView) {

                    }

                    @Override
                    public void onShowcaseDismissed(CustomShowcaseView customShowcaseView) {

                        showCategoryDemo();
                    }
                }).build();
        customShowcaseView.show(this);
    }

    /**
     * The interest strip adapter exists only after a browse response or its fallback has been
     * handled. Before that, the chain stops here.
     */
    public void showCategoryDemo() {
        if (horizontalAdapter != null) {
            horizontalAdapter.showMatchesDemo();
        }
    }

    /**
     * Both swipe demos go to the current profile view and do nothing when no view exists.
     */
    public void showleftswipeDemo() {
        if (HomeProfileAdapterView.getInstance() != null) {
            HomeProfileAdapterView.getInstance().showLeftSwipeDemo();
        }
    }

    public void showrightswipeDemo() {
        if (HomeProfileAdapterView.getInstance() != null) {
            HomeProfileAdapterView.getInstance().showRightSwipeDemo();
        }
    }

    /**
     * The request is sent only when the helper reports working internet; an empty order id is left
     * out of the body.
     */
    public void checkSubscriptionApi(String orderId) {
        JsonObject jsonObjectClear = new JsonObject();
        jsonObjectClear.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObjectClear.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        jsonObjectClear.addProperty("requestSource", "APP");
        jsonObjectClear.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        if (!orderId.isEmpty()) {
            jsonObjectClear.addProperty("orderId", orderId);
        }
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            getSubscriptionLink(jsonObjectClear);
        }

    }

    /**
     * On a success status, merges the returned subscription and, if present, redeemedPack into the
     * stored configuration and saves it back.
     */
    private void getSubscriptionLink(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "checksubscription request : " + jsonObject);
        Call<JsonObject> call = ApiClient.getApiService().checksubscription(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "checksubscription API response : " + response.body().toString());
                    if (response.body() != null) {
                        String status = response.body().get("status").getAsString();
                        if (status.equalsIgnoreCase("success")) {
                            Subscription subscription = gson.fromJson(response.body().get("subscription"),
                                    Subscription.class);
                            ConfigurationModel configurationModel = gson.fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);
                            configurationModel.setSubscription(subscription);
                            if (response.body().has("redeemedPack")) {
                                configurationModel.setRedeemedPack(new Gson().fromJson(response.body().get("redeemedPack"),
                                        RedeemModel.class));
                            }
                            sharedPrefs.setUserConfigurationData(gson.toJson(configurationModel));
                            // An active subscription clears the pending order and pack ids. An
                            // inactive one clears them only when an order id is pending, so on
                            // both paths the pending ids end up empty.
                            if (subscription.getStatus()) {
                                sharedPrefs.setSubPendingOrderId("");
                                sharedPrefs.setSubPendingPackId("");

                            } else {
                                if (!sharedPrefs.getSubPendingOrderId().isEmpty()) {
                                    sharedPrefs.setSubPendingOrderId("");
                                    sharedPrefs.setSubPendingPackId("");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(LOG_TAG, "checksubscription - onFailure()");
            }
        });

    }

    @Override
    public void onCardAppeared(View view, int position) {

    }

    @Override
    public void onCardDisappeared(View view, int position) {

    }

    /**
     * Clears Glide's disk cache in doInBackground, because Glide requires disk-cache clearing off
     * the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class GlideAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Glide.get(getApplicationContext()).clearDiskCache();
            return null;
        }
    }

    /**
     * Creates the cache-clearing task on first use and executes it only when the task reports
     * itself cancelled.
     */
    public void onLowMemory() {
        super.onLowMemory();
        logManager.logsForDebugging(LOG_TAG, "onLowMemory()");
        if (glideAsyncTask == null) {
            glideAsyncTask = new GlideAsyncTask();
        }
        if (glideAsyncTask.isCancelled()) {
            glideAsyncTask.execute();
        }
    }

    /**
     * Uses the same task handling as onLowMemory, for every trim level.
     */
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        logManager.logsForDebugging(LOG_TAG, "onTrimMemory()");
        if (glideAsyncTask == null) {
            glideAsyncTask = new GlideAsyncTask();
        }
        if (glideAsyncTask.isCancelled()) {
            glideAsyncTask.execute();
        }
    }

    public void openSubscriptionActivity() {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }


    /**
     * Refreshes the on-screen profile view only when it exists and has items. It is called after
     * each swipe and from onStart.
     */
    public void reloadCurrentItem() {
        if (HomeProfileAdapterView.getInstance() != null && HomeProfileAdapterView.getInstance().getItemCount() != 0) {
            HomeProfileAdapterView.getInstance().refreshCurrentItem();
        }
    }

    @Override
    public void onCardCanceled() {

    }
}
