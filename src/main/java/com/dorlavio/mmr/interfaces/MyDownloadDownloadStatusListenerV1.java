/*
 * Routes download-library callbacks to whichever screen is current. Each callback checks the
 * runtime type of the object from MyAppContext.getInstance() and forwards the event to that
 * screen's singleton adapter or activity, skipping the forward when the singleton is null.
 * Completion, failure and progress test the screen types in the same order, and only completion
 * has a MyProfileActivity case, which goes to that activity's own bio listener field. For any
 * other screen type, events are only logged or dropped.
 */
package com.dorlavio.mmr.interfaces;

import com.dorlavio.mmr.activity.EditProfileActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.MyProfileActivity;
import com.dorlavio.mmr.activity.UserProfileActivity;
import com.dorlavio.mmr.adapter.HomeProfileAdapterView;
import com.dorlavio.mmr.adapter.UserProfilePagerAdapter;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.thindownloadmanager.DownloadStatusListenerV1;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;

public class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {
    /**
     * Prefix put in front of every log message this listener writes.
     */
    private String DOWNLOAD_TAG = "MyDownloadDownloadStatusListenerV1::";
    private DebugLogManager logManager ;

    public MyDownloadDownloadStatusListenerV1(){
        // The logger is fetched once here and shared by all three callbacks.
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public void onDownloadComplete(DownloadRequest downloadRequest) {
        // The URI is read before dispatch so that the closing log line can name it whichever
        // branch ran.
        String uri = downloadRequest.getUri().toString();
        // The branches form an else-if chain, so at most one screen receives the event.
        if(MyAppContext.getInstance() instanceof HomeActivity) {
            logManager.logsForDebugging(DOWNLOAD_TAG, "Download onDownloadComplete context-HomeActivity");
            if(HomeProfileAdapterView.getInstance() != null){

                HomeProfileAdapterView.getInstance().ondownloadcompleted(downloadRequest);
            }
        }else if (MyAppContext.getInstance() instanceof UserProfileActivity){
            if(UserProfilePagerAdapter.getInstance() != null ) {
                UserProfilePagerAdapter.getInstance().ondownloadcompleted(downloadRequest);
            }
            logManager.logsForDebugging(DOWNLOAD_TAG, "Download onDownloadComplete context-UserProfileActivity");
        }else if(MyAppContext.getInstance() instanceof EditProfileActivity) {
            // The activity singleton is checked rather than the context object, so the call goes
            // to whatever EditProfileActivity.getInstance() returns.
            if(EditProfileActivity.getInstance() != null ){
                EditProfileActivity.getInstance().onDownloadCompleted();
            }
            logManager.logsForDebugging(DOWNLOAD_TAG, "Download onDownloadComplete context-EditProfileActivity");
        }else if(MyAppContext.getInstance() instanceof MyProfileActivity) {
            ((MyProfileActivity) MyAppContext.getInstance()).bioDownloadStatusListener.onDownloadComplete(downloadRequest);
        }
        // This runs after the chain, so a completion is logged even when no screen type matched.
        logManager.logsForDebugging(DOWNLOAD_TAG, " uri: " + uri + " Completed");
    }

    @Override
    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
        downloadRequest.getDownloadId();
        String uri = downloadRequest.getUri().toString();
        // Failure is logged before dispatch, so it is recorded even when no screen matches.
        logManager.logsForDebugging(DOWNLOAD_TAG, "Download uri: " + uri + " Failed: ErrorCode " + errorCode );
        if(MyAppContext.getInstance() instanceof HomeActivity) {
            if(HomeProfileAdapterView.getInstance() != null) {
                // The adapters receive the error code along with the request.
                HomeProfileAdapterView.getInstance().ondownloadfailed(downloadRequest, errorCode);
            }
            logManager.logsForDebugging(DOWNLOAD_TAG, "Download onDownloadFailed context-HomeActivity");
        }else if (MyAppContext.getInstance() instanceof UserProfileActivity) {
            if(UserProfilePagerAdapter.getInstance() != null) {
                UserProfilePagerAdapter.getInstance().ondownloadfailed(downloadRequest, errorCode);
            }
            logManager.logsForDebugging(DOWNLOAD_TAG, "Download onDownloadFailed context-UserProfileActivity");
        }else if(MyAppContext.getInstance() instanceof EditProfileActivity) {
            if(EditProfileActivity.getInstance() != null ){
                // EditProfileActivity is told only that a failure happened; it gets neither the
                // request nor the error code.
                EditProfileActivity.getInstance().onDownloadFailed();
            }
            logManager.logsForDebugging(DOWNLOAD_TAG, "Download onDownloadFailed context-EditProfileActivity");
        }
    }

    @Override
    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
        // No MyProfileActivity case and no logging here, so progress on that screen is dropped
        // silently.
        if(MyAppContext.getInstance() instanceof HomeActivity) {
            if(HomeProfileAdapterView.getInstance()!= null ){
                // Only the request is forwarded; totalBytes, downloadedBytes and progress are not
                // passed on.
                HomeProfileAdapterView.getInstance().ondownloadProgress(downloadRequest);
            }
        }else if(MyAppContext.getInstance() instanceof UserProfileActivity){
            if(UserProfilePagerAdapter.getInstance() != null) {
                UserProfilePagerAdapter.getInstance().ondownloadProgress(downloadRequest);
            }
        }else if(MyAppContext.getInstance() instanceof EditProfileActivity) {
            if(EditProfileActivity.getInstance() != null ){
                // This call takes no arguments, so the activity learns only that progress
                // occurred.
                EditProfileActivity.getInstance().onDownloadProgress();
            }

        }
    }
}
