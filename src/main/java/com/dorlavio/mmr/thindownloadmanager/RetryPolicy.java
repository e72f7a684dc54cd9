package com.dorlavio.mmr.thindownloadmanager;

/**
 * Per-attempt timeout and backoff state; callers of retry() must handle the RetryError it may
 * throw.
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * Returns the backoff multiplier for the policy.
     */
    public float getBackOffMultiplier();

    /**
     * Prepares for the next retry.
     */
    public void retry() throws RetryError;
}
