package com.dorlavio.mmr.thindownloadmanager;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** One file to download from getUri() into the destination Uri (a file path). */
public class DownloadRequest {

    public enum Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private DownloadStatusListenerV1 statusListener;
    private final Map<String, String> customHeaders = new HashMap<>();
    private int downloadId;
    private volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    // accepted for the callers; nothing reads it
    public DownloadRequest setDownloadContext(Object downloadContext) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    /** Sent with the HTTP request; headers added right after ThinDownloadManager.add() on the same thread still go out. */
    public void addCustomHeader(String name, String value) {
        synchronized (customHeaders) {
            customHeaders.put(name, value);
        }
    }

    public Uri getUri() {
        return uri;
    }

    /** 0 until ThinDownloadManager.add() gives it an id. */
    public int getDownloadId() {
        return downloadId;
    }

    /** Stops the download (or keeps it from starting); no listener call follows. */
    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    Uri getDestinationURI() {
        return destinationUri;
    }

    Priority getPriority() {
        return priority;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    Map<String, String> getCustomHeaders() {
        synchronized (customHeaders) {
            return new HashMap<>(customHeaders);
        }
    }
}
