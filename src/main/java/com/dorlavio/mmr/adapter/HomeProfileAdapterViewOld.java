/*
 * Shows a profile in a RecyclerView: one row per photo and, when the profile has videos, one extra
 * last row that plays a bio video from a local file, downloading it first if it is missing. Each
 * bind looks up the row's views into shared adapter fields, so every listener and public method
 * acts on the views of the most recently bound row. getItemCount sets isBioAvailable, and
 * onBindViewHolder reads it to choose between photo rows and the video row. Playback state is
 * shared with HomeActivity through manageVideoPlayState, which decides whether a rendered video
 * may keep running. The download callbacks change the loader and play icons only when the request
 * URI matches currentUri.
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

import androidx.annotation.NonNull;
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

public class HomeProfileAdapterViewOld extends RecyclerView.Adapter<HomeProfileAdapterViewOld.MyViewHolder> {

    /**
     * Compared case-insensitively with the request URI in all three download callbacks; binding a
     * profile without videos resets it to null, and then those callbacks ignore every request.
     */
    public Uri currentUri;
    /**
     * Rows are built from these lists: the count is images.size() plus one when videos is
     * non-empty, and only the first video is ever bound.
     */
    private ArrayList<ImageModel> images;
    private ArrayList<VideoModel> videos;
    private Activity activity;
    /**
     * These view fields are overwritten by findItemViews for whichever holder was created or bound
     * last, not kept per holder.
     */
    private LinearLayout uiLl_reload;
    private RelativeLayout uiRlvideoerrorlay;
    private TextView uiTVvideo_errortxt;
    private AVLoadingIndicatorView uiAVliv_loader;
    private VideoView uiVv_videoView;
    private ImageView uiImg_playViewo;
    private RelativeLayout uiRv_videoView;
    private ImageView uiImage_playBio;
    private ImageView uiRvImg_userImage;
    private RecyclerView recyclerView;
    private View profileView;
    private String LOG_TAG = "HomeProfileAdapterViewOld :";
    private String uniqueId = "";
    /**
     * Resource id taken from the first video's URL; it names the local file videoId + ".mp4" and
     * is sent with play and pause analytics. When it is empty, the play icon does nothing.
     */
    private String videoId = "";
    private String DOWNLOAD_TAG = "HomeProfileAdapterViewOld:Download::";
    /**
     * The first video's URL plus deviceId, userId and type=download query parameters; getResource
     * hands it to VideoDownloadHandler.
     */
    private String download_url = "";
    private int visibleItemCount = 0;
    private boolean isPause = false;
    private Call<ResponseBody> resourceCall;
    private DownloadRequest prevDownloadRequest;
    private File bioFilePath;
    private MyViewHolder myViewHolder;
    private ProfileDataModel currentProfile;
    /**
     * Elapsed-realtime timestamp of the last touch on the video that was accepted, used for the
     * touch debounce.
     */
    private long mLastClickTime;
    /**
     * The signed-in user's id, read once when the adapter is created and sent as the viewer in
     * video analytics.
     */
    private String myUniqueId = AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
    /**
     * Playback position saved by the scroll listener; the next scroll event seeks back to it.
     */
    int stopPosition = 0;
    /**
     * Playback position in milliseconds at the last pause; every resume path and the first-frame
     * check seek to it.
     */
    private int videoPauseDuration = 0;
    private boolean isPlayClicked = false;
    /**
     * Holds the last listener that was registered, so each bind can remove it before adding a new
     * one; otherwise every bind would stack another listener on the shared RecyclerView.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * The last adapter constructed, published by the constructor so other code can reach it
     * through getInstance.
     */
    private static HomeProfileAdapterViewOld instance;

    private DebugLogManager logManager;

    private void setInstance(HomeProfileAdapterViewOld homeProfileAdapterView) {
        HomeProfileAdapterViewOld.instance = homeProfileAdapterView;

    }
    /**
     * Returns null until an adapter has been constructed, and afterwards returns the most recent
     * one.
     */
    public static HomeProfileAdapterViewOld getInstance() {
        return instance;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Keeps no view references of its own; its constructor copies the item's views into the
     * adapter's shared fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
            findItemViews(view);
        }
    }

    /**
     * Called when a holder is created and again at the start of every bind. RecyclerView reuses
     * holders, so looking the views up again at bind time keeps the fields pointing at the row
     * that is being bound.
     */
    private void findItemViews(View view) {
        uiRvImg_userImage = (ImageView) view.findViewById(R.id.recycler_profileAdapterViewImg_userImage);
        uiImage_playBio = (ImageView) view.findViewById(R.id.recycler_profileAdapterViewImg_userBioPlay);
        uiImg_playViewo = (ImageView) view.findViewById(R.id.recycler_profileAdapterViewImg_videoPlay);
        uiRv_videoView = (RelativeLayout) view.findViewById(R.id.recycler_profileAdapterViewRv_videoView);
        uiVv_videoView = (VideoView) view.findViewById(R.id.recycler_profileAdapterViewVv_videoView);
        uiAVliv_loader = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);
        uiTVvideo_errortxt = (TextView) view.findViewById(R.id.recycler_profileAdapterViewTv_errortxt);
        uiRlvideoerrorlay = (RelativeLayout) view.findViewById(R.id.recycler_profileAdapterViewerrorlayout);
        uiLl_reload = (LinearLayout) view.findViewById(R.id.recycler_profileAdapterViewllreload);
    }


    /**
     * Besides storing its arguments, this registers itself as the static instance and writes the
     * RecyclerView into HomeActivity's field. The cast means the activity must be a HomeActivity,
     * otherwise a ClassCastException is thrown.
     */
    public HomeProfileAdapterViewOld(Activity activity, ArrayList<ImageModel> images, ArrayList<VideoModel> videos, String uniqueId, RecyclerView recyclerView, ProfileDataModel userDataModule, ImageView uiIvreload) {
        this.activity = activity;
        this.images = images;
        this.videos = videos;
        this.uniqueId = uniqueId;
        this.recyclerView = recyclerView;
        this.currentProfile = userDataModule;
        setInstance(this);
        ((HomeActivity) activity).recyclerView = recyclerView;
        logManager = DebugLogManager.getInstance();

    }

    /**
     * Inflates the row layout without attaching it to the parent (false), because RecyclerView
     * attaches item views itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_profile_adapter_view_new, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Clears Glide's request on the user image view of the last bound row.
     */
    public void clearGlideCache() {
        Glide.with(activity).clear((View) profileView);
    }

    /**
     * Rebinds the position recorded by the most recent onBindViewHolder call.
     */
    public void refreshCurrentItem() {
        notifyItemChanged(current_position);
    }

    /**
     * Set to true only in getItemCount, when videos is non-empty. RecyclerView asks for the count
     * before it binds rows, so the flag is set by the time onBindViewHolder reads it.
     */
    public boolean isBioAvailable = false;

    /**
     * Fills the shared view fields for this row, loads its photo or video thumbnail, and registers
     * the click, scroll, touch and player listeners that act on those fields.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        findItemViews(holder.itemView);
        profileView = uiRvImg_userImage;
        myViewHolder = holder;

        logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::getItemCount=" + getItemCount());
        logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::position=" + position);

        // Also read by refreshCurrentItem.
        current_position = position;

        // With a video present, positions below images.size() are photos and position
        // images.size() is the video row. Example: 3 images and 1 video give a count of 4, so
        // positions 0 to 2 are photos and position 3 is the video.
        if (isBioAvailable) {

            if (images.size() > position) {
                for (int i = 0; i < images.size(); i++) {
                    // The photo URL gets deviceId and userId query parameters and is then passed
                    // through changeIp before Glide loads it.
                    String imageUrl = images.get(position).getUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                    String finalUrl = AppHelper.getInstance().changeIp(imageUrl);

                    logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::imageUrl=" + finalUrl);

                    ProfileImageReload.getInstance().GlideProfileFirstLoad(finalUrl, uiRvImg_userImage, uiLl_reload);

                    uiImage_playBio.setVisibility(View.GONE);
                    uiRv_videoView.setVisibility(View.GONE);
                    uiAVliv_loader.setVisibility(View.GONE);
                    uiRvImg_userImage.setVisibility(View.VISIBLE);
                }
            } else {
                // On the video row the image view stays visible to show a blurred thumbnail, with
                // user_defaultbio as the placeholder.
                uiRvImg_userImage.setVisibility(View.VISIBLE);
                VideoModel videoModel = videos.get(0);
                // videoId changes only when the first video has a non-empty URL; otherwise it
                // keeps the value from an earlier bind.
                if (videoModel != null && (videoModel.getUrl()) != null && !(videoModel.getUrl()).isEmpty()) {
                    videoId = AppHelper.getInstance().getResourceId(videoModel.getUrl());
                }

                uiAVliv_loader.setVisibility(View.GONE);
                download_url = videoModel.getUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";
                bioFilePath = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4");
                uiVv_videoView.setVideoURI(Uri.parse(bioFilePath.getAbsolutePath()));
                String videoThumbUrl = videoModel.getThumbUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                String finalUrl = AppHelper.getInstance().changeIp(videoThumbUrl);

                // The bio play icon stays hidden while the error text is on screen.
                if (uiTVvideo_errortxt.isShown()) {
                    uiImage_playBio.setVisibility(View.GONE);
                } else {
                    uiImage_playBio.setVisibility(View.VISIBLE);
                }

                // The video container stays hidden until the play icon is tapped.
                uiRv_videoView.setVisibility(View.GONE);
                // Either uses the file already on disk or starts the download that fills it.
                if (null != videoId && !videoId.isEmpty()) {
                    File videoPath = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4");
                    uiVv_videoView.setVideoURI(Uri.parse(videoPath.getAbsolutePath()));
                    checkbiofileExists(videoPath);
                }
                logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::" + finalUrl);
                AppHelper.getInstance().GlideImageViewerWithBlur(finalUrl, R.drawable.user_defaultbio, uiRvImg_userImage);
            }

        } else {
            logManager.logsForDebugging(LOG_TAG, "onBindViewHolder()::else exec");

            String imageUrl = images.get(position).getUrl() + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
            String finalUrl = AppHelper.getInstance().changeIp(imageUrl);
            ProfileImageReload.getInstance().GlideProfileFirstLoad(finalUrl, uiRvImg_userImage, uiLl_reload);

            // Rows without a video clear currentUri so that download callbacks stop touching this
            // row's icons.
            currentUri = null;
            uiImage_playBio.setVisibility(View.GONE);
            uiRv_videoView.setVisibility(View.GONE);
            uiAVliv_loader.setVisibility(View.GONE);
        }

        // Only the first row opens the full profile. The profile is serialised with Gson under the
        // "currentProfile" extra, and HomeActivity.pause is set before the activity starts.
        uiRvImg_userImage.setOnClickListener(view -> {
            if (position == 0) {
                logManager.logsForError(LOG_TAG, "Image View click ");
                Intent i_toprofile = new Intent(activity, UserProfileActivity.class);
                Gson gson = new Gson();
                String myModule = gson.toJson(currentProfile);
                i_toprofile.putExtra("currentProfile", myModule);
                HomeActivity.getInstance().pause=true;
                activity.startActivity(i_toprofile);


            }
        });


        // Hides the reload control and rebinds row 0, which retries its image load.
        uiLl_reload.setOnClickListener(view -> {
            uiLl_reload.setVisibility(View.GONE);
            notifyItemChanged(0);
        });

        // Removing the previous listener first means only one adapter scroll listener is
        // registered at a time.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Glide requests are resumed on every scroll event.
                Glide.with(recyclerView.getContext()).resumeRequests();

                // Unless the error layout is shown, any scroll pauses the video and seeks to the
                // position saved by the previous scroll event.
                if (!uiRlvideoerrorlay.isShown()) {

                    if ((uiVv_videoView != null)) {
                        uiVv_videoView.pause();
                        uiVv_videoView.seekTo(stopPosition);
                        uiImg_playViewo.setVisibility(View.VISIBLE);
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "make play visible");
                        uiImage_playBio.setVisibility(View.VISIBLE);
                    }
                }

                // pastVisiblesItems is the first visible adapter position; the cast requires a
                // LinearLayoutManager.
                visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                int visibleItemCount1 = visibleItemCount;
                // Any first visible position other than 1 saves the current position and pauses.
                // Example: when row 0 is first visible, playback stops and its position is kept;
                // when row 1 is first visible, only the play icon is shown and the loader hidden.
                if (pastVisiblesItems != 1) {
                    stopPosition = uiVv_videoView.getCurrentPosition();    //stopPosition is an int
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

                } else if (pastVisiblesItems == 1) {
                    uiImage_playBio.setVisibility(View.VISIBLE);
                    uiAVliv_loader.setVisibility(View.GONE);
                }
            }
        });


        // Toggles playback when a videoId is known. If the video is playing, it saves the
        // position, pauses, shows both play icons and logs a pause; otherwise it hides the icons,
        // resumes from videoPauseDuration and logs a play.
        uiImage_playBio.setOnClickListener(view -> {
            if ((null != videoId && !videoId.isEmpty())) {

                uiRv_videoView.setVisibility(View.VISIBLE);

                if (uiVv_videoView.isPlaying()) {

                    videoPauseDuration = uiVv_videoView.getCurrentPosition();
                    uiVv_videoView.pause();
                    uiImg_playViewo.setVisibility(View.VISIBLE);
                    uiImage_playBio.setVisibility(View.VISIBLE);
                    // 0 = paused by the user
                    HomeActivity.getInstance().manageVideoPlayState = 0;
                    logManager.logsForError(LOG_TAG, "uiImage_playBio setOnClickListener -- manageVideoPlayState -: " + HomeActivity.getInstance().manageVideoPlayState);
                    HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "pause");
                } else {

                    uiImage_playBio.setVisibility(View.GONE);
                    uiImg_playViewo.setVisibility(View.GONE);
                    uiVv_videoView.seekTo(videoPauseDuration);
                    uiVv_videoView.start();
                    // 2 = playing
                    HomeActivity.getInstance().manageVideoPlayState = 2;
                    logManager.logsForError(LOG_TAG, "uiImage_playBio setOnClickListener -- manageVideoPlayState -: " + HomeActivity.getInstance().manageVideoPlayState);
                    if (!videoId.isEmpty())
                        HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "play");
                }
            }

        });


        // what == 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN, which shows the error layout. Returning
        // true marks every error as handled, so VideoView shows no error dialog of its own.
        uiVv_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (what == 1) {
                    uiRlvideoerrorlay.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });


        // Touches less than 600 ms after the last accepted one are ignored. Example: accepted at
        // 10,000 ms, so 10,400 is dropped and 10,700 is accepted. Returning false leaves the event
        // unconsumed.
        uiVv_videoView.setOnTouchListener((view, event) -> {
            // Mis-clicking prevention, using threshold of 600 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                return false;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (uiRlvideoerrorlay.isShown()) {
                uiImg_playViewo.setVisibility(View.GONE);
                uiImage_playBio.setVisibility(View.GONE);
            } else {
                if (uiVv_videoView.isPlaying()) {
                    // Saves the position before pausing so that the next start resumes from the
                    // same spot.
                    videoPauseDuration = uiVv_videoView.getCurrentPosition();
                    uiVv_videoView.seekTo(videoPauseDuration);
                    uiVv_videoView.pause();
                    uiImg_playViewo.setVisibility(View.VISIBLE);
                    uiImage_playBio.setVisibility(View.VISIBLE);
                    HomeActivity.getInstance().manageVideoPlayState = 0;
                    HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "pause");
                } else {
                    uiImage_playBio.setVisibility(View.GONE);
                    uiImg_playViewo.setVisibility(View.GONE);
                    uiVv_videoView.seekTo(videoPauseDuration);
                    uiVv_videoView.start();
                    HomeActivity.getInstance().manageVideoPlayState = 2;
                    if (!videoId.isEmpty())
                        HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "play");
                }
            }

            return false;
        });


        // Sets looping and scale-to-fit, starts playback as soon as the video is prepared, and
        // hides the error text.
        uiVv_videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            uiVv_videoView.start();
            uiTVvideo_errortxt.setVisibility(View.GONE);

        });


        // When the first frame renders while the shared state is anything but 2, playback seeks
        // back and pauses. The automatic start in the prepared listener therefore shows a frame
        // but keeps playing only after the user chose play. Returning true marks the info as
        // handled.
        uiVv_videoView.setOnInfoListener((mediaPlayer, i, i1) -> {
            logManager.logsForError(LOG_TAG, "MEDIA_INFO_VIDEO_RENDERING_START -- " + i);
            if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                logManager.logsForError(LOG_TAG, "MEDIA_INFO_VIDEO_RENDERING_START -- startPlayer");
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

    /**
     * Anchors the showcase on profileView, which is set only by a bind, so a row must have been
     * bound first.
     */
    public void showLeftSwipeDemo() {
        HomeActivity.getInstance().presentLeftSwipeShowcaseView(profileView, 100, "userprofileleftswipe",
                activity.getString(R.string.mymatches_demo),
                activity.getString(R.string.check_chat_history));
    }


    public void showRightSwipeDemo() {
        HomeActivity.getInstance().presentRightSwipeShowcaseView(profileView, 100, "userprofilerightswipe",
                activity.getString(R.string.mymatches_demo),
                activity.getString(R.string.check_chat_history));
    }

    /**
     * If a non-empty file is already on disk, this only logs. Otherwise it shows the loader,
     * cancels resourceCall when one is set, and starts the download if the device is online; when
     * offline it restores the play icon and shows a toast.
     */
    private void checkbiofileExists(File videoPath) {
        File file = AppHelper.getInstance().isFileExist(activity, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));

        if ((file != null && file.length() > 0)) {
            long expFileSize = videoPath.length();
            long currentFileSize = file.length();

            logManager.logsForDebugging(DOWNLOAD_TAG, videoId + " File already exists");
        } else {
            logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + videoId + " exists");
            uiAVliv_loader.setVisibility(View.VISIBLE);
            uiImage_playBio.setVisibility(View.GONE);

            if (resourceCall != null) {
                logManager.logsForDebugging(DOWNLOAD_TAG, "Resource Call API cancelled");
                resourceCall.cancel();
            } else {
                logManager.logsForDebugging(DOWNLOAD_TAG, "Resource Call Null");
            }

            if (AppHelper.getInstance().isInternetOn()) {
                getResource();
            } else {
                uiAVliv_loader.setVisibility(View.GONE);
                uiImage_playBio.setVisibility(View.VISIBLE);
                Toast.makeText(activity, activity.getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the file again before queueing, so a file that appeared in the meantime is not
     * downloaded twice; downloads are queued at NORMAL priority.
     */
    private void getResource() {
        File file = AppHelper.getInstance().isFileExist(activity, videoId + ".mp4", AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));

        if ((file != null && file.length() > 0)) {
            logManager.logsForDebugging(DOWNLOAD_TAG, videoId + " File already exists");
        } else {
            logManager.logsForDebugging(DOWNLOAD_TAG, "No File-" + videoId + " exists");
            VideoDownloadHandler.getInstance().initDownload(download_url, videoId, DownloadRequest.Priority.NORMAL);
        }
    }


    /**
     * Example: videos is null with 3 images gives 3; one video with 3 images gives 4 and sets
     * isBioAvailable; an empty videos list with no images gives 0.
     */
    @Override
    public int getItemCount() {
        if (videos != null) {
            if (videos.size() > 0) {
                isBioAvailable = true;
                return images.size() + 1;
            } else {
                if (images.size() > 0) {
                    return images.size();
                } else {
                    return 0;
                }
            }
        } else {
            if (images != null && images.size() > 0) {
                return images.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * Position of the last bound row, written by onBindViewHolder.
     */
    public int current_position = 0;

    /**
     * Hides the loader and the bio play icon of the last bound row.
     */
    public void hideVideoIcons() {
        uiAVliv_loader.setVisibility(View.GONE);
        uiImage_playBio.setVisibility(View.GONE);

    }


    /**
     * Saves the position and logs a pause only when the video is playing, but always sets the
     * shared state to 1.
     */
    public void pauseVideo() {
        if (uiVv_videoView != null && uiVv_videoView.isPlaying()) {
            videoPauseDuration = uiVv_videoView.getCurrentPosition();
            uiVv_videoView.pause();
            uiVv_videoView.seekTo(videoPauseDuration);
            HomeActivity.getInstance().appEventAnalytics.videoAction(myUniqueId, currentProfile.getUniqueId(), videoId, "pause");
        }
        // 1 = paused because the screen changed
        HomeActivity.getInstance().manageVideoPlayState = 1;
    }

    /**
     * Restarts from videoPauseDuration unless the shared state is already 2; it does not change
     * manageVideoPlayState itself.
     */
    public void resumeVideo() {
        if ((uiImage_playBio != null && uiVv_videoView != null) && HomeActivity.getInstance().manageVideoPlayState != 2) {
            uiImage_playBio.setVisibility(View.GONE);
            uiVv_videoView.seekTo(videoPauseDuration);
            uiVv_videoView.start();
        }
    }

    /**
     * The local download_url hides the field of the same name. When the request matches
     * currentUri, the loader is hidden and the play icon shown.
     */
    public void ondownloadcompleted(DownloadRequest downloadRequest) {
        String download_url = downloadRequest.getUri().toString();
        logManager.logsForDebugging(DOWNLOAD_TAG, " uri: " + download_url + " Completed");


        if (currentUri != null && currentUri.toString().equalsIgnoreCase(downloadRequest.getUri().toString())) {
            uiAVliv_loader.setVisibility(View.GONE);
            uiImage_playBio.setVisibility(View.VISIBLE);


        }
    }

    /**
     * On a matching request this hides the loader and shows both play icons, so the user can try
     * again.
     */
    public void ondownloadfailed(DownloadRequest downloadRequest, int errorCode) {
        String download_url = downloadRequest.getUri().toString();
        logManager.logsForDebugging(DOWNLOAD_TAG, "Download uri: " + download_url + " Failed: ErrorCode " + errorCode);
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(downloadRequest.getUri().toString())) {
            logManager.logsForDebugging(DOWNLOAD_TAG, "curr uri: " + currentUri + "request uri::" + (downloadRequest.getUri().toString()));
            uiAVliv_loader.setVisibility(View.GONE);
            uiImage_playBio.setVisibility(View.VISIBLE);
            uiImg_playViewo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the loader visible and the play icon hidden while a matching download is running.
     */
    public void ondownloadProgress(DownloadRequest downloadRequest) {
        if (currentUri != null && currentUri.toString().equalsIgnoreCase(downloadRequest.getUri().toString())) {
            logManager.logsForDebugging(DOWNLOAD_TAG, "curr uri: " + currentUri + "request uri::" + (downloadRequest.getUri().toString()));
            uiAVliv_loader.setVisibility(View.VISIBLE);
            uiImage_playBio.setVisibility(View.GONE);
        }
    }

}
