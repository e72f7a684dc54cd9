/*
 * Copies the campaign extras of an install broadcast into shared preferences once, then hands the
 * same intent to a fresh CampaignTrackingReceiver for Google Analytics.
 */
package com.dorlavio.mmr.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.Set;

public class InstallReferrerReceiver extends CampaignTrackingReceiver {
    private String TAG = "InstallReferrerReceiver::";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Check InstallReferrer","received");
        String referrer=  intent.getStringExtra("referrer");
        StringBuilder builder = new StringBuilder();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            // Pairs are joined with no separator, so extras referrer=x and a=1 become a string
            // like referrer=xa=1, in the order of the bundle's key set.
            for (String key : keySet) {
                builder.append(key)
                        .append("=");
                builder.append(extras.get(key));
            }

            Log.e("All Campaign ", "Extras :" + builder);
            Log.e(" Install Referrer", ":::" + referrer);
            // Stored only while getIsReferredHit is false, and nothing here sets that flag; both
            // storing and forwarding happen only when extras exist.
            if (!AppSettingsUsingSharedPrefs.getInstance().getIsReferredHit()) {
                AppSettingsUsingSharedPrefs.getInstance().setReferrerUrl(builder.toString());
            }
            new CampaignTrackingReceiver().onReceive(context, intent);
        }
    }
}
