/*
 * Download callbacks for completion, failure and progress that receive the whole DownloadRequest
 * rather than an integer id.
 */
package com.dorlavio.mmr.thindownloadmanager;

public interface DownloadStatusListenerV1 {

    public void onDownloadComplete(DownloadRequest downloadRequest);

    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);

}
