/*
 * Fetches a referral message and link from the server and passes them to another app through the
 * system share chooser. Tapping the share button builds a request with device and user
 * identifiers, checks connectivity, shows a progress dialog and sends an asynchronous call. On
 * success the message and link are stored in shared preferences, and shareReferralLink reads them
 * back to build the chooser. On each resume, if a referrer URL is stored and the referral-hit flag
 * is unset, a separate request reports that URL. The flag is set only after a successful response,
 * so later resumes skip the report.
 */
package com.dorlavio.mmr.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferEarnActivity extends Activity {

    private String LOG_TAG = "ReferEarnScratchActivity ::";
    private Button uiButtonshare;
    private RelativeLayout uiToolbar, uiToolbarRoot;
    private TextView uiToolbarTitle;
    private DebugLogManager logManager;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    /**
     * Created in onCreate, shown just before the referral-link request and dismissed in both of
     * its callbacks.
     */
    private ProgressDialogCustom progressDialogCustom;
    private AppEventAnalytics eventAnalytics;
    private TPartyAnalytics tPartyAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refernearn);

        logManager = DebugLogManager.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        progressDialogCustom = new ProgressDialogCustom(ReferEarnActivity.this);

        MyAppContext.setInstance("ReferEarnScratchActivity", this);

        eventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        // Both analytics singletons record the same screen key, one after the other.
        eventAnalytics.openScreen(EventTypeKeys.Screens.referNearn);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.referNearn);

        // Must run after setContentView, because every findViewById inside it needs the inflated
        // layout.
        uiInitialize();

    }


    public void uiInitialize() {
        uiToolbar = (RelativeLayout) findViewById(R.id.referEarnToolbar);
        // The toolbar root and title are looked up inside the included toolbar view, while the
        // back image uses the activity-wide lookup.
        uiToolbarRoot = (RelativeLayout) uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ImageView uiBackImg = (ImageView) findViewById(R.id.toolbarBackImg);
        uiBackImg.setVisibility(View.VISIBLE);
        uiToolbarTitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarTitle.setText(getString(R.string.referearn));
        uiBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uiButtonshare = findViewById(R.id.activityReferEarnBt_share);
        uiButtonshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a fresh server request; a link already stored in preferences is
                // not reused here.
                callgetReferralLink();
            }
        });
    }

    /**
     * Builds a body with four string properties, with requestSource fixed to "APP". Without
     * connectivity only an alert appears, and neither the progress dialog nor the request starts.
     */
    private void callgetReferralLink() {
        JsonObject jsonObjectget = new JsonObject();
        jsonObjectget.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObjectget.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        jsonObjectget.addProperty("requestSource", "APP");
        jsonObjectget.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            getReferralLink(jsonObjectget);
        } else {
            AppHelper.getInstance().showAlertDialog(ReferEarnActivity.this, getResources().getString(R.string.no_internet_alert));
        }

    }


    /**
     * Sends the body asynchronously. Retrofit on Android delivers callbacks on the main thread, so
     * the dialog and toasts can be touched directly inside them.
     */
    private void getReferralLink(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "getReferralLink request : " + jsonObject);
        ApiClient.getApiService().referUrl(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog is dismissed before any branching, so it also closes for non-2xx
                // responses, which otherwise produce no message.
                if (progressDialogCustom != null) {
                    progressDialogCustom.dismiss();
                }
                if (response.isSuccessful()) {

                    logManager.logsForDebugging(LOG_TAG, "getReferralLink API response : " + response.body());

                    if (response.body() != null) {
                        // The body must carry a status field. reason is optional and becomes null
                        // when it is absent or JSON null.
                        String status = response.body().get("status").getAsString();
                        String reason = response.body().has("reason") && !response.body().get("reason").isJsonNull() ? response.body().get("reason").getAsString() : null;

                        // The comparison ignores case, so "SUCCESS" also counts as success.
                        if (status.equalsIgnoreCase("success")) {

                            String responsemsg = response.body().get("message").getAsString();
                            String responselink = response.body().get("link").getAsString();


                            // Both values are saved before sharing because shareReferralLink takes
                            // no parameters and reads them back from preferences.
                            if (responselink != null && responsemsg != null) {
                                sharedPrefs.setReferralLink(responselink);
                                sharedPrefs.setReferralMsg(responsemsg);

                                shareReferralLink();

                            }

                        } else {
                            // For a non-success status, the server's reason is shown when it is
                            // non-empty; otherwise the generic error string is shown.
                            if (reason != null && !reason.isEmpty()) {
                                Toast.makeText(ReferEarnActivity.this, reason, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ReferEarnActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialogCustom != null) {
                    progressDialogCustom.dismiss();
                }

                logManager.logsForDebugging(LOG_TAG, "getReferralLinkApi - onFailure()");

                Toast.makeText(ReferEarnActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Runs every time the activity returns to the foreground. For example, with the flag false and
     * a stored URL, the report is sent; after a 2xx response the flag becomes true and later
     * resumes skip it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isreferredhit = AppSettingsUsingSharedPrefs.getInstance().getIsReferredHit();
        if (!isreferredhit) {
            String referreurl = AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl();
            if (referreurl != null && !referreurl.isEmpty()) {
                callReferralApi();
            }
        }
    }


    /**
     * Builds a six-property body that includes the stored referrer URL. Unlike the referral-link
     * request, no progress dialog is shown.
     */
    private void callReferralApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceName", AppHelper.getInstance().getDeviceName());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("referrerUrl", AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("requestSource", "APP");

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            saveReferrerUrl(jsonObject);
        } else {
            AppHelper.getInstance().showAlertDialog(ReferEarnActivity.this, getResources().getString(R.string.no_internet_alert));
        }

    }

    /**
     * Only the HTTP status decides the outcome: a 2xx sets the hit flag and the body is not
     * inspected. On failure the flag is set back to false, so the next resume tries again.
     */
    public void saveReferrerUrl(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API request : " + jsonObject.toString());

        ApiClient.getApiService().referRequest(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API response : " + response);

                if (response.isSuccessful()) {
                    AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(true);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API failed ");
                AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(false);
            }
        });
    }

    private void shareReferralLink() {
        // The message and link are joined with a single newline.
        String msgtoshare = sharedPrefs.getReferralMsg() + "\n" + sharedPrefs.getReferralLink();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msgtoshare);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = Intent.createChooser(sharingIntent, getString(R.string.share_chooser_text));


        PackageManager pm = getPackageManager();
        // Lists every activity that accepts a plain-text ACTION_SEND, queried with no flags.
        List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);

        List<LabeledIntent> intentList = new ArrayList<>();
        for (int si = 0; si < activityList.size(); si++) {
            ResolveInfo ri = activityList.get(si);
            String packageName = ri.activityInfo.packageName;
            // Matching is by substring of the package name. A package containing "android.email"
            // becomes the target package of sharingIntent instead of being added to the list.
            if (packageName.contains("android.email")) {
                sharingIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("com.facebook.lite") ||
                    packageName.contains("com.whatsapp") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm")) {
                // For packages matching the fixed substring list, this builds an explicit intent
                // naming that exact activity. It is wrapped in a LabeledIntent with the resolver's
                // label and icon so it appears as its own chooser entry.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, msgtoshare);
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // EXTRA_INITIAL_INTENTS places these labeled intents ahead of the chooser's own entries;
        // an empty array adds none.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(shareIntent);
    }


}
