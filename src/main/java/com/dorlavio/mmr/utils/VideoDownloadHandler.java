package com.dorlavio.mmr.utils;

import android.net.Uri;

import com.dorlavio.mmr.activity.EditProfileActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.UserProfileActivity;
import com.dorlavio.mmr.adapter.HomeProfileAdapterView;
import com.dorlavio.mmr.adapter.UserProfilePagerAdapter;
import com.dorlavio.mmr.interfaces.MyDownloadDownloadStatusListenerV1;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.thindownloadmanager.ThinDownloadManager;

import java.util.ArrayList;

/*
 * This class is used to handle the downloading of the Bio video.
 * Adds a download request to the download manager
 * with the given priority; the progress of the download
 * is reported to myDownloadStatusListener.
 * */
public class VideoDownloadHandler {
    private String TAG = "VideoDownloadHandler::";
    private String DOWNLOAD_TAG = "Download::";
    public ThinDownloadManager thindownloadManager;
    public ArrayList<DownloadRequest> bioUrldownlodedrequest = new ArrayList<>();
    public MyDownloadDownloadStatusListenerV1 myDownloadStatusListener;
    private static VideoDownloadHandler instance;
    private DebugLogManager logManager ;

    private VideoDownloadHandler() {
        logManager= DebugLogManager.getInstance();
    }

    /*
    *Singleton class implementation
    */
    public static VideoDownloadHandler getInstance() {
        if (instance == null) {
            instance = new VideoDownloadHandler();
        }
        return instance;

    }

    /*
    * Creates the ThinDownloadManager instance which adds the
    * download requests,
    * and the download status listener, if not created yet.
    * */
    public void initdownloadManager() {
        if (thindownloadManager == null || thindownloadManager.isReleased()) {
            //initialising thin download manager library
            thindownloadManager = new ThinDownloadManager();
        }

        if (myDownloadStatusListener==null){
            //initialize download status listener
            myDownloadStatusListener = new MyDownloadDownloadStatusListenerV1();
        }
    }


    /*
    * Builds the download request for the video with the given priority
    * and hands it to the download manager.
    * */
    public void initDownload(String uri, String originalFileName, DownloadRequest.Priority priority) {

        initdownloadManager();

        logManager.logsForDebugging(DOWNLOAD_TAG, "initDownload-" + originalFileName + " with priority-" + priority.name());

        Uri downloadUri = Uri.parse(uri);
        Uri destinationUri = Uri.parse(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + originalFileName+".mp4");
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(priority)
                .setDownloadContext("Download")
                .setStatusListener(myDownloadStatusListener);
        String authenticationKey = AppSettingsUsingSharedPrefs.getInstance().getAuthenticationHeader();
        downloadRequest.addCustomHeader("Authorization", authenticationKey);

        /* The request is handled depending on
        * the current activity.
        * */
        if (MyAppContext.getInstance() instanceof HomeActivity) {

            if(HomeProfileAdapterView.getInstance() != null) {
                HomeProfileAdapterView.getInstance().currentUri = downloadRequest.getUri();

                if (thindownloadManager != null) {
                    if (!thindownloadManager.isReleased()){
                            bioUrldownlodedrequest.add(downloadRequest);

                    }
                }
            }
        }
            else if (MyAppContext.getInstance() instanceof UserProfileActivity) {

            if (UserProfilePagerAdapter.getInstance()!=null){
                UserProfilePagerAdapter.getInstance().currentUri = downloadRequest.getUri();

                if (thindownloadManager!=null){
                    if (!thindownloadManager.isReleased())
                        thindownloadManager.add(downloadRequest);

                }
            }

            } else if (MyAppContext.getInstance() instanceof EditProfileActivity) {
            // download request is added to the download manager for processing.

            thindownloadManager.add(downloadRequest);
        }

        if (!thindownloadManager.isReleased())
            startAllDownloads(downloadRequest);


    }


    /*
    * Adds the request to the download manager if the manager
    * does not know its download id yet.
    * */
    public void startAllDownloads(DownloadRequest downloadRequest) {

        // status 64: the download id did not match a known download
        int status = thindownloadManager.query(downloadRequest.getDownloadId());
        if (status == 64) {

            logManager.logsForDebugging(DOWNLOAD_TAG, "startDownload for downloadId -" + downloadRequest.getUri().toString());

            thindownloadManager.add(downloadRequest);
        }else {
            logManager.logsForDebugging(DOWNLOAD_TAG, "startDownload status not found for downloadId -" + downloadRequest.getUri().toString());

        }

    }

    /*
    * Cancels the download for the downloadrequest passed unless it has
    * already completed, and removes it from the bioUrldownlodedrequest arraylist.
    */
    public void cancelDownload(DownloadRequest downloadRequest) {

        // status 16: the download has already completed
        if (!thindownloadManager.isReleased() &&
                (thindownloadManager.query(downloadRequest.getDownloadId()) != 16)) {

            logManager.logsForDebugging(DOWNLOAD_TAG, "bioUrldownlodedrequest size before cancel -" + bioUrldownlodedrequest.size());

            if (bioUrldownlodedrequest.size() > 0 && bioUrldownlodedrequest.contains(downloadRequest)) {
                bioUrldownlodedrequest.remove(downloadRequest);
            }

            logManager.logsForDebugging(DOWNLOAD_TAG, "cancel download -" + downloadRequest.getUri().toString());
            logManager.logsForDebugging(DOWNLOAD_TAG, "bioUrldownlodedrequest size after cancel -" + bioUrldownlodedrequest.size());

            downloadRequest.cancel();
        }

    }

    public void releaseDownloadManager() {
        if (thindownloadManager != null) {

            logManager.logsForDebugging(DOWNLOAD_TAG, "onDestroy()-thindownloadManager released");
            thindownloadManager.release();

        }

    }
}
