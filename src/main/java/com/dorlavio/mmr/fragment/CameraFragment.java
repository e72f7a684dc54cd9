/*
 * Runs a record-and-review screen for a short profile video: a camera preview for recording and a
 * second texture view that loops the result through a MediaPlayer. Clicking record switches the
 * views into camera mode, starts a countdown label and a recording, and clicking it again returns
 * to review mode. On return to review, the recorded MP4 may be rewritten into a temporary file by
 * parseVideo, and mOutputFilePath then points at that copy. Submit, or Save in the discard dialog,
 * hands the file size to whichever profile activity instance is alive, which starts the upload.
 * The player is created lazily by the surface-texture callbacks, and playback state is kept across
 * pause and resume in videoPauseDuration and manageVideoPlayState.
 */
package com.dorlavio.mmr.fragment;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.CreateProfileActivity;
import com.dorlavio.mmr.activity.EditProfileActivity;
import com.dorlavio.mmr.activity.RecordVideoActivity;
import com.dorlavio.mmr.camera.AutoFitTextureView;
import com.dorlavio.mmr.camera.CameraVideoFragment;
import com.dorlavio.mmr.helper.FullScreenMediaController;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.List;

public class CameraFragment extends CameraVideoFragment implements TextureView.SurfaceTextureListener {
    private static final String TAG = "CameraFragment";
    @BindView(R.id.mTextureView)
    AutoFitTextureView mTextureView;
    @BindView(R.id.mVideoView)
    TextureView mVideoView;
    @BindView(R.id.mRecordVideo)
    ImageView mRecordVideo;
    @BindView(R.id.mPlayVideo)
    ImageView mPlayVideo;
    @BindView(R.id.fragment_recordVideoImg_closeRecording)
    ImageView closeRecording;
    @BindView(R.id.fragment_recordVideoImg_roted)
    ImageView rotedCamera;
    @BindView(R.id.fragment_recordVideo_timer)
    TextView recordingTimer;
    @BindView(R.id.fragment_recordVideoImg_submit)
    ImageView submitRecording;

    DebugLogManager logManager;
    private CountDownTimer countDownTimer;
    private String LOG_TAG = CameraFragment.class.getSimpleName()+" :: ";

    /**
     * Both paths are resolved once, when the class is loaded, through AppHelper. The first is the
     * saved profile-video folder and the second is where parseVideo writes its rewritten copy.
     */
    private static final String VIDEO_DIRECTORY_NAME = AppHelper.getInstance().getPrivatePathDirectory(".profileVideo");
    private static final String NEW_VIDEO_DIRECTORY_NAME = AppHelper.getInstance().getPrivatePathDirectory(".tempprofileVideo");

    Unbinder unbinder;
    /**
     * Static reference to the most recent fragment, assigned in onCreateView and read through
     * getInstance.
     */
    private static CameraFragment instance;
    /**
     * Path of the video the player should load. It comes from the stored bio file in play mode,
     * from getCurrentFile after recording starts, and from parseVideo once review mode is
     * prepared.
     */
    private String mOutputFilePath;
    MediaPlayer mMediaPlayer;
    /**
     * Playback position in milliseconds, sought to whenever playback resumes.
     */
    private int videoPauseDuration = 0;
    // variable to manage onResume and onPause
    private int manageVideoPlayState = 0; // if video playing then manageVideoPlayState = 0, pause by manual then manageVideoPlayState = 1, activity pause then manageVideoPlayState = 2

