package com.dorlavio.mmr.thindownloadmanager;

/** Thrown by RetryPolicy.retry() when no retry is left. */
public class RetryError extends Exception {

    public RetryError(String message) {
        super(message);
    }
}
