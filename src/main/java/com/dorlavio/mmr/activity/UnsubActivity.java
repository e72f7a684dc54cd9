/*
 * Runs the unsubscribe screen. Tapping the proceed button builds a JSON request (device id, source
 * "APP", language, user unique id) and sends it through the Retrofit `unsub` call. When the server
 * reports success, the screen waits 2000 ms and then calls `checksubscription` to read the real
 * state. That result is written into the cached configuration JSON, and when the subscription is
 * no longer active the screen switches to a success view. The progress dialog field is shared by
 * both calls: `callUnsub` opens it and the callbacks close it. Failure paths show the server's
 * "reason" text or a generic message, and an `isLogout` flag logs the user out.
 */
package com.dorlavio.mmr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subscription;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnsubActivity extends AppCompatActivity {

    private static final String TAG = "UnsubActivity::";
    private RelativeLayout uiToolbarRoot, uiToolbar;
    private ImageView uiToolbarBack;
    private TextView uiToolbarTitle,uiText;
    private Button uiBtCancel, uiBtUnsub;
    private DebugLogManager logManager;
    /**
     * Holds the dialog that the callbacks dismiss. `callUnsub` replaces it on each tap, so
     * `dismiss()` in either callback acts on the most recently shown instance.
     */
    private ProgressDialogCustom progressDialogCustom;
    private ImageView success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsub);
        uiInitialize();
        progressDialogCustom = new ProgressDialogCustom(this);
        logManager = DebugLogManager.getInstance();

        uiBtCancel.setOnClickListener((view) -> {
            finish();
        });
        uiBtUnsub.setOnClickListener((view) -> {
            callUnsub();
        });
    }

    /**
     * The title, back arrow and background are found inside the included toolbar view, not the
     * activity root. The back arrow and the cancel button both just finish the activity.
     */
    public void uiInitialize() {
        uiToolbar = findViewById(R.id.unsubToolbar);
        uiToolbarRoot = uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiBtCancel = findViewById(R.id.activity_unsubBt_cancel);
        uiBtUnsub = findViewById(R.id.activity_unsubBt_proceed);
        success=findViewById(R.id.unsub_success);
        uiText=findViewById(R.id.unsub_text);

        uiToolbarBack.setOnClickListener((View v) -> {
            finish();
        });

        uiToolbarTitle.setText(getString(R.string.unsubscribe));
    }

    /**
     * The request is built before the connectivity check. When offline, an alert is shown, no
     * dialog opens and nothing is sent.
     */
    public void callUnsub() {
        JsonObject request = new JsonObject();
        request.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        request.addProperty("requestSource", "APP");
        request.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        request.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        if (AppHelper.getInstance().isWorkingInternetPersent()){
            // A fresh dialog is created for each attempt, replacing the one made in `onCreate`.
            progressDialogCustom = new ProgressDialogCustom(this);
            progressDialogCustom.show();
            unsubapi(request);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
    }
    private void unsubapi(JsonObject jsonObject) {
        logManager.logsForDebugging(TAG, "unsub request : "+jsonObject);
        // `enqueue` runs the call asynchronously, and Retrofit on Android delivers both callbacks
        // on the main thread. This is why the callbacks can touch views and show toasts directly.
        ApiClient.getApiService().unsub(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "subscribe API response : " + response.body().toString());

                    // The status is compared case-insensitively, so "SUCCESS" or "Success" both
                    // take the confirmation path.
                    String message = response.body().get("status").getAsString();
                    if (message.equalsIgnoreCase("success")) {
                        // Re-check the subscription status after a short delay
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkSubscriptionApi();
                            }
                        }, 2000);
                    } else {
                        // For a non-success status the dialog closes before any message is chosen.
                        progressDialogCustom.dismiss();
                        // When `isLogout` is present, the reason toast is shown only after logout
                        // and only if "reason" is non-null. For example,
                        // {"status":"fail","isLogout":false} closes the dialog and shows nothing.
                        boolean is_logout = false;

                        if (response.body().has("isLogout")) {
                            is_logout = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- isLogout() == " + is_logout);
                        } else {
                            // The try guards `getAsString`, which throws if "reason" is an object
                            // or array. In that case the stack trace is printed and no toast
                            // appears.
                            try {
                                if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                    String msg = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    Toast.makeText(UnsubActivity.this, msg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(UnsubActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (is_logout) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                Toast.makeText(UnsubActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // For a non-2xx response, the error body is parsed by `AppHelper` and handled
                    // with the same `isLogout` or reason logic as above. Here the dialog is closed
                    // at the end rather than the start.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);

                    boolean is_logout = false;

                    if (errorBody != null && errorBody.has("isLogout")) {
                        is_logout = errorBody.get("isLogout").getAsBoolean();
                        DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- isLogout() == " + is_logout);
                    } else {
                        try {
                            if (errorBody.has("reason") && !errorBody.get("reason").isJsonNull()) {
                                String msg = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());
                                Toast.makeText(UnsubActivity.this, msg, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(UnsubActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (is_logout) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                        Toast.makeText(UnsubActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    }
                    progressDialogCustom.dismiss();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This runs on transport errors or when the response cannot be converted. The
                // dialog is closed and a generic toast is shown.
                progressDialogCustom.dismiss();
                Toast.makeText(UnsubActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(TAG, "Connection:: Unable to submit post to API. " + t.getMessage());
            }
        });
    }
    /**
     * Sends the same four fields as `callUnsub`, in a different order. It runs from the delayed
     * Runnable after a successful unsubscribe, and when offline nothing is sent.
     */
    public void checkSubscriptionApi() {
        JsonObject request = new JsonObject();
        request.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        request.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        request.addProperty("requestSource", "APP");
        request.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            getSubscriptionStatus(request);
        }
    }

    private void getSubscriptionStatus(JsonObject jsonObject) {
        logManager.logsForDebugging(TAG, "checksubscription request : " + jsonObject);
        ApiClient.getApiService().checksubscription(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any response closes the dialog left open since `callUnsub`. The null check
                // covers the case where no dialog was assigned.
                if (progressDialogCustom != null) {
                    progressDialogCustom.dismiss();
                }
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "checkSubscription API response : " + response.body().toString());
                    if (response.body() != null) {
                        String message = response.body().get("status").getAsString();
                        if (message.equalsIgnoreCase("success")) {
                            // The "subscription" member replaces the subscription inside the
                            // stored configuration. The configuration is read from shared
                            // preferences, updated and re-serialized, so later reads of the
                            // configuration see the new state.
                            Subscription subscription = new Gson().fromJson(response.body().get("subscription"), Subscription.class);

                            ConfigurationModel model = null;
                            model = new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
                            model.setSubscription(subscription);
                            AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(new Gson().toJson(model));

                            logManager.logsForDebugging(TAG, "checkSubscription API response subscription.getStatus() : " + subscription.getStatus());
                            // A true status means the user is still subscribed. A toast shows the
                            // server reason (or a generic error), and the screen stays as it was
                            // so the user can try again.
                            if (subscription.getStatus()) {
                                try {
                                    if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                        String msg = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                        Toast.makeText(UnsubActivity.this, msg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(UnsubActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A false status is treated as a completed unsubscribe. The text
                                // and cancel button are hidden, the success image is shown, and
                                // the proceed button becomes OK.
                                uiText.setVisibility(View.GONE);
                                success.setVisibility(View.VISIBLE);
                                uiBtCancel.setVisibility(View.GONE);
                                uiBtUnsub.setText(R.string.ok);
                                // Replacing the listener means a tap now finishes the activity
                                // instead of sending another unsubscribe request.
                                uiBtUnsub.setOnClickListener((view) -> {
                                    finish();
                                });
                                logManager.logsForDebugging(TAG, "checkSubscription API response subscription.getStatus() : else" + subscription.getStatus());
                            }
                        } else {
                            // A non-success status on the check shows the reason or a generic
                            // error. The cached configuration is left untouched.
                            try {
                                if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                    String msg = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    Toast.makeText(UnsubActivity.this, msg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(UnsubActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // This branch handles a 2xx response with a null body. It reads
                        // `response.body()` again inside the try, so any exception there is caught
                        // and only printed.
                        try {
                            if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String msg = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                Toast.makeText(UnsubActivity.this, msg, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(UnsubActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // For a non-2xx check response only a toast is shown. Unlike `unsubapi`, there
                    // is no `isLogout` handling on this path.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    try {
                        if (errorBody.has("reason") && !errorBody.get("reason").isJsonNull()) {
                            String msg = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());
                            Toast.makeText(UnsubActivity.this, msg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UnsubActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed check only closes the dialog and logs. No toast is shown, and the
                // screen keeps its pre-check state.
                if (progressDialogCustom != null) {
                    progressDialogCustom.dismiss();
                }
                logManager.logsForDebugging(TAG, "checkSubscription - onFailure()");
            }
        });
    }


}
