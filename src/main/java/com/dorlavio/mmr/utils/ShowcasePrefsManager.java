/*
 * Stores one int per showcase id in the private preferences file showcase_prefs, under "status_"
 * followed by the id; for example, the id home gives the key status_home. A key never written
 * reads as 0 (never started), and setFired writes -1 (finished). Each call fetches the preferences
 * again from the activity, so instances made with the same id share the same value.
 */
package com.dorlavio.mmr.utils;

import android.app.Activity;
import android.content.Context;

/*
 * Remembers, per showcase id, how far a tutorial sequence got, so it is shown only once.
 * */
public class ShowcasePrefsManager {

    public static final int SEQUENCE_FINISHED = -1;
    private static final int SEQUENCE_NEVER_STARTED = 0;
    private static final String PREFS_NAME = "showcase_prefs";
    private static final String STATUS = "status_";

    private final Activity activity;
    private final String showcaseId;

    public ShowcasePrefsManager(Activity activity, String showcaseId) {
        this.activity = activity;
        this.showcaseId = showcaseId;
    }

    public int getSequenceStatus() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(STATUS + showcaseId, SEQUENCE_NEVER_STARTED);
    }

    public void setSequenceStatus(int status) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getSequenceStatus call right afterwards already sees the new value.
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(STATUS + showcaseId, status).apply();
    }

    public void setFired() {
        setSequenceStatus(SEQUENCE_FINISHED);
    }
}
