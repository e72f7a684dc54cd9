/*
 * Builds the pages of a profile pager: each page shows a user image and, for bio entries, a
 * blurred image over a looping video stored as "<videoId>.mp4" in the ".profileVideo" private
 * directory. instantiateItem inflates a page, checks whether the video file is already on disk,
 * queues a download through VideoDownloadHandler when it is not, and wires click, touch, error,
 * prepared and info listeners. Play state is shared with UserProfileActivity through its isPaused
 * flag and manageVideoPlayState (set to 2 when playback starts from a click or touch, 0 on a user
 * pause, 1 in pauseVideo). The download callbacks and pauseVideo/resumeVideo work on the view
 * fields, which each instantiateItem call reassigns.
 */
package com.dorlavio.mmr.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.UserProfileActivity;
import com.dorlavio.mmr.model.UserProfilePagerModel;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.VideoDownloadHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.List;

public class UserProfilePagerAdapter extends PagerAdapter {

    private Activity activity;

    /**
     * Static handle set in the constructor, so getInstance returns the adapter constructed last,
     * or null before any is built.
     */
    private static UserProfilePagerAdapter instance;
    private DebugLogManager logManager;
    private List<UserProfilePagerModel> list;
    private String LOG_TAG = "UserProfilePagerAdapter:::";
    private String DOWNLOAD_TAG = "DOWNLOAD";

    /**
     * Public and not assigned in this class; the download callbacks act only when it is non-null
     * and its string equals the request URI, ignoring case.
     */
    public Uri currentUri;

    /**
     * videoId is assigned only for bio pages, so it keeps the last bio page's id (or "") across
     * later instantiateItem calls.
     */
    private String videoId = "", currentUserId;
    /**
     * Playback position in milliseconds, saved on pause and passed to seekTo before each start so
     * the video resumes rather than restarting.
     */
    private int videoPauseDuration = 0;
    /**
     * Read once from shared preferences when the adapter is created; later changes to the stored
     * id are not seen.
     */
    private String myUniqueId = AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();

    /**
     * Set when the video file is found on disk or a download completes; it is never reset to false
     * here, so once true it stays true for every page.
     */
    private boolean isFileExists = false;

    /**
     * These view fields point at the most recently inflated page; the listeners use final local
     * copies instead.
     */
    private ImageView uiImg_playBio, uiImg_playBio1;
    RoundedImageView uiImg_userdp;
    private VideoView uiVideoview_userBio;
    private TextView uiTextview_bioError;
    private AVLoadingIndicatorView uiAvlview;
    private RelativeLayout uiRl_playBio;
    private String videoUrl;

    /**
     * The activity must be a UserProfileActivity, because instantiateItem casts it to one to share
     * its view, videoview and isPaused fields.
     */
    public UserProfilePagerAdapter(Activity activity, List<UserProfilePagerModel> list, String currentUserId) {
        this.activity = activity;
        this.list = list;
        logManager = DebugLogManager.getInstance();
        setInstance(this);
        this.currentUserId = currentUserId;
    }

    // Keeps the most recently created adapter reachable through getInstance()
    private void setInstance(UserProfilePagerAdapter instance) {
        UserProfilePagerAdapter.instance = instance;
    }

    public static UserProfilePagerAdapter getInstance() {
        return instance;
    }

