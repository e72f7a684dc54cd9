/*
 * Lets the signed-in user report another profile, identified by the "reportedId" intent extra, by
 * choosing a reason from a spinner and adding optional comments. On creation it fills the spinner
 * from reasons cached in shared preferences when they exist, then always asks the server for fresh
 * reasons, caching the returned JSON and rebuilding the spinner. On submit the chosen spinner text
 * is matched back to a reason id, and a report request goes out only when that id is found.
 * Network replies come back through Retrofit callbacks, and the progress loader and error alerts
 * share the showLoader flag.
 */
package com.dorlavio.mmr.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.ReportReason;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.ApiInterface;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener{

    private String LOG_TAG = "ReportActivity ::";
    private Spinner uisp_reason;
    private AppHelper appHelper;
    private ProgressDialogCustom dialogCustom;
    private RelativeLayout uiToolbar,uiToolbarRoot;
    private ImageView uiToolbarUserIcon;
    private ApiInterface mAPIService;
    private DebugLogManager logManager;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private Gson gson;
    private UserProfilePojoModel userProfilePojoModel;
    private ProfileDataModel profileDataModel;
    private TextView uiToolbarTitle;
    private Button uiBtnsubmit;
    private String userId = "";
    private EditText uiEtcommentsinfo;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Reasons parsed from the cache or the server, in spinner order; the spinner's row i+1 shows
     * reasonToreport.get(i).
     */
    List<ReportReason> reasonToreport;
    private List<String> reasons ;
    private String reportedId = "";
    /**
     * True only while the progress loader opened by callReportReasonsApi is on screen;
     * dismissDialog clears it, and callbacks read it to decide whether a failure needs a blocking
     * alert.
     */
    private boolean showLoader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.appHelper = AppHelper.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        this.logManager = DebugLogManager.getInstance();
        setContentView(R.layout.activity_reportprofile);
        MyAppContext.setInstance("ReportActivity",this);
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        appEventAnalytics.openScreen(EventTypeKeys.Screens.report);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.report);
        mAPIService = ApiClient.getApiService();
        // Without the extra, reportedId stays "" and is sent as an empty string in the report
        // request.
        if (getIntent().hasExtra("reportedId")){
            this.reportedId = getIntent().getStringExtra("reportedId");
        }

        gson = new Gson();
        // The stored profile JSON gives the current user's unique id; when it parses to null,
        // userId keeps its "" default.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);

        if (userProfilePojoModel != null) {
            userId = userProfilePojoModel.getUniqueId();
            this.profileDataModel = userProfilePojoModel.getProfile();

            if (profileDataModel == null) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "profile data null");
            }
        }
        uiInitialize();
        AppHelper.getInstance().hideKeyboard(ReportActivity.this);

    }

    private void uiInitialize(){

        uiToolbar = (RelativeLayout) findViewById(R.id.reportToolbar);
        uiToolbarRoot = (RelativeLayout) uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ImageView uiToolbarBackImg = (ImageView) findViewById(R.id.toolbarBackImg);
        uiToolbarBackImg.setVisibility(View.VISIBLE);
        uiToolbarUserIcon = (ImageView) uiToolbar.findViewById(R.id.toolbarActionImg);
        uiToolbarUserIcon.setVisibility(View.INVISIBLE);
        uisp_reason = (Spinner) findViewById(R.id.activityReportSp_reason);
        uiBtnsubmit = (Button) findViewById(R.id.activityReport_submit);
        uiEtcommentsinfo = (EditText)findViewById(R.id.activityReport_etinfo);
        uiToolbarTitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarTitle.setText(getText(R.string.report_profile));
        uiToolbarBackImg.setOnClickListener(this);
        uiBtnsubmit.setOnClickListener(this);

        // Picks one of three starts: cached reasons fill the spinner at once with no loader; no
        // cache but online shows a loader while the API runs; no cache and offline shows an alert
        // whose OK button ends the activity.
        if (sharedPrefs.getReportReasonsData() != null && !sharedPrefs.getReportReasonsData().isEmpty()){
            // The TypeToken keeps the generic List<ReportReason> type, so Gson builds ReportReason
            // objects instead of untyped maps.
            reasonToreport = gson.fromJson(sharedPrefs.getReportReasonsData(),new TypeToken<List<ReportReason>>(){}.getType());
            if (reasonToreport != null){
                initializeSpinnerData();
            }
            showLoader = false;
        }else if (AppHelper.getInstance().isInternetOn()){
            showLoader = true;
        }else {
            showDismissAlert(this,getResources().getString(R.string.no_internet_alert));
        }

        // Runs in all three cases, so cached reasons are refreshed from the server every time the
        // screen opens.
        callReportReasonsApi();

    }

    private void initializeSpinnerData(){

        // Builds a list one longer than reasonToreport with a prompt at index 0; for reasons A and
        // B the spinner shows [prompt, A, B].
        reasons =new ArrayList<>();
        reasons.add(0,getString(R.string.report_reason));
        // Index i runs from 1 to size, and each entry comes from i-1, so every reason shifts down
        // one slot behind the prompt.
        for (int i=1 ;i<reasonToreport.size()+1;i++){
            reasons.add(i ,reasonToreport.get(i-1).getReason());
        }

        // Creating adapter for spinner
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, reasons);

        // Drop down layout style
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        uisp_reason.setAdapter(aa);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Submitting needs a connection; offline it only shows a short toast and sends
            // nothing.
            case R.id.activityReport_submit:
                if (AppHelper.getInstance().isInternetOn()) {
                    callReportApi();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.toolbarBackImg:{
                // API level 21 and up goes through onBackPressed so normal back handling applies;
                // older levels call finish() directly.
                if (Build.VERSION.SDK_INT >= 21) {
                    onBackPressed();
                }else {
                    finish();
                }
                break;
            }

        }
    }

    private void callReportApi(){

        // reasonId stays "" unless a cached or fetched reason matches the spinner text.
        String reasonId = "",spReason;
        logManager.logsForDebugging(LOG_TAG,"reasonId-"+gson.toJson(reasonToreport));
        // The selected item is the visible text, so the prompt row or a null selection becomes a
        // string that is then compared against the reasons.
        spReason = String.valueOf(uisp_reason.getSelectedItem());
        for (int i=0;reasonToreport != null && i<reasonToreport.size();i++){
            ReportReason reasontemp = reasonToreport.get(i);
            // Matching ignores case, and when several reasons share the same text the last match's
            // id wins.
            if (reasontemp.getReason().equalsIgnoreCase(spReason)){
               reasonId =  reasontemp.getId();
            }
        }
        logManager.logsForDebugging(LOG_TAG,"reasonId-"+reasonId);
        JsonObject reasonRequestRel = new JsonObject();
        reasonRequestRel.addProperty("reportedId", reportedId);
        reasonRequestRel.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        reasonRequestRel.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        reasonRequestRel.addProperty("requestSource", "APP");
        reasonRequestRel.addProperty("reasonId", reasonId);
        reasonRequestRel.addProperty("reason", spReason);
        reasonRequestRel.addProperty("comments",uiEtcommentsinfo.getText().toString());
        // An empty id means no real reason was chosen, so the user gets a toast and no request is
        // sent.
        if (reasonId.isEmpty()){
            Toast.makeText(ReportActivity.this, getString(R.string.select_valid_reason), Toast.LENGTH_SHORT).show();
        }else {
            reportRequest(reasonRequestRel);
        }

        // Both analytics events are recorded after the check, so they fire whether or not the
        // request was sent, with reasonId possibly empty.
        appEventAnalytics.reportProfile(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),reportedId,reasonId);
        tPartyAnalytics.reportProfile(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),reportedId,reasonId);
    }
    private void reportRequest(JsonObject reasonRequestRel) {

        logManager.logsForDebugging(LOG_TAG,"reportprofile API request : "+ reasonRequestRel.toString());
        // The call runs asynchronously; its callbacks arrive later and act on this activity.
        mAPIService.reportprofile(reasonRequestRel).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                logManager.logsForDebugging(LOG_TAG, "reportprofile API response : " + response);
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "reportprofile API response : " + response.body().toString());
                    // A successful body carrying "reason" shows that text in an alert whose OK
                    // closes the screen; a successful body without it shows nothing.
                    if (response.body().has("reason")) {
                        String reason2 = "";
                        reason2 = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                        showDismissAlert(ReportActivity.this, reason2);
                    }
                } else {
                    // Unsuccessful responses carry their JSON in the error body, which may be null
                    // and is checked before each read.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isLogout = false;
                    // Unsuccessful responses carry their JSON in the error body
                    if (errorBody != null && errorBody.has("isLogout")) {
                        isLogout = errorBody.get("isLogout").getAsBoolean();
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "reportprofile() -- isLogout() == " + isLogout);
                    }

                    // A server flag asking for logout takes priority over any reason message and
                    // hands off to the shared logout routine.
                    if (isLogout) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "reportprofile() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                    } else {
                        if (errorBody != null && errorBody.has("reason")) {
                            String failureMessage = "";
                            String reason2 = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());

                            // A "reason" that converts to null or empty is skipped, so nothing is
                            // shown in that case.
                            if (reason2 != null && !reason2.isEmpty()) {
                                failureMessage = reason2;
                                Toast.makeText(ReportActivity.this, failureMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ReportActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures are only logged, so the user gets no message and the screen
                // stays open.
                logManager.logsForDebugging(LOG_TAG, "reportprofile:: Unable to submit post to API.");
            }
        });

    }

    /**
     * Shows a message that blocks until OK is pressed, then finishes this activity no matter which
     * context was passed in.
     */
    public void showDismissAlert(Context context, String message) {
        final Context context1 = context;
        final String message1 = message;

        // Posting to the main looper lets callers on any thread show the dialog, since dialogs
        // must be built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(context1, R.style.AlertDialogStyle));
                // Not cancelable, so back or an outside tap cannot dismiss it; OK is the only way
                // out, and it always leaves the screen.
                builder.setCancelable(false);
                builder.setMessage(message1);
                builder.setPositiveButton(context1.getText(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        finish();
                    }
                });
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
                // The button exists only after show(), so its color is set after the dialog is
                // displayed.
                Button bq = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                bq.setTextColor(context1.getResources().getColor(R.color.colorPrimary));
            }
        });
    }

    private void callReportReasonsApi(){

        // The loader appears only when uiInitialize found no cached reasons and a connection was
        // present.
        if (showLoader) {
            dialogCustom = new ProgressDialogCustom(this);
            dialogCustom.show();
        }

        JsonObject reasonRequestRel = new JsonObject();
        reasonRequestRel.addProperty("requestSource", "APP");
        reasonRequestRel.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        reasonRequestRel.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        // The app language is sent so the server can return reason texts in that language.
        reasonRequestRel.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        reportReasons(reasonRequestRel);

    }
    public void dismissDialog() {
        logManager.logsForDebugging(LOG_TAG,"dismiss dialog");
        // Does nothing when no loader was shown; otherwise it closes it and resets showLoader so
        // later callbacks treat the loader as gone.
        if (dialogCustom != null && showLoader) {
            dialogCustom.dismiss();
            showLoader = false;
        }
    }

    private void fetchReportReasons() {
    }

    private void reportReasons(JsonObject reasonRequestRel) {

        logManager.logsForDebugging(LOG_TAG, "reportReasons API request : " + reasonRequestRel.toString());
        mAPIService.reportreasons(reasonRequestRel).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Captured before dismissDialog because that call resets showLoader to false,
                // which would otherwise hide whether a loader had been up.
                final boolean loaderShown = showLoader;
                dismissDialog();
                logManager.logsForDebugging(LOG_TAG, "reportReasons API response : " + response);
                if (response.isSuccessful()) {

                    logManager.logsForDebugging(LOG_TAG, "reportReasons API response : " + response.body().toString());

                    if (response.body().has("reasons")) {
                        JsonArray orderHistoryPojoModelListJson = response.body().getAsJsonArray("reasons");
                        reasonToreport = new ArrayList();
                        // Caches the raw array so the next open takes the cached path in
                        // uiInitialize and skips the loader.
                        sharedPrefs.setReportReasonsData(gson.toJson(orderHistoryPojoModelListJson));

                        if (orderHistoryPojoModelListJson != null) {
                            // Each element is parsed on its own into a ReportReason, keeping the
                            // server's order, which becomes the spinner order.
                            for (int j = 0; j < orderHistoryPojoModelListJson.size(); j++) {
                                ReportReason orderHistoryPojoModel = new ReportReason();
                                orderHistoryPojoModel = gson.fromJson(orderHistoryPojoModelListJson.get(j).toString(), ReportReason.class);
                                reasonToreport.add(orderHistoryPojoModel);
                            }
                        }

                        // Rebuilds the spinner, replacing any adapter made earlier from cached
                        // data.
                        ReportActivity.this.initializeSpinnerData();

                    } else {
                        // Failures are surfaced only when the user was waiting on the loader; with
                        // cached reasons already shown they pass silently.
                        if (loaderShown) {
                            showDismissAlert(ReportActivity.this, getString(R.string.something_went_wrong));
                        }
                    }
                } else {
                    if (loaderShown) {
                        showDismissAlert(ReportActivity.this, getString(R.string.something_went_wrong));
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(LOG_TAG, "reportReasons:: Unable to submit post to API.");
                // showLoader is read before dismissDialog resets it, so the alert appears only
                // when a loader had been shown.
                if (showLoader){
                    showDismissAlert(ReportActivity.this, getString(R.string.something_went_wrong));
                }
                dismissDialog();
            }
        });

    }

}
