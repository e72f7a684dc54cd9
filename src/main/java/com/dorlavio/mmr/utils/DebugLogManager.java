/*
 * Provides a lazily created singleton whose two methods pass a tag and message to Log.d or Log.e;
 * String.valueOf turns a null message into the text "null".
 */
package com.dorlavio.mmr.utils;

import android.util.Log;

/*
 * Single entry point for the app's logs (android.util.Log).
 */
public class DebugLogManager {

    private static DebugLogManager instance;

    public static DebugLogManager getInstance() {
        if (instance == null) {
            instance = new DebugLogManager();
        }
        return instance;
    }

    public void logsForDebugging(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void logsForError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
