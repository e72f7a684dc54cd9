/*
 * Lets the user edit their own profile: name, city, bio text, up to three photos, one bio video
 * and the interest list. The profile is kept as Gson JSON in AppSettingsUsingSharedPrefs.
 * onCreate, onStart, onResume and checkupdatedImageBio re-read it into userProfilePojoModel and
 * profileDataModel, and successful server calls write the changed model back. A photo goes from
 * camera or gallery to a 4:5 crop, compression, and a createResource call that returns an upload
 * URL; uploadProfilePic then sends the file with its SHA-256, and setFileUpload and getProfileApi
 * reload the profile and restart the screen. Bio videos go through the same createResourceRequest
 * and task, told apart by isBioUpload, while text edits go out through createProfileRequest when
 * Save is tapped.
 */
package com.dorlavio.mmr.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.MyProfileInterestAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Interest;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.profile.City;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.model.profile.VideoModel;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.FileUpload;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.RuntimePermissionsHelper;
import com.dorlavio.mmr.utils.SelectImageDialog;
import com.dorlavio.mmr.utils.VideoDownloadHandler;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.theartofdev.edmodo.cropper.CropImage;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so most views share the onClick switch below; the toolbar back
 * button and Save use their own anonymous listeners.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the instance passed to setInstance from onCreate; other classes reach this
     * screen through getInstance, so it refers to whichever instance last ran onCreate.
     */
    private static EditProfileActivity instance;
    private String LOG_TAG = "EditProfileActivity ::";

    private RelativeLayout uiToolbarRoot, uiToolbar;
    private TextView     uiToolbarTitle, uiToolbarSave,uiTv_profilelocation;
    private ImageView    uiToolbarBack;
    private CardView uiCv_editvideoprev;
    private RelativeLayout uiRl_editvideoprev;
    private ImageView    uiIv_deleteImg,uiIv_deleteImg2,uiIv_deleteImg3,uiImg_profileImagePreview, uiImg_ImagePreview1, uiImg_captureProfilePic,
                         uiImg_captureOtherPic1,uiImg_ImagePreview2, uiImg_captureOtherPic2;

    private LinearLayout uiMyprofileLay_captureVideo;
    private ImageView    uiImg_videoPreview;
    private VideoView    uiVideoViewbio;
    private RelativeLayout uiMyprofilebio,uiMyprofilethumbnail;
    private ImageView    uiMyProfileiv_bioplay;
    private EditText uiEt_profilename;
    private EditText uiEt_profilebio;
    private LinearLayout uiRv_interestList;
    private Spinner      uiSp_lookingFor;
    private AVLoadingIndicatorView uiAVliv_loader;

    private AppSettingsUsingSharedPrefs sharedPrefs ;
    private Gson gson;
    private MyProfileInterestAdapter interestAdapter;
    /**
     * Backing list for the interest chips; initializeInterestData clears and refills it and always
     * appends one extra "add more" entry at the end.
     */
    private ArrayList<Subcategory> interestModel;
    /**
     * Full interest catalogue, from the configuration data when present, otherwise from the copy
     * cached in shared prefs.
     */
    public  List<Interest> tempinterestlist;
    private UserProfilePojoModel userProfilePojoModel;
    private ProfileDataModel profileDataModel;
    private VideoModel myVideo;
    /**
     * userId is the profile's unique id and is used in media URL queries and as a local video file
     * name; videoId is the resource id of the first video, and the downloaded bio file is stored
     * as videoId + ".mp4".
     */
    private String userId = "",videoId="",videoPath="";
    private boolean isPaused = false;
    /**
     * Download URL of the first bio video with deviceId, userId and type=download query
     * parameters, built once in onCreate and used by getResource.
     */
    private String download_url = "";
    /**
     * Thumbnail URL of the bio video with its query added, computed in onStart; setBioData copies
     * it into the VideoModel it saves.
     */
    public String mybiothumbUrl = "";
    /**
     * elapsedRealtime of the last accepted tap on the debounced buttons; taps less than 1000 ms
     * after it are ignored.
     */
    private long mLastClickTime;
    public AppEventAnalytics appEventAnalytics;
    public TPartyAnalytics tPartyAnalytics;
    /**
     * Flags that tell onRequestPermissionsResult which flow to resume after a grant: video
     * recording, camera photo, or gallery pick when neither is set.
     */
    public boolean recordVideofromCamera = false, takePhoto = false, selectImage = false;
    /**
     * Request code used when RecordVideoActivity is started for a result.
     */
    private int VIDEO_CAPTURE = 204;
    private ArrayList<String> imageUrls;
    /**
     * fileUri starts as the private profile image path and is replaced by the compressed file
     * path; fileUploadUrl and biofileUploadUrl are the upload targets the server returns from
     * createResource.
     */
    private String fileUploadUrl,biofileUploadUrl,fileUri = "";
    /**
     * Local path of the recorded bio video, named after the user's unique id; uploadProfilePic
     * reads it when isBioUpload is set.
     */
    public String biofileUri="";
    /**
     * Chooses which file uploadProfilePic sends and which analytics event setFileUpload records;
     * set false for photo requests and true for video requests.
     */
    public boolean isBioUpload = false;
    /**
     * Set when a fresh image upload URL arrives, so setProfileImageData builds the new image from
     * fileUploadUrl and reloads a preview; cleared there.
     */
    private boolean isProfileReload = false;
    /**
     * isOtherImage2 and isOtherImage3 remember which extra photo slot the user picked, so
     * setProfileImageData knows which preview to reload; isBioReload plays the same role for the
     * video in setBioData.
     */
    private boolean isOtherImage2 = false,isOtherImage3 =false,isBioReload= false;
    /**
     * Content URI handed to the camera app as EXTRA_OUTPUT by takeImageFromCamera.
     */
    private Uri outPutfileUri;
    private Uri currentUri;
    /**
     * Set to true by setFileUpload when the profile already had at least one image at upload time.
     */
    public boolean isDpUploaded = false;
    private SelectImageDialog selectImageDialog;
    /**
     * Size string written into the VideoModel by setBioData for a freshly uploaded video.
     */
    public String videoSizeinBytes = "";
    private static final int SELECT_PICTURE = 100;
    private Uri selectedImageUri;
    /**
     * Result of the crop screen; a non-null value triggers the upload in updateDataOnUI and is
     * reset to null once an upload finishes or fails.
     */
    private Uri cropImageUri;
    private DebugLogManager logManager;
    private AppHelper appHelper;
    private DownloadRequest downloadRequest;
    /**
     * Values shown when the screen opened; the text watchers compare against them to decide
     * whether the Save action is visible.
     */
    private String oldProfileName="",oldCityName="",oldBioText="";
    /**
     * Launcher for the camera capture. It is registered as a field initializer, which runs before
     * onCreate, as androidx requires launchers to be registered before the activity starts.
     */
    ActivityResultLauncher<Intent> resultLauncher
            = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // A cancelled capture does nothing. On success the returned data is ignored,
                    // because the camera wrote the photo to the EXTRA_OUTPUT file.
                    if(result.getResultCode() == Activity.RESULT_OK) {

                        // This path has to match the file created in takeImageFromCamera, or the
                        // crop step receives a missing file.
                        File file = new File(getExternalCacheDir().getParent(), File.separator + ".profileImage" +
                                File.separator + "userProfile.jpg");

                        Uri uri = Uri.fromFile(file);
                        crop_Method(uri);

                    }
                }
            });

    /**
     * Launcher for the gallery picker started by choosefromgallery; the picked image's content URI
     * arrives in the result intent.
     */
    ActivityResultLauncher<Intent> resultLauncher1 = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        Uri uri = data.getData();
                        crop_Method(uri);

                    }
                }
            });



    /**
     * Writes the static field through this, so every instance shares the same stored reference.
     */
    private  void setInstance(EditProfileActivity instance) {
        this.instance = instance;
    }

    public static  EditProfileActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Singletons are fetched before anything reads shared prefs or the layout.
        sharedPrefs= AppSettingsUsingSharedPrefs.getInstance();

        logManager=DebugLogManager.getInstance();
        tempinterestlist= new ArrayList<>();
        // The layout is set before uiInitialize, which looks up the views by id.
        setContentView(R.layout.activity_edit_profile);
        setInstance(this);
        MyAppContext.setInstance("EditProfileActivity",EditProfileActivity.this);
        appEventAnalytics= AppEventAnalytics.getInstance();
        tPartyAnalytics= TPartyAnalytics.getInstance();
        // Default location of the profile image; updateDataOnUI later replaces it with the path
        // returned by compressImage.
        fileUri= AppHelper.getInstance().getPrivatePathDirectory(".userProfile") + "/userProfile.jpg";
        // The recorded bio video is expected under the user's unique id, e.g. "<uniqueId>.mp4" in
        // the private .profileVideo directory; setBioData later renames it to the server's
        // resource id.
        biofileUri= AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/"+ AppSettingsUsingSharedPrefs.getInstance().
                getUserUniqueId() + ".mp4";
        gson =new Gson();
        // The stored profile must be loaded before uiInitialize, because uiInitialize fills the
        // name, city and bio fields and their baselines from profileDataModel.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);
        if(userProfilePojoModel!=null) {
            profileDataModel = userProfilePojoModel.getProfile();
            userId= userProfilePojoModel.getUniqueId();
            if(profileDataModel !=null){
                if (profileDataModel.getVideoList() != null && profileDataModel.getVideoList().size() > 0) {
                    // Only the first entry of the video list is used; its URL gets the device id,
                    // user id and type=download appended as query parameters.
                    download_url = profileDataModel.getVideoList().get(0).getUrl() + "?deviceId=" +
                            AppHelper.getInstance().getDeviceId() + "&userId=" +
                            AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
                }

                if(profileDataModel.getCityS() != null){
                    // city holds the selected city object; validateDataForRequest sends its id,
                    // while the TextView only shows its name.
                    city = profileDataModel.getCityS();
                }
            }else {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "profile data null");
            }

        }

        // uiInitialize needs profileDataModel and city to be set already, so it runs after the
        // parsing above.
        uiInitialize();
        uiToolbarTitle.setText(getResources().getString(R.string.edit_profile));

        uiToolbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        // The list and adapter are created here, before onResume calls initializeInterestData,
        // which clears and refills this same list.
        interestModel=new ArrayList<>();
        interestAdapter=new MyProfileInterestAdapter(this,interestModel);
        appHelper = AppHelper.getInstance();

        // The crop launcher is registered in onCreate, still before the activity starts. Its
        // callback stores the cropped URI, which may be null on cancel, and updateDataOnUI uploads
        // only when it is non-null.
        mStartForResult = registerForActivityResult(new CropActivityResultContract(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {
                // Handle the returned Uri
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "result of camera image-> "+ result);
                cropImageUri = result;
                updateDataOnUI();
            }
        });

    }
    /**
     * Set in onCreate; crop_Method launches it with a null input because the contract reads
     * selectedImageUri directly.
     */
    private ActivityResultLauncher<Object> mStartForResult;

    /**
     * Crop contract whose input is ignored: createIntent builds the crop intent from the outer
     * field selectedImageUri, so that field must be set before launch, as crop_Method does.
     */
    public class CropActivityResultContract extends ActivityResultContract<Object, Uri> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Object input) {
            // Fixes the crop frame at 4:5 width to height.
            return CropImage.activity(selectedImageUri).setAspectRatio(4, 5).getIntent(EditProfileActivity.this);
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            // Any non-OK result or a missing intent yields null, which the registered callback
            // passes on to updateDataOnUI, and that then does nothing.
            if(resultCode == Activity.RESULT_OK && intent != null) {
                return CropImage.getActivityResult(intent).getUri();
            } else {
                return null;
            }
        }
    }

    /**
     * Logs the screen open to both analytics targets, then re-reads the stored profile and redraws
     * the bio video thumbnail each time the screen becomes visible.
     */
    @Override
    protected void onStart(){
        super.onStart();
        appEventAnalytics.openScreen(EventTypeKeys.Screens.updateProfile);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.updateProfile);
        // Parsed again here so a video saved to prefs while another screen was on top, for example
        // by setBioData, shows up on return.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);
        if(userProfilePojoModel!=null) {
            profileDataModel = userProfilePojoModel.getProfile();
            if (profileDataModel != null) {
                if(profileDataModel.getVideoList()!=null && profileDataModel.getVideoList().size()>0) {
                    if(profileDataModel.getVideoList().get(0)!=null) {
                        myVideo = profileDataModel.getVideoList().get(0);
                        // getResourceId derives the id from the video URL; the local copy of the
                        // video is looked up under that id.
                        videoId = AppHelper.getInstance().getResourceId(profileDataModel.getVideoList().get(0).getUrl());
                        if(myVideo.getThumbUrl()!=null) {
                            if(!myVideo.getThumbUrl().isEmpty())
                            {
                                if(!myVideo.getThumbUrl().equalsIgnoreCase(""))
                                {
                                    // A thumbnail URL without a deviceId query gets
                                    // "?deviceId=<device id>&userId=<userId>" appended; one that
                                    // already has it is kept as is, so the query is never added
                                    // twice.
                                    if(!myVideo.getThumbUrl().contains("deviceId")){
                                        mybiothumbUrl = myVideo.getThumbUrl() + "?deviceId=" +
                                                AppHelper.getInstance().getDeviceId() + "&userId=" + userId;
                                    } else {
                                        mybiothumbUrl = myVideo.getThumbUrl();
                                    }
                                    mybiothumbUrl = AppHelper.getInstance().changeIp(mybiothumbUrl);
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"mybiothumbUrl -"+mybiothumbUrl);
                                    // Shows the thumbnail blurred, with video_preview as the
                                    // placeholder, and reveals the play button and the edit card.
                                    AppHelper.getInstance().GlideImageViewerWithBlur(mybiothumbUrl,
                                            R.drawable.video_preview, uiImg_videoPreview);
                                    uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
                                    uiAVliv_loader.setVisibility(View.GONE);
                                    uiCv_editvideoprev.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"video thumbUrl - empty");
                                    // Every path without a usable thumbnail (no video, null entry,
                                    // null or empty URL) takes this same fallback: placeholder
                                    // image, no play button, and the record layout shown instead
                                    // of the edit card.
                                    uiImg_videoPreview.setImageResource(R.drawable.video_preview);
                                    uiMyProfileiv_bioplay.setVisibility(View.GONE);
                                    uiCv_editvideoprev.setVisibility(View.GONE);
                                    uiRl_editvideoprev.setVisibility(View.VISIBLE);
                                }

                            }else {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"video thumbUrl - empty");
                                uiImg_videoPreview.setImageResource(R.drawable.video_preview);
                                uiMyProfileiv_bioplay.setVisibility(View.GONE);
                                uiCv_editvideoprev.setVisibility(View.GONE);
                                uiRl_editvideoprev.setVisibility(View.VISIBLE);
                            }

                        }else {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"video thumbUrl - empty");
                            uiImg_videoPreview.setImageResource(R.drawable.video_preview);
                            uiMyProfileiv_bioplay.setVisibility(View.GONE);
                            uiCv_editvideoprev.setVisibility(View.GONE);
                            uiRl_editvideoprev.setVisibility(View.VISIBLE);
                        }

                    }else{
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"video thumbUrl - empty");
                        uiImg_videoPreview.setImageResource(R.drawable.video_preview);
                        uiMyProfileiv_bioplay.setVisibility(View.GONE);
                        uiCv_editvideoprev.setVisibility(View.GONE);
                        uiRl_editvideoprev.setVisibility(View.VISIBLE);

                    }



                }
                else {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"video thumbUrl - empty");
                    uiImg_videoPreview.setImageResource(R.drawable.video_preview);
                    uiMyProfileiv_bioplay.setVisibility(View.GONE);
                    uiCv_editvideoprev.setVisibility(View.GONE);
                    uiRl_editvideoprev.setVisibility(View.VISIBLE);

                }

            }

        }
    }

    /**
     * Runs after the crop screen returns. It compresses the cropped image and starts the upload
     * with the compressed file's size in bytes, e.g. a 153600-byte file is sent as size "153600".
     */
    private void updateDataOnUI(){
        if(cropImageUri!=null) {
            showDialog("upload Image");
            // compressImage returns a new file path, and that file, not the cropped original, is
            // the one uploadProfilePic uploads.
            fileUri=appHelper.compressImage(cropImageUri);
            callCreateProfilePicResourceApi("" + new File(fileUri).length());
        }
    }

    /**
     * Builds the createResource request for a profile image; the server answers with the URL the
     * file is then uploaded to.
     */
    private void callCreateProfilePicResourceApi(String imageSizeinBytes) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "image");
        jsonObject.addProperty("size", imageSizeinBytes);
        jsonObject.addProperty("name", "userProfilePic.jpeg");
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        jsonObject.addProperty("requestSource", "APP");
        // Cleared before the request so the later upload task and setFileUpload treat this as a
        // photo.
        isBioUpload = false;

        // Without a working connection nothing is sent; the dialog opened by updateDataOnUI is
        // closed and a toast is shown.
        if (appHelper.isWorkingInternetPersent()) {
            showDialog(getString(R.string.uploading_image));
            createResourceRequest(jsonObject);
        }else {
            logManager.logsForDebugging(LOG_TAG, "callCreateProfilePicResourceApi dismiss dialog");
            dismissDialog();
            Toast.makeText(this,getResources().getString(R.string.no_internet_alert),Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Asks the server for an upload URL for a photo or a video. The "type" echoed from the request
     * decides whether fileUploadUrl or biofileUploadUrl is filled before the upload task starts.
     * The progress dialog stays open on the success path and is closed by the task's
     * onPostExecute.
     */
    public void createResourceRequest(final JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "createResource API request : " + jsonObject.toString());

        Call<JsonObject> call = ApiClient.getApiService().createResource(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "createResource API response : " + response);
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "createResource API response : " + response.body().toString());
                    // The body is expected to contain "status"; if it is missing, getAsString on
                    // the absent element throws inside the Retrofit callback.
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        try {
                            // The response does not say which kind of resource it is for, so the
                            // type is read back from the request object this callback captured.
                            String type = jsonObject.get("type").getAsString();
                            if (type.equalsIgnoreCase("image")) {

                                fileUploadUrl = response.body().get("url").getAsString();
                                isProfileReload = true;
                                if(fileUploadUrl!=null) {
                                    // A URL that is null, empty or the text "null" starts no
                                    // upload.
                                    if(!fileUploadUrl.isEmpty() && !fileUploadUrl.equalsIgnoreCase("null")) {
                                        fileUploadUrl = AppHelper.getInstance().changeIp(fileUploadUrl);
                                        // The same task class uploads photos and videos;
                                        // isBioUpload, false here, makes it send fileUri.
                                        new uploadProfilePic().execute();
                                    }
                                }

                            }else {

                                // Video branch: besides storing the URL, it sets isBioReload so
                                // setBioData builds a new VideoModel from this URL, and
                                // isBioUpload so the task sends biofileUri.
                                biofileUploadUrl = response.body().get("url").getAsString();
                                isBioReload = true;
                                isBioUpload = true;
                                if(biofileUploadUrl!=null) {
                                    if(!biofileUploadUrl.isEmpty() && !biofileUploadUrl.equalsIgnoreCase("null")) {
                                        biofileUploadUrl = AppHelper.getInstance().changeIp(biofileUploadUrl);
                                        new uploadProfilePic().execute();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any exception while reading the success body closes the dialog and
                            // drops the cropped URI, so the next crop starts cleanly.
                            dismissDialog();
                            cropImageUri = null;
                            e.printStackTrace();
                        }
                    } else {
                        // A non-success status ends the upload attempt, so the dialog is closed
                        // and the cropped URI dropped before the account flags are checked.
                        dismissDialog();
                        cropImageUri = null;
                        boolean isBlockedUser = false;
                        // isBlocked is read as a boolean; when true the user is logged out through
                        // logoutBlockedUser and the reason is shown in a toast.
                        if (response.body().has("isBlocked")) {
                            isBlockedUser = response.body().get("isBlocked").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "createResourceRequest() -- (isBlocked() == " + isBlockedUser);
                        }
                        if (isBlockedUser) {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "createResourceRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(EditProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();

                        }else {

                            if (response.body().has("isLogout")) {
                                // Unlike isBlocked, isLogout is compared as the string "true"
                                // here.
                                if (response.body().get("isLogout").getAsString().equalsIgnoreCase("true")) {
                                    AppHelper.getInstance().logoutUser();
                                }
                            }

                            // The server's reason is only shown when AppHelper.isFromCameraFrag is
                            // set, in a dialog on RecordVideoActivity; otherwise the failure is
                            // recorded only by the analytics below.
                            if(response.body().has("reason") && !response.body().get("reason").isJsonNull()){
                                String message = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                if(AppHelper.getInstance().isFromCameraFrag) {
                                    AppHelper.getInstance().showAlertDialog(RecordVideoActivity.getInstance(), message);
                                }
                            }else {
                                if(AppHelper.getInstance().isFromCameraFrag) {
                                    AppHelper.getInstance().showAlertDialog(EditProfileActivity.this, getResources().getString(R.string.generic_error));
                                }
                            }

                            // The failure event is recorded as an image or a video failure based
                            // on the request's type.
                            String type = jsonObject.get("type").getAsString();
                            if (type.equalsIgnoreCase("image")) {
                                appEventAnalytics.image("failed");
                                tPartyAnalytics.image("failed");
                            } else {
                                appEventAnalytics.recordVideo("failed");
                                tPartyAnalytics.recordVideo("failed");
                            }
                        }
                    }


                } else {
                    // HTTP error path: failure analytics are sent, and the error body's reason is
                    // shown in a toast, or a generic message when the body has none; a 401 is only
                    // logged.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    String type = jsonObject.get("type").getAsString();
                    if (type.equalsIgnoreCase("image")) {
                        appEventAnalytics.image("failed");
                        tPartyAnalytics.image("failed");
                    } else {
                        appEventAnalytics.recordVideo("failed");
                        tPartyAnalytics.recordVideo("failed");
                    }
                    cropImageUri = null;
                    logManager.logsForDebugging(LOG_TAG, "createResourceRequest dismiss dialog");
                    dismissDialog();
                    if (response.code() == 401){
                        logManager.logsForDebugging(LOG_TAG, "createResource() -- (response.code() == 401 unauthorized failure ");
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "createResource() -- response.code() == " + response.code());
                        if(errorBody != null && errorBody.has("reason")){
                            // The reason is decoded with convertUTF8ToString; the generic message
                            // is used when the element is null or its JSON text is empty.
                            String errorMessage = errorBody.get("reason")!=null && !errorBody.get("reason").toString().isEmpty() ?
                                    AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString()) : getString(R.string.something_went_wrong);
                            Toast.makeText(EditProfileActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(EditProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure: the cropped URI is dropped and the dialog closed, so the user
                // can simply pick or crop again.
                cropImageUri = null;
                Log.e(LOG_TAG, "createResource:: Unable to submit post to API.");
                Toast.makeText(EditProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                logManager.logsForDebugging(LOG_TAG, "createResourceRequest failed show dialog");
                dismissDialog();
            }
        });

    }
    /**
     * Background task that uploads either the bio video or the compressed photo via FileUpload,
     * together with the file's SHA-256 hex digest. isBioUpload is read when doInBackground runs,
     * not when the task is created.
     */
    private class uploadProfilePic extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Video uploads send the file at biofileUri to biofileUploadUrl; photo uploads send
            // fileUri to fileUploadUrl.
            if (isBioUpload) {
                logManager.logsForDebugging(LOG_TAG, "uploadProfile Bio::" + biofileUri);
                // getSHA reads the whole file into memory to hash it; if hashing fails it returns
                // null, and that null is passed on to FileUpload.
                FileUpload file = new FileUpload(biofileUploadUrl, biofileUri, getSHA(new File(biofileUri)),
                        EditProfileActivity.this);
                file.uploadFile();
            } else {
                logManager.logsForDebugging(LOG_TAG, "uploadProfilePic::" + fileUri);
                FileUpload file = new FileUpload(fileUploadUrl, fileUri, getSHA(new File(fileUri)),
                        EditProfileActivity.this);
                file.uploadFile();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            logManager.logsForDebugging(LOG_TAG, "uploadProfile dismiss dialog");
            cropImageUri = null;
            dismissDialog();
        }

    }


    /**
     * The single progress dialog shared by showDialog, dismissDialog and the network callbacks; it
     * is created lazily.
     */
    ProgressDialog progressDialogCustom;

    /**
     * Shows the shared progress dialog with a new message. If it is already showing, it is
     * dismissed and shown again, so repeated calls such as updateDataOnUI followed by
     * callCreateProfilePicResourceApi only change the text.
     */
    public void showDialog(String msg) {
        logManager.logsForDebugging(LOG_TAG, "showDialog - msg -:" + msg);
        if (progressDialogCustom == null) {
            progressDialogCustom = new ProgressDialog(this);
        }
        if (progressDialogCustom.isShowing()) {
            logManager.logsForDebugging(LOG_TAG, "Already showing dismiss first ");
            progressDialogCustom.dismiss();

        }


        progressDialogCustom.setMessage(msg);
        // The dialog cannot be closed with the back button, so it stays up until code dismisses
        // it.
        progressDialogCustom.setCancelable(false);
        progressDialogCustom.show();



        logManager.logsForDebugging(LOG_TAG, "Show dialog finally ");
    }


    /**
     * Closes this screen's progress dialog and, if a RecordVideoActivity instance is registered,
     * that activity's dialog too, so one call also ends a wait shown on the recording screen.
     */
    public void dismissDialog() {

        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            logManager.logsForDebugging(LOG_TAG, "dismiss dialog");
            progressDialogCustom.dismiss();
        }

        if (RecordVideoActivity.getInstance() != null) {
            RecordVideoActivity.getInstance().dismissDialog();
        }
    }
    /**
     * Currently selected city; set from the stored profile in onCreate and replaced by
     * updateLocation.
     */
    private City city;
    /**
     * Rebuilds the interest chips from the stored profile. Names and icons come from the
     * configuration catalogue, keyed by interest id, and fall back to the profile entry's own
     * values. It runs from onResume, so chips refresh after returning from InterestActivity.
     */
    private void initializeInterestData() {

        uiRv_interestList.removeAllViews();
        // Re-reads the stored profile, reassigning both model fields, so interests saved by
        // another screen are picked up.
        profileDataModel = (userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class)).getProfile();
        interestModel.clear();
        ArrayList<Subcategory> interest=profileDataModel.getInterestS();
        Gson gson = new Gson();
        // If the stored configuration JSON is missing, configuration is null and the call below
        // throws; the code expects configuration data to have been saved before this screen opens.
        ConfigurationModel configuration = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
        HashMap<String, Subcategory> interestHashMap = null;

        // A configuration that has interests wins and is also cached in prefs; without one, the
        // cached list is used. Either way the lookup map is built from the full list.
        if(configuration.getInterestS()!=null){

            tempinterestlist =configuration.getInterestS();
            // collect all interests in AppSettingsUsingSharedPrefs
            sharedPrefs.setUserInterestData(gson.toJson(tempinterestlist));
            interestHashMap = AppHelper.getInstance().setAllInterstInSingleList(configuration.getInterestS());

        }else {

            // TypeToken carries the generic List<Interest> type to Gson, since a plain class
            // literal would lose the element type.
            tempinterestlist = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserInterestData() , new TypeToken<List<Interest>>(){}.getType());
            interestHashMap = AppHelper.getInstance().setAllInterstInSingleList(tempinterestlist);

        }

        // The profile's interests are copied in their stored order; a null list leaves only the
        // "add more" entry added next.
        if(interest!=null) {
            for(int i=0;i<interest.size();i++) {
                interestModel.add(interest.get(i));

                logManager.logsForDebugging(LOG_TAG, "cat name-" + interest.get(i).getName());

            }


        }else{

            // interestModel data null case
            logManager.logsForDebugging(LOG_TAG, "null interests");


        }

            // Pseudo-interest with no id whose name is the localized "add more" text; the loop
            // below recognizes it by that name and gives it its own style and click action.
            Subcategory subcategory=new Subcategory();
            subcategory.setName(getString(R.string.add_more));
            interestModel.add(subcategory);


        // A single ChipGroup holds all chips; it is added to the container after the loop.
        ChipGroup chipgroup=new ChipGroup(this);//create chip group

        ChipGroup.LayoutParams layoutParams=new ChipGroup.LayoutParams(ChipGroup.LayoutParams.MATCH_PARENT,ChipGroup.LayoutParams.WRAP_CONTENT);

        for(int j=0;j<interestModel.size();j++) {
            logManager.logsForDebugging(LOG_TAG, "added interest" + j);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setBackground(getResources().getDrawable(R.drawable.interest_default_bg));
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14sp));
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams imageparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The catalogue name for the interest's id is shown when known, so the display follows
            // the current catalogue rather than the name stored in the profile.
            if (interestHashMap.get(interestModel.get(j).getId()) != null)
                textView.setText(interestHashMap.get(interestModel.get(j).getId()).getName());
            else
                textView.setText(interestModel.get(j).getName());

            logManager.logsForDebugging("interest", interestModel.get(j).getName());
            // Matches the "add more" entry by comparing names case-insensitively with the decoded
            // localized string; only that entry gets the add icon and the primary-dark text color.
            if (interestModel.get(j).getName().equalsIgnoreCase(AppHelper.getInstance().convertUTF8ToString(getString(R.string.add_more)))) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.addmore_bg));
                textView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                imageView.setBackground(getResources().getDrawable(R.drawable.add_icon));
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorInterestTitletext));
                linearLayout.setBackground(getDrawable(R.drawable.stack_corner));

            }
            final int position=j;
            // Only a tap on the "add more" chip does anything: it opens InterestActivity. Taps on
            // real interests are ignored.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interestModel.get(position).getName().equalsIgnoreCase(AppHelper.getInstance().convertUTF8ToString(getString(R.string.add_more))))
                        startActivity(new Intent( EditProfileActivity.this, InterestActivity.class));

                }
            });



            textView.setTypeface(ResourcesCompat.getFont(this, R.font.sfpro_regular));
            textView.setLayoutParams(imageparam);

            // measure(0, 0) passes an UNSPECIFIED spec, so the height read below is the text's
            // natural height before the view is attached.
            textView.measure(0, 0);
            int textheight = textView.getMeasuredHeight();
            logManager.logsForDebugging(LOG_TAG, "text height-" + textheight);

            String urllink;
            // Without an id, or with an id missing from the catalogue, the entry's own thumbnail
            // URL is used.
            if(interestModel.get(j).getId()==null || interestHashMap.get(interestModel.get(j).getId())==null)
                urllink = interestModel.get(j).getThumburl();
            else
                urllink = interestHashMap.get(interestModel.get(j).getId()).getThumburl();


            // The query and changeIp are applied only when the URL lacks a deviceId parameter; a
            // URL that already has one is passed to Glide unchanged.
            if(urllink!=null){
                if(!urllink.contains("deviceId")){
                    urllink = urllink + "?deviceId=" +
                            AppHelper.getInstance().getDeviceId() + "&userId=" +
                            AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                    urllink = AppHelper.getInstance().changeIp(urllink);
                }
            }

            // The "add more" chip keeps its drawable icon, so no image is loaded for it; other
            // chips load their icon with bookmark_icon as placeholder.
            if(!interestModel.get(j).getName().equalsIgnoreCase(AppHelper.getInstance().convertUTF8ToString(getString(R.string.add_more)))) {
                AppHelper.getInstance().GlideImageViewer(urllink,
                        R.drawable.bookmark_icon, imageView);
            }

            // The icon height is 1.5 times the text height, truncated: text of 40 px gives 60 px,
            // and 41 px gives 61.5, stored as 61.
            int imageheight = Integer.valueOf(Double.valueOf(textheight * 1.5).intValue());

            logManager.logsForDebugging(LOG_TAG, "icon height-" + imageheight);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, imageheight));

            linearLayout.addView(imageView);
            linearLayout.addView(textView);
            // The chip is measured with icon and text inside so that its height can be scaled
            // below.
            linearLayout.measure(0, 0);
            int width = linearLayout.getMeasuredWidth();
            int height = linearLayout.getMeasuredHeight();
            // The chip height is 1.2 times the measured height, e.g. 70 px becomes 84 px. The side
            // padding is a fifth of that, 84 * 0.2 = 16.8, stored as 16, with 10 px more on the
            // right (26).
            int linearlayheight = Integer.valueOf(Double.valueOf(height * 1.2).intValue());
            int linearlaywidth = Integer.valueOf(Double.valueOf(linearlayheight * 0.2).intValue());
            logManager.logsForDebugging(LOG_TAG, "new linearlay height-" + linearlayheight);
            logManager.logsForDebugging(LOG_TAG, "new linearlay width -" + linearlaywidth);
            LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, linearlayheight);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            if (interestModel.get(j).getName().equalsIgnoreCase(getString(R.string.add_more))) {
                linearLayout.setPadding(linearlaywidth, 0, linearlaywidth + 10, 0);
            }else {
                linearLayout.setPadding(linearlaywidth, 0, linearlaywidth + 10, 0);
            }
            linearLayout.setLayoutParams(linearlayoutparams);
            linearLayout.setGravity(Gravity.CENTER);
            // The spacing is a third of the chip height using integer division before the
            // conversion: 84 / 3 = 28, and 85 / 3 is also 28. The spacing and padding are reset on
            // the group each pass, so the last chip's size decides them.
            int linearlaySpace = Integer.valueOf(Double.valueOf(linearlayheight / 3).intValue());
            chipgroup.setChipSpacingHorizontal(linearlaySpace);
            chipgroup.setChipSpacingVertical(linearlaySpace);
            chipgroup.setPadding(linearlaywidth, 0,0,0);
            chipgroup.setLayoutParams(layoutParams);
            chipgroup.addView(linearLayout);

        }

          // The container was emptied at the start of this method, so repeated calls do not stack
          // chip groups.
          uiRv_interestList.addView(chipgroup);

    }

    /**
     * Looks up every view, fills name, city and bio from profileDataModel and records them as the
     * Save baselines, installs the change watchers, draws the stored photos, and wires click
     * handlers. It depends on profileDataModel having been loaded in onCreate.
     */
    private void uiInitialize(){
        uiToolbar = findViewById(R.id.myProfileToolbar);
        uiToolbarRoot =  uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarSave = uiToolbar.findViewById(R.id.toolbarActionText);
        uiCv_editvideoprev = findViewById(R.id.activity_editprofile_cv);
        uiRl_editvideoprev = findViewById(R.id.activity_editprofile_rlayoutvideo);

        uiIv_deleteImg = findViewById(R.id.activity_editProfileImg_deleteImg);
        uiIv_deleteImg2 = findViewById(R.id.activity_editProfileImg_deleteImg2);
        uiIv_deleteImg3 = findViewById(R.id.activity_editProfileImg_deleteImg3);
        uiEt_profilename= findViewById(R.id.activity_editProfileTv_username);
        uiTv_profilelocation = findViewById(R.id.activity_myProfileTv_location);
        uiMyprofilebio = findViewById(R.id.activity_rlmyvideoview);
        uiMyProfileiv_bioplay = findViewById(R.id.activity_editProfileiv_bioplay);
        uiImg_videoPreview = findViewById(R.id.activity_editProfileImg_videoPreview);
        uiMyprofileLay_captureVideo = findViewById(R.id.activity_editProfileLinLay_captureVideoLay);
        uiImg_profileImagePreview = findViewById(R.id.activity_editProfileImg_profileImagePreview);
        uiImg_captureProfilePic = findViewById(R.id.activity_editProfileImg_selectImg);
        uiImg_ImagePreview1=findViewById(R.id.activity_editProfileImg_profileImagePreview2);
        uiImg_captureOtherPic1 = findViewById(R.id.activity_editProfileImg_selectImg2);
        uiImg_ImagePreview2=findViewById(R.id.activity_editProfileImg_profileImagePreview3);
        uiImg_captureOtherPic2 = findViewById(R.id.activity_editProfileImg_selectImg3);
        uiRv_interestList = findViewById(R.id.activity_myProfileRv_interestList);
        uiSp_lookingFor = findViewById(R.id.activity_userProfileSp_lookingView);
        uiAVliv_loader = findViewById(R.id.activity_editprofile_avl);
        uiEt_profilebio= findViewById(R.id.activity_editProfileEt_bio);
        uiToolbarTitle.setText(getString(R.string.edit_profile));

        // The original name and city name are stored so the watchers can hide Save again when the
        // user reverts an edit.
        if(profileDataModel != null){
            uiEt_profilename.setText(profileDataModel.getName());
            oldProfileName = profileDataModel.getName();
            if(profileDataModel.getCityS() != null){
                uiTv_profilelocation.setText(profileDataModel.getCityS().getName());
                oldCityName = profileDataModel.getCityS().getName();
            }

        }
        if(profileDataModel != null && profileDataModel.getBio()!= null){
            uiEt_profilebio.setText(profileDataModel.getBio());
            oldBioText =profileDataModel.getBio();
        }
        // Each of the three watchers applies the same rule after any edit: Save becomes INVISIBLE
        // only when bio, name and city text all equal their stored originals, and VISIBLE
        // otherwise.
        uiEt_profilebio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // The rule gives the same result whether Save is currently shown or not; both arms
               // compare the three fields with the baselines.
               if(!uiToolbarSave.isShown())
               {
                  if(s.toString().equals(oldBioText))
                  {
                      if(uiEt_profilename.getText().toString().equals(oldProfileName))
                      {
                          if(uiTv_profilelocation.getText().toString().equals(oldCityName))
                          {
                              uiToolbarSave.setVisibility(View.INVISIBLE);
                          }
                          else{
                              uiToolbarSave.setVisibility(View.VISIBLE);
                          }
                      }
                      else{
                          uiToolbarSave.setVisibility(View.VISIBLE);
                      }

                  }
                  else{
                      uiToolbarSave.setVisibility(View.VISIBLE);
                  }
               }
               else
               {
                   if(s.toString().equals(oldBioText))
                   {
                       if(uiEt_profilename.getText().toString().equals(oldProfileName))
                       {
                           if(uiTv_profilelocation.getText().toString().equals(oldCityName))
                           {
                               uiToolbarSave.setVisibility(View.INVISIBLE);
                           }
                           else{
                               uiToolbarSave.setVisibility(View.VISIBLE);
                           }
                       }
                       else{
                           uiToolbarSave.setVisibility(View.VISIBLE);
                       }

                   }
                   else{
                       uiToolbarSave.setVisibility(View.VISIBLE);
                   }
               }
            }
        });
        // Same comparison as the bio watcher, triggered by edits to the name.
        uiEt_profilename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!uiToolbarSave.isShown())
                {
                    if(s.toString().equals(oldProfileName))
                    {
                        if(uiEt_profilebio.getText().toString().equals(oldBioText))
                        {
                            if(uiTv_profilelocation.getText().toString().equals(oldCityName))
                            {
                                uiToolbarSave.setVisibility(View.INVISIBLE);
                            }
                            else{
                                uiToolbarSave.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            uiToolbarSave.setVisibility(View.VISIBLE);
                        }

                    }
                    else{
                        uiToolbarSave.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(s.toString().equals(oldProfileName))
                    {
                        if(uiEt_profilebio.getText().toString().equals(oldBioText))
                        {
                            if(uiTv_profilelocation.getText().toString().equals(oldCityName))
                            {
                                uiToolbarSave.setVisibility(View.INVISIBLE);
                            }
                            else{
                                uiToolbarSave.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            uiToolbarSave.setVisibility(View.VISIBLE);
                        }

                    }
                    else{
                        uiToolbarSave.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Triggered when updateLocation sets a new city name, so choosing a different city shows
        // Save and choosing the original one hides it again.
        uiTv_profilelocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!uiToolbarSave.isShown())
                {
                    if(uiTv_profilelocation.getText().toString().equals(oldCityName))
                    {
                        if(uiEt_profilebio.getText().toString().equals(oldBioText))
                        {
                            if(uiEt_profilename.getText().toString().equals(oldProfileName))
                            {
                                uiToolbarSave.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                uiToolbarSave.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            uiToolbarSave.setVisibility(View.VISIBLE);
                        }

                    }
                    else{
                        uiToolbarSave.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if(s.toString().equals(oldCityName))
                    {
                        if(uiEt_profilebio.getText().toString().equals(oldBioText))
                        {
                            if(uiEt_profilename.getText().toString().equals(oldProfileName))
                            {
                                uiToolbarSave.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                uiToolbarSave.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            uiToolbarSave.setVisibility(View.VISIBLE);
                        }

                    }
                    else{
                        uiToolbarSave.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The list is created here but not filled in this class.
        imageUrls = new ArrayList<>();
        // Draws the stored profile photos into the three slots and sets the delete icons before
        // any clicks are handled.
        checkupdatedImageBio();

        uiImg_videoPreview.setOnClickListener(this);
        uiImg_profileImagePreview.setOnClickListener(this);
        uiImg_ImagePreview1.setOnClickListener(this);
        uiImg_captureOtherPic1.setOnClickListener(this);
        uiImg_ImagePreview2.setOnClickListener(this);
        uiImg_captureOtherPic2.setOnClickListener(this);
        // Whether given as this or this::onClick, these listeners all route into the onClick
        // switch below.
        uiTv_profilelocation.setOnClickListener(this::onClick);
        uiMyprofileLay_captureVideo.setOnClickListener(this::onClick);
        uiMyProfileiv_bioplay.setOnClickListener(this::onClick);
        uiImg_captureProfilePic.setOnClickListener(this::onClick);
        // Save sends the edited name, city and bio through validateDataForRequest.
        uiToolbarSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDataForRequest();
            }
        });


    }

    /**
     * Checks the edited fields in a fixed order and shows the first problem as an alert: empty
     * name, then empty city text, then a date of birth that is present but empty. A null date of
     * birth passes the check. When valid, it builds the createProfile request and sends it if the
     * internet is on.
     */
    public void validateDataForRequest(){

        String name = uiEt_profilename.getText().toString();
        String dob = profileDataModel.getDobs();
        // Only the shown city name is checked for emptiness here; the request sends the id of the
        // city field.
        String cityId = uiTv_profilelocation.getText().toString();
        String bio = uiEt_profilebio.getText().toString();

        // Name length 0 fails; a single character such as "A" is accepted.
        if(name.length() <1){

            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.enter_name_proceed));

        }else if(cityId.equalsIgnoreCase("")){

            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.select_your_city));

        }
        else if(dob != null && dob.equalsIgnoreCase("")) {

            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.select_dob));

        }
        else {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("dob", dob);
            jsonObject.addProperty("requestSource", "APP");
            jsonObject.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
            // The id comes from the City object set in onCreate or by updateLocation, not from the
            // TextView text checked above.
            jsonObject.addProperty("city", city.getId());
            jsonObject.addProperty("gender", profileDataModel.getGender());
            // Name and bio are encoded with convertStringToUTF8 before sending; received values
            // are decoded with convertUTF8ToString elsewhere in this class.
            jsonObject.addProperty("name", AppHelper.getInstance().convertStringToUTF8(name));
            jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
            jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
            jsonObject.addProperty("bio", AppHelper.getInstance().convertStringToUTF8(bio));

            // Analytics are recorded only once the request is really going out; offline, a toast
            // is shown and nothing is sent.
            if (AppHelper.getInstance().isInternetOn()) {
                logManager.logsForDebugging(LOG_TAG, "validateDataForRequest show dialog");
                showDialog(""+getString(R.string.updating));
                appEventAnalytics.editProfile();
                tPartyAnalytics.editProfile();
                createProfileRequest(jsonObject);
            } else {
                logManager.logsForDebugging(LOG_TAG, "validateDataForRequest dismiss dialog");
                dismissDialog();
                Toast.makeText(this, getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
            }
        }

    }

     /**
      * Sends the edited profile. On success the edits are saved to prefs, AccountActivity is
      * marked for refresh, InterestActivity opens if the user has no interests yet, and this
      * screen finishes. A 401 clears all stored data and returns to login.
      */
     private void createProfileRequest(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "createProfile API request : " + jsonObject.toString());

        Call<JsonObject> call = ApiClient.getApiService().createProfile(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "createProfile API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        // setUserData copies the form values into profileDataModel and saves them,
                        // so the local copy matches what the server accepted.
                        setUserData();
                        // Marks the account as having a profile, then saves the model a second
                        // time with that flag.
                        userProfilePojoModel.setIsProfile(true);
                        userProfilePojoModel.setProfile(profileDataModel);
                        sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));
                        // AccountActivity may not exist; when it does, isRefresh tells it to
                        // reload.
                        if (AccountActivity.getInstance() != null) {
                            AccountActivity.getInstance().isRefresh = true;
                        }
                        // Users without interests are sent on to pick some; finish below still
                        // closes this screen in both cases.
                        if(!userProfilePojoModel.getIsInterest()) {
                            Intent intent = new Intent(EditProfileActivity.this, InterestActivity.class);
                            startActivity(intent);
                        }
                        finish();
                        logManager.logsForDebugging(LOG_TAG, "createProfile() status- " + status);
                    } else {
                        // A failure status shows the server's reason, decoded from UTF-8, when one
                        // is present; the analytics event is reported under "createAccount".
                        if(response.body().has("reason") && !response.body().get("reason").isJsonNull()){
                            String message = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            Toast.makeText(EditProfileActivity.this, message,Toast.LENGTH_SHORT).show();
                            appEventAnalytics.apiFailure("createAccount", message);
                        }else {
                            appEventAnalytics.apiFailure("createAccount", "reason not found");
                        }

                        logManager.logsForDebugging(LOG_TAG, "createProfile() -- response.code() == " + response.code());
                    }
                } else {
                    appEventAnalytics.apiFailure("createAccount", ""+response.code());
                    // On 401 all shared-pref data is deleted before LoginActivity starts, so the
                    // login screen starts from empty storage.
                    if (response.code() == 401){
                        logManager.logsForDebugging(LOG_TAG, "createProfile() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(EditProfileActivity.this, LoginActivity.class));
                        finish();

                    }
                }
                // Runs for every response, success or failure, so the "updating" dialog never
                // outlives the call.
                logManager.logsForDebugging(LOG_TAG, "createProfileRequest dismiss dialog");
                dismissDialog();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure: the dialog closes, the failure is reported with the throwable's
                // message, and a generic toast is shown.
                dismissDialog();
                appEventAnalytics.apiFailure("createAccount", t.getMessage());
                logManager.logsForDebugging(LOG_TAG, "createProfile:: Unable to submit post to API.");
                Toast.makeText(EditProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Copies the edited name, city and bio into profileDataModel and saves the whole profile to
     * prefs; name and bio are stored UTF-8 encoded like in the request. Gender and date of birth
     * are written back with their current values.
     */
    public void setUserData(){

        profileDataModel.setName(AppHelper.getInstance().convertStringToUTF8(uiEt_profilename.getText().toString()));
        profileDataModel.setGender(profileDataModel.getGender());
        profileDataModel.setCityS(city);
        profileDataModel.setBio(AppHelper.getInstance().convertStringToUTF8(uiEt_profilebio.getText().toString()));
        profileDataModel.setDobs(profileDataModel.getDobs());

        userProfilePojoModel.setProfile(profileDataModel);
        sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));
    }



    /**
     * Rebuilds the interest chips every time the screen resumes, including the first time after
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initializeInterestData();
    }

    /**
     * Re-reads the stored profile and loads up to three photos into the preview slots. Each URL
     * gets the device and user query when it lacks one, then passes through changeIp. Delete icons
     * for the second and third slots become visible when those images exist.
     */
    public void checkupdatedImageBio (){
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);
        Log.d(LOG_TAG, "profileData-> " + (userProfilePojoModel != null ? userProfilePojoModel.getProfile() : null));
        if(userProfilePojoModel!=null) {
            profileDataModel = userProfilePojoModel.getProfile();
            Log.d(LOG_TAG, "profileDataImage-> " + profileDataModel);
            if (profileDataModel != null) {
                if (profileDataModel.getImageList() != null && profileDataModel.getImageList().size() > 0) {
                    // The first photo's delete icon is shown only when there are at least two
                    // images, so the last remaining photo cannot be deleted from here.
                    if(profileDataModel.getImageList().size()>1){
                        uiIv_deleteImg.setVisibility(View.VISIBLE);
                        uiIv_deleteImg.setImageDrawable(getDrawable(R.drawable.delete_userphoto));
                    }else{
                        uiIv_deleteImg.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < profileDataModel.getImageList().size(); i++) {

                        String croppedImageId = profileDataModel.getImageList().get(i).getUrl();
                        // Same query rule as the thumbnails: "?deviceId=...&userId=..." is
                        // appended only when no deviceId is present.
                        if (!croppedImageId.contains("deviceId")) {
                            croppedImageId = croppedImageId + "?deviceId=" +
                                    AppHelper.getInstance().getDeviceId() + "&userId=" + userId;
                        }
                        croppedImageId = AppHelper.getInstance().changeIp(croppedImageId);
                        // Index 0 goes to the main preview, 1 and 2 to the extra slots; images
                        // beyond the third get a URL built but are not shown.
                        if (i == 0) {

                            AppHelper.getInstance().GlideImageViewer(croppedImageId,
                                    R.drawable.profilepicdefault_icon, uiImg_profileImagePreview);
                        } else if (i == 1) {

                            uiIv_deleteImg2.setVisibility(View.VISIBLE);

                            AppHelper.getInstance().GlideImageViewer(croppedImageId,
                                    R.drawable.profilepicdefault_icon, uiImg_ImagePreview1);

                        } else if (i == 2) {

                            uiIv_deleteImg3.setVisibility(View.VISIBLE);

                            AppHelper.getInstance().GlideImageViewer(croppedImageId,
                                    R.drawable.profilepicdefault_icon, uiImg_ImagePreview2);
                        }
                    }
                }
            }
        }

    }
    /**
     * Entry point from the camera and gallery launchers into the crop step.
     */
    private void  crop_Method(Uri SourceUri){

        // Must be stored before launching, because CropActivityResultContract.createIntent reads
        // this field and ignores the launch input.
        selectedImageUri = SourceUri;
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "entered crop_method-");
        mStartForResult.launch(null);

    }


    /**
     * Builds the createResource request for the bio video, named "<uniqueId>.mp4" and with the
     * given size, then sends it. Unlike the photo path it does not check the connection or show a
     * dialog first.
     */
    public void callCreateProfileBioResourceApi(String imageSizeinBytes) {
        String videoName = AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + ".mp4";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "video");
        jsonObject.addProperty("size", imageSizeinBytes);
        jsonObject.addProperty("name", videoName);
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        jsonObject.addProperty("requestSource", "APP");
        // Set before the request so the upload task sends biofileUri and setFileUpload reports a
        // video result.
        isBioUpload = true;

            logManager.logsForDebugging(LOG_TAG, "callCreateProfileBioResourceApi show dialog");
            createResourceRequest(jsonObject);
    }


    /**
     * Central click handler. Photo slots either offer to delete an existing image or open the
     * picker, video views play or download the bio, the city opens SearchLocationActivity, and two
     * buttons are debounced to 1000 ms. The keyboard is hidden after every case that does not
     * return early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Starts the recording chain: camera permission, then storage, then recording, then
            // RecordVideoActivity. The flag makes onRequestPermissionsResult restart that chain
            // after a grant.
            case R.id.activity_editProfileImg_captureVideo:
            case R.id.activity_editProfileLinLay_captureVideoLay:
                recordVideofromCamera = true;

                    askForCameraPermissions();


                break;

            // The delete icons pass the image name; the slot taps below pass the image URL.
            // callDeleteResourceApi keeps only the part after the last '/', so either works as
            // long as that part is the resource name.
            case R.id.activity_editProfileImg_deleteImg:
                showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(0).getName());
                break;
            case R.id.activity_editProfileImg_deleteImg2:
                showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(1).getName());
                break;
            case R.id.activity_editProfileImg_deleteImg3:
                showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(2).getName());
                break;

             // The main photo slot never opens the picker here; it only offers to delete the first
             // image when one exists.
             case R.id.activity_editProfileImg_selectImg:
                logManager.logsForDebugging(LOG_TAG, "activity_editProfileImg_selectImg");
                if(profileDataModel.getImageList().size()>0)
                    showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(0).getUrl());

                    break;
                    case R.id.activity_editProfileImg_selectImg2:
                logManager.logsForDebugging(LOG_TAG, "activity_editProfileImg_selectImg2");
                // The slot flag is set before the branch, so it stays set even when this tap only
                // offers a delete.
                isOtherImage2=true;
                if(profileDataModel.getImageList().size()>1)
                    showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(1).getUrl());
                else
                    showImageDialog();
                break;
            // An existing third image is offered for deletion; otherwise the slot is marked and
            // the picker opens, like the preview tap for slot three.
            case R.id.activity_editProfileImg_selectImg3:
                logManager.logsForDebugging(LOG_TAG, "activity_editProfileImg_selectImg3");
                if(profileDataModel.getImageList().size()>2)
                    showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(2).getUrl());
                else {
                    isOtherImage3 = true;
                    showImageDialog();
                }
                break;

                // Same as the second-slot button, except that the slot flag is set only when the
                // picker is opened.
                case R.id.activity_editProfileImg_profileImagePreview2:
                logManager.logsForDebugging(LOG_TAG, "activity_editProfileImg_selectImg2");
                if(profileDataModel.getImageList().size()>1)
                    showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(1).getUrl());
                 else {
                    isOtherImage2 = true;
                    showImageDialog();
                }

                break;

                    case R.id.activity_editProfileImg_profileImagePreview3:
                logManager.logsForDebugging(LOG_TAG, "activity_editProfileImg_selectImg3");
                if(profileDataModel.getImageList().size()>2)
                    showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(2).getUrl());
                 else {
                    isOtherImage3 = true;
                    showImageDialog();
                }

                break;

                    // Delete is offered for the first image only when at least two images exist,
                    // matching the visibility rule of its delete icon.
                    case R.id.activity_editProfileImg_profileImagePreview:
                        logManager.logsForDebugging(LOG_TAG, "activity_editProfileImg_selectImg");
                        if(profileDataModel.getImageList().size()>1)
                            showDeleteResourceAlert("" + getString(R.string.delete_resource_alert), getString(R.string.ok), getString(R.string.cancel), profileDataModel.getImageList().get(0).getUrl());

                        break;
            // Tapping the thumbnail plays the bio through playVideo, which opens the preview even
            // when no local file exists.
            case R.id.activity_editProfileImg_videoPreview:
                logManager.logsForDebugging(LOG_TAG, "activity_editProfile_videoPreview");
                playVideo();
                break;
            // Play button: looks for a local copy named by videoId, then one named by userId; the
            // first file with data opens in UserBioPreviewActivity. With neither, the loader is
            // shown and getResource downloads it.
            case R.id.activity_editProfileiv_bioplay: {
                logManager.logsForDebugging(LOG_TAG, "activity_editProfile_play");
                if (myVideo != null) {
                    Intent played = new Intent(EditProfileActivity.this, UserBioPreviewActivity.class);
                    File videoFile = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4");
                    File userVideoFile = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + userId + ".mp4");
                    // length() is 0 for a missing file, so this checks both that the file exists
                    // and that it is not empty.
                    if (videoFile.length() > 0) {
                        logManager.logsForDebugging(LOG_TAG, videoId + " File already exists");
                        uiAVliv_loader.setVisibility(View.GONE);
                        uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
                        played.putExtra("biourl", videoFile.getAbsolutePath());
                        played.putExtra("videoId", videoId);
                        played.putExtra("isOpenForPlay", true);
                        startActivity(played);
                    } else if (userVideoFile.length() > 0) {
                        logManager.logsForDebugging(LOG_TAG, videoId + " File already exists");
                        uiAVliv_loader.setVisibility(View.GONE);
                        uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
                        played.putExtra("biourl", userVideoFile.getAbsolutePath());
                        played.putExtra("videoId", videoId);
                        played.putExtra("isOpenForPlay", true);
                        startActivity(played);
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "No File-" + videoId + " exists");
                        uiAVliv_loader.setVisibility(View.VISIBLE);
                        uiMyProfileiv_bioplay.setVisibility(View.GONE);
                        getResource();
                    }
                }
                break;
            }
                // Opens the city search, passing the current city id when one is set;
                // updateLocation is the method that applies a chosen city to this screen.
                case R.id.activity_myProfileTv_location:
                logManager.logsForDebugging(LOG_TAG, "activity_createProfileBt_city");
                Intent intent = new Intent(this, SearchLocationActivity.class);
                if(city !=null){
                    intent.putExtra("selectedCityId" ,city.getId());
                }
                startActivity(intent);
                break;

                case R.id.activity_myProfileIv_editIcon:
                case R.id.activity_myProfileTv_update:

                // Taps less than 1000 ms after the last accepted one are dropped. For example,
                // taps at 5000 and 5600 ms elapsed give 600 < 1000, so the second returns early,
                // which also skips the keyboard hiding at the end. elapsedRealtime does not jump
                // when the wall clock is changed.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    logManager.logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime"+(SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent openEdit = new Intent(EditProfileActivity.this, EditProfileActivity.class);
                startActivityForResult(openEdit, 100);
                break;

            // Debounced like the edit button; both share mLastClickTime, so a tap on either blocks
            // the other for 1000 ms.
            case R.id.activity_myBio_thumbnail:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    logManager.logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime"+(SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // With the bio already on disk, the permission chain from askForStoragePermissions
                // leads to RecordVideoActivity; without it, the video is downloaded first.
                File bioFile = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/"+videoId+".mp4");
                if (bioFile.length() > 0) {
                    logManager.logsForDebugging(LOG_TAG, videoId + " File already exists");
                    uiAVliv_loader.setVisibility(View.GONE);
                    uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
                    askForStoragePermissions();
                }
                else{
                    logManager.logsForDebugging(LOG_TAG, "No File-" + videoId + " exists");
                    uiAVliv_loader.setVisibility(View.VISIBLE);
                    uiMyProfileiv_bioplay.setVisibility(View.GONE);
                    getResource();
                }

                Uri videoURI = Uri.parse(bioFile.getAbsolutePath()) ;
                break;

            default:
                logManager.logsForDebugging(LOG_TAG, "default");

                break;

        }
        // Hides the keyboard after any handled or default click, including ones on views not
        // matched above.
        AppHelper.getInstance().hideKeyboard(EditProfileActivity.this);
    }
    /**
     * Deletes one profile image on the server by name; on success getProfileApi reloads the
     * profile, which redraws and restarts the screen. Failures show the server's reason and log
     * out when isLogout is true.
     */
    public void callDeleteResourceApi(String resourcename1) {
        Log.d(LOG_TAG, "DeleteResource API request : " );
        // Keeps the text after the last '/': "photos/abc123" becomes "abc123". With no '/',
        // lastIndexOf gives -1 and the substring starts at 0, so the whole string is used.
        String resourceName=resourcename1.substring(resourcename1.lastIndexOf('/') + 1);
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, ":::" + resourceName);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        Call<JsonObject> call = ApiClient.getApiService().deleteImageResource(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),
                resourceName, jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        // The local profile is not edited here; the fresh copy from getProfileApi
                        // replaces it.
                        getProfileApi();


                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource status- " + status);
                    } else {
                        // The reason is shown only when the status is literally "failure" and a
                        // reason exists.
                        if (status.equalsIgnoreCase("failure") && response.body().has("reason")) {

                            final String message = response.body().get("reason").getAsString();
                            Toast.makeText(EditProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(message), Toast.LENGTH_SHORT).show();
                        }

                        boolean isLogoutUser = false;
                        // Unlike createResourceRequest, isLogout is read here as a JSON boolean.
                        if (response.body().has("isLogout")) {
                             isLogoutUser = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "callDeleteResourceApi() -- (isLogout() == " + isLogoutUser);
                         }

                        if (isLogoutUser) {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "callDeleteResourceApi() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            Toast.makeText(MyAppContext.getInstance(), AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (response.code() == 401){
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource() -- (response.code() == 401 unauthorized failure ");
                    } else {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource() -- response.code() == " + response.code());
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource:: Unable to submit delete to API.");
            }
        });
    }

    /**
     * Asks the user to confirm deleting a resource; OK calls callDeleteResourceApi with the given
     * name or URL, and Cancel only closes the dialog.
     */
    public void showDeleteResourceAlert(final String message, final String posText, final String negText, final String imageId) {
        // Posting to the main looper lets this be called from any thread, since the dialog must be
        // built and shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(EditProfileActivity.this,R.style.AlertDialogStyle));
                // Not cancelable, so the user has to choose one of the two buttons.
                builder.setCancelable(false);
                builder.setMessage("" + message);
                builder.setPositiveButton("" + posText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callDeleteResourceApi(imageId);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("" + negText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // getButton returns the button only after show(), so the color is set after the
                // dialog is shown.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
    }


    /**
     * A new SelectImageDialog is created on each call, so any choices from an earlier dialog are
     * not reused.
     */
    private void showImageDialog() {
        selectImageDialog = new SelectImageDialog(this);
        if(!selectImageDialog.isShowing())
            selectImageDialog.show();
    }
    /**
     * Stores the chosen city for the request and shows its name; the text change triggers the
     * location watcher, which updates Save's visibility.
     */
    public void updateLocation(City city) {
        this.city = city;
        uiTv_profilelocation.setText(city.getName());
    }


    /**
     * Second step of the recording chain: checks permission type 1 and, if granted, continues to
     * the recording permission check. Otherwise it only logs, and onRequestPermissionsResult case
     * 1 resumes the chain after a grant.
     */
    private void askForStoragePermissions() {
        int permissionType = 1;
        boolean isPermissionGranted = RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(EditProfileActivity.this, permissionType);
        if (isPermissionGranted) {
            askForRecordingPermissions();
        } else {
            logManager.logsForDebugging(LOG_TAG, "askForStoragePermissions denied ");
        }
    }
    /**
     * Last step of the chain: with permission type 7 granted, RecordVideoActivity opens for
     * recording with isOpenForPlay set to false.
     */
    private void askForRecordingPermissions() {
        int permissionType = 7;
        boolean isPermissionGranted = RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(EditProfileActivity.this, permissionType);
        if (isPermissionGranted) {

            Intent videoIntent = new Intent(EditProfileActivity.this, RecordVideoActivity.class);
            videoIntent.putExtra("isOpenForPlay", false);
            // The result comes back under VIDEO_CAPTURE (204).
            startActivityForResult(videoIntent, VIDEO_CAPTURE);
        } else {
            logManager.logsForDebugging(LOG_TAG, "askForRecordingPermissions denied ");
        }
    }

    /**
     * Releases the shared video download manager when this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoDownloadHandler.getInstance().releaseDownloadManager();
    }

    /**
     * Resumes the flow that asked for a permission. Request codes 0, 1, 2 and 7 are the same
     * numbers passed as permission types to verifySingleRuntimePermission here, and
     * mPermissionKeys is indexed by that code for the analytics events. On a denial without a
     * rationale, a Snackbar offers to open this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 0: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    // With recording pending, a grant restarts the recording chain from the camera
                    // check, and already granted steps pass straight through. Otherwise the photo
                    // path continues to the storage check.
                    if(recordVideofromCamera) {
                        askForCameraPermissions();
                    }else {
                        isCameraPermissionsGranted();
                    }
                } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                    // After a denial, a false rationale result means the system will not show the
                    // prompt again, so only the settings page can grant it.
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRationale);

                    if(!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");

                        Snackbar.make(findViewById(android.R.id.content),getResources().getString(R.string.enable_settings),
                                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.enable),
                                v -> {
                                    Intent i = new Intent();
                                    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The "package:" URI points
                                    // ACTION_APPLICATION_DETAILS_SETTINGS at this app's own
                                    // settings page; NO_HISTORY and EXCLUDE_FROM_RECENTS keep that
                                    // page out of the back stack and the recents list.
                                    i.setData(Uri.parse("package:" + getPackageName()));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(i);
                                }).show();
                    }

                }

                break;
            }
            case 1:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    // Order of preference after a grant: a pending recording first, then a camera
                    // photo, and the gallery when neither flag is set.
                    if (recordVideofromCamera){
                        askForCameraPermissions();
                    }else if (takePhoto) {
                        takeImageFromCamera();
                    } else {
                        choosefromgallery();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRationale);

                    if(!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                        Snackbar.make(findViewById(android.R.id.content),getResources().getString(R.string.enable_settings),
                                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.enable), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent();
                                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(i);
                            }
                        }).show();
                    }
                    else {
                        Manifest.permission.CAMERA.equals(permissions);
                    }
                }
                break;
            }
            // Handled like case 1, resuming recording, camera photo or gallery pick.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    if(recordVideofromCamera){
                        askForCameraPermissions();
                    }
                    else if (takePhoto) {
                        takeImageFromCamera();
                    } else {
                        choosefromgallery();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");

                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRationale);

                    if(!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                        Snackbar.make(findViewById(android.R.id.content),getResources().getString(R.string.enable_settings),
                                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.enable), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent();
                                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(i);
                            }
                        }).show();
                    }
                    else {
                        Manifest.permission.CAMERA.equals(permissions);
                    }
                }
                break;
            }
            // A grant here only matters for recording; the photo flows never request this code.
            case 7: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    if(recordVideofromCamera) {
                        askForCameraPermissions();
                    }
                } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRationale);

                    if(!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");

                        Snackbar.make(findViewById(android.R.id.content),getResources().getString(R.string.enable_settings),
                                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.enable),
                                v -> {
                                    Intent i = new Intent();
                                    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.addCategory(Intent.CATEGORY_DEFAULT);
                                    i.setData(Uri.parse("package:" + getPackageName()));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(i);
                                }).show();
                    }
                    else {
                        Manifest.permission.CAMERA.equals(permissions);
                    }

                }

                break;
            }

        }
    }

    /**
     * Photo path: checks permission type 0, then moves on to the storage check, which opens the
     * camera or the gallery depending on takePhoto.
     */
    public void isCameraPermissionsGranted() {
        int permissionType = 0;
        boolean isPermissionGranted = RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(EditProfileActivity.this, permissionType);
        if (isPermissionGranted) {
            isStoragePermissionGrantedForCamera();
            DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "isCameraPermissionsGranted()   granted");
        } else {
            DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "isCameraPermissionsGranted()   need");
        }
    }

    /**
     * Opens the system image picker over external media; the result goes to resultLauncher1 and
     * from there to crop_Method.
     */
    private void choosefromgallery() {
        Intent intent_update = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        // Exceptions from launch, such as a missing picker app, are only printed, so the tap just
        // has no visible effect.
        try {
            resultLauncher1.launch(intent_update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Public entry that opens the gallery directly, without any permission check.
     */
    public void chooseFile(){
        Log.i("Tag","chooseFile");
        choosefromgallery();
    }
    /**
     * Checks permission type 2, then takes a camera photo if takePhoto is set, or opens the
     * gallery otherwise.
     */
    public void isStoragePermissionGrantedRead() {
        int permissionType = 2;
        boolean isPermissionGranted = RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(EditProfileActivity.this, permissionType);
        if (isPermissionGranted) {
            if (takePhoto) {
                takeImageFromCamera();
            } else {
                choosefromgallery();
            }
            DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "isStoragePermissionGrantedRead()   granted");
        } else {
            DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "isStoragePermissionGrantedRead()   need");
        }
    }

    /**
     * Same check and branching as isStoragePermissionGrantedRead; isCameraPermissionsGranted
     * reaches it after the camera check.
     */
    private void isStoragePermissionGrantedForCamera() {
        int permissionType = 2;
        boolean isPermissionGranted = RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(EditProfileActivity.this, permissionType);
        if (isPermissionGranted) {
            if (takePhoto) {
                takeImageFromCamera();
            } else {
                choosefromgallery();
            }
            DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "isStoragePermissionGrantedRead()   granted");
        } else {
            DebugLogManager.getInstance().logsForDebugging(this.getClass().getName(), "isStoragePermissionGrantedRead()   need");
        }
    }


    /**
     * Starts the camera app with a FileProvider URI so that the full-size photo is written to the
     * shared .profileImage path, which resultLauncher then reads and sends to cropping.
     */
    private void takeImageFromCamera()
    {


        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(getExternalCacheDir().getParent(), File.separator + ".profileImage" +
                File.separator + "userProfile.jpg");
        // Creates the .profileImage directory if needed; the camera app cannot create it itself.
        file.getParentFile().mkdirs();
        // The authority must equal getPackageName() + ".provider", the provider the app declares,
        // and the file must lie in a path that provider exposes, or getUriForFile throws.
        outPutfileUri = FileProvider.getUriForFile(EditProfileActivity.this, getPackageName() + ".provider", file);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri);
        // The result is handled by resultLauncher, which rebuilds the same file path instead of
        // reading the intent data.
        resultLauncher.launch(takePictureIntent);

    }

    /**
     * Shows a new bio thumbnail only while AppHelper.isMybiouploaded is set. The URL is stored in
     * prefs as received; the display copy gets the device and user query and changeIp.
     */
    public void updateBioThumb(String myBioUrl) {

        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "updateBioThumb()-"+AppHelper.getInstance().isMybiouploaded);
        if (AppHelper.getInstance().isMybiouploaded) {
            sharedPrefs.setMybioThumbUrl(myBioUrl);
            // A URL that already contains deviceId is saved but not reloaded here, and neither is
            // a null or empty one.
            if (myBioUrl != null && !myBioUrl.isEmpty() && !myBioUrl.contains("deviceId")) {
                myBioUrl = myBioUrl + "?deviceId=" +
                        AppHelper.getInstance().getDeviceId() + "&userId=" + userId;
                myBioUrl = AppHelper.getInstance().changeIp(myBioUrl);
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "updateBioThumb()--myBioThumbUrl ::" + myBioUrl);
                AppHelper.getInstance().GlideImageViewer(myBioUrl, R.drawable.video_preview, uiImg_videoPreview);
                uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);

            }
        }

    }
    /**
     * Receives the outcome of an upload and uses isBioUpload to tell photo from video. A
     * successful photo reloads the profile from the server and refreshes the preview, a successful
     * video updates the stored video entry, and failures only record analytics.
     */
    public void setFileUpload(boolean isUpload) {
        if (isUpload) {
            if(!isBioUpload) {

                appEventAnalytics.image("success");
                tPartyAnalytics.image("success");
                // Reset first, then set to true only when the profile already had at least one
                // image before this upload.
                isDpUploaded = false;
                if(profileDataModel !=null) {
                    if (profileDataModel.getImageList() != null && profileDataModel.getImageList().size() > 0) {
                        isDpUploaded = true;
                    }
                }
                Log.d(LOG_TAG,"isDpUploaded api profile called");
                // getProfileApi is asynchronous, so setProfileImageData below still sees the image
                // list from before the upload.
                getProfileApi();
                setProfileImageData();


            }
            else {
                appEventAnalytics.recordVideo("success");
                tPartyAnalytics.recordVideo("success");
                // setBioData also closes the progress dialog.
                setBioData();
            }
        }else {
            if(!isBioUpload) {
                appEventAnalytics.image("failed");
                tPartyAnalytics.image("failed");
            }else{
                appEventAnalytics.recordVideo("failed");
                tPartyAnalytics.recordVideo("failed");
            }
        }
    }

    /**
     * Replaces the profile's video list with exactly one VideoModel, saves it to prefs, sets
     * AppHelper.isMybiouploaded and closes the dialog. After a fresh upload the model uses the new
     * upload URL, otherwise the existing first video's name and URL.
     */
    private  void  setBioData(){
        ArrayList<VideoModel> videoList = new ArrayList<>();
        VideoModel videoModel = new VideoModel();
        logManager.logsForDebugging(LOG_TAG, "setBioData() setThumbURL-" + mybiothumbUrl);
        // The local "<uniqueId>.mp4" is renamed to "<videoId>.mp4", e.g. "u42.mp4" becomes
        // "v7.mp4", so that playVideo and the play button find it under the new resource id.
        if(biofileUploadUrl!=null){
            videoId = AppHelper.getInstance().getResourceId(biofileUploadUrl);
            String fileName=AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + ".mp4";
            String fileNname=videoId + ".mp4";
            AppHelper.getInstance().renameFile(fileName,fileNname);
        }


        // isBioReload is set by createResourceRequest when a new upload URL arrives; it is
        // consumed here, so later calls use the stored entry instead.
        if(isBioReload){
            videoModel.setName(sharedPrefs.getUserUniqueId());
            logManager.logsForDebugging(LOG_TAG, "setUserBio Data()-fileUploadUrl set here");
            videoModel.setUrl(biofileUploadUrl);
            videoModel.setSize(videoSizeinBytes);
            videoModel.setThumbUrl(mybiothumbUrl);
            isBioReload = false;
        }else {
            // Without a fresh upload, the first stored video keeps its name and URL while its
            // thumbnail is replaced with mybiothumbUrl; with no stored video, the upload URL and
            // size are used as for a fresh upload.
            if (profileDataModel.getVideoList() != null && profileDataModel.getVideoList().size() > 0) {
                videoModel.setName(profileDataModel.getVideoList().get(0).getName());
                logManager.logsForDebugging(LOG_TAG, "setUserData()-url set here");
                videoModel.setUrl(profileDataModel.getVideoList().get(0).getUrl());
                videoModel.setThumbUrl(mybiothumbUrl);
            }else {
                videoModel.setName(sharedPrefs.getUserUniqueId());
                logManager.logsForDebugging(LOG_TAG, "setUserBio()-fileUploadUrl set here");
                videoModel.setUrl(biofileUploadUrl);
                videoModel.setSize(videoSizeinBytes);
                videoModel.setThumbUrl(mybiothumbUrl);
            }
        }

        // Set so that updateBioThumb accepts and shows the new thumbnail.
        AppHelper.getInstance().isMybiouploaded = true;
        videoList.add(videoModel);
        if(profileDataModel==null){
            profileDataModel=new ProfileDataModel();
        }
        // Any videos beyond the first are dropped, since the list always holds one entry after
        // this.
        profileDataModel.setVideoList(videoList);
        userProfilePojoModel.setProfile(profileDataModel);
        sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));

        dismissDialog();

    }

    /**
     * After a fresh photo upload it loads the uploaded image into the preview matching the chosen
     * slot and closes the dialog when Glide finishes.
     */
    private void setProfileImageData() {
        ArrayList<ImageModel> imageList = new ArrayList<>();
            ImageModel imageModel = new ImageModel();
            // isProfileReload is set by createResourceRequest when an image upload URL arrives and
            // cleared here, so the reload runs once per upload.
            if (isProfileReload) {

                imageModel.setName("userProfile");
                logManager.logsForDebugging(LOG_TAG, "setProfileImageData()-fileUploadUrl set here");
                imageModel.setUrl(fileUploadUrl);
                imageModel.setSize("0");
                isProfileReload = false;
                // Same query rule as elsewhere: "?deviceId=...&userId=..." is added only when
                // missing, then changeIp is applied.
                String mangedImageUrl = fileUploadUrl;
                if (!mangedImageUrl.contains("deviceId")) {
                    mangedImageUrl = mangedImageUrl + "?deviceId=" +
                            AppHelper.getInstance().getDeviceId() + "&userId=" + userId;
                }
                final String finalImageUrl = AppHelper.getInstance().changeIp(mangedImageUrl);
                if(finalImageUrl!=null) {

                    // Loaded through a GlideUrl with the stored Authorization header, since this
                    // image is fetched right after upload rather than through GlideImageViewer.
                    GlideUrl glideUrl = new GlideUrl(finalImageUrl, new LazyHeaders.Builder()
                            .addHeader("Authorization", AppSettingsUsingSharedPrefs.getInstance().getAuthenticationHeader())
                            .build());
                    // The second slot shows the new image only when the profile already had two or
                    // more images; otherwise it goes to the main preview. Either way the flag is
                    // cleared so the next upload starts from the default.
                    if(isOtherImage2){
                        if(profileDataModel.getImageList().size()>1) {
                            isOtherImage2 = false;

                            Glide.with(getApplicationContext()).load(glideUrl).placeholder(R.drawable.profilepicdefault_icon).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GlideRealodImageForHome() onLoadFailed - ImageUrl " + finalImageUrl);
                                    dismissDialog();
                                    // Returning false lets Glide set the error or loaded drawable
                                    // itself; the listener only closes the progress dialog, on
                                    // failure as well as success.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    dismissDialog();
                                    return false;
                                }
                            }).into(uiImg_ImagePreview1);
                        }else{
                            isOtherImage2=false;
                            Glide.with(getApplicationContext()).load(glideUrl).placeholder(R.drawable.profilepicdefault_icon).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GlideRealodImageForHome() onLoadFailed - ImageUrl " + finalImageUrl);
                                    dismissDialog();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    dismissDialog();
                                    return false;
                                }
                            }).into(uiImg_profileImagePreview);
                        }
                    }else if(isOtherImage3){
                        // Third slot choice: with more than two existing images it goes to the
                        // third preview, with exactly one to the second, and otherwise to the main
                        // preview.
                        if(profileDataModel.getImageList().size()>2) {
                            isOtherImage3 = false;

                            Glide.with(getApplicationContext()).load(glideUrl).placeholder(R.drawable.profilepicdefault_icon).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GlideRealodImageForHome() onLoadFailed - ImageUrl " + finalImageUrl);
                                    dismissDialog();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    dismissDialog();
                                    return false;
                                }
                            }).into(uiImg_ImagePreview2);
                        }else if(profileDataModel.getImageList().size()==1){
                            // With exactly one image before the upload, the new image lands in the
                            // second preview.
                            isOtherImage3 = false;

                            Glide.with(getApplicationContext()).load(glideUrl).placeholder(R.drawable.profilepicdefault_icon).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GlideRealodImageForHome() onLoadFailed - ImageUrl " + finalImageUrl);
                                    dismissDialog();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    dismissDialog();
                                    return false;
                                }
                            }).into(uiImg_ImagePreview1);
                        }else {
                            isOtherImage3=false;

                            Glide.with(getApplicationContext()).load(glideUrl).placeholder(R.drawable.profilepicdefault_icon).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GlideRealodImageForHome() onLoadFailed - ImageUrl " + finalImageUrl);
                                    dismissDialog();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    dismissDialog();
                                    return false;
                                }
                            }).into(uiImg_profileImagePreview);
                        }
                    }else {
                        // No extra slot was chosen, so the new image replaces the main profile
                        // preview.
                        Glide.with(getApplicationContext()).load(glideUrl).placeholder(R.drawable.profilepicdefault_icon).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GlideRealodImageForHome() onLoadFailed - ImageUrl " + finalImageUrl);
                                dismissDialog();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                dismissDialog();
                                return false;
                            }
                        }).into(uiImg_profileImagePreview);
                    }
                }

            } else {
                logManager.logsForDebugging(LOG_TAG, "imagesList size()-"+imageList.size());
                for(int i=0;i<imageList.size();i++){
                    if(i<3) {
                       ImageModel imageModel2 = new ImageModel();
                        imageModel2.setName(profileDataModel.getImageList().get(i).getName());
                        imageModel2.setUrl(profileDataModel.getImageList().get(i).getUrl());
                        imageList.add(imageModel2);
                    }
                }
                if(profileDataModel==null){
                    profileDataModel=new ProfileDataModel();
                }
                profileDataModel.setImageList(imageList);
                isDpUploaded=true;
                userProfilePojoModel.setProfile(profileDataModel);
                sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));
            }


    }

    /**
     * Builds a getProfile request for the user's own profile (searchProfile is the user's own
     * unique id) and sends it, or shows a no-internet toast when offline.
     */
    public void getProfileApi() {

        JsonObject  jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("searchProfile", sharedPrefs.getUserUniqueId());


        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            getProfileRequest(jsonObject);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the profile from the server. On success it replaces the stored profile, keeping the
     * local date of birth, redraws the photos and restarts the screen. Failures handle the blocked
     * and logout flags, and the progress dialog closes at the end of any response or failure.
     */
    public void getProfileRequest(final JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "getProfile API request : " + jsonObject.toString());
        Call<JsonObject> call = ApiClient.getApiService().getProfile(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "getProfile API response : " + response.toString());
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, response.body().toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {

                        // The date of birth is taken from the old model before the replacement and
                        // written onto the new one, so the fetched profile does not replace it.
                        String dob = profileDataModel.getDobs();
                        profileDataModel = gson.fromJson(response.body().toString(), UserProfilePojoModel.class).getProfile();
                        profileDataModel.setDobs(dob);
                        userProfilePojoModel.setProfile(profileDataModel);
                        sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));

                        // Photos are redrawn first, then refreshScreen restarts the activity so
                        // every view shows the new data.
                        checkupdatedImageBio();
                        refreshScreen();
                    } else {
                        // On a non-success status a blocked user is logged out with the reason
                        // shown; otherwise an isLogout flag logs the user out.
                        boolean isBlockedUser = false;
                        boolean isLogoutUser = false;
                        if (response.body().has("isBlocked")) {
                            isBlockedUser = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- (isBlocked() == " + isBlockedUser);
                        }
                        if (isBlockedUser) {
                            logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(EditProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();

                        }else {

                            if (response.body().has("isLogout")) {
                                isLogoutUser = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getProfileRequest() -- (isLogout() == " + isLogoutUser);
                            }
                            // isDeleted is read and logged only; it triggers no action here.
                            if (response.body().has("isDeleted")) {
                                boolean isDeletedUser = response.body().get("isDeleted").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getProfileRequest() -- (isDeleted() == " + isDeletedUser);
                            }
                            if (isLogoutUser) {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getProfileRequest() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                            }

                        }
                    }

                } else {
                    // On HTTP errors only the blocked flag in the parsed error body is acted on;
                    // other errors close the dialog without a message.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isBlockedUser = false;
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlockedUser = errorBody.get("isBlocked").getAsBoolean();
                        logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- (isBlocked() == " + isBlockedUser);
                    }
                    if (isBlockedUser) {
                        logManager.logsForDebugging(LOG_TAG, "getProfileRequest() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(EditProfileActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();

                    }

                }
                // Closes the shared dialog directly instead of calling dismissDialog, so
                // RecordVideoActivity's dialog is left alone.
                if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
                    progressDialogCustom.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Network failure closes the dialog silently, with no toast.
                if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
                    progressDialogCustom.dismiss();
                }
            }
        });

    }
    /**
     * Restarts this screen with the same intent and no transition animations, so it reloads
     * everything from the freshly saved prefs, then marks AccountActivity for refresh.
     */
    private void refreshScreen(){
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0,0);
        try{
            // If AccountActivity has no instance, the call throws a NullPointerException, which
            // the catch absorbs, so the restart is not affected.
            AccountActivity.getInstance().isRefresh=true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * First step of the recording chain: checks permission type 0, then askForStoragePermissions;
     * a missing grant is resumed from onRequestPermissionsResult.
     */
    private void askForCameraPermissions() {
        int permissionType = 0;
        boolean isPermissionGranted = RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(EditProfileActivity.this, permissionType);
        if (isPermissionGranted) {
           askForStoragePermissions();
        } else {
            logManager.logsForDebugging(LOG_TAG, "askForCameraPermissions denied ");
        }
    }

    // Opens the bio preview with the locally stored video, if any
    private void playVideo(){
        if (myVideo!= null) {
            Intent played = new Intent(EditProfileActivity.this, UserBioPreviewActivity.class);
            File videoPath = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/"+videoId+".mp4");
            File userVideoPath = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/"+userId+".mp4");
            // The file named by videoId wins over the one named by userId. If neither has data,
            // the preview still opens, without a "biourl" extra.
            if(videoPath.length()>0){

                played.putExtra("biourl", videoPath.getAbsolutePath());
            }else if(userVideoPath.length()>0){
                played.putExtra("biourl", userVideoPath.getAbsolutePath());
            }

            played.putExtra("videoId", videoId);
            played.putExtra("isOpenForPlay", true);
            startActivity(played);
        }
    }

    /**
     * Checks the bio video's download URL on the server and, if no local copy exists yet, starts a
     * high-priority download through VideoDownloadHandler. The onDownload* methods below switch
     * between the loader and the play button.
     */
    private void getResource() {
        // The call is stored on HomeActivity's resourceCall, so without a HomeActivity instance
        // nothing is requested and the loader shown by the caller stays visible.
        if(HomeActivity.getInstance()!=null) {
            HomeActivity.getInstance().resourceCall = ApiClient.getResourceApiService().getResource(download_url);
            HomeActivity.getInstance().resourceCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource API response : " + response.body().toString());

                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource API response code : " + response.code());
                        logManager.logsForDebugging(LOG_TAG, "server contacted and has file");
                        // The local file is checked again when the response arrives, since it may
                        // have been written after the tap.
                        File isVideoFile = AppHelper.getInstance().isFileExist(EditProfileActivity.this, videoId + ".mp4",
                                AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
                        if (isVideoFile != null && (isVideoFile.length() > 0)) {

                            logManager.logsForDebugging(LOG_TAG, videoId + " File already exists");

                        } else {

                            logManager.logsForDebugging(LOG_TAG, "No File-" + videoId + " exists");
                            // The download uses the same download_url with the resource id as the
                            // file name, so the result matches the videoId lookups in onClick and
                            // playVideo.
                            VideoDownloadHandler.getInstance().initDownload(download_url, videoId, DownloadRequest.Priority.HIGH);

                        }

                    } else {

                        // Error responses are only logged; the loader stays up until a download
                        // callback changes it.
                        if (response.code() == 401){
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource() -- (response.code() == 401 unauthorized failure ");
                        } else {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource() -- response.code() == " + response.code());
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(EditProfileActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource:: Unable to submit GetResource to API." + t.getMessage() + "  " + call.clone());

                }
            });
        }
    }

    /**
     * Download finished: the loader hides and the play button returns, so the next tap finds the
     * file and plays it.
     */
    public void onDownloadCompleted() {
        uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
        uiAVliv_loader.setVisibility(View.GONE);

    }

    /**
     * While downloading, the play button is hidden and the loader shown.
     */
    public void onDownloadProgress() {
        uiMyProfileiv_bioplay.setVisibility(View.GONE);
        uiAVliv_loader.setVisibility(View.VISIBLE);
    }

    /**
     * On failure the play button comes back so the user can tap again, which retries through
     * getResource.
     */
    public void onDownloadFailed() {

        uiAVliv_loader.setVisibility(View.GONE);
        uiMyProfileiv_bioplay.setVisibility(View.VISIBLE);
    }

    /**
     * Turns bytes into lowercase hex with two characters each, so a 32-byte SHA-256 digest becomes
     * 64 characters.
     */
    public static String hexStringFromData(byte[] data) {
        StringBuilder strBuilder = new StringBuilder();
        for (byte b : data) {
            // For a Byte argument, %x formats the value as unsigned, so -1 becomes "ff" and 10
            // becomes "0a"; the bytes {10, -1} give "0aff".
            strBuilder.append(String.format("%02x", b));
        }
        return strBuilder.toString();
    }

    /**
     * Returns the SHA-256 of the whole file as lowercase hex, or null if the algorithm is
     * unavailable or the file cannot be read.
     */
    public static String getSHA(File file3) {
        String hashString = null;
        try {

            // Every standard Java platform provides SHA-256, so the NoSuchAlgorithmException
            // branch is not expected to run.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Reads the entire file into memory at once, so memory use grows with the file size; a
            // large bio video is held fully in memory while it is hashed.
            byte[] fileBytes = FileUtils.readFileToByteArray(file3);

            byte[] hashBytes = digest.digest(fileBytes);
            hashString = hexStringFromData(hashBytes);
            DebugLogManager.getInstance().logsForDebugging("getHashFromBytes", "hash Generated " + hashString);
        } catch (NoSuchAlgorithmException algex) {
            System.out.println("Exception thrown for incorrect algorithm: " + algex);
            return hashString;
        } catch (Exception ex) {
            ex.printStackTrace();
            return hashString;
        }
        return hashString;
    }
}
