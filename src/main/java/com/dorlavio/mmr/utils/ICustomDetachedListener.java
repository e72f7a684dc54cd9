/*
 * Called after a showcase leaves the screen, saying whether it was dismissed or skipped.
 */
package com.dorlavio.mmr.utils;

public interface ICustomDetachedListener {
    void onShowcaseDetached(CustomShowcaseView showcaseView, boolean wasDismissed, boolean wasSkipped);
}
