package com.dorlavio.mmr.utils;

import android.content.Context;

/*
 * Holds the current Context: the Application first, then each activity as it comes to the front.
 */
public class MyAppContext {

    private static Context instance;

    public static void setInstance(String tag, Context context) {
        if (context != null) {
            instance = context;
        }
    }

    public static Context getInstance() {
        return instance;
    }
}
