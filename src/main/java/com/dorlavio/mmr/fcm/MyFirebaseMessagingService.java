/*
 * Receives Firebase Cloud Messaging pushes and turns them into local notifications or in-app
 * popups. Which one depends on the payload's type field, the subscription state and whether the
 * app is in the background. Data-payload messages are routed by type to callTry, which posts a
 * notification that opens SplashActivity with an action extra. Subscription-related types also
 * trigger SubscriptionManager's callback. New FCM tokens are saved to preferences and handed to
 * RefreshFcmToken for server registration.
 */
package com.dorlavio.mmr.fcm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.HandleNotifications;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.SubscriptionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private DebugLogManager logManager;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(MyAppContext.getInstance() == null){
            MyAppContext.setInstance("MyFirebaseMsgService",MyAppContext.getInstance());
        }
        // The log manager is stored in the field only here, and callTry logs through that field,
        // so callTry depends on onMessageReceived having run first.
        logManager = DebugLogManager.getInstance();
        logManager.logsForDebugging(TAG, "From: " + remoteMessage.getFrom());
        final Map<String, String> data = remoteMessage.getData();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            logManager.logsForDebugging(TAG, "Message data payload: " + remoteMessage.getData());
            logManager.logsForDebugging(TAG, "Message ---  " + data.get("message"));

            String type;
            // A missing type becomes a single space, which matches none of the named types. It
            // therefore falls through to the final branch, which shows a notification with action
            // "recent".
            if (data.get("type") == null) {
                type = " ";
            } else {
                type = data.get("type");
            }
            // Types are compared case-insensitively, so "subscription" and "SUBSCRIPTION" both
            // take this branch.
            if (type != null && type.equalsIgnoreCase("SUBSCRIPTION") ) {

                // Users who are already subscribed get neither a notification nor the subscription
                // callback. Otherwise a notification is shown when the user is not in the in-app
                // flow, or when they are but the app is in the background. In the foreground
                // in-app case only the callback runs.
                if (!AppHelper.getInstance().isSubscribed()) {
                        logManager.logsForDebugging(TAG, "isinapp " + SubscriptionManager.getInstance().isInApp);

                    if (!SubscriptionManager.getInstance().isInApp) {
                        logManager.logsForDebugging(TAG, "isinapp " + SubscriptionManager.getInstance().isInApp);
                        callTry(remoteMessage, "");
                    } else {
                        if (HandleNotifications.getInstance().appIsBackground) {
                            logManager.logsForDebugging(TAG, "isinbackground ");
                            callTry(remoteMessage, "");
                        }
                    }
                    SubscriptionManager.getInstance().handleSubscriptionCallBack();
                }
            } else if (type != null && (type.equalsIgnoreCase("UNSUBSCRIPTION") || type.equalsIgnoreCase("DEACTVATION"))) {
                // Unsubscription and deactivation notices are shown whatever the app state, and
                // are followed by the subscription callback.
                if (SubscriptionManager.getInstance() != null) {

                    logManager.logsForDebugging(TAG, "isinapp " + SubscriptionManager.getInstance().isInApp);
                    callTry(remoteMessage, "");
                    SubscriptionManager.getInstance().handleSubscriptionCallBack();
                }
            } else if (type != null && (type.equalsIgnoreCase("COUPON")) ) {

                // In the background a coupon becomes a notification whose action is "referal". In
                // the foreground the alert text is shown as a popup instead.
                if (HandleNotifications.getInstance().appIsBackground) {
                    logManager.logsForDebugging(TAG, "COUPON  appisinbackground ");
                    callTry(remoteMessage, "referal");
                } else {
                    // onMessageReceived runs off the main thread, so the popup is posted to the
                    // main looper, where UI work is allowed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.getInstance().winPopupResponse(MyAppContext.getInstance(), remoteMessage.getData().get("alert"));
                        }
                    });
                }
            } else {


                callTry(remoteMessage, "recent");
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            logManager.logsForDebugging(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void getActionOnNotification(final JSONObject notifocationDataObj) {

        try {

            String type;
            type = notifocationDataObj.getString("type");
            if (type.toLowerCase().equals("calling")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (type.toLowerCase().equals("missed")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("deviceId",AppHelper.getInstance().getDeviceId());

                jsonObject.addProperty("requestType",1);
                jsonObject.addProperty("appVersionCode", AppHelper.getInstance().getAppVersionCode());
                jsonObject.addProperty("appVersionName", AppHelper.getInstance().getAppVersionName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogManager.getInstance().logsForDebugging(TAG,"onDestroy()");
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DebugLogManager.getInstance().logsForDebugging(TAG,"onDestroy()");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is saved locally before the server call, so it is kept even if registration
        // fails or is skipped for lack of internet.
        AppSettingsUsingSharedPrefs.getInstance().setFCMToken(token);
        RefreshFcmToken.getInstance().callPushRegisterApi(token);
    }

    public void callTry(RemoteMessage remoteMessage, String action) {

        try {
            logManager.logsForDebugging(TAG, "Message ---  " + remoteMessage.getData().get("alert"));
            // The JSONObject built from the data map is discarded. Any exception from building it
            // or from showing the notification is caught and printed, so the message is dropped
            // without crashing the service.
            new JSONObject(remoteMessage.getData());
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("action", action);
            // The notification text is the payload's "alert" value, and the intent carries the
            // action string ("", "recent" or "referal") as its "action" extra.
            AppHelper.getInstance().showNotification(this, "Brightlink", remoteMessage.getData().get("alert"), intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
