/*
 * Application subclass that records itself in MyAppContext, starts both analytics trackers and
 * flushes cached logs at startup. It then observes the whole process lifecycle to tell
 * notifications and analytics when the app moves between foreground and background.
 */
package com.dorlavio.mmr.utils;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dorlavio.mmr.activity.BookmarkManager;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.TPartyAnalytics;

public class CheckAppStatus extends Application implements LifecycleObserver {

    AppEventAnalytics appEventAnalytics;
    TPartyAnalytics tPartyAnalytics;


    @Override
    public void onCreate() {
        super.onCreate();
        MyAppContext.setInstance(CheckAppStatus.class.getSimpleName(),this);

        // The process lifecycle sends ON_START when the first activity starts and ON_STOP after
        // the last one stops, so the handlers below fire per app-level transition, not per
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Both lifecycle handlers use these fields, so they must be assigned here in onCreate.
        appEventAnalytics=AppEventAnalytics.getInstance();
        tPartyAnalytics=TPartyAnalytics.getInstance();
        appEventAnalytics.sendAllCacheLogs();
        appEventAnalytics.start();
        tPartyAnalytics.start();

    }

    /**
     * LifecycleObserver method that is called when the application goes into background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // Going to background also pushes bookmark changes to the server and flushes cached
        // analytics logs.
        HandleNotifications.getInstance().appIsBackground=true;
        tPartyAnalytics.enterBackground();
        appEventAnalytics.enterBackground();
        BookmarkManager.getInstance().checkAndUpdateBookmarkOnServer(1);
        AppEventAnalytics.getInstance().sendAllCacheLogs();
    }

    /**
     * LifecycleObserver method that is called when the application goes from background
     * to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        tPartyAnalytics.enterForeground();
        appEventAnalytics.enterForeground();
        HandleNotifications.getInstance().appIsBackground=false;

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