    /**
     * Arguments bundle is empty, so the fragment carries no state through its arguments.
     */
    public static CameraFragment newInstance() {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here, before any view exists, so the timer and surface callbacks can log as
        // soon as they run.
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        unbinder = ButterKnife.bind(this, view);

        setInstance(this);
        recordingTimer.setText(getString(R.string.record));
        submitRecording.setVisibility(View.GONE);
        // Registered before the play-mode check so the player is built once this view's surface
        // exists. That includes the case where the view starts out visible to play an existing bio
        // video.
        mVideoView.setSurfaceTextureListener(this);
        // Opens straight into review mode when the activity asks for the play view and a stored
        // bio file exists. The camera preview is hidden and the stored file is queued for the
        // surface callbacks to play.
        if(RecordVideoActivity.getInstance().isOpenPlayView && AppHelper.getInstance().getUserBioPath() != null){
            mOutputFilePath = AppHelper.getInstance().getUserBioPath().getAbsolutePath();
            mVideoView.setVisibility(View.VISIBLE);
            // Flips the playback view horizontally.
            mVideoView.setScaleX(-1);
            mPlayVideo.setVisibility(View.VISIBLE);
            mTextureView.setVisibility(View.GONE);
            mRecordVideo.setVisibility(View.VISIBLE);
            rotedCamera.setVisibility(View.GONE);
            submitRecording.setVisibility(View.GONE);
            recordingTimer.setText(getString(R.string.record));
            recordingTimer.setVisibility(View.GONE);
            mRecordVideo.setImageResource(R.drawable.recordstart);
        }

        // Tapping the video toggles playback. On pause it stores the current position and marks a
        // manual pause (state 1). On resume it seeks back to that position and marks playing
        // (state 0).
        mVideoView.setOnClickListener(v -> {
            if (mMediaPlayer.isPlaying()){
                videoPauseDuration = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.seekTo(videoPauseDuration);
                mMediaPlayer.pause();
                mPlayVideo.setVisibility(View.VISIBLE);
                manageVideoPlayState = 1;
            }else {
                mPlayVideo.setVisibility(View.GONE);
                mMediaPlayer.seekTo(videoPauseDuration);
                mMediaPlayer.start();
                manageVideoPlayState = 0;
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a player that is actually playing is paused here. State 2 records that the pause
        // came from the lifecycle rather than from the user.
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
            videoPauseDuration = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(videoPauseDuration);
            manageVideoPlayState = 2;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State 2 hides the play button and state 1 shows it; state 0 leaves it as it is. Any
        // existing player is then sought to the saved position and started.
        if(manageVideoPlayState == 2){
            mPlayVideo.setVisibility(View.GONE);
        }else if(manageVideoPlayState == 1){
            mPlayVideo.setVisibility(View.VISIBLE);
        }
        if(mMediaPlayer != null ){
            mMediaPlayer.seekTo(videoPauseDuration);
            mMediaPlayer.start();
        }
    }

    @Override
    protected void setUp(View view) {

    }

    @Override
    public int getTextureResource() {
        // Returns the layout id of the camera preview texture view.
        return R.id.mTextureView;
    }

    @OnClick({R.id.fragment_recordVideoImg_closeRecording, R.id.fragment_recordVideoImg_roted, R.id.mRecordVideo, R.id.mPlayVideo, R.id.fragment_recordVideoImg_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mRecordVideo:

                // If recording is in progress
                if (mIsRecordingVideo) {
                    try {

                        stopRecordingVideo();
                        stopRecordingTimer();
                        // prepareViews only acts while the video view is GONE, which
                        // prepairViewForStartRecording guarantees for a take started here.
                        prepareViews();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // The player is released in prepairViewForStartRecording before recording
                    // starts.
                    startRecordingTimer();
                    prepairViewForStartRecording();
                    startRecordingVideo();
                    mRecordVideo.setImageResource(R.drawable.recordstop);
                    rotedCamera.setVisibility(View.GONE);
                    // The path is captured after recording starts so that prepareViews and the
                    // surface callbacks later load this take.
                    mOutputFilePath = getCurrentFile().getAbsolutePath();
                }
                break;


            // Toggles playback from the play button. A pause marks state 1 and a resume seeks to
            // videoPauseDuration and marks state 0.
            case R.id.mPlayVideo:
                if (mMediaPlayer.isPlaying()){
                    videoPauseDuration = mMediaPlayer.getDuration();
                    mMediaPlayer.pause();
                    mPlayVideo.setVisibility(View.VISIBLE);
                    manageVideoPlayState = 1;
                }else {
                    mPlayVideo.setVisibility(View.GONE);
                    mMediaPlayer.seekTo(videoPauseDuration);
                    mMediaPlayer.start();
                    manageVideoPlayState = 0;
                }

                break;
            case R.id.fragment_recordVideoImg_roted:
                switchCamera();
                break;
            case R.id.fragment_recordVideoImg_closeRecording:
                // The bio video is deleted and the upload flag cleared before the dialog appears.
                // Discard or Save is then decided in showDismissVideoAlert.
                AppHelper.getInstance().deleteBioVideo();
                AppHelper.getInstance().uploadVideo = false;
                stopRecordingTimer();
                showDismissVideoAlert();
                break;

            // The flag is set before the connectivity check. With no connection it stays true and
            // only a toast is shown.
            case R.id.fragment_recordVideoImg_submit:
                AppHelper.getInstance().uploadVideo = true;
                if (AppHelper.getInstance().isInternetOn()) {
                    // CreateProfileActivity is checked first, so if both profile activities are
                    // alive, only it gets the analytics event.
                    if(CreateProfileActivity.getInstance() != null){
                        CreateProfileActivity.getInstance().appEventAnalytics.recordVideo("upload");
                        CreateProfileActivity.getInstance().tPartyAnalytics.recordVideo("upload");
                    }else if(EditProfileActivity.getInstance() != null){
                        EditProfileActivity.getInstance().appEventAnalytics.recordVideo("upload");
                        EditProfileActivity.getInstance().tPartyAnalytics.recordVideo("upload");
                    }
                    uploadVideo();
                } else {
                    Toast.makeText(MyAppContext.getInstance(), getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Pauses playback, then measures the bio file named by the live profile activity's biofileUri.
     * It passes that size as a decimal string of bytes to the activity's upload API, after showing
     * a progress dialog.
     */
    private void uploadVideo() {
        videoPauseDuration = mMediaPlayer.getDuration();
        mMediaPlayer.pause();
        mPlayVideo.setVisibility(View.VISIBLE);
        manageVideoPlayState = 1;

        // Only proceeds when uploadVideo is true. Both callers set it just before calling.
        if (AppHelper.getInstance().uploadVideo) {
            String uploadItemLength = "";
            File videoFilesToSend = null;
            // From API 26 the size comes from Files.size. If that throws an IOException,
            // uploadItemLength stays the empty string and is still sent. Older versions use
            // File.length, which returns 0 for a missing file instead of throwing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if(CreateProfileActivity.getInstance() != null){
                    videoFilesToSend =new File(CreateProfileActivity.getInstance().biofileUri);
                }else if(EditProfileActivity.getInstance() != null){
                    videoFilesToSend =new File(EditProfileActivity.getInstance().biofileUri);
                }
                try {
                    uploadItemLength = String.valueOf(Files.size(videoFilesToSend.toPath()));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                Log.e(LOG_TAG, "chech file path is exist - "+new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo")).exists());
                if(CreateProfileActivity.getInstance() != null) {
                    videoFilesToSend =new File(CreateProfileActivity.getInstance().biofileUri);
                }else if(EditProfileActivity.getInstance() != null){
                    videoFilesToSend =new File(EditProfileActivity.getInstance().biofileUri);
                }
                uploadItemLength = String.valueOf(videoFilesToSend.length());
                logManager.logsForDebugging(TAG,"Bio filesize-"+uploadItemLength+" bytes");
            }

            RecordVideoActivity.getInstance().showDialog(getString(R.string.uploading_video));
            // Marks that the upload was started from this fragment.
            AppHelper.getInstance().isFromCameraFrag=true;


            if(CreateProfileActivity.getInstance() != null){
                CreateProfileActivity.getInstance().callCreateProfileBioResourceApi(uploadItemLength);
            }else if(EditProfileActivity.getInstance() != null){
                EditProfileActivity.getInstance().callCreateProfileBioResourceApi(uploadItemLength);
            }

        }
    }

    /**
     * Switches from camera mode to review mode, but only when the playback view is hidden, so
     * repeated calls after the first do nothing. It also loads the take into an existing player
     * and then runs setMediaForRecordVideo, which may redirect mOutputFilePath to a rewritten
     * copy.
     */
    public void prepareViews() {
        if (mVideoView.getVisibility() == View.GONE) {
            mVideoView.setVisibility(View.VISIBLE);
            mPlayVideo.setVisibility(View.VISIBLE);
            mTextureView.setVisibility(View.GONE);
            mRecordVideo.setVisibility(View.VISIBLE);
            rotedCamera.setVisibility(View.GONE);
            submitRecording.setVisibility(View.VISIBLE);
            // The record button now shows the re-record icon, and the next click starts a new
            // take.
            mRecordVideo.setImageResource(R.drawable.re_record_icon);
            // After prepairViewForStartRecording the player is null, so this branch is skipped for
            // a fresh take. The player is then built by the surface callbacks once the playback
            // view becomes visible.
            if(mMediaPlayer != null){
                File audioFile = new File(mOutputFilePath);
                if(audioFile.exists()){
                    try {
                        mMediaPlayer.setDataSource(getActivity(), Uri.parse(audioFile.getAbsolutePath()));
                        mMediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                setMediaForRecordVideo();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stops and releases the player and sets it to null so a new one is built for the next take.
     * It then shows the camera preview, the camera switch and the stop icon, and hides playback,
     * play and submit.
     */
    private void prepairViewForStartRecording() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }

        mVideoView.setVisibility(View.GONE);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPlayVideo.setVisibility(View.GONE);
        mTextureView.setVisibility(View.VISIBLE);
        mRecordVideo.setVisibility(View.VISIBLE);
        rotedCamera.setVisibility(View.VISIBLE);
        submitRecording.setVisibility(View.GONE);
        mRecordVideo.setImageResource(R.drawable.recordstop);
    }

    // Helper Method
    private void setMediaForRecordVideo() throws IOException {
        // Replaces the playback path with parseVideo's result: the original path when nothing was
        // changed, or the rewritten temporary file otherwise.
        mOutputFilePath = parseVideo(mOutputFilePath);
        MediaController mediaController = new FullScreenMediaController(getActivity());
        mediaController.setAnchorView(mVideoView);
        mediaController.setVisibility(View.GONE);
        mPlayVideo.setVisibility(View.GONE);
        mVideoView.requestFocus();

        if (mMediaPlayer.isPlaying()){
            Log.e(TAG,"setMediaForRecordVideo() mMediaPlayer Playing");
        }else {
            Log.e(TAG,"setMediaForRecordVideo() mMediaPlayer not isPlaying");
        }

    }

    /**
     * Counts down from 16 seconds in one-second ticks and shows the whole seconds left,
     * zero-padded. A tick with 12999 ms left shows "00:12" and one with 7400 ms left shows
     * "00:07". It only updates and hides the label and does not stop the recording.
     */
    private void startRecordingTimer() {
        recordingTimer.setVisibility(View.VISIBLE);

        countDownTimer = new CountDownTimer(16000, 1000) {

            public void onTick(long millisUntilFinished) {
                String remainSec;
                int time = (int) (millisUntilFinished / 1000);
                if (time > 9){
                    remainSec = "00:" + time;
                }else {
                    remainSec = "00:0" + time;
                }
               if(logManager != null){
                   logManager.logsForDebugging(TAG, "remainsec :" + remainSec);
               }
                // ButterKnife's unbind sets bound views to null, so this check covers ticks that
                // arrive after onDestroyView.
                if(recordingTimer != null){
                    recordingTimer.setText(remainSec);
                }

            }

            public void onFinish() {

                if(recordingTimer != null){
                    recordingTimer.setVisibility(View.GONE);
                }

            }

        }.start();

    }


    private void stopRecordingTimer() {
        // Cancels a running countdown if one was ever started, then hides the label whether or not
        // it was.
        logManager.logsForDebugging(TAG, "stopRecordingTimer : ---");
        /* Stop Timer */
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        recordingTimer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, which leaves the bound view fields null.
        unbinder.unbind();
    }

    /**
     * Opens the MP4 with mp4parser and looks at the first time-to-sample entry of every track. Any
     * delta above 10000 is set to 3000. If at least one was changed, all tracks and the movie
     * matrix are rebuilt into a new file in the temporary folder and its path is returned;
     * otherwise the input path is returned unchanged.
     */
    private String parseVideo(String filePath) throws IOException {

        FileDataSourceImpl file = new FileDataSourceImpl(filePath);
        IsoFile isoFile = new IsoFile(file);
        List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);
        boolean isError = false;

        for (TrackBox trackBox : trackBoxes) {
            // get(0) assumes each track has at least one time-to-sample entry. An empty list
            // throws an unchecked exception out of this method.
            TimeToSampleBox.Entry entry = trackBox.getMediaBox()
                    .getMediaInformationBox().getSampleTableBox()
                    .getTimeToSampleBox().getEntries().get(0);
            // Example: a first entry with delta 15000 becomes 3000 and marks the file for
            // rewriting, while a delta of exactly 10000 is left alone.
            if (entry.getDelta() > 10000l) { // fix oversized first sample delta
                isError = true;
                entry.setDelta(3000l);
            }
        }

        String destFileName = getOutputMediaFile().getAbsolutePath();

        if (isError) {
            Movie movie = new Movie();
            for (TrackBox trackBox : trackBoxes) {
                // Each track is wrapped with a name made from the source's string form plus its
                // track id in brackets.
                String trackId = trackBox.getTrackHeaderBox().getTrackId() + "";
                movie.addTrack(new Mp4TrackImpl(file.toString() + "[" + trackId + "]",
                        trackBox));
            }
            // Copies the source movie matrix so the orientation of the rewritten file matches the
            // original.
            movie.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());

            Container mp4file = new DefaultMp4Builder().build(movie);
            // The destination is opened read-write and written from its start, so a file from an
            // earlier take with the same name is overwritten.
            FileChannel fc = new RandomAccessFile(destFileName, "rw").getChannel();
            mp4file.writeContainer(fc);
            fc.close();
            logManager.logsForDebugging(TAG, "Finished correcting raw video");
            return destFileName;
        } else {
            return filePath;
        }
    }

    /**
     * Builds the rewrite target in the temporary folder as the user's unique id plus ".mp4",
     * creating the folder if needed. It returns null only when the folder cannot be created.
     */
    private File getOutputMediaFile() {

        File mediaStorageDir = new File(NEW_VIDEO_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                logManager.logsForDebugging(TAG, "Oops! Failed create "
                        + VIDEO_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // The extra "/" produces a doubled separator, which java.io.File collapses. For folder
        // "/d/.tempprofileVideo" and id "u1", the result is "/d/.tempprofileVideo/u1.mp4".
        return new File(mediaStorageDir.getPath() + File.separator + "/"+ AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId()+".mp4");

    }

    /**
     * Copies inputPath to outputPath + fileName in 1 KB chunks, creating the output folder first,
     * and then deletes the temporary bio folder. Any exception is logged and not rethrown.
     */
    private void copyFile(String inputPath, String fileName, String outputPath) {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "copyFile()  inputPath -"+inputPath +" outputPath -"+outputPath+ " fileName-"+fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath);
            // The two parts are joined with no separator, so fileName has to start with "/". For
            // "/d/.profileVideo" plus "/u1.mp4", the result is "/d/.profileVideo/u1.mp4".
            String finalOutputPath = ( outputPath+ fileName);
            out = new FileOutputStream(finalOutputPath);
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "copyFile()  finalOutputPath -"+finalOutputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            // delete the temporary recording folder
            AppHelper.getInstance().deleteTempBioFolder();


        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }

    }

    public static CameraFragment getInstance() {
        return instance;
    }

    /**
     * Writes the static field rather than an instance field, so every call replaces the reference
     * that getInstance returns.
     */
    public void setInstance(CameraFragment instance) {
        CameraFragment.instance = instance;
    }

    /**
     * If the submit button is showing, a finished take is waiting, and a dialog on the main looper
     * offers discard or save. With no take waiting, the activity closes at once and a "close"
     * analytics event goes to the live profile activity.
     */
    public void showDismissVideoAlert() {
        // A recorded video is waiting to be submitted
        if(submitRecording.isShown()){
            new Handler(Looper.getMainLooper()).post(() -> {

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogStyle));
                builder.setCancelable(false);
                builder.setMessage(getActivity().getString(R.string.alertDiscardVideo));
                // Yes discards the take: it deletes the temporary video folder, closes the
                // recording activity and reports "close" to analytics.
                builder.setPositiveButton(getActivity().getText(R.string.yes), (dialogInterface, which) -> {

                    deleteDirectory(TEMP_VIDEO_DIRECTORY_NAME);
                    RecordVideoActivity.getInstance().closeActivity();
                    if(CreateProfileActivity.getInstance() != null){
                        CreateProfileActivity.getInstance().appEventAnalytics.recordVideo("close");
                        CreateProfileActivity.getInstance().tPartyAnalytics.recordVideo("close");
                    }else if(EditProfileActivity.getInstance() != null){
                        EditProfileActivity.getInstance().appEventAnalytics.recordVideo("close");
                        EditProfileActivity.getInstance().tPartyAnalytics.recordVideo("close");
                    }

                    dialogInterface.dismiss();
                });

                // save the recording to the video folder and upload it
                builder.setNegativeButton(getActivity().getText(R.string.save), (dialogInterface, which) -> {
                    // Save copies the current take into the profile-video folder as the user's
                    // unique id plus ".mp4", then uploads it if online or shows a toast if not.
                    // Note that copyFile runs before the connectivity check, so the file is saved
                    // either way.
                    File mediaStorageDir = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"));
                    if(CreateProfileActivity.getInstance() != null){
                        CreateProfileActivity.getInstance().appEventAnalytics.recordVideo("upload");
                        CreateProfileActivity.getInstance().tPartyAnalytics.recordVideo("upload");
                    }else if(EditProfileActivity.getInstance() != null){
                        EditProfileActivity.getInstance().appEventAnalytics.recordVideo("upload");
                        EditProfileActivity.getInstance().tPartyAnalytics.recordVideo("upload");
                    }
                    copyFile(mOutputFilePath, "/"+AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId()+".mp4", mediaStorageDir.getAbsolutePath());


                    if (AppHelper.getInstance().isInternetOn()) {
                        AppHelper.getInstance().uploadVideo = true;
                        uploadVideo();
                    } else {
                        Toast.makeText(MyAppContext.getInstance(), getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
                    }

                    dialogInterface.dismiss();

                });

                AlertDialog alert11 = builder.create();
                alert11.show();

                // The colour is set after show(), because AlertDialog buttons exist only once the
                // dialog is shown and getButton returns null before that.
                alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

            });
        }else{
            RecordVideoActivity.getInstance().closeActivity();
            if(CreateProfileActivity.getInstance() != null){
                CreateProfileActivity.getInstance().appEventAnalytics.recordVideo("close");
                CreateProfileActivity.getInstance().tPartyAnalytics.recordVideo("close");
            }else if(EditProfileActivity.getInstance() != null){
                EditProfileActivity.getInstance().appEventAnalytics.recordVideo("close");
                EditProfileActivity.getInstance().tPartyAnalytics.recordVideo("close");
            }
        }

    }


    /**
     * Resolves dirName through getPrivatePathDirectory and deletes its plain files, recursing into
     * subfolders by their absolute paths. It returns the result of deleting the folder itself. A
     * listFiles result of null returns true without deleting anything, and a folder that does not
     * exist returns false.
     */
    public boolean deleteDirectory(String dirName) {
        File dir = new File(AppHelper.getInstance().getPrivatePathDirectory(dirName));
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (null == files) {
                return true;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        return (dir.delete());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        logManager.logsForDebugging(TAG,"onSurfaceTextureAvailable() - mediaPlayer is Prepared");
        // The first time the surface is available, a looping player is built for mOutputFilePath
        // and started once asynchronous preparation finishes. Later calls only move an existing
        // player onto the new surface.
        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(new Surface(surfaceTexture));
            File audioFile = new File(mOutputFilePath);
            // If the file is missing, the player stays created but without a data source, and only
            // a log entry is written.
            if(audioFile.exists()){
                try {
                    mMediaPlayer.setDataSource(MyAppContext.getInstance(), Uri.parse(audioFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setLooping(true);

                mMediaPlayer.setOnPreparedListener(mp -> {
                    logManager.logsForDebugging(TAG,"onSurfaceTextureAvailable() - mediaPlayer is Prepared");

                    mp.start();
                });
                mMediaPlayer.setSurface(new Surface(surfaceTexture));

                // Hides the camera preview while a video is being played back.
                mTextureView.setVisibility(View.GONE);
            }else {
                logManager.logsForDebugging(TAG,"onSurfaceTextureAvailable() - mediaPlayer is file not found");
            }
        }else {
            mMediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        logManager.logsForDebugging(TAG,"onSurfaceTextureAvailable() - onSurfaceTextureSizeChanged is Prepared");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        logManager.logsForDebugging(TAG,"onSurfaceTextureAvailable() - onSurfaceTextureDestroyed is Prepared");
        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Rebuilds the player on any frame update while it is null, with the same steps as
        // onSurfaceTextureAvailable. This covers the playback view being shown again after
        // prepairViewForStartRecording released the player.
        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(new Surface(surfaceTexture));
            File audioFile = new File(mOutputFilePath);
            if(audioFile.exists()){
                try {
                    // Unlike the surface-available path, this one uses the activity as the context
                    // for the data source.
                    mMediaPlayer.setDataSource(getActivity(), Uri.parse(audioFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setLooping(true);

                mMediaPlayer.setOnPreparedListener(mp -> {
                    logManager.logsForDebugging(TAG,"onSurfaceTextureAvailable() - mediaPlayer is Prepared");

                    mp.start();
                });
                mMediaPlayer.setSurface(new Surface(surfaceTexture));
                mTextureView.setVisibility(View.GONE);
            }else {
                logManager.logsForDebugging(TAG,"onSurfaceTextureAvailable() - mediaPlayer is file not found");
            }
        }
    }
}