    /**
     * Inflates one page without attaching it, fills it from the model at position, attaches it to
     * the container and returns the view itself as the page key.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();

        View view = layoutInflater.inflate(R.layout.user_profile_slider, container, false);

        uiAvlview = (AVLoadingIndicatorView) view.findViewById(R.id.activity_userProfile_avlview);
        uiImg_userdp = (RoundedImageView) view.findViewById(R.id.activity_userProfileiv_userdp);
        uiImg_playBio1 = (ImageView) view.findViewById(R.id.activity_userProfileiv_userbioplay1);
        uiImg_playBio = (ImageView) view.findViewById(R.id.activity_userProfileiv_userbioplay);
        uiVideoview_userBio = (VideoView) view.findViewById(R.id.activity_videoviewbio);
        uiTextview_bioError = (TextView) view.findViewById(R.id.activity_userProfiletv_errortxt);
        uiAvlview.setVisibility(View.GONE);

        ((UserProfileActivity) activity).view = uiImg_playBio;
        ((UserProfileActivity) activity).videoview = uiVideoview_userBio;
        uiRl_playBio = view.findViewById(R.id.activity_rlvideoview);
        // Final locals let the lambdas keep this page's views even after a later page overwrites
        // the fields.
        final ImageView uiImg_playBio = this.uiImg_playBio, uiImg_playBio1 = this.uiImg_playBio1;
        final VideoView uiVideoview_userBio = this.uiVideoview_userBio;
        final TextView uiTextview_bioError = this.uiTextview_bioError;
        final RelativeLayout uiRl_playBio = this.uiRl_playBio;

        // With a null or empty list no image or video is loaded, but the listeners below are still
        // attached.
        if (list != null && list.size() != 0) {

            if (list.get(position).getImagePath() != null) {

                String path = list.get(position).getImagePath();

                // The check is case-sensitive, so a path already holding "deviceId" gets a second
                // query string appended; e.g. "a.jpg" becomes "a.jpg?deviceId=D&userId=U".
                if (!path.contains("deviceid")) {
                    path += ("?deviceId=" + AppHelper.getInstance().getDeviceId() +
                            "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
                }

                // The final image URL passes through changeIp before either image loader is
                // called.
                String url = AppHelper.getInstance().changeIp(path);

                // bio items get a blurred image below instead
                if (!list.get(position).isBio()) {
                    AppHelper.getInstance().GlideImageViewer(url, R.drawable.user_defaultbio, uiImg_userdp);
                }

                // Bio pages load a blurred image and prepare the video; other pages only show the
                // plain image loaded above.
                if (list.get(position).isBio()) {


                    // Shows the play overlay when the activity records playback as paused.
                    if (((UserProfileActivity) activity).isPaused) {
                        uiImg_playBio.setVisibility(View.VISIBLE);
                    }
                    videoUrl = list.get(position).getVideoUrl();
                    videoId = AppHelper.getInstance().getResourceId(videoUrl);
                    // Final copy for the click lambda, because the field is overwritten by each
                    // bio page.
                    final String videoId = this.videoId;
                    // Tapping the image toggles play and pause, but only once isFileExists is
                    // true; before that the tap does nothing.
                    uiImg_userdp.setOnClickListener(view1 -> {
                        if (isFileExists) {
                            uiRl_playBio.setVisibility(View.VISIBLE);
                            if (uiVideoview_userBio != null && uiVideoview_userBio.isPlaying()) {
                                ((UserProfileActivity) activity).isPaused = true;
                                uiVideoview_userBio.pause();
                                uiImg_playBio.setVisibility(View.VISIBLE);
                                UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
                                UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
                            } else {
                                ((UserProfileActivity) activity).isPaused = false;
                                uiVideoview_userBio.start();
                                uiImg_playBio.setVisibility(View.GONE);
                                if (!videoId.isEmpty()) {
                                    UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                                    UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");

                                }
                            }
                        }
                    });

                    AppHelper.getInstance().GlideImageViewerWithBlur(url, R.drawable.user_defaultbio, uiImg_userdp);
                    uiImg_playBio1.setVisibility(View.VISIBLE);

                    // The local file URI is built even when the file is absent; setVideoURI below
                    // then relies on the download finishing or on the error listener.
                    Uri video = Uri.parse(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4");

                    File file = AppHelper.getInstance().isFileExist(activity, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
                    // A zero-length file counts as missing, so a partial or empty file triggers a
                    // new download.
                    if (file != null && file.length() > 0) {

                        isFileExists = true;
                        logManager.logsForDebugging(DOWNLOAD_TAG, videoId + " File already exists");
                    } else {
                        logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + videoId + " exists");
                        // Download URL example: videoUrl "v" becomes
                        // "v?deviceId=D&userId=U&type=download"; the page opening queues it at
                        // NORMAL priority.
                        String downloadURL = videoUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
                        VideoDownloadHandler.getInstance().initDownload(downloadURL, videoId, DownloadRequest.Priority.NORMAL);
                    }

                    uiVideoview_userBio.setVideoURI(video);
                }
            }
        }
        // For non-bio pages these captures hold whatever the fields last held, possibly a previous
        // bio page's id and URL.
        final String videoId = this.videoId, videoUrl = this.videoUrl;


        if (((UserProfileActivity) activity).isPaused) {
            uiImg_playBio.setVisibility(View.VISIBLE);
        }

        // Error code 1 removes the stored file and queues it again; other codes show the error
        // text only while isFileExists is false.
        uiVideoview_userBio.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.d(LOG_TAG, "onError" + "::" + i);
                if (i == 1) {
                    deleteProfileBio(videoId);

                } else {
                    if (!isFileExists) {
                        uiTextview_bioError.setVisibility(View.VISIBLE);
                    }
                }
                // Returning true marks the error handled so VideoView does not run its own error
                // handling.
                return true;
            }
        });

        // Once prepared the video loops, scales to fit and starts at once; the info listener below
        // decides whether it stays playing.
        uiVideoview_userBio.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            logManager.logsForError(LOG_TAG, "setOnPreparedListener -- manageVideoPlayState -: " + UserProfileActivity.getInstance().manageVideoPlayState);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            uiVideoview_userBio.start();
            uiTextview_bioError.setVisibility(View.GONE);

        });

        // When the first frame renders and manageVideoPlayState is not 2, the video seeks to the
        // saved position and pauses, so the page shows a still frame with both play overlays.
        uiVideoview_userBio.setOnInfoListener((mediaPlayer, i, i1) -> {
            logManager.logsForError(LOG_TAG, "MEDIA_INFO_VIDEO_RENDERING_START -- " + i);

            if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

                logManager.logsForError(LOG_TAG, "MEDIA_INFO_VIDEO_RENDERING_START -- startPlayer");

                if (UserProfileActivity.getInstance().manageVideoPlayState != 2) {
                    uiVideoview_userBio.seekTo(videoPauseDuration);
                    uiVideoview_userBio.pause();
                    uiImg_playBio.setVisibility(View.VISIBLE);
                    uiImg_playBio1.setVisibility(View.VISIBLE);
                }
            }
            return true;
        });

        // Play/pause click on the bio video; downloads the video first if it is missing
        uiImg_playBio1.setOnClickListener(view1 -> {

            // Runs only for a non-empty videoId; a page with no bio video ignores the tap.
            logManager.logsForError(LOG_TAG, "setOnClickListener -- manageVideoPlayState -: " + UserProfileActivity.getInstance().manageVideoPlayState);
            if (videoId != null && !videoId.isEmpty()) {
                uiRl_playBio.setVisibility(View.VISIBLE);
                // The listener removes itself, so this button reacts to a single tap per inflated
                // page; later toggles come from the image click or the touch listener.
                uiImg_playBio1.setOnClickListener(null);
                // A playing video is paused with its position saved, both overlays are shown and
                // the state drops to 0.
                if (uiVideoview_userBio.isPlaying()) {

                    videoPauseDuration = uiVideoview_userBio.getCurrentPosition();
                    uiVideoview_userBio.pause();
                    uiImg_playBio.setVisibility(View.VISIBLE);
                    uiImg_playBio1.setVisibility(View.VISIBLE);
                    UserProfileActivity.getInstance().manageVideoPlayState = 0;

                    UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
                    UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
                } else {

                    // When not playing, the file is checked again because it may have finished
                    // downloading since the page was built.
                    File file = AppHelper.getInstance().isFileExist(activity, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
                    if (file != null && file.length() > 0) {

                        uiImg_playBio1.setVisibility(View.GONE);
                        uiImg_playBio.setVisibility(View.GONE);

                        uiVideoview_userBio.seekTo(videoPauseDuration);

                        uiVideoview_userBio.start();
                        logManager.logsForError(LOG_TAG, "uiImg_playBio1 setOnClickListener -- manageVideoPlayState -: " + UserProfileActivity.getInstance().manageVideoPlayState);
                        UserProfileActivity.getInstance().manageVideoPlayState = 2;
                        if (!videoId.isEmpty()) {
                            UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                            UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                        }
                    } else {
                        // While the file is missing the touch listener is removed;
                        // ondownloadcompleted attaches it again.
                        uiVideoview_userBio.setOnTouchListener(null);
                        logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + videoId + " exists");
                        String downloadURL = videoUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
                        // A tap queues the download at IMMEDIATE priority, ahead of the NORMAL
                        // requests from opening pages.
                        VideoDownloadHandler.getInstance().initDownload(downloadURL, videoId, DownloadRequest.Priority.IMMEDIATE);

                        uiImg_playBio.setVisibility(View.GONE);
                        uiImg_playBio1.setVisibility(View.GONE);
                        // State 2 lets the info listener leave the video playing once the first
                        // frame renders.
                        UserProfileActivity.getInstance().manageVideoPlayState = 2;

                        uiVideoview_userBio.seekTo(videoPauseDuration);

                        uiVideoview_userBio.start();

                        uiImg_playBio.setVisibility(View.GONE);
                        uiImg_playBio1.setVisibility(View.GONE);
                        UserProfileActivity.getInstance().manageVideoPlayState = 2;

                        uiVideoview_userBio.seekTo(videoPauseDuration);

                        uiVideoview_userBio.start();

                        if (!videoId.isEmpty()) {
                            UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                            UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                        }
                    }
                }
            }
        });

        logManager.logsForDebugging(LOG_TAG, "instantiateObject");

        // The page is attached here because inflate was called with attachToRoot false.
        container.addView(view);

        // Returning the view itself is what makes isViewFromObject's identity check work.
        return view;
    }

    /** Deletes the stored bio video file and queues it for download again.
     */
    private void deleteProfileBio(String videoId) {


        // Uses UserProfileActivity's static instance as the context, not the stored activity.
        File file = AppHelper.getInstance().isFileExist(UserProfileActivity.getInstance(), videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
        // Nothing is deleted or downloaded when the file is already missing or empty.
        if (file != null && file.length() > 0) {

            AppHelper.getInstance().deleteFileFromFolder(file.getPath());
            logManager.logsForDebugging(DOWNLOAD_TAG, videoId + " deleted");

            // Built from the videoUrl field, which holds the URL of the bio page instantiated
            // last, not necessarily the one that failed.
            String downloadURL = videoUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
            VideoDownloadHandler.getInstance().initDownload(downloadURL, videoId, DownloadRequest.Priority.NORMAL);
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The playing check only adds a debug log; the result is the identity comparison.
        if (uiVideoview_userBio != null && uiVideoview_userBio.isPlaying()) {
            logManager.logsForDebugging(LOG_TAG, "isViewFromObject");
        }
        return view == object;
    }

    /**
     * Pauses the current video view if it is playing, saves the position and logs a pause event;
     * state 1 is set even when nothing was playing.
     */
    public void pauseVideo() {
        if (uiVideoview_userBio != null && uiVideoview_userBio.isPlaying()) {
            videoPauseDuration = uiVideoview_userBio.getCurrentPosition();
            uiImg_playBio.setVisibility(View.VISIBLE);
            uiVideoview_userBio.pause();
            uiVideoview_userBio.seekTo(videoPauseDuration);
            UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
            UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
        }
        UserProfileActivity.getInstance().manageVideoPlayState = 1;
        logManager.logsForDebugging(LOG_TAG, "pauseVideo() -: manageVideoPlayState -:" + UserProfileActivity.getInstance().manageVideoPlayState);
    }

    /**
     * Restarts from the saved position unless state is 2, so a video the user started is not
     * seeked again.
     */
    public void resumeVideo() {
        if (UserProfileActivity.getInstance().manageVideoPlayState != 2) {
            if (uiImg_playBio != null)
                uiImg_playBio.setVisibility(View.GONE);
            if (uiVideoview_userBio != null) {
                uiVideoview_userBio.seekTo(videoPauseDuration);
                uiVideoview_userBio.start();
            }
        }
        logManager.logsForDebugging(LOG_TAG, "resumeVideo() -: manageVideoPlayState -:" + UserProfileActivity.getInstance().manageVideoPlayState);
    }

    /**
     * Touch toggles playback: with the play container shown it only hides the overlays; otherwise
     * it pauses a playing video or starts a stopped one, downloading first if the file is missing.
     */
    public void setVideoViewTouchListener() {

        uiVideoview_userBio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                logManager.logsForError(LOG_TAG, "setOnTouchListener -- manageVideoPlayState -: " + UserProfileActivity.getInstance().manageVideoPlayState);
                // isShown is true only when the container and all its ancestors are visible and
                // the view is attached to a window.
                if (uiRl_playBio.isShown()) {
                    uiImg_playBio1.setVisibility(View.GONE);
                    uiImg_playBio.setVisibility(View.GONE);
                } else if (uiVideoview_userBio.isPlaying()) {

                    videoPauseDuration = uiVideoview_userBio.getCurrentPosition();
                    uiVideoview_userBio.seekTo(videoPauseDuration);
                    uiVideoview_userBio.pause();
                    uiImg_playBio.setVisibility(View.VISIBLE);
                    uiImg_playBio1.setVisibility(View.VISIBLE);
                    UserProfileActivity.getInstance().manageVideoPlayState = 0;
                    UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
                    UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "pause");
                } else {

                    // A non-empty local file is started from the saved position and state 2 is
                    // set.
                    File file = AppHelper.getInstance().isFileExist(activity, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
                    if (file != null && file.length() > 0) {

                        logManager.logsForDebugging(DOWNLOAD_TAG, videoId + " File already exists");
                        uiImg_playBio.setVisibility(View.GONE);
                        uiImg_playBio1.setVisibility(View.GONE);
                        UserProfileActivity.getInstance().manageVideoPlayState = 2;

                        uiVideoview_userBio.seekTo(videoPauseDuration);

                        uiVideoview_userBio.start();
                        if (!videoId.isEmpty()) {
                            HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                            HomeActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                        }

                    } else {
                        // Missing file: queued at NORMAL priority, and start is called before the
                        // file exists.
                        logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + videoId + " exists");
                        String downloadURL = videoUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
                        VideoDownloadHandler.getInstance().initDownload(downloadURL, videoId, DownloadRequest.Priority.NORMAL);

                        uiImg_playBio.setVisibility(View.GONE);
                        uiImg_playBio1.setVisibility(View.GONE);
                        UserProfileActivity.getInstance().manageVideoPlayState = 2;

                        uiVideoview_userBio.seekTo(videoPauseDuration);

                        uiVideoview_userBio.start();

                        uiImg_playBio.setVisibility(View.GONE);
                        uiImg_playBio1.setVisibility(View.GONE);
                        UserProfileActivity.getInstance().manageVideoPlayState = 2;

                        uiVideoview_userBio.seekTo(videoPauseDuration);

                        uiVideoview_userBio.start();
                        if (!videoId.isEmpty()) {
                            UserProfileActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                            UserProfileActivity.getInstance().tPartyAnalytics.videoAction(myUniqueId, currentUserId, videoId, "play");
                        }
                    }
                }
                // Returning false leaves the touch event unconsumed, so the VideoView's own touch
                // handling and any click listener still run.
                return false;
            }
        });
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        logManager.logsForDebugging(LOG_TAG, "destroyItem-" + position);
        // Only the view is removed; the video view fields and the static instance still point at
        // the last inflated page.
        container.removeView((View) view);
    }

    /**
     * On a matching download, hides the loader, shows the play button, marks the file as present
     * and re-enables touch control.
     */
    public void ondownloadcompleted(DownloadRequest downloadRequests) {
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(downloadRequests.getUri().toString())) {
            uiAvlview.setVisibility(View.GONE);
            uiImg_playBio1.setVisibility(View.VISIBLE);
            isFileExists = true;
            setVideoViewTouchListener();
        }
    }

    /**
     * On a matching failure the play button and image are shown again; isFileExists is left
     * unchanged.
     */
    public void ondownloadfailed(DownloadRequest downloadRequests, int errorCode) {
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(downloadRequests.getUri().toString())) {
            uiAvlview.setVisibility(View.GONE);
            uiImg_playBio1.setVisibility(View.VISIBLE);
            uiImg_userdp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While a matching download progresses, touch control is disabled and the loader replaces the
     * play button.
     */
    public void ondownloadProgress(DownloadRequest downloadRequests) {
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(downloadRequests.getUri().toString())) {
            uiVideoview_userBio.setOnTouchListener(null);
            uiAvlview.setVisibility(View.VISIBLE);
            uiImg_playBio1.setVisibility(View.GONE);
        }
    }

}
