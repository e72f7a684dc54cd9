/*
 * Shows one profile's media as a list with one page per image and, when the video list is
 * non-empty, one last page for a bio video. Each bind and each holder creation re-points the
 * shared view fields at that item's views, so the scroll listener, the click handlers, the pause
 * and resume calls and the download callbacks all act on the most recently bound or created item.
 * The video page plays a local file named after the video's resource id. If that file is absent,
 * its download URL is queued with VideoDownloadHandler, and the download callbacks toggle the
 * loader and play icons. Play state is shared with HomeActivity through manageVideoPlayState: 2 is
 * set when playback starts, 0 on a user pause and 1 by pauseVideo.
 */
package com.dorlavio.mmr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.UserProfileActivity;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.VideoModel;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProfileImageReload;
import com.dorlavio.mmr.utils.VideoDownloadHandler;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HomeProfileAdapterView extends RecyclerView.Adapter<HomeProfileAdapterView.MyViewHolder> {

    /**
     * Set by the constructor, so the most recently constructed adapter replaces any earlier one as
     * the one returned by getInstance.
     */
    private static HomeProfileAdapterView instance;
    /**
     * The download callbacks react only when this matches the request URI, ignoring case; the
     * image-only bind path resets it to null.
     */
    public Uri currentUri;
    /**
     * Position of the most recently bound item; refreshCurrentItem rebinds it.
     */
    public int current_position = 0;
    /**
     * Recomputed as a side effect of getItemCount: true whenever the video list is non-empty,
     * which adds the trailing video page.
     */
    public boolean isBioAvailable = false;
    private String LOG_TAG = "HomeProfileAdapterView :";
    private Activity activity;
    private ArrayList<ImageModel> images;
    private ArrayList<VideoModel> videos;
    private String uniqueId = "";
    private String videoId = "";
    /**
     * The view fields below are overwritten by findItemViews on every bind and holder creation, so
     * they always refer to the last such item.
     */
    private ImageView uiRvImg_userImage;
    private ImageView uiImage_playBio;
    private ImageView uiImg_playViewo;
    private RelativeLayout uiRv_videoView;
    private RelativeLayout uiRlvideoerrorlay;
    private TextView uiTVvideo_errortxt;
    private VideoView uiVv_videoView;
    private AVLoadingIndicatorView uiAVliv_loader;
    private LinearLayout uiLl_reload;
    private String DOWNLOAD_TAG = "HomeProfileAdapterView:Download::";
    private String download_url = "";
    private RecyclerView recyclerView;
    private int visibleItemCount = 0;
    private int firstVisibleItemPosition;
    private boolean isPause = false;
    /**
     * Playback position in milliseconds saved when the list scrolls away from the video page;
     * onScrolled seeks back to it after pausing.
     */
    int stopPosition = 0;
    /**
     * Playback position in milliseconds that the play click, touch, info listener and resumeVideo
     * seek to before starting or holding a frame.
     */
    private int videoPauseDuration = 0;
    private ProfileDataModel currentProfile;
    private boolean isPlayClicked = false;
    private DebugLogManager logManager;
    /**
     * Time of the last accepted video touch on the elapsedRealtime clock, used for the 600 ms
     * debounce.
     */
    private long mLastClickTime;
    private File bioFilePath;
    private MyViewHolder myViewHolder;
    private View profileView;
    private DownloadRequest prevDownloadRequest;
    private Call<ResponseBody> resourceCall;
    /**
     * Read once when the adapter is created and sent as the viewer id in every analytics
     * videoAction call.
     */
    private String myUniqueId = AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
    /**
     * Kept so that each bind can remove the listener it registered before adding a new one,
     * leaving at most one of them attached.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Keeps the passed lists by reference and registers itself as the static instance. The
     * activity is cast to HomeActivity to hand it the recycler view, so any other Activity type
     * throws ClassCastException here.
     */
    public HomeProfileAdapterView(Activity activity, ArrayList<ImageModel> images, ArrayList<VideoModel> videos, String uniqueId, RecyclerView uiRvProfile, ProfileDataModel currentuserProfile, ImageView reload) {
        this.activity = activity;
        this.images = images;
        this.videos = videos;
        this.uniqueId = uniqueId;
        this.recyclerView = uiRvProfile;
        this.currentProfile = currentuserProfile;
        setInstance(this);
        ((HomeActivity) activity).recyclerView = uiRvProfile;
        logManager = DebugLogManager.getInstance();

    }

    private void setInstance(HomeProfileAdapterView inst) {
        instance = inst;
    }

    /**
     * Returns the adapter constructed last, or null if none has been created yet.
     */
    public static HomeProfileAdapterView getInstance() {
        return instance;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_profile_adapter_view, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Clears the Glide load on the image view of the last bound item only.
     */
    public void clearGlideCache() {
        Glide.with(activity).clear(profileView);
    }

    public void refreshCurrentItem(){
        notifyItemChanged(current_position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        findItemViews(holder.itemView);
        profileView = uiRvImg_userImage;
        myViewHolder = holder;
        logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::getItemCount=" + getItemCount());
        logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::position=" + position);
        current_position = position;

        if (isBioAvailable) {
            // A position below the image count is an image page, even when a bio video exists.
            if (images.size() > position) {
                for (int i = 0; i < images.size(); i++) {
                    // Adds the device id and the user id as query parameters, then lets changeIp
                    // rewrite the host part of the URL.
                    String imageUrl = images.get(position).getUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                    imageUrl = AppHelper.getInstance().changeIp(imageUrl);
                    logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::imageUrl=" + imageUrl);

                    ProfileImageReload.getInstance().GlideProfileFirstLoad(imageUrl, uiRvImg_userImage, uiLl_reload);

                    uiImage_playBio.setVisibility(View.GONE);
                    uiRv_videoView.setVisibility(View.GONE);
                    uiAVliv_loader.setVisibility(View.GONE);
                    uiRvImg_userImage.setVisibility(View.VISIBLE);
                }
            } else {
                // Video page: only the first entry of the video list is used.
                uiRvImg_userImage.setVisibility(View.VISIBLE);
                // the video bio comes after all images
                VideoModel video_url = videos.get(0);
                if (video_url != null && video_url.getUrl() != null && !video_url.getUrl().isEmpty()) {
                    // With a null or empty URL, videoId keeps whatever value an earlier bind left
                    // in the field.
                    videoId = AppHelper.getInstance().getResourceId(video_url.getUrl());
                }
                uiAVliv_loader.setVisibility(View.GONE);
                // The same base URL with type=download; getResource later queues this URL.
                download_url = video_url.getUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
                // Local target path is the private ".profileVideo" directory plus the video id
                // with an ".mp4" suffix; for id "v1" that gives ".../v1.mp4".
                bioFilePath = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4");
                uiVv_videoView.setVideoURI(Uri.parse(bioFilePath.getAbsolutePath()));
                String imageUrl = video_url.getThumbUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                imageUrl = AppHelper.getInstance().changeIp(imageUrl);
                // While the error text is on screen the play icon stays hidden, so a failed video
                // cannot be restarted from it.
                if (uiTVvideo_errortxt.isShown()) {
                    uiImage_playBio.setVisibility(View.GONE);
                } else {
                    uiImage_playBio.setVisibility(View.VISIBLE);
                }
                uiRv_videoView.setVisibility(View.GONE);
                // The file check, and with it any download, runs only once a resource id is known.
                if (videoId != null && !videoId.isEmpty()) {
                    File bioFilePath = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4");
                    uiVv_videoView.setVideoURI(Uri.parse(bioFilePath.getAbsolutePath()));
                    checkbiofileExists(bioFilePath);
                }
                logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::" + imageUrl);
                // The blurred thumbnail, or the default bio drawable, sits behind the play icon
                // until the video view is made visible.
                AppHelper.getInstance().GlideImageViewerWithBlur(imageUrl, R.drawable.user_defaultbio, uiRvImg_userImage);
            }
        } else {
            // No video list entries: every page is an image page and the video controls are kept
            // hidden.
            for (int i = 0; i < images.size(); i++) {
                logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::else exec - i:" + i);

                String imageUrl = images.get(position).getUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                imageUrl = AppHelper.getInstance().changeIp(imageUrl);

                ProfileImageReload.getInstance().GlideProfileFirstLoad(imageUrl, uiRvImg_userImage, uiLl_reload);
                currentUri = null;
                uiImage_playBio.setVisibility(View.GONE);
                uiRv_videoView.setVisibility(View.GONE);
                uiAVliv_loader.setVisibility(View.GONE);
            }
        }

        // Only the first image opens the full profile, passing the current profile as JSON under
        // the "currentProfile" extra; HomeActivity's pause flag is set before the activity starts.
        uiRvImg_userImage.setOnClickListener(view -> {

            if (position == 0) {
                logManager.logsForError(LOG_TAG, "Image View click ");
                Intent userProfileActivity = new Intent(activity, UserProfileActivity.class);
                userProfileActivity.putExtra("currentProfile", new Gson().toJson(currentProfile));
                HomeActivity.getInstance().pause = true;
                activity.startActivity(userProfileActivity);
            }
        });

        // The reload control hides itself and rebinds position 0, whatever page it was shown on.
        uiLl_reload.setOnClickListener(view -> {
            uiLl_reload.setVisibility(View.GONE);
            notifyItemChanged(0);
        });

        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Glide requests are resumed on every scroll event.
                Glide.with(recyclerView.getContext()).resumeRequests();

                // Unless the error layout is showing, any scroll pauses the video, seeks it to
                // stopPosition and shows the overlay play icon.
                if (!uiRlvideoerrorlay.isShown()) {
                    if (uiVv_videoView != null) {
                        uiVv_videoView.pause();
                        uiVv_videoView.seekTo(stopPosition);
                        uiImg_playViewo.setVisibility(View.VISIBLE);
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "make play visible");
                        uiImage_playBio.setVisibility(View.VISIBLE);
                    }
                }

                // The first visible position is also read by the download callbacks to tell
                // whether the video page is on screen.
                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int total = recyclerView.getLayoutManager().getItemCount();
                firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();

                if (isBioAvailable) {
                    // With a bio video the last index, total-1, is the video page. For example,
                    // with total 4 and first visible 2, the position is saved and the video
                    // paused.
                    if (firstVisibleItemPosition != total - 1) {
                        logManager.logsForDebugging("onScrolled--", "firstVisibleItemPosition-" + firstVisibleItemPosition);
                        stopPosition = uiVv_videoView.getCurrentPosition();
                        uiVv_videoView.pause();
                        if (uiRlvideoerrorlay.isShown()) {
                            uiImage_playBio.setVisibility(View.GONE);
                            uiImg_playViewo.setVisibility(View.GONE);
                        } else if (uiVv_videoView.isShown()) {
                            uiImage_playBio.setVisibility(View.VISIBLE);
                            uiImg_playViewo.setVisibility(View.VISIBLE);

                            uiAVliv_loader.setVisibility(View.GONE);
                        } else {
                            uiAVliv_loader.setVisibility(View.GONE);
                        }
                    } else {
                        // The video page is first visible: offer the play icon and drop the
                        // loader.
                        if (firstVisibleItemPosition == total - 1) {
                            uiImage_playBio.setVisibility(View.VISIBLE);
                            uiAVliv_loader.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });


        // Toggles playback of the bio video from the play icon, recording the new state in
        // HomeActivity and sending a matching analytics event.
        uiImage_playBio.setOnClickListener(view -> {

            if (videoId != null && !videoId.isEmpty()) {

                uiRv_videoView.setVisibility(View.VISIBLE);
                // Playing: save the position, pause, show both icons and set state 0. Not playing:
                // hide the icons, seek to the saved position, start and set state 2.
                if (uiVv_videoView.isPlaying()) {
                    videoPauseDuration = uiVv_videoView.getCurrentPosition();
                    uiVv_videoView.pause();
                    uiImg_playViewo.setVisibility(View.VISIBLE);
                    uiImage_playBio.setVisibility(View.VISIBLE);

                    HomeActivity.getInstance().manageVideoPlayState = 0;
                    logManager.logsForError(LOG_TAG, "uiImage_playBio setOnClickListener -- manageVideoPlayState -: " + HomeActivity.getInstance().manageVideoPlayState);
                    //analytics
                    HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "pause");

                } else {

                    uiImage_playBio.setVisibility(View.GONE);
                    uiImg_playViewo.setVisibility(View.GONE);
                    uiVv_videoView.seekTo(videoPauseDuration);
                    uiVv_videoView.start();

                    HomeActivity.getInstance().manageVideoPlayState = 2;
                    logManager.logsForError(LOG_TAG, "uiImage_playBio setOnClickListener -- manageVideoPlayState -: " + HomeActivity.getInstance().manageVideoPlayState);
                    //analytics
                    if(!videoId.isEmpty())
                    HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "play");
                }
            }
        });

        uiVv_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The value 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN; only that code reveals the error
                // layout, and returning true marks every error as handled by this listener.
                if (what == 1) {
                    uiRlvideoerrorlay.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        // Touch listeners see every motion event, so the debounce also drops the second event of
        // one tap. For example, a down at 1000 ms and an up at 1200 ms give a gap of 200 ms, which
        // is under 600, so only the down toggles playback.
        uiVv_videoView.setOnTouchListener((v, event) -> {
            // ignore touches that follow the previous one too quickly
            if(SystemClock.elapsedRealtime() - mLastClickTime < 600){
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"SystemClock.elapsedRealtime() - mLastClickTime"+(SystemClock.elapsedRealtime() - mLastClickTime));
                return false;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // With the error layout shown, touches only hide both play icons.
            if (uiRlvideoerrorlay.isShown()) {
                uiImg_playViewo.setVisibility(View.GONE);
                uiImage_playBio.setVisibility(View.GONE);
            } else {
                if (uiVv_videoView.isPlaying()) {

                    videoPauseDuration = uiVv_videoView.getCurrentPosition();
                    uiVv_videoView.seekTo(videoPauseDuration);
                    uiVv_videoView.pause();
                    uiImg_playViewo.setVisibility(View.VISIBLE);
                    uiImage_playBio.setVisibility(View.VISIBLE);

                    HomeActivity.getInstance().manageVideoPlayState = 0;
                    //analytics
                    HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "pause");
                } else {

                    uiImage_playBio.setVisibility(View.GONE);
                    uiImg_playViewo.setVisibility(View.GONE);
                    uiVv_videoView.seekTo(videoPauseDuration);
                    uiVv_videoView.start();

                    HomeActivity.getInstance().manageVideoPlayState = 2;
                    //analytics
                    if(!videoId.isEmpty())
                    HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "play");
                }
            }
            // Returning false leaves the touch unconsumed for the view's own handling.
            return false;
        });


        // Preparation loops the clip, scales it to fit and starts it, so a frame renders; the info
        // listener then decides whether playback continues.
        uiVv_videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            uiVv_videoView.start();
            uiTVvideo_errortxt.setVisibility(View.GONE);
        });
        uiVv_videoView.setOnInfoListener((mp, what, extra) -> {

            logManager.logsForError(LOG_TAG, "MEDIA_INFO_VIDEO_RENDERING_START -- " + what);

            // When the first frame renders and playback was not requested with state 2, the player
            // is held at the saved position as a still frame with both play icons shown.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                logManager.logsForError(LOG_TAG, "MEDIA_INFO_VIDEO_RENDERING_START -- " + "startPlayer");
                // hold the first frame unless playback was requested
                if (HomeActivity.getInstance().manageVideoPlayState != 2) {
                    uiVv_videoView.seekTo(videoPauseDuration);
                    uiVv_videoView.pause();

                    uiImage_playBio.setVisibility(View.VISIBLE);
                    uiImg_playViewo.setVisibility(View.VISIBLE);
                }
            }
            return true;
        });
    }

    public void showLeftSwipeDemo() {
        // The showcase is anchored on the image view of the last bound item.
        HomeActivity.getInstance().presentLeftSwipeShowcaseView(profileView, 100,
                "userprofileleftswipe", activity.getString(R.string.mymatches_demo),
                activity.getString(R.string.check_chat_history));
    }

    public void showRightSwipeDemo() {
        HomeActivity.getInstance().presentRightSwipeShowcaseView(profileView, 100,
                "userprofilerightswipe", activity.getString(R.string.mymatches_demo),
                activity.getString(R.string.check_chat_history));
    }
    /**
     * Checks whether the bio video file exists in the profile video directory
     * and starts its download if it does not.
     */
    private void checkbiofileExists(File bioFilePath) {

        // The file counts as present only when the lookup returns a file with non-zero length.
        File file = AppHelper.getInstance().isFileExist(activity, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
        if (file != null && file.length() > 0) {

            long privateImages_bytes = bioFilePath.length();
            long videosFiles_bytes = file.length();

            logManager.logsForDebugging(DOWNLOAD_TAG, videoId + " File already exists");

        } else {
            logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + videoId + " exists");

            // Missing file: show the loader in place of the play icon while the download is
            // prepared.
            uiAVliv_loader.setVisibility(View.VISIBLE);
            uiImage_playBio.setVisibility(View.GONE);

            // Any earlier resource call is cancelled before a new download is requested.
            if (resourceCall != null) {
                logManager.logsForDebugging(DOWNLOAD_TAG, "Resource Call API cancelled");
                resourceCall.cancel();
            } else {
                logManager.logsForDebugging(DOWNLOAD_TAG, "Resource Call Null");
            }
            // Offline: restore the play icon, hide the loader and show a toast instead of
            // downloading.
            if (AppHelper.getInstance().isInternetOn())
                getResource();
            else {
                uiAVliv_loader.setVisibility(View.GONE);
                uiImage_playBio.setVisibility(View.VISIBLE);
                Toast.makeText(activity, activity.getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Checks again for a non-empty local file before queueing, so a file that has arrived since
     * the first check is not downloaded again.
     */
    private void getResource() {
        /**
         * Starts downloading the bio video file if it is not stored yet
         */
        File file = AppHelper.getInstance().isFileExist(activity, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
        if (file != null && file.length() > 0) {

            logManager.logsForDebugging(DOWNLOAD_TAG, videoId + " File already exists");

        } else {
            logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + videoId + " exists");
            // Queued at normal priority under the video id, using the URL built during the last
            // video bind.
            VideoDownloadHandler.getInstance().initDownload(download_url, videoId, DownloadRequest.Priority.NORMAL);
        }
    }


    @Override
    public int getItemCount() {
        int size = 0;
        if (videos != null) {
            if (videos.size() > 0) {
                isBioAvailable = true;
                size = images.size() + 1;
            } else {
                if (images.size() > 0) {
                    isBioAvailable = false;
                    size = images.size();
                }
            }
        } else {
            if (images != null && images.size() > 0) {
                isBioAvailable = false;
                size = images.size();
            }
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder from one
        // position for another.
        return position;
    }

    /**
     * Hides the loader and the bio play icon of the last bound item.
     */
    public void hideVideoIcons() {
        uiAVliv_loader.setVisibility(View.GONE);
        uiImage_playBio.setVisibility(View.GONE);
    }

    /**
     * Saves the position and pauses only while playing, sending a "pause" event; the state becomes
     * 1 in every case.
     */
    public void pauseVideo() {
        if (uiVv_videoView != null && uiVv_videoView.isPlaying()) {
            videoPauseDuration = uiVv_videoView.getCurrentPosition();
            uiVv_videoView.pause();
            uiVv_videoView.seekTo(videoPauseDuration);

            //analytics
            HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "pause");
        }
        HomeActivity.getInstance().manageVideoPlayState = 1;
    }

    /**
     * Restarts from the saved position unless the shared state is already 2; it does not change
     * that state itself.
     */
    public void resumeVideo() {
        if (uiImage_playBio != null && uiVv_videoView != null) {
            if (HomeActivity.getInstance().manageVideoPlayState != 2) {
                uiImage_playBio.setVisibility(View.GONE);
                uiVv_videoView.seekTo(videoPauseDuration);
                uiVv_videoView.start();
            }
        }
    }

    /**
     * Acts only when the request matches currentUri and the first visible position has reached the
     * video page. For example, with 3 images that page is position 3.
     */
    public void ondownloadcompleted(DownloadRequest request) {
        String uri = request.getUri().toString();
        logManager.logsForDebugging(DOWNLOAD_TAG, " uri: " + uri + " Completed");
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(request.getUri().toString())) {
            if (firstVisibleItemPosition >= images.size()) {
                uiAVliv_loader.setVisibility(View.GONE);
                uiImage_playBio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On failure both play icons come back, so the user can try again.
     */
    public void ondownloadfailed(DownloadRequest request, int errorCode) {
        String uri = request.getUri().toString();
        logManager.logsForDebugging(DOWNLOAD_TAG, "Download uri: " + uri + " Failed: ErrorCode " + errorCode);
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(request.getUri().toString())) {
            logManager.logsForDebugging(DOWNLOAD_TAG, "curr uri: " + currentUri + "request uri::" + request.getUri().toString());
            if (firstVisibleItemPosition >= images.size()) {
                uiAVliv_loader.setVisibility(View.GONE);
                uiImage_playBio.setVisibility(View.VISIBLE);
                uiImg_playViewo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * While the video page is in view, progress keeps the loader visible and the play icon hidden.
     */
    public void ondownloadProgress(DownloadRequest request) {
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(request.getUri().toString())) {
            logManager.logsForDebugging(DOWNLOAD_TAG, "curr uri: " + currentUri + "request uri::" + request.getUri().toString());
            if (firstVisibleItemPosition >= images.size()) {
                uiAVliv_loader.setVisibility(View.VISIBLE);
                uiImage_playBio.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Re-points every shared view field at the given item view.
     */
    private void findItemViews(View view) {
        uiRvImg_userImage = view.findViewById(R.id.recycler_profileAdapterViewImg_userImage);
        uiImage_playBio = view.findViewById(R.id.recycler_profileAdapterViewImg_userBioPlay);
        uiImg_playViewo = view.findViewById(R.id.recycler_profileAdapterViewImg_videoPlay);
        uiRv_videoView = view.findViewById(R.id.recycler_profileAdapterViewRv_videoView);
        uiVv_videoView = view.findViewById(R.id.recycler_profileAdapterViewVv_videoView);
        uiAVliv_loader = view.findViewById(R.id.material_design_ball_pulse_loader_progress);
        uiTVvideo_errortxt = view.findViewById(R.id.recycler_profileAdapterViewTv_errortxt);
        uiRlvideoerrorlay = view.findViewById(R.id.recycler_profileAdapterViewerrorlayout);
        uiLl_reload = view.findViewById(R.id.recycler_profileAdapterViewllreload);
    }

    /**
     * Holder creation calls findItemViews, so the adapter's fields change as soon as a holder is
     * made.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            findItemViews(view);
        }
    }
}
