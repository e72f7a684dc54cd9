/*
 * Deprecated callback interface reporting completion, failure with code and message, and progress,
 * keyed by integer download id.
 */
package com.dorlavio.mmr.thindownloadmanager;

@Deprecated
public interface DownloadStatusListener {

    public void onDownloadComplete(int id);

    public void onDownloadFailed(int id, int errorCode, String errorMessage);

    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress);

}
