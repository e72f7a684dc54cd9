/*
 * Follows a subscription order from purchase to a final server answer. savePendingPackID stores
 * the pending pack and order ids in shared preferences, broadcasts a pending status and starts a
 * 20-second countdown; when it ends, the check-subscription endpoint is queried. A pending or
 * unrecognised answer restarts the countdown, up to three finished countdowns per manager
 * instance. notifySub reports a billing result to a second endpoint whose answers go through the
 * same branches and the same retry path. Final answers update the stored configuration where the
 * branch does so, broadcast the status to SubstatusReceiver, clear the pending ids and may show
 * the server's reason. stopTimer cancels the countdown and drops the singleton, so the next
 * getInstance starts again from zero checks.
 */
package com.dorlavio.mmr.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.RedeemModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subscription;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionManager {

    private static final String LOG_TAG = "Subscription Manager";
    /**
     * Created lazily by getInstance and set back to null by stopTimer; that reset is what restarts
     * timerCount and isInApp for the next purchase flow.
     */
    private static SubscriptionManager instance;
    /**
     * Captured from MyAppContext when the instance is first created; used to register the
     * receiver, send broadcasts and load the fallback reason string.
     */
    private static Context context;
    /**
     * Set to true by the in-app entry points (savePendingPackID, notifySub and every retry) and to
     * false by handleSubscriptionCallBack(). Server reasons are shown in a dialog only while it is
     * true. Because it is static, it keeps its value after stopTimer until getInstance creates a
     * new instance.
     */
    public static boolean isInApp;
    private AppSettingsUsingSharedPrefs sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
    private Gson gson = new Gson();
    /**
     * Order id of the pending purchase, held only in memory and sent with check requests when
     * non-null; the persisted copy is kept in shared preferences.
     */
    private String orderId;
    private CountDownTimer countDownTimer;
    private DebugLogManager logManager = DebugLogManager.getInstance();

    /**
     * Counts finished countdowns for this instance; once it reaches 3, the next callback stops
     * polling instead of starting another countdown.
     */
    private int timerCount = 0;
    /**
     * Prevents overlapping countdowns: set before a countdown starts and cleared by each response
     * path that wants another check.
     */
    private boolean isTimerOnProgress = false;

    /**
     * The lower-case names matter: their toString values are compared case-insensitively with the
     * server's orderStatus and sent as the broadcast status extra.
     */
    public enum orderStatusEnum {
        pending,
        active,
        failed
    }

    private SubscriptionManager() {
    }

    /**
     * When it creates the instance, it also captures the context and resets isInApp to false;
     * later calls return the same object until stopTimer clears it.
     */
    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
            context = MyAppContext.getInstance();
            isInApp = false;
        }
        return instance;
    }

    public String pendingPackId() {
        return sharedPrefs.getSubPendingPackId();
    }

    /**
     * Ids are persisted and kept in memory before the pending broadcast and the poll start, so the
     * first check already carries the order id. A null or empty packId does nothing, not even a
     * broadcast.
     */
    public void savePendingPackID(String packId, String orderId) {
        logManager.logsForDebugging(LOG_TAG, packId + " " + orderId);
        if (packId != null && !packId.equalsIgnoreCase("")) {
            sharedPrefs.setSubPendingPackId(packId);
            sharedPrefs.setSubPendingOrderId(orderId);
            this.orderId = orderId;
            broadCastSubStatus(orderStatusEnum.pending.toString(), packId);
            handleSubscriptionCallBack(packId);
        }
    }

    /**
     * Stores the ids the same way savePendingPackID does, but sends no broadcast and starts no
     * countdown; polling for this path is started separately through handleSubscriptionCallBack().
     */
    public void savePendingPackFromNotify(String packId, String orderId) {
        logManager.logsForDebugging(LOG_TAG, packId + " " + orderId);
        if (packId != null && !packId.equalsIgnoreCase("")) {
            sharedPrefs.setSubPendingPackId(packId);
            sharedPrefs.setSubPendingOrderId(orderId);
            this.orderId = orderId;
        }
    }

    /**
     * Notification-driven start: isInApp is forced to false so no dialog is shown. A countdown
     * with an empty pack id starts only when fewer than three have finished and none is running;
     * after three, it stops instead.
     */
    public void handleSubscriptionCallBack() {
        logManager.logsForDebugging(LOG_TAG, "PACK ID: Called from notification  " + "call count :" + timerCount + " " + isInApp);
        if (timerCount < 3) {
            if (!isTimerOnProgress) {
                isInApp = false;
                isTimerOnProgress = true;
                startTimer("");
            }
        } else {
            stopTimer();
        }
    }

    /**
     * Retry path for every response that asks for another check, and it sets isInApp to true even
     * for a flow first started from a notification. Example: timerCount goes 0, 1, 2, 3 as each 20
     * s countdown finishes; if all three checks answer pending, the next call sees 3 and stops, so
     * polling lasts about a minute.
     */
    private void handleSubscriptionCallBack(String packId) {
        isInApp = true;
        logManager.logsForDebugging(LOG_TAG, "PACK ID: " + packId + " call count :" + timerCount);
        if (timerCount < 3) {
            if (!isTimerOnProgress) {
                isTimerOnProgress = true;
                startTimer(packId);
            }
        } else {
            stopTimer();
        }
    }

    /**
     * The countdown is built on the main looper because CountDownTimer delivers its callbacks on
     * the Looper of the thread that creates it, and callers may be on any thread. When the 20 s
     * elapse, the count rises before the check, so the limit in handleSubscriptionCallBack already
     * sees it.
     */
    private void startTimer(String packId) {
        logManager.logsForDebugging(LOG_TAG, "Isinapp : " + isInApp);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                countDownTimer = new CountDownTimer(20 * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        timerCount++;
                        checkSubscriptionApi(packId);
                    }
                };
                countDownTimer.start();
            }
        });
    }

    /**
     * Only the countdown and the singleton are cleared; this object's timerCount and
     * isTimerOnProgress keep their values, but the next getInstance returns a fresh object.
     */
    private void stopTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        instance = null;
    }

    /**
     * Each call registers a new SubstatusReceiver for the action, then sends an intent limited to
     * this package with the status and pack id. The same pair is also reported to both analytics
     * trackers.
     */
    private void broadCastSubStatus(final String status, final String packId) {

        IntentFilter iff = new IntentFilter();
        iff.addAction("dorlavio.substatus");
        SubstatusReceiver pReceiver = new SubstatusReceiver();
        // From API 33 a context-registered receiver takes an export flag; NOT_EXPORTED stops it
        // from receiving broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(pReceiver, iff, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(pReceiver, iff);

        Intent intent = new Intent("dorlavio.substatus");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("packId", packId);

        AppEventAnalytics.getInstance().subscription(packId, status);
        TPartyAnalytics.getInstance().subscription(packId, status);
        context.sendBroadcast(intent);
    }

    /**
     * Builds the check request from device, user, source and language, adding orderId only when
     * one is held. Without working internet no request is sent, nothing schedules another check,
     * and isTimerOnProgress stays as it was.
     */
    public void checkSubscriptionApi(String packId) {

        final JsonObject requestObject = new JsonObject();
        requestObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        requestObject.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        requestObject.addProperty("requestSource", "APP");
        requestObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        if (orderId != null)
            requestObject.addProperty("orderId", orderId);

        if (AppHelper.getInstance().isWorkingInternetPersent())
            getSubscriptionLink(requestObject, packId);
    }

    /**
     * With HTTP success and status success, a non-null orderStatus selects one of the branches
     * active, failed, pending, empty or other. Status failure ends polling with the reason dialog.
     * Any other status, or a transport failure, asks for another check. An unsuccessful HTTP code
     * changes nothing.
     */
    private void getSubscriptionLink(JsonObject requestObject, final String packId) {
        logManager.logsForDebugging(LOG_TAG, "isinapp " + isInApp);

        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "checksubscription request : " + requestObject);
        Call<JsonObject> call = ApiClient.getApiService().checksubscription(requestObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getSubscriptionLink API response : " + response.body());
                    if (response.body() != null) {
                        String status = response.body().get("status").getAsString();
                        if (status.equalsIgnoreCase("success")) {
                            logManager.logsForDebugging(LOG_TAG, "isinapp " + isInApp);
                            // A JSON null orderStatus skips every branch, so nothing is stored,
                            // broadcast or rescheduled.
                            if(!response.body().get("orderStatus").isJsonNull()) {
                                String orderStatus = response.body().get("orderStatus").getAsString();
                                if (orderStatus.equalsIgnoreCase(orderStatusEnum.active.toString())) {
                                    // The server's subscription replaces the one inside the stored
                                    // configuration JSON, which is read, changed and written back
                                    // whole; redeemedPack is replaced only when that key is
                                    // present.
                                    Subscription subscription = gson.fromJson(response.body().get("subscription"), Subscription.class);
                                    ConfigurationModel configModel = gson.fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);
                                    configModel.setSubscription(subscription);
                                    if (response.body().has("redeemedPack"))
                                        configModel.setRedeemedPack(new Gson().fromJson(response.body().get("redeemedPack"), RedeemModel.class));
                                    sharedPrefs.setUserConfigurationData(gson.toJson(configModel));

                                    broadCastSubStatus(orderStatusEnum.active.toString(), packId);
                                    // Empty strings, not null, mark that no purchase is pending
                                    // any more.
                                    sharedPrefs.setSubPendingPackId("");
                                    sharedPrefs.setSubPendingOrderId("");

                                    // The reason is passed through convertUTF8ToString; an empty
                                    // result falls back to the current_status string resource.
                                    String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    if (reason.isEmpty())
                                        reason = context.getResources().getString(R.string.current_status);
                                    // The dialog appears only in in-app flows; a
                                    // notification-started flow updates silently.
                                    if (isInApp)
                                        AppHelper.getInstance().subResponseDialog(MyAppContext.getInstance(), reason);
                                    stopTimer();
                                } else if (orderStatus.equalsIgnoreCase(orderStatusEnum.failed.toString())) {
                                    // The countdown is stopped first, then the failure is
                                    // broadcast and the pending ids are cleared; the stored
                                    // configuration is left unchanged.
                                    stopTimer();
                                    broadCastSubStatus(orderStatusEnum.failed.toString(), packId);

                                    String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    if (reason.isEmpty())
                                        reason = context.getResources().getString(R.string.current_status);
                                    if (isInApp)
                                        AppHelper.getInstance().subResponseDialog(MyAppContext.getInstance(), reason);

                                    sharedPrefs.setSubPendingPackId("");
                                    sharedPrefs.setSubPendingOrderId("");
                                } else if (orderStatus.equalsIgnoreCase(orderStatusEnum.pending.toString())) {
                                    // Clearing the flag lets handleSubscriptionCallBack start the
                                    // next countdown, unless three have already finished.
                                    isTimerOnProgress = false;
                                    handleSubscriptionCallBack(packId);
                                } else if (orderStatus.equalsIgnoreCase("")) {
                                    // With an empty orderStatus the broadcast comes from the
                                    // subscription's getStatus(): true sends active, false sends
                                    // failed. No dialog is shown in this branch.
                                    Subscription subscription = gson.fromJson(response.body().get("subscription"), Subscription.class);
                                    ConfigurationModel configModel = gson.fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);
                                    configModel.setSubscription(subscription);

                                    if (response.body().has("redeemedPack"))
                                        configModel.setRedeemedPack(new Gson().fromJson(response.body().get("redeemedPack"), RedeemModel.class));
                                    sharedPrefs.setUserConfigurationData(gson.toJson(configModel));
                                    if (subscription.getStatus())
                                        broadCastSubStatus(orderStatusEnum.active.toString(), packId);
                                    else
                                        broadCastSubStatus(orderStatusEnum.failed.toString(), packId);

                                    sharedPrefs.setSubPendingPackId("");
                                    sharedPrefs.setSubPendingOrderId("");
                                    stopTimer();
                                } else {
                                    // Any other orderStatus value is retried like pending.
                                    isTimerOnProgress = false;
                                    handleSubscriptionCallBack(packId);
                                }
                            }
                            logManager.logsForDebugging(LOG_TAG, "isinapp " + isInApp);
                        } else if (status.equalsIgnoreCase("failure")) {
                            // A failure status ends polling without a broadcast and without
                            // clearing the pending ids.
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            if (reason.isEmpty())
                                reason = context.getResources().getString(R.string.current_status);
                            if (isInApp)
                                AppHelper.getInstance().subResponseDialog(MyAppContext.getInstance(), reason);
                            stopTimer();
                        } else {
                            // An unrecognised top-level status is retried like pending.
                            isTimerOnProgress = false;
                            handleSubscriptionCallBack(packId);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure is retried under the same limit of three
                // countdowns.
                isTimerOnProgress = false;
                handleSubscriptionCallBack(packId);
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getReferralLinkApi - onFailure()");
            }
        });
    }

    /**
     * Reports the billing outcome for orderid to the server; with no Purchase, the token and
     * Google order id are sent as empty strings. isInApp is set to true only when the request is
     * actually sent, so its answer may show a dialog.
     */
    public void notifySub(Purchase purchaseobj, String reason, boolean status, String orderid, String packId) {
        final JsonObject requestObject = new JsonObject();
        requestObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        requestObject.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        requestObject.addProperty("requestSource", "APP");
        requestObject.addProperty("orderId", orderid);
        if (purchaseobj != null) {
            requestObject.addProperty("purchaseToken", purchaseobj.getPurchaseToken());
            requestObject.addProperty("googleOrderId", purchaseobj.getOrderId());
        } else {
            requestObject.addProperty("purchaseToken", "");
            requestObject.addProperty("googleOrderId", "");
        }
        requestObject.addProperty("reason", reason);
        requestObject.addProperty("status", status);
        requestObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            logManager.logsForDebugging(LOG_TAG, "notifySub request: " + requestObject.toString());
            isInApp = true;
            getNotifySubResponse(requestObject, packId);
        }
    }

    /**
     * Handles notifySub answers like getSubscriptionLink, with these differences: an active order
     * does not store redeemedPack, an unrecognised orderStatus does nothing, and an unsuccessful
     * HTTP code is retried. A pending answer starts the polling countdown, so check-subscription
     * calls can follow a reported purchase.
     */
    public void getNotifySubResponse(JsonObject requestObject, String packId) {
        Call<JsonObject> call = ApiClient.getApiService().notifySub(requestObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "notifySub response: " + response.body());
                    if (response.body() != null) {
                        String status = response.body().get("status").getAsString();
                        if (status.equalsIgnoreCase("success")) {
                            logManager.logsForDebugging(LOG_TAG, "isinapp " + isInApp);
                            if(!response.body().get("orderStatus").isJsonNull()) {
                                String orderStatus = response.body().get("orderStatus").getAsString();
                                logManager.logsForDebugging(LOG_TAG, "orderstatus : " + orderStatus);
                                if (orderStatus.equalsIgnoreCase(orderStatusEnum.active.toString())) {
                                    Subscription subscription = gson.fromJson(response.body().get("subscription"), Subscription.class);
                                    ConfigurationModel configModel = gson.fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);
                                    configModel.setSubscription(subscription);
                                    sharedPrefs.setUserConfigurationData(gson.toJson(configModel));

                                    broadCastSubStatus(orderStatusEnum.active.toString(), packId);
                                    sharedPrefs.setSubPendingPackId("");
                                    sharedPrefs.setSubPendingOrderId("");

                                    String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    if (reason.isEmpty())
                                        reason = context.getResources().getString(R.string.current_status);
                                    if (isInApp)
                                        AppHelper.getInstance().subResponseDialog(MyAppContext.getInstance(), reason);
                                    stopTimer();
                                } else if (orderStatus.equalsIgnoreCase(orderStatusEnum.failed.toString())) {
                                    stopTimer();
                                    broadCastSubStatus(orderStatusEnum.failed.toString(), packId);

                                    String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    if (reason.isEmpty())
                                        reason = context.getResources().getString(R.string.current_status);
                                    if (isInApp)
                                        AppHelper.getInstance().subResponseDialog(MyAppContext.getInstance(), reason);

                                    sharedPrefs.setSubPendingPackId("");
                                    sharedPrefs.setSubPendingOrderId("");
                                } else if (orderStatus.equalsIgnoreCase(orderStatusEnum.pending.toString())) {
                                    isTimerOnProgress = false;
                                    handleSubscriptionCallBack(packId);
                                } else if (orderStatus.equalsIgnoreCase("")) {
                                    // It stores the subscription and any redeemedPack, then
                                    // broadcasts failed whatever the subscription's own status is;
                                    // the countdown keeps whatever state it had.
                                    Subscription subscription = gson.fromJson(response.body().get("subscription"), Subscription.class);
                                    ConfigurationModel configModel = gson.fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);
                                    configModel.setSubscription(subscription);

                                    if (response.body().has("redeemedPack"))
                                        configModel.setRedeemedPack(new Gson().fromJson(response.body().get("redeemedPack"), RedeemModel.class));
                                    sharedPrefs.setUserConfigurationData(gson.toJson(configModel));
                                    broadCastSubStatus(orderStatusEnum.failed.toString(), packId);
                                    sharedPrefs.setSubPendingPackId("");
                                    sharedPrefs.setSubPendingOrderId("");
                                }
                            }
                            logManager.logsForDebugging(LOG_TAG, "isinapp " + isInApp);
                        } else if (status.equalsIgnoreCase("failure")) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            if (reason.isEmpty())
                                reason = context.getResources().getString(R.string.current_status);
                            if (isInApp)
                                AppHelper.getInstance().subResponseDialog(MyAppContext.getInstance(), reason);
                            stopTimer();
                        } else {
                            isTimerOnProgress = false;
                            handleSubscriptionCallBack(packId);
                        }
                    }
                } else {
                    logManager.logsForError(LOG_TAG, "notifySub: failed");
                    isTimerOnProgress = false;
                    handleSubscriptionCallBack(packId);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForError(LOG_TAG, "notifySub: " + t.getMessage());
                isTimerOnProgress = false;
                handleSubscriptionCallBack(packId);
            }
        });
    }
}
