package com.dorlavio.mmr.utils;

import android.content.Context;
import android.content.Intent;

import com.dorlavio.mmr.activity.ChatActivity;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.model.NotificationModel;

/*
 * Chat message notifications; appIsBackground is kept by CheckAppStatus' lifecycle observer.
 */
public class HandleNotifications {

    private static HandleNotifications instance;

    public boolean appIsBackground;

    public static HandleNotifications getInstance() {
        if (instance == null) {
            instance = new HandleNotifications();
        }
        return instance;
    }

    // One notification per chat partner (its channel id); a tap opens the chat with that user
    public void showNotification(NotificationModel model) {
        Context context = MyAppContext.getInstance();
        if (context == null) {
            return;
        }
        Intent intent;
        if (model.getJabberId() != null) {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("uniqueId", model.getJabberId());
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        AppHelper.getInstance().postNotification(context, model.getChannelId(), model.getTitle(), model.getMessage(), intent);
    }
}
