/*
 * Shows a stored profile video full screen, loops it, lets the user pause and resume it by
 * tapping, and can delete it on the server. onCreate reads the intent extras, then uiInitialize
 * chooses the video source, wires the listeners and asks the VideoView to start. The tap handlers,
 * the info listener and the lifecycle callbacks share videoPauseDuration and manageVideoPlayState,
 * which record where playback stopped and why. callDeleteResourceApi is the public entry for
 * deletion; on a success status it rewrites the cached profile JSON, removes the local copy of the
 * file and shows the server's reason in a dialog that finishes the activity.
 */
package com.dorlavio.mmr.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.helper.FullScreenMediaController;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.CustomDialog;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports "open" and "close" preview events to whichever profile activity currently has a live
 * instance.
 */
public class UserBioPreviewActivity extends AppCompatActivity {

    private VideoView videoView; // to show the video
    private MediaPlayer mMediaPlayer; // to play the video
    private MediaController mediaController;
    private ImageView uiImg_playVideo;
    /**
     * Names the local file to play when no "biourl" extra is given, so it must be set before
     * uiInitialize runs.
     */
    String currentProfileId = "";
    private String TAG = "BioPreviewActivity::";
    /**
     * Playback position in milliseconds that each resume path seeks back to; it is written
     * whenever playback is paused.
     */
    private int videoPauseDuration = 0;
    private String bioUrl = "";
    private ImageView uiImg_deleteBio; // delete icon for bio
    private ImageView uiImg_closeBio; // close icon for bio
    ProgressDialogCustom dialogCustom;
    private UserProfilePojoModel userProfilePojoModel;
    private Gson gson;
    private ProfileDataModel profileDataModel;
    private DebugLogManager logManager;
    /**
     * Server id of the video; it is sent with the delete request and also names the local file
     * removed afterwards.
     */
    private String videoId ="";
    private String videoUri="";
    /**
     * 0-video play case, 1-video pause, 2-- video pause on onPause
     */
    private int manageVideoPlayState =0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before uiInitialize because it builds the local file path from
        // currentProfileId.
        setContentView(R.layout.activity_bio_preview);
        //Log Manager for debugging
        logManager= DebugLogManager.getInstance();
        //setting full screen for video view
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra leaves the empty-string default in place.
        if(getIntent().hasExtra("videoId")){
            videoId =getIntent().getStringExtra("videoId");
        }
        if(getIntent().hasExtra("currentProfileId")){
            currentProfileId =getIntent().getStringExtra("currentProfileId");
        }

