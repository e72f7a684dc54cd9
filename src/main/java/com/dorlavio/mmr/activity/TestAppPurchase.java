/*
 * Connects to Google Play Billing and, once setup reports OK, queries details for two subscription
 * product ids and logs each returned title. Connection loss, failed setup and purchase updates are
 * only written to the debug log. Everything happens through asynchronous callbacks started from
 * onCreate.
 */
package com.dorlavio.mmr.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.utils.DebugLogManager;

import java.util.ArrayList;
import java.util.List;

public class TestAppPurchase extends AppCompatActivity implements PurchasesUpdatedListener
{
    private String TAG = "TestAppPurchase ::";
    private BillingClient billingClient;
    private DebugLogManager logManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_app_purchase);
        logManager = DebugLogManager.getInstance();

        // The billing library requires enablePendingPurchases before build; this activity receives
        // purchase updates through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener(this)
                .build();
        // Connection is asynchronous; the listener reports setup success or disconnection later.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                logManager.logsForDebugging(TAG,"onBillingSetupFinished:: ");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    logManager.logsForDebugging(TAG,"onBillingSetupFinished:: OK");
                    // Product details are queried only after a successful setup, because the
                    // client cannot serve requests before that.
                    verifyBillingList();
                }else {
                    // Logs the numeric response code of a failed setup.
                    logManager.logsForDebugging(TAG,"onBillingSetupFinished:: "+billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged, and no reconnection is attempted.
                logManager.logsForDebugging(TAG,"onBillingServiceDisconnected");

            }
        });
    }

    private void verifyBillingList() {

        List<String> skuList = new ArrayList<>();
        skuList.add("googlesubscription_1");
        skuList.add("googlesubscription_2");

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // Both ids are queried as subscriptions, so only subscription products come back.
        builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        billingClient.querySkuDetailsAsync(builder.build(),
                ((billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Each returned SkuDetails title is logged in order.
                        for (int i=0;i<list.size();i++) {
                            logManager.logsForDebugging(TAG, "verifyBillingList " + ((SkuDetails) list.get(i)).getTitle());
                        }
                    } else {
                        logManager.logsForDebugging(TAG, "verifyBillingList failed");
                    }
                }));
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Only the result's debug message is logged; the purchase list is not read.
        logManager.logsForDebugging(TAG, "onPurchasesUpdated() "+billingResult.getDebugMessage());
    }
}
