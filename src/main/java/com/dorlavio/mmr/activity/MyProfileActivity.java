/*
 * Shows the signed-in user's own profile (name, city, picture, interest chips and a bio video),
 * rebuilt from the profile JSON kept in shared preferences. onCreate parses that JSON and builds
 * the video download URL. onResume runs view setup again and rebuilds the interest chips, so
 * changes saved by other screens appear on return. Tapping the bio play button or thumbnail plays
 * a cached .mp4 from the private ".profileVideo" directory after a permission check, or asks the
 * server for the resource and queues a download through VideoDownloadHandler. The fields videoId
 * and download_url are shared by checkupdatedImageBio, the click handler and getResource, so the
 * profile must be parsed before a bio click does anything useful.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.MyProfileInterestAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.model.profile.VideoModel;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.thindownloadmanager.DownloadStatusListenerV1;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.RuntimePermissionsHelper;
import com.dorlavio.mmr.utils.VideoDownloadHandler;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout uiToolbar;
    private ImageView uiToolbarBack;
    private ImageView uiUserProfilePic;
    private TextView uiTv_profilename;
    private TextView uiTv_profilelocation;
    private LinearLayout uiRv_interestList;
    private Spinner uiSp_lookingFor;
    private AVLoadingIndicatorView uiAVliv_loader;

    private UserProfilePojoModel userProfilePojoModel;
    private ProfileDataModel profileDataModel;
    private MyProfileInterestAdapter interestAdapter;
    private ArrayList<Subcategory> interestModel;
    private AppHelper appHelper;
    private Gson gson;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private DebugLogManager logManager;
    /**
     * Prefix for every debug line logged by the activity itself; the download listener uses its
     * own tag.
     */
    private String LOG_TAG = "MyProfileActivity ::";
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private DownloadRequest downloadRequest;
    private ImageView uiMyBioplay, uiUserBio;
    private ImageView uiEditIcon;
    private TextView uiTv_updateBio, uiToolbarTitle;
    private ImageView uiMyProfileiv_bioplay;
    private CardView uiCvNoBio;
    private RelativeLayout uiMyprofilebio, uiToolbarRoot, uiMyprofilethumbnail;
    private VideoView uiVideoViewbio;
    /**
     * userId is the profile's unique id and is appended to image URLs; videoId is taken from the
     * first video URL and names the cached file videoId + ".mp4".
     */
    private String userId = "", videoId = "";
    private Uri currentUri;
    private String videoPath = "";
    private boolean isPaused = false;
    /**
     * Its callbacks switch the play button and loader on this activity's views when a download
     * ends.
     */
    public MyDownloadDownloadStatusListenerV1 bioDownloadStatusListener = new MyDownloadDownloadStatusListenerV1();
    /**
     * Empty until a profile with at least one video is parsed; afterwards it is the first video
     * URL plus deviceId, userId and type=download query parameters.
     */
    private String download_url = "";
    /**
     * elapsedRealtime of the last accepted click; it starts at 0, so the first tap after
     * boot-relative time passes one second is never rejected.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        logManager = DebugLogManager.getInstance();
        setContentView(R.layout.activity_my_profile);
        // Registers this activity under the key "MyProfileActivity" so other code can reach it
        // through MyAppContext.
        MyAppContext.setInstance("MyProfileActivity", this);

        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics  = TPartyAnalytics.getInstance();
        gson = new Gson();

        // When the stored JSON yields no object, the model stays null and userId and download_url
        // keep their empty defaults.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);
        if(userProfilePojoModel != null ){
            profileDataModel = userProfilePojoModel.getProfile();
            userId = userProfilePojoModel.getUniqueId();
            if (profileDataModel != null)
            {
                if (profileDataModel.getVideoList() != null && profileDataModel.getVideoList().size()>0)
                {
                    // Worked example: first video URL "h/v/abc", device D and user U give
                    // "h/v/abc?deviceId=D&userId=U&type=download"; the user id here comes from
                    // preferences, not from the userId field.
                    download_url = profileDataModel.getVideoList().get(0).getUrl()+"?deviceId="+ AppHelper.getInstance().getDeviceId()+"&userId="+ AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId()+"&type=download";
                }

            }  else
            {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "profile data null");
            }

        }

        // Must run after profileDataModel is set, because it fills the name and city from it and
        // calls checkupdatedImageBio.
        uiInitialize();

        // Overwrites the profile-name title that uiInitialize just set; onResume runs uiInitialize
        // again, so a resumed screen with a profile shows the name instead.
        uiToolbarTitle.setText(getResources().getString(R.string.drawerMyProfile));

        uiToolbarBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Must exist before onResume, because initializeInterestData clears and refills this list.
        interestModel = new ArrayList<Subcategory>();
        interestAdapter = new MyProfileInterestAdapter(this, interestModel);
        appHelper = AppHelper.getInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both analytics channels report the same screen key on each start, including returns from
        // other activities.
        appEventAnalytics.openScreen(EventTypeKeys.Screens.updateProfile);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.updateProfile);
    }

    /**
     * Rebuilds the interest chips: copies the saved interests into interestModel and appends a
     * synthetic add-more entry. It then builds one horizontal row (icon plus text) per entry,
     * sized from the measured text, and puts all rows into a new ChipGroup inside
     * uiRv_interestList.
     */
    private void initializeInterestData()
    {
        // Clearing first keeps repeated onResume calls from stacking one ChipGroup on top of
        // another.
        uiRv_interestList.removeAllViews();
        // Read again on each call, so the chips reflect whatever profile JSON is stored at resume
        // time.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);
        profileDataModel = userProfilePojoModel.getProfile();
        interestModel.clear();
        ArrayList<Subcategory> interstArrayList = profileDataModel.getInterestS();

        ConfigurationModel configurationModel = new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
        // Flattens the configured interests into a map that is looked up below by interest id to
        // find thumbnails.
        HashMap<String ,Subcategory> inerestHashmap =  AppHelper.getInstance().setAllInterstInSingleList(configurationModel.getInterestS());
        if(interstArrayList != null){
            for(int i = 0; i < interstArrayList.size(); i++){
                interestModel.add(interstArrayList.get(i));
                logManager.logsForDebugging(LOG_TAG, "cat name-"+interstArrayList.get(i).getName());
            }
        }else{
            logManager.logsForDebugging(LOG_TAG, "null interests");
        }

        // This entry has no id, so its thumbnail path goes through getThumburl rather than the
        // map; its name alone selects the add icon and the click that opens InterestActivity.
        Subcategory addMoreModel = new Subcategory();
        addMoreModel.setName(getString(R.string.add_more));
        interestModel.add(addMoreModel);

        // A fresh ChipGroup is built on each call; it wraps the rows onto new lines when they
        // exceed the width.
        ChipGroup chipGroup = new ChipGroup(MyProfileActivity.this);

        ChipGroup.LayoutParams layoutParamsChipGroup = new ChipGroup.LayoutParams(
                ChipGroup.LayoutParams.MATCH_PARENT, ChipGroup.LayoutParams.WRAP_CONTENT);

        for(int i = 0; i < interestModel.size(); i++){

            logManager.logsForDebugging(LOG_TAG,"added interest"+i);
            LinearLayout ll = new LinearLayout(this);
            ll.setBackground(getResources().getDrawable(R.drawable.interest_default_bg));

            TextView text1 = new TextView(this);
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_12sp));

            ImageView iconInterest = new ImageView(this);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            text1.setText(interestModel.get(i).getName());

            // Identifies the add-more row by comparing its name with the localized resource
            // string, ignoring case.
            if(interestModel.get(i).getName().equalsIgnoreCase(getString(R.string.add_more))){
                ll.setBackground(getResources().getDrawable(R.drawable.addmore_bg));
                text1.setTextColor(getResources().getColor(R.color.colorWhite));
                iconInterest.setBackground(getResources().getDrawable(R.drawable.add_icon));
            }else {
                text1.setTextColor(getResources().getColor(R.color.colorAccent));
            }

            // Copied into a final local so the listener can capture it; only the add-more row
            // reacts to a tap.
            final int index = i;
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(interestModel.get(index).getName().equalsIgnoreCase(getString(R.string.add_more))) {
                        startActivity(new Intent(MyProfileActivity.this, InterestActivity.class));
                    }
                }
            });

            text1.setLayoutParams(llp);

            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so the view reports its natural
            // height before any layout pass.
            text1.measure(0, 0);
            int textViewHeight = text1.getMeasuredHeight();
             logManager.logsForDebugging(LOG_TAG,"text height"+"-"+textViewHeight);

            String thumbnail = "";
            // Entries without an id use their own thumbnail URL; the others take it from the
            // configuration map by id.
            if(interestModel.get(i).getId()==null) {
                thumbnail = interestModel.get(i).getThumburl();
            }else {
                thumbnail = inerestHashmap.get(interestModel.get(i).getId()).getThumburl();
            }
            // Query parameters are appended only once and changeIp is then applied; e.g. "img.png"
            // becomes "img.png?deviceId=D&userId=U" before changeIp.
            if(thumbnail!=null && !thumbnail.contains("deviceId")) {
                String imagePath = thumbnail + "?deviceId=" + AppHelper.getInstance().getDeviceId() +
                        "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                thumbnail = AppHelper.getInstance().changeIp(imagePath);
            }
            // This check compares against the literal "Add more " with a trailing space, not
            // against the resource string used above.
            if(!interestModel.get(i).getName().equalsIgnoreCase("Add more ")) {
                AppHelper.getInstance().GlideImageViewer(thumbnail, R.drawable.bookmark_icon, iconInterest);
            }

            // The icon is 1.5 times the text height; e.g. text 40 px gives a 60 px icon.
            int height = Double.valueOf(1.5*textViewHeight).intValue();
             logManager.logsForDebugging(LOG_TAG,"icon height" + "-" + height);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height);
            iconInterest.setLayoutParams(iconLayoutParams);

            ll.addView(iconInterest);
            ll.addView(text1);

            ll.measure(0, 0);
            int width = ll.getMeasuredWidth();
            // Worked numbers: a measured row height of 60 gives height 72 (60 * 1.2), margin 14
            // (0.2 * 72 = 14.4, truncated) and spacing 24 below.
            height = Double.valueOf(1.2*ll.getMeasuredHeight()).intValue();
            int margin = Double.valueOf(0.2*height).intValue();
             logManager.logsForDebugging(LOG_TAG,"new linearlay height"+"-"+height);
             logManager.logsForDebugging(LOG_TAG,"new linearlay width "+"-"+margin);

            LinearLayout.LayoutParams llpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            if(!interestModel.get(i).getName().equalsIgnoreCase("Add more ")) {
                ll.setPadding(margin, 0, margin, 0);
            }
            ll.setLayoutParams(llpp);
            ll.setGravity(Gravity.CENTER);

            // Spacing is a third of the row height; because it is set inside the loop, the last
            // row's value is the one that stays.
            int space = height/3;
            chipGroup.setChipSpacingHorizontal(space);
            chipGroup.setChipSpacingVertical(space);
            // Padding and layout params are set again on each pass; the margin of the last row
            // wins.
            chipGroup.setPadding(margin,0,0,0);
            chipGroup.setLayoutParams(layoutParamsChipGroup);
            chipGroup.addView(ll);
        }

        uiRv_interestList.addView(chipGroup);

    }


    /**
     * Fills the "looking for" spinner with fixed English labels, using the platform's simple
     * spinner item and dropdown layouts.
     */
    private void initializeSpinnerData() {

        List<String> category = new ArrayList<String>();
        category.add("Travel");
        category.add("Business Services");
        category.add("Sports");
        category.add("Dating");
        category.add("Personal");
        category.add("Travel");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, category);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        uiSp_lookingFor.setAdapter(dataAdapter);
    }
    /**
     * Looks up the views, points the click listeners at this activity, fills the name and city
     * from profileDataModel, refreshes the picture and bio through checkupdatedImageBio, and
     * installs a touch toggle on the video. It runs from onCreate and from each onResume, so
     * lookups and listeners are applied again on each call.
     */
    private void uiInitialize() {
        uiToolbar = (RelativeLayout) findViewById(R.id.myProfileToolbar);
        // The toolbar root sits inside the included toolbar layout and is recoloured with the
        // primary colour.
        View view= (View) uiToolbar.findViewById(R.id.apptoolbarmain) ;
        uiToolbarRoot = (RelativeLayout)view;
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);

        uiUserProfilePic = (ImageView) findViewById(R.id.activity_myProfileIv_userDp);
        uiTv_profilename = (TextView) findViewById(R.id.activity_editProfileTv_username);
        uiTv_profilelocation = (TextView) findViewById(R.id.activity_myProfileTv_location);
        uiUserBio = (ImageView) findViewById(R.id.activity_myBio_thumbnail);
        uiMyprofilebio = (RelativeLayout) findViewById(R.id.activity_rlmyvideoview);
        uiMyProfileiv_bioplay = (ImageView) findViewById(R.id.activity_myProfileiv_bioplay);
        uiVideoViewbio = (VideoView) findViewById(R.id.activity_myvideoviewbio);
        // Clipping to the outline makes the video follow the outline of its background shape.
        uiVideoViewbio.setClipToOutline(true);

        uiRv_interestList = (LinearLayout) findViewById(R.id.activity_myProfileRv_interestList);
        uiSp_lookingFor = (Spinner) findViewById(R.id.activity_userProfileSp_lookingView);

        // AVLoading indicator
        uiAVliv_loader = (AVLoadingIndicatorView) findViewById(R.id.activity_myprofile_avl);

        uiTv_updateBio= (TextView) findViewById(R.id.activity_myProfileTv_update);
        uiMyBioplay = (ImageView) findViewById(R.id.activity_myBio_play);
        uiMyprofilethumbnail = (RelativeLayout) findViewById(R.id.activity_myProfileRl_userBio);
        uiEditIcon = (ImageView) findViewById(R.id.activity_myProfileIv_editIcon);

        uiEditIcon.setOnClickListener(this);
        uiTv_updateBio.setOnClickListener(this);
        uiUserBio.setOnClickListener(this);
        uiCvNoBio = (CardView) findViewById(R.id.activity_nobiocard);

        if(profileDataModel != null){
            // A caller id, when present, is shown in place of the plain name.
            if(profileDataModel.getCallerId()!=null){
                uiTv_profilename.setText(profileDataModel.getCallerId());
            }else{
                uiTv_profilename.setText(profileDataModel.getName());
            }
            // The city object is dereferenced without a null check, so a profile without a city
            // stops here.
            uiTv_profilelocation.setText(profileDataModel.getCityS().getName());
            uiToolbarTitle.setText(profileDataModel.getName());
        }

        checkupdatedImageBio();

        uiMyBioplay.setOnClickListener(this);

        // A touch pauses a playing video and shows the overlay play icon, or otherwise starts it
        // and hides the icon; returning false lets the event continue to other handlers.
        uiVideoViewbio.setOnTouchListener((v, event) -> {

            if ((uiVideoViewbio != null) && uiVideoViewbio.isPlaying())
            {
                isPaused = true;
                uiVideoViewbio.pause();
                uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
            }
            else
            {
                uiVideoViewbio.start();
                uiMyProfileiv_bioplay.setVisibility(View.GONE);
            }
            return false;
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        uiInitialize(); // to get updated about
        // Runs after uiInitialize; both read the profile JSON currently stored.
        initializeInterestData();
    }

    /**
     * Parses the stored profile again and loads the first image as the profile picture. If a video
     * exists, it updates videoId and download_url and shows a blurred thumbnail. Otherwise it
     * hides the bio views and shows the no-bio card, which opens profile editing.
     */
    public void checkupdatedImageBio()
    {
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);

        if(userProfilePojoModel!= null )
        {
            profileDataModel = userProfilePojoModel.getProfile();

            if (profileDataModel != null)
            {
                if (profileDataModel.getImageList() != null && profileDataModel.getImageList().size() > 0)
                {
                    String imageUrl = profileDataModel.getImageList().get(0).getUrl();

                    // The deviceId check prevents appending the query twice; changeIp runs on the
                    // image URL either way.
                    if (!imageUrl.contains("deviceId"))
                    {
                        imageUrl = imageUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + userId;
                    }

                    imageUrl = AppHelper.getInstance().changeIp(imageUrl);

                    AppHelper.getInstance().GlideImageViewer(imageUrl, R.drawable.profilepicdefault_icon, uiUserProfilePic);
                }

                if (profileDataModel.getVideoList() != null && profileDataModel.getVideoList().size() >0)
                {
                    String videoUrl = profileDataModel.getVideoList().get(0).getThumbUrl();
                    // The id comes from the full video URL, not the thumbnail, and names the
                    // cached file used by onClick and playBio.
                    videoId = AppHelper.getInstance().getResourceId(profileDataModel.getVideoList().get(0).getUrl());
                    download_url = profileDataModel.getVideoList().get(0).getUrl()+"?deviceId="+ AppHelper.getInstance().getDeviceId()+"&userId="+ AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId()+"&type=download";
                    logManager.logsForDebugging(LOG_TAG,"checkupdatedImageBio-"+videoId);

                    // A null or empty thumbnail skips the query append and goes to Glide as is,
                    // where the user_defaultbio placeholder applies.
                    if(videoUrl != null && !videoUrl.isEmpty())
                    {
                        if (!videoUrl.contains("deviceId"))
                        {
                            videoUrl = videoUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + userId;
                        }
                        videoUrl = AppHelper.getInstance().changeIp(videoUrl);
                    }

                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"mybiothumbUrl -"+ videoUrl);
                    AppHelper.getInstance().GlideImageViewerWithBlur(videoUrl, R.drawable.user_defaultbio, uiUserBio);
                    uiCvNoBio.setVisibility(View.GONE);
                    uiMyprofilethumbnail.setVisibility(View.VISIBLE);
                } else
                {
                    uiMyprofilethumbnail.setVisibility(View.GONE);
                    uiVideoViewbio.setVisibility(View.GONE);
                    uiCvNoBio.setVisibility(View.VISIBLE);
                    // The card's click routes to the activity_nobiocard case in onClick.
                    uiCvNoBio.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logManager.logsForDebugging(LOG_TAG, "onActivityResult-"+requestCode);
        // Request code 100 is the one used by all three edit routes in onClick; the picture and
        // bio are refreshed whatever the result code is.
        if(requestCode==100){
            checkupdatedImageBio();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case applies a 1000 ms debounce: if a tap was accepted at 5000 ms, one at 5800 is
        // ignored (800 < 1000) and one at 6100 is accepted.
        switch (view.getId()) {
            case R.id.activity_myProfileTv_update:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    logManager.logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                  // The text link, the edit icon and the no-bio card all open
                  // CreateProfileActivity with request code 100.
                  startActivityForResult(new Intent(this, CreateProfileActivity.class), 100);
                break;
            case R.id.activity_myProfileIv_editIcon:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    logManager.logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                 startActivityForResult(new Intent(this, CreateProfileActivity.class), 100);
                break;

            case R.id.activity_nobiocard:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    logManager.logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                 startActivityForResult(new Intent(this, CreateProfileActivity.class), 100);
                 break;
            case R.id.activity_myBio_play:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    logManager.logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The path is the private ".profileVideo" directory + "/" + videoId + ".mp4";
                // File.length() returns 0 for a missing file, so a length above 0 means a
                // non-empty cached copy.
                File videoFile = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo")+"/"+videoId+".mp4");
                if(videoFile.length() > 0) {
                    logManager.logsForDebugging(LOG_TAG, videoId + " File already exists");
                    uiAVliv_loader.setVisibility(View.GONE);
                    uiMyBioplay.setVisibility(View.VISIBLE);
                    // A cached copy leads to the permission check, which plays it once permission
                    // is granted.
                    askForStoragePermissions();
                }
                else
                {
                    logManager.logsForDebugging(LOG_TAG, "No File-" + videoId + " exists");
                    uiAVliv_loader.setVisibility(View.VISIBLE);
                    uiMyBioplay.setVisibility(View.GONE);
                    // With no cached copy, the loader stays visible and the play button hidden
                    // until the download listener reports completion.
                    getResource();
                }
                // The local path is set as the video URI in both branches, before any download has
                // finished.
                Uri uri = Uri.parse(videoFile.getAbsolutePath());
                uiVideoViewbio.setVideoURI(uri);

                break;
            case R.id.activity_myBio_thumbnail:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    logManager.logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Same flow as the play button: play a cached copy, or fetch and download it.
                File videoFile1 = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo")+"/"+videoId+".mp4");
                if(videoFile1.length() > 0) {
                    logManager.logsForDebugging(LOG_TAG, videoId + " File already exists");
                    uiAVliv_loader.setVisibility(View.GONE);
                    uiMyBioplay.setVisibility(View.VISIBLE);
                    askForStoragePermissions();
                }
                else
                {
                    logManager.logsForDebugging(LOG_TAG, "No File-" + videoId + " exists");
                    uiAVliv_loader.setVisibility(View.VISIBLE);
                    uiMyBioplay.setVisibility(View.GONE);
                    getResource();
                }
                Uri uri1 = Uri.parse(videoFile1.getAbsolutePath());
                uiVideoViewbio.setVideoURI(uri1);
                break;
        }
    }


    /**
     * The code 1 matches the case in onRequestPermissionsResult, which plays the bio once
     * permission is granted; a refusal here is only logged.
     */
    private void askForStoragePermissions()
    {
        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(this, 1))
        {
            logManager.logsForDebugging(LOG_TAG, "askForStoragePermissions() play Bio ");
            playBio();
        } else
        {
            logManager.logsForDebugging(LOG_TAG, "askForStoragePermissions denied ");
        }
    }

    /**
     * Sets the local file as the video source if it exists, swaps the thumbnail for the video
     * container, registers error, prepared and completion listeners, then toggles between play and
     * pause.
     */
    public void playBio() {

        File videoFile = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo")+"/"+videoId+".mp4");
        logManager.logsForDebugging(LOG_TAG, "video_id-" + videoId);

        // If the file is missing, no path is set here but the container is still shown.
        if(videoFile.exists()){
            final Uri uri = Uri.parse(videoFile.getAbsolutePath());
            uiVideoViewbio.setVideoPath(videoFile.getAbsolutePath());
            uiVideoViewbio.requestFocus();
            uiVideoViewbio.setVisibility(View.VISIBLE);
        }

        uiMyprofilebio.setVisibility(View.VISIBLE);
        uiMyProfileiv_bioplay.setVisibility(View.GONE);
        uiMyprofilethumbnail.setVisibility(View.GONE);

            uiVideoViewbio.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                logManager.logsForDebugging(LOG_TAG, "onError::"+what);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        uiVideoViewbio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video is scaled to fit the view without cropping.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                logManager.logsForDebugging(LOG_TAG, "onPrepared");
            }
        });


        // When playback ends, the thumbnail card returns and the video container is hidden.
        uiVideoViewbio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                uiMyprofilethumbnail.setVisibility(View.VISIBLE);
                uiMyprofilebio.setVisibility(View.GONE);
            }
        });

        // The same pause or start toggle as the touch listener in uiInitialize.
        if((uiVideoViewbio != null) && uiVideoViewbio.isPlaying()) {
            isPaused = true;
            uiVideoViewbio.pause();
            uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
        }else{
            uiVideoViewbio.start();
            uiMyProfileiv_bioplay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as after an interrupted request, falls through both
                // branches and does nothing.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    playBio();
                    // Permission is granted.
                } else if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    // permission denied,  disable/hide the functionality that depends on this permission.
                    DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "onRequestPermissionsResult()   need");

                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "rationale " + showRationale );
                    // A denial with no rationale to show means the system will not prompt again,
                    // so the only way to grant is the app settings page opened from the snackbar.
                    if (showRationale == false)
                    {
                        DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "onRequestPermissionsResult()   need");
                        Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_LONG)
                                .setAction("ENABLE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // The "package:" URI points the details screen at this
                                        // app; the flags open it in a new task that is kept out of
                                        // history and recents.
                                        intent.setData(Uri.parse("package:" + getPackageName()));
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

    @Override
    protected void onPause()
    {
        super.onPause();
        // isShown is false whenever the no-bio card or an ancestor is hidden, which happens when a
        // bio exists; the thumbnail then replaces any playing video view on pause.
        if (uiCvNoBio.isShown()==false)
        {
            uiMyprofilethumbnail.setVisibility(View.VISIBLE);
            uiMyprofilebio.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Releases the download manager shared through VideoDownloadHandler when the screen is
        // destroyed.
        VideoDownloadHandler.getInstance().releaseDownloadManager();
    }

    /**
     * As an inner class, it can reach this activity's loader and play button when a download ends.
     */
    public class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {

        private String DOWNLOAD_TAG = "MyDownloadDownloadStatusListenerV1::";
        private DebugLogManager logManager = DebugLogManager.getInstance();

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            String downloadUrl = downloadRequest.getUri().toString();
            logManager.logsForDebugging(DOWNLOAD_TAG," uri: " + downloadUrl + " Completed");
            // The play button comes back and the loader hides; the user taps again to play the
            // now-cached file.
            uiMyBioplay.setVisibility(View.VISIBLE);
            uiAVliv_loader.setVisibility(View.GONE);
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            int downloadId = downloadRequest.getDownloadId();
            String downloadUrl = downloadRequest.getUri().toString();
            // Failures are only logged; the loader shown by onClick stays visible.
            logManager.logsForDebugging(DOWNLOAD_TAG,"Download uri: " + downloadUrl + " Failed: ErrorCode " + errorCode);
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
        }
    }

    /**
     * Asks the resource API for download_url, keeping the call in HomeActivity's resourceCall
     * field. On success, if no non-empty cached file exists yet, it starts a high-priority
     * download named by videoId. Error codes are logged, with 401 handled separately, and a
     * network failure shows a toast.
     */
    private void getResource() {
        // HomeActivity.getInstance() must return a live instance here, since the call is stored on
        // it before being enqueued.
        HomeActivity.getInstance().resourceCall = ApiClient.getResourceApiService().getResource(download_url);
        HomeActivity.getInstance().resourceCall.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource API response : " + response.body().toString());
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource API response code : " + response.code());

                    logManager.logsForDebugging(LOG_TAG, "server contacted and has file");

                    // The response body is not written to disk here; the file only comes from
                    // VideoDownloadHandler below.
                    File existsBioVideoFile = AppHelper.getInstance().isFileExist(MyProfileActivity.this, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
                    if (existsBioVideoFile != null && existsBioVideoFile.length() > 0 )
                    {
                        logManager.logsForDebugging(LOG_TAG, videoId + " File already exists");
                    }
                    else
                    {
                        logManager.logsForDebugging(LOG_TAG, "No File-" + videoId + " exists");
                        VideoDownloadHandler.getInstance().initDownload( download_url, videoId, DownloadRequest.Priority.HIGH);
                    }
                } else {
                    if (response.code() == 401) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG ,"GetResource() -- (response.code() == 401 unauthorized failure ");
                    } else {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"GetResource() -- response.code() == " + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // The user sees a generic message; the loader state is left as onClick set it.
                Toast.makeText(MyProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"GetResource:: Unable to submit GetResource to API." + t.getMessage() + "  " + call.clone());
            }
        });
    }
}