        dialogCustom=new ProgressDialogCustom(this);
        uiInitialize();
        // The create screen is checked first, so if both instances exist only it receives the
        // event.
        if(CreateProfileActivity.getInstance()!=null){
            CreateProfileActivity.getInstance().appEventAnalytics.previewVideo("open");
            CreateProfileActivity.getInstance().tPartyAnalytics.previewVideo("open");
        }else if(EditProfileActivity.getInstance()!=null){
            EditProfileActivity.getInstance().appEventAnalytics.previewVideo("open");
            EditProfileActivity.getInstance().tPartyAnalytics.previewVideo("open");
        }
    }

    /**
     * Initialize the UI components.
     */
    private void uiInitialize() {
        videoView = (VideoView)findViewById(R.id.activity_bio_videoView);
        uiImg_playVideo=(ImageView)findViewById(R.id.activity_bioPreviewImg_play);
        uiImg_deleteBio=findViewById(R.id.activity_bio_ivdeletebio);
        uiImg_closeBio=findViewById(R.id.activity_bio_ivclosebio);

        // Logs the close event before finishing, while the profile activity's instance can still
        // be read.
        uiImg_closeBio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CreateProfileActivity.getInstance()!=null){
                    CreateProfileActivity.getInstance().appEventAnalytics.previewVideo("close");
                    CreateProfileActivity.getInstance().tPartyAnalytics.previewVideo("close");
                }else if(EditProfileActivity.getInstance()!=null){
                    EditProfileActivity.getInstance().appEventAnalytics.previewVideo("close");
                    EditProfileActivity.getInstance().tPartyAnalytics.previewVideo("close");
                }

                finish();
            }
        });

        // A new dialog is built on every click, so the isShowing check is made on a dialog that
        // has not been shown yet.
        uiImg_deleteBio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //show remove bio custom dialog box
                CustomDialog customDialog=new CustomDialog(UserBioPreviewActivity.this,getString(R.string.removebio_text),getString(R.string.remove));
                if(!customDialog.isShowing()){
                    customDialog.show();
                }
            }
        });

        // Looping makes the player restart at the end instead of completing; the MediaPlayer
        // reference is kept once it is prepared.
        videoView.setOnPreparedListener((mp) -> {
            // set looping true for replaying the video after video completion
            mp.setLooping(true);
            mMediaPlayer = mp;
        });
        // Returning true tells VideoView that the error is handled, so its own default error
        // dialog is not shown; the isFinishing check avoids opening an alert on an activity that
        // is closing.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                logManager.logsForDebugging("video"
                        ,"setOnErrorListener ");
                if (!isFinishing()) {
                    AppHelper.getInstance().showAlertDialogWithFinishActivity(UserBioPreviewActivity.this, getResources().getString(R.string.video_preview_error));
                }
               return true;
            }
        });

        // A "biourl" extra is played as given; otherwise the file comes from the private
        // ".profileVideo" folder, e.g. currentProfileId "42" gives that folder path plus
        // "/42.mp4".
        if(getIntent().hasExtra("biourl")){
            bioUrl= getIntent().getStringExtra("biourl");
            Uri video =Uri.parse(bioUrl);
            videoView.setVideoURI(video);
        }else {
            Uri video = Uri.parse(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo")+"/"+currentProfileId+".mp4");
            videoView.setVideoURI(video);
        }

        // The play icon toggles playback: when playing, it saves the position, pauses, shows the
        // icon and sets state 1; otherwise it hides the icon, seeks to the saved position, starts
        // and sets state 0.
        uiImg_playVideo.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                videoPauseDuration = videoView.getCurrentPosition();
                videoView.pause();
                uiImg_playVideo.setVisibility(View.VISIBLE);
                manageVideoPlayState=1;
            } else {
                uiImg_playVideo.setVisibility(View.GONE);
                videoView.seekTo(videoPauseDuration);
                videoView.start();
                manageVideoPlayState=0;
            }
        });
        // Runs the same toggle as the play icon for touches on the video itself.
        videoView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DebugLogManager.getInstance().logsForDebugging(TAG, " touch on this video ");
                if (videoView.isPlaying()) {
                    videoPauseDuration = videoView.getCurrentPosition();
                    videoView.pause();
                    uiImg_playVideo.setVisibility(View.VISIBLE);
                    manageVideoPlayState=1;

                } else {
                        uiImg_playVideo.setVisibility(View.GONE);
                        videoView.seekTo(videoPauseDuration);
                        videoView.start();
                        manageVideoPlayState=0;
                    }

                // Returning false leaves the touch event unconsumed, so VideoView's own touch
                // handling still runs.
                return false;
            }
        });


        // On the first rendered frame, a user pause (state 1) is restored by seeking to the saved
        // position and pausing again, so the video shows that frame instead of playing on.
        videoView.setOnInfoListener((mediaPlayer, what, i1) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                logManager.logsForError(TAG, "MEDIA_INFO_VIDEO_RENDERING_START -- startPlayer");
                if(manageVideoPlayState==1){
                    videoView.seekTo(videoPauseDuration);
                    videoView.pause();
                }
                return true;
            } else {
                // For any other info event while in state 1, playback is started again.
                if(manageVideoPlayState==1){
                    videoView.start();
                }
            }
            return true;
        });
        // The full-screen controller is attached but hidden, so taps are handled only by the
        // listeners above.
        mediaController = new FullScreenMediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.GONE);
        // VideoView records a start request made before preparation and begins playing once the
        // source is ready.
        videoView.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only a video that is playing is paused here, and it is marked as state 2 (paused by the
     * lifecycle); a video the user paused keeps state 1 and its saved position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoPauseDuration = videoView.getCurrentPosition();
            videoView.pause();
            videoView.seekTo(videoPauseDuration);
            manageVideoPlayState=2;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // State 2 hides the play icon and state 1 shows it; state 0 leaves the icon as it is.
        if(manageVideoPlayState==2){
            uiImg_playVideo.setVisibility(View.GONE);
        }else if(manageVideoPlayState==1){
            uiImg_playVideo.setVisibility(View.VISIBLE);
        }

        // Seeking and starting happen for every state, so playback resumes from videoPauseDuration
        // each time the activity returns.
        videoView.seekTo(videoPauseDuration);
        videoView.start();


    }

    /**
     * call delete resource Api to delete the profile video from server here
     */
    public void callDeleteResourceApi(){
        // Pauses playback and shows the progress dialog, then enqueues the delete request with the
        // user's unique id, videoId and a body holding only the device id.
        logManager.logsForDebugging(TAG,"DeleteResource API request : ");
        pauseVideo();
        dialogCustom.show();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        Call<JsonObject> call= ApiClient.getApiService().deleteResource(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),videoId,jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The progress dialog is closed first so that every branch below runs without it.
                dialogCustom.dismiss();

                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "DeleteResource API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    // A status other than "success" is checked for isBlocked first and then for
                    // isLogout; a missing flag counts as false, and if both are false nothing
                    // further happens.
                    if (!status.equalsIgnoreCase("success")) {

                        boolean isBlocked = false;
                        boolean isLogout = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(TAG, "callDeleteResourceApi() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            logManager.logsForDebugging(TAG, "callDeleteResourceApi() -- logout blockedUser");
                             AppHelper.getInstance().logoutBlockedUser();
                            // The toast text comes from the element's toString output, while the
                            // success branch uses getAsString.
                            Toast.makeText(UserBioPreviewActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {

                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                logManager.logsForDebugging(TAG, "callDeleteResourceApi() -- (isLogout() == " + isLogout);
                            }
                            if (isLogout) {
                                    logManager.logsForDebugging(TAG, "callDeleteResourceApi() -- logoutUser");
                                    AppHelper.getInstance().logoutUser();
                                    // This toast uses the application-wide context rather than the
                                    // activity.
                                    Toast.makeText(MyAppContext.getInstance(), AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        //bio removed successfully code here
                        AppSettingsUsingSharedPrefs.getInstance().setMybioThumbUrl("");
                        // The cached profile and the bio flag are updated before the local file is
                        // removed and before the closing dialog is shown.
                        setBioData();
                        deleteProfileBio(videoId);
                        logManager.logsForDebugging(TAG, "DeleteResource status- " + status);
                        // With no "reason" field, no dialog is shown and the activity stays open.
                        if(response!=null && response.body()!=null && response.body().has("reason")) {
                            String message = response.body().get("reason").getAsString();
                            message = AppHelper.getInstance().convertUTF8ToString(message);
                            // showing alert dialog
                            if (!isFinishing()) {
                                AppHelper.getInstance().showAlertDialogWithFinishActivity(UserBioPreviewActivity.this, message);
                            }
                        }
                    }

                } else{
                    // For an HTTP error the parsed error body may be null; every flag check guards
                    // against that.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    //check profile status here
                    boolean isBlocked = false;
                    boolean isLogout = false;
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlocked = errorBody.get("isBlocked").getAsBoolean();
                        logManager.logsForDebugging(TAG, "setting API() -- (isBlocked() == "+isBlocked);
                    }
                    // isBlocked can only be true when errorBody is non-null, so reading its reason
                    // here cannot hit a null body.
                    if (isBlocked) {
                        logManager.logsForDebugging(TAG, "setting API() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(UserBioPreviewActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    } else {
                        if (errorBody != null && errorBody.has("isLogout")) {
                            isLogout = errorBody.get("isLogout").getAsBoolean();
                            logManager.logsForDebugging(TAG, "callDeleteResourceApi() -- isLogout() == " + isLogout);
                        }
                        if (isLogout) {
                            logManager.logsForDebugging(TAG, "callDeleteResourceApi() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                        } else {
                            // A 401 or any other code without a logout flag is only logged.
                            if (response.code() == 401) {
                                logManager.logsForDebugging(TAG, "DeleteResource() -- (response.code() == 401 unauthorized failure ");
                            } else {
                                logManager.logsForDebugging(TAG, "DeleteResource() -- response.code() == " + response.code());
                            }
                        }
                    }
                    // The reason dialog is shown after the blocked and logout handling too,
                    // whenever the error body holds a reason.
                    if(response!=null && errorBody!=null && errorBody.has("reason")) {
                        String message = errorBody.get("reason").getAsString();
                        message = AppHelper.getInstance().convertUTF8ToString(message);
                        // showing alert dialog
                        if (!isFinishing()) {
                            AppHelper.getInstance().showAlertDialogWithFinishActivity(UserBioPreviewActivity.this, message);
                        }
                    }
                }

            }


            // A network failure only closes the progress dialog and logs it, so the user sees no
            // message and the video stays paused.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(dialogCustom!=null){
                    dialogCustom.dismiss();
                }
                logManager.logsForDebugging(TAG,"DeleteResource:: Unable to submit delete to API.");
             }
        });

    }


    /**
     * pause the video here if playing on deleting api call
     */
    private  void pauseVideo(){
        // Sets state 1 and shows the play icon, so the info listener treats the pause as a user
        // pause.
        if (videoView!=null && videoView.isPlaying()) {
            videoPauseDuration = videoView.getDuration();
            videoView.pause();
            uiImg_playVideo.setVisibility(View.VISIBLE);
            manageVideoPlayState=1;
        }

    }

    /**
     * Looks for "<videoId>.mp4" in the private ".profileVideo" folder; a null result or a
     * zero-length file is skipped.
     */
    private void deleteProfileBio(String videoId) {
        File bioPic = AppHelper.getInstance().isFileExist(this, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
        if (bioPic != null && bioPic.length() > 0) {
            AppHelper.deleteFileFromFolder(bioPic.getPath());
            logManager.logsForDebugging(TAG,videoId + " deleted");
        }
    }

    /**
     * setbio data required after successful delete case
     */
    private void setBioData() {
        // Parses the profile JSON cached in shared preferences, edits it and writes it back.
        gson = new Gson();
        userProfilePojoModel = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserProfileData(), UserProfilePojoModel.class);
        if(userProfilePojoModel!=null) {
            profileDataModel = userProfilePojoModel.getProfile();
            if (profileDataModel != null) {
                // The first entry of the video list is removed without checking it against
                // videoId; an empty or null list is left unchanged.
                if (profileDataModel.getVideoList() != null && profileDataModel.getVideoList().size() > 0) {
                    profileDataModel.getVideoList().remove(profileDataModel.getVideoList().get(0));
                }
            }else{
                logManager.logsForDebugging(TAG, "profile data null");
            }

        }

        // The uploaded flag is cleared even when no cached profile could be parsed.
        AppHelper.getInstance().isMybiouploaded=false;
        // The profile is saved again only when the cached JSON parsed into a model; otherwise the
        // stored data stays as it was.
        if (userProfilePojoModel != null) {
            userProfilePojoModel.setProfile(profileDataModel);
            AppSettingsUsingSharedPrefs.getInstance().setUserProfileData(gson.toJson(userProfilePojoModel));
        }

    }

}
