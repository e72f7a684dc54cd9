/*
 * Receives the app's dorlavio.substatus broadcasts and passes their status on. When
 * MyAppContext.getInstance() equals the SubscriptionActivity instance, that activity gets the
 * status and pack id. When it equals the AccountActivity instance, that activity is told to
 * refresh. Otherwise, or for any other action, nothing happens.
 */
package com.dorlavio.mmr.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlavio.mmr.activity.AccountActivity;
import com.dorlavio.mmr.activity.SubscriptionActivity;

public class SubstatusReceiver extends BroadcastReceiver {

    private DebugLogManager logManager;
    private static final String LOG_TAG = "SubstatusReceiver :: ";

    public SubstatusReceiver() {
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "receive anything");
        if ("dorlavio.substatus".equals(action)) {
            final String status = intent.getStringExtra("status");
            final String packId = intent.getStringExtra("packId");
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "status :" + status);
            // Only SubscriptionActivity receives the pack id; AccountActivity refreshes without
            // either extra.
            if (MyAppContext.getInstance().equals(SubscriptionActivity.getInstance())) {
                SubscriptionActivity.getInstance().setStatus(status, packId);
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "status :" + status);
            } else if (MyAppContext.getInstance().equals(AccountActivity.getInstance())) {
                AccountActivity.getInstance().refreshSubstatus();
            }
        }
    }
}
