/*
 * Records clips with the Camera2 API and MediaRecorder inside a fragment whose subclass provides
 * the layout and the controls. onResume starts a background handler thread and opens the camera
 * once the TextureView's surface exists. The device callback then builds a preview-only capture
 * session. startRecordingVideo replaces that session with one that feeds both the preview and the
 * recorder's surface, and the recorder starts only after that session is configured.
 * stopRecordingVideo stops the recorder and rebuilds the preview session. A one-permit semaphore
 * makes closeCamera (from onPause or switchCamera) wait while an open is still pending.
 */
package com.dorlavio.mmr.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Base of the video bio recorder: Camera2 preview on the AutoFitTextureView with id {@link #getTextureResource()},
 * MediaRecorder (H.264 + AAC, MP4) recording into {@link #getCurrentFile()}, front/back camera switch.
 * A finished recording is also copied to the user's bio video file (.profileVideo/&lt;uniqueId&gt;.mp4), the file that is uploaded.
 */
public abstract class CameraVideoFragment extends Fragment {
    private static final String TAG = "CameraVideoFragment";
    /** Folder (under AppHelper's private path) holding the recordings until they are kept or discarded. */
    public static final String TEMP_VIDEO_DIRECTORY_NAME = ".tempprofileVideo";
    private static final String BIO_VIDEO_DIRECTORY_NAME = ".profileVideo";
    /**
     * This is the pixel-count cap for chooseVideoSize: 1280 × 720 = 921600. A 1280x720 size passes
     * and 1920x1080 (2073600) does not.
     */
    private static final int MAX_VIDEO_AREA = 1280 * 720;

    /**
     * It is set before the recording session exists and cleared first on stop. startRecorder
     * checks it, so a stop that arrives before the session is configured keeps the recorder from
     * starting.
     */
    protected boolean mIsRecordingVideo;
    private AutoFitTextureView mTextureView;
    /**
     * This is the requested facing, flipped by switchCamera. mFrontCameraOpened holds the facing
     * actually opened, which differs when no camera has the requested facing.
     */
    private boolean mUseFrontCamera = true;
    private boolean mFrontCameraOpened;
    private int mSensorOrientation;
    private Size mVideoSize; // also the preview size
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private MediaRecorder mMediaRecorder;
    /**
     * It is true only between a successful MediaRecorder.start() and the next stop or close.
     * stopRecordingVideo calls stop() only when it is set.
     */
    private boolean mRecorderStarted;
    private File mCurrentFile;
    private HandlerThread mCameraThread;
    private Handler mCameraHandler;
    // held while the camera is being opened, so that it is not closed half-way
    private final Semaphore mCameraLock = new Semaphore(1);

    /** Id of the AutoFitTextureView showing the preview, in the fragment's view. */
    public abstract int getTextureResource();

    /** Called with the fragment's view once it is created. */
    protected abstract void setUp(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextureView = view.findViewById(getTextureResource());
        setUp(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread is created on each resume and quit in onPause. The camera device, session
        // and repeating-request callbacks all run on it.
        mCameraThread = new HandlerThread("CameraBackground");
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
        if (mTextureView == null) {
            return;
        }
        // If the surface isn't ready yet, the listener opens the camera from
        // onSurfaceTextureAvailable instead.
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        // Closing comes before the thread is quit, because closeCamera may wait for a pending open
        // whose callbacks are delivered on that thread.
        closeCamera();
        if (mCameraThread != null) {
            mCameraThread.quitSafely();
            mCameraThread = null;
            mCameraHandler = null;
        }
        super.onPause();
    }

    /** The file the current (or last) recording is written to. */
    protected File getCurrentFile() {
        return mCurrentFile;
    }

    protected void switchCamera() {
        // The camera is closed before the flag flips, and openCamera then picks the other facing.
        // Without an available surface the camera stays closed until a later open.
        closeCamera();
        mUseFrontCamera = !mUseFrontCamera;
        if (mTextureView != null && mTextureView.isAvailable()) {
            openCamera();
        }
    }

    protected void startRecordingVideo() {
        mCurrentFile = newVideoFile();
        // Nothing is prepared unless the device is open, the surface exists and a size was chosen.
        if (mCameraDevice == null || mTextureView == null || !mTextureView.isAvailable() || mVideoSize == null) {
            log("startRecordingVideo(): camera not ready");
            return;
        }
        try {
            // The preview session is dropped so the new session can use the recorder's surface,
            // and mSession is cleared.
            closeSession();
            setUpMediaRecorder();
            Surface preview = previewSurface();
            // getSurface() is valid only after prepare(), which setUpMediaRecorder has just
            // called.
            Surface recorder = mMediaRecorder.getSurface();
            CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            request.addTarget(preview);
            request.addTarget(recorder);
            // The flag is set before the session is created, because onConfigured posts
            // startRecorder, which acts only while the flag holds.
            mIsRecordingVideo = true;
            mCameraDevice.createCaptureSession(Arrays.asList(preview, recorder), new SessionCallback(request, true), mCameraHandler);
        } catch (CameraAccessException | IOException | RuntimeException e) {
            // reset() returns the recorder to its initial state so the next setUpMediaRecorder can
            // configure it again. The plain preview is then rebuilt.
            mIsRecordingVideo = false;
            log("startRecordingVideo(): " + e);
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
            }
            startPreview();
        }
    }

    protected void stopRecordingVideo() {
        // The flag is cleared first, so a startRecorder still queued on the UI thread does
        // nothing.
        mIsRecordingVideo = false;
        // Closing the session stops frames into the recorder's surface before stop() runs.
        closeSession();
        if (mMediaRecorder != null) {
            if (mRecorderStarted) {
                try {
                    // stop() throws a RuntimeException when no valid data was captured, for
                    // example on a stop right after start. The catch then deletes the file instead
                    // of copying it.
                    mMediaRecorder.stop();
                    keepAsBioVideo();
                } catch (RuntimeException e) { // nothing was recorded
                    log("stopRecordingVideo(): " + e);
                    mCurrentFile.delete();
                }
            }
            // reset() runs in every case so the same recorder can be set up for the next clip. It
            // is released only in closeCamera.
            mMediaRecorder.reset();
        }
        mRecorderStarted = false;
        startPreview();
    }

    private File newVideoFile() {
        // The result of mkdirs() is not checked; an existing folder is fine. Each recording gets
        // its own file, named by the current time in milliseconds.
        File dir = new File(AppHelper.getInstance().getPrivatePathDirectory(TEMP_VIDEO_DIRECTORY_NAME));
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }

    private void keepAsBioVideo() {
        // There is one bio file per user id. FileUtils.copyFile overwrites an existing copy and
        // leaves the temp recording in place. A failed copy is only logged.
        File bio = new File(AppHelper.getInstance().getPrivatePathDirectory(BIO_VIDEO_DIRECTORY_NAME),
                AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + ".mp4");
        try {
            FileUtils.copyFile(mCurrentFile, bio);
        } catch (IOException e) {
            log("keepAsBioVideo(): " + e);
        }
    }

    private void openCamera() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || mCameraHandler == null) {
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first listed id is kept as a fallback, and the first one with the requested
            // facing replaces it and ends the loop. Example: ids 0 (back) and 1 (front) with front
            // requested give 1. With front requested but only back cameras, the result is 0.
            String cameraId = null;
            for (String id : manager.getCameraIdList()) {
                if (cameraId == null || isFront(manager, id) == mUseFrontCamera) {
                    cameraId = id;
                }
                if (isFront(manager, id) == mUseFrontCamera) {
                    break;
                }
            }
            if (cameraId == null) {
                log("openCamera(): no camera");
                return;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A missing orientation counts as 0. setUpMediaRecorder uses this value for the
            // orientation hint.
            mSensorOrientation = sensorOrientation == null ? 0 : sensorOrientation;
            // The facing is taken from the camera actually chosen, which is the first listed one
            // when the fallback applied.
            mFrontCameraOpened = isFront(manager, cameraId);
            // The size comes from the sizes MediaRecorder can take from this camera. The same size
            // is used for the preview buffer.
            mVideoSize = map == null ? null : chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
            if (mVideoSize == null) {
                log("openCamera(): no video size");
                return;
            }
            // Camera sizes are landscape, so in portrait the view's ratio is swapped: 1280x720
            // becomes 720:1280.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mTextureView.setAspectRatio(mVideoSize.getHeight(), mVideoSize.getWidth());
            } else {
                mTextureView.setAspectRatio(mVideoSize.getWidth(), mVideoSize.getHeight());
            }
            // The lock is held from here until mStateCallback reports opened, disconnected or
            // error, or until openCamera throws below.
            if (!lockCamera()) {
                log("openCamera(): timed out waiting for the camera");
                return;
            }
            mMediaRecorder = new MediaRecorder();
            try {
                manager.openCamera(cameraId, mStateCallback, mCameraHandler);
            } catch (CameraAccessException | RuntimeException e) {
                // openCamera threw, so no callback will release the permit. It is released here
                // and rethrown for the outer catch to log.
                mCameraLock.release();
                throw e;
            }
        } catch (CameraAccessException | RuntimeException e) { // incl. SecurityException without the camera permission
            log("openCamera(): " + e);
        }
    }

    private static boolean isFront(CameraManager manager, String id) throws CameraAccessException {
        Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
        // A camera that reports no LENS_FACING counts as not front.
        return facing != null && facing == CameraMetadata.LENS_FACING_FRONT;
    }

    // largest size up to 720p, else the smallest one
    private static Size chooseVideoSize(Size[] sizes) {
        // Example: {1920x1080, 1280x720, 640x480} gives 1280x720. {3840x2160, 1920x1080} has
        // nothing within the cap, so the smallest, 1920x1080, is returned. A null or empty array
        // gives null.
        Size best = null;
        Size smallest = null;
        for (Size size : sizes == null ? new Size[0] : sizes) {
            int area = size.getWidth() * size.getHeight();
            if (smallest == null || area < smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
            if (area <= MAX_VIDEO_AREA && (best == null || area > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private boolean lockCamera() {
        try {
            // It waits up to 2.5 s and returns false on timeout or interrupt. openCamera then
            // gives up, while closeCamera closes anyway without holding the permit.
            return mCameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void closeCamera() {
        boolean locked = lockCamera();
        try {
            closeSession();
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            // The recorder is released without stop(), so a running recording is neither stopped
            // nor copied here.
            mIsRecordingVideo = false;
            mRecorderStarted = false;
        } finally {
            // Only a permit this call took is released.
            if (locked) {
                mCameraLock.release();
            }
        }
    }

    private void closeSession() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
    }

    private Surface previewSurface() {
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        // The preview buffer gets the video size, so both outputs of a recording session match.
        // Callers check isAvailable() first, so the texture exists.
        texture.setDefaultBufferSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        return new Surface(texture);
    }

    private void startPreview() {
        // This returns quietly until the camera is open and the surface ready. onOpened calls it
        // again once the device exists.
        if (mCameraDevice == null || mTextureView == null || !mTextureView.isAvailable() || mVideoSize == null) {
            return;
        }
        try {
            closeSession();
            Surface preview = previewSurface();
            CaptureRequest.Builder request = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(preview);
            mCameraDevice.createCaptureSession(Collections.singletonList(preview), new SessionCallback(request, false), mCameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            log("startPreview(): " + e);
        }
    }

    private void setUpMediaRecorder() throws IOException {
        // getRotation() is 0 to 3 (ROTATION_0 to ROTATION_270), so this is 0, 90, 180 or 270
        // degrees.
        int displayDegrees = 90 * getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // MediaRecorder needs this order: sources, then output format, then file, size, rate and
        // encoders, with prepare() last. A setter called out of state throws
        // IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mCurrentFile.getAbsolutePath());
        mMediaRecorder.setVideoEncodingBitRate(4_000_000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // For a front lens the display rotation is added; for a back lens it is subtracted.
        // Example: back sensor 90 with the display at 90 gives (90 - 90 + 360) % 360 = 0. Front
        // sensor 270 with the display at 0 gives 270.
        mMediaRecorder.setOrientationHint(mFrontCameraOpened
                ? (mSensorOrientation + displayDegrees) % 360 : (mSensorOrientation - displayDegrees + 360) % 360);
        mMediaRecorder.prepare();
    }

    // starts the recorder on the UI thread once the recording session runs (unless stopped meanwhile)
    private void startRecorder() {
        // The checks cover three cases: a stop that came first, a camera closed meanwhile, and a
        // second start from another configured session.
        if (mIsRecordingVideo && mMediaRecorder != null && !mRecorderStarted) {
            try {
                mMediaRecorder.start();
                mRecorderStarted = true;
            } catch (RuntimeException e) {
                log("startRecorder(): " + e);
            }
        }
    }

    private void log(String message) {
        DebugLogManager.getInstance().logsForDebugging(TAG, message);
    }

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // The permit is released only after the device is stored, so a closeCamera waiting on
            // the lock sees and closes this device.
            mCameraDevice = camera;
            mCameraLock.release();
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            mCameraLock.release();
            // The device is closed and dropped, and nothing here reopens it. The preview stays off
            // until the next openCamera.
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            mCameraLock.release();
            camera.close();
            mCameraDevice = null;
            log("camera error " + error);
        }
    };

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The camera opens only when the surface first becomes available. Size changes and
            // frame updates need nothing.
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private class SessionCallback extends CameraCaptureSession.StateCallback {
        /**
         * The builder is kept so onConfigured can set the control mode and build the repeating
         * request from it.
         */
        private final CaptureRequest.Builder request;
        private final boolean recording;

        SessionCallback(CaptureRequest.Builder request, boolean recording) {
            this.request = request;
            this.recording = recording;
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // If the camera was closed while this session was configuring, the session is not
            // stored and nothing repeats.
            if (mCameraDevice == null) {
                return;
            }
            // The session is stored so closeSession can close it before the next session, on stop
            // or on close.
            mSession = session;
            try {
                request.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                // The request repeats with no capture callback, so frames flow into every target
                // until the session closes.
                session.setRepeatingRequest(request.build(), null, mCameraHandler);
            } catch (CameraAccessException | RuntimeException e) {
                log("onConfigured(): " + e);
                return;
            }
            Activity activity = getActivity();
            // Only a recording session starts the recorder. Without an activity there is no UI
            // thread to post to, so it is not started.
            if (recording && activity != null) {
                activity.runOnUiThread(CameraVideoFragment.this::startRecorder);
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // The failure is only logged. No session is stored and nothing retries.
            log("capture session configuration failed");
        }
    }
}
