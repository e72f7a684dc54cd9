// Stand-in for Google Analytics v4's CampaignTrackingReceiver (com.google.android.gms:play-services-analytics),
// which can't be had here: 8.4.0, the last version with this class, needs play-services-basement 8.4.0 internals
// that the basement Firebase brings (17.x+) lacks, and the Analytics service it fed is gone. So it only logs the
// install referrer; the app keeps the referrer itself (helper/InstallReferrerReceiver).
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Log.i("CampaignTrackingReceiver", "install referrer (not sent: no Google Analytics): " + intent.getStringExtra("referrer"));
        }
    }
}
