/*
 * Shows the settings screen and lets the user flip two account flags, mute and visibility, on the
 * server. In onCreate the stored profile JSON is parsed into isMute and isVisible, and
 * uiInitialize then draws the toggles and the phone or email label from those values. A toggle
 * click builds a JSON payload holding the flipped flag and the other flag unchanged.
 * updateSettingRequest posts it and, only on a SUCCESS status, flips the icon, updates the profile
 * and writes it back to shared preferences. The other rows open screens, web pages or confirmation
 * alerts, while callDeleteAccount and deleteAccountRequest post an account deletion and log the
 * user out on success.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prefix passed to every debug and error log call in this class, so its entries can be
     * filtered together.
     */
    private String LOG_TAG = "SettingActivity::";
    private AppHelper appHelper;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private ProgressDialogCustom dialogCustom;
    private AppEventAnalytics appEventAnalytics;
    private Gson gson;
    /**
     * Parsed copy of the profile JSON kept in shared preferences; the update callback edits it in
     * place and serialises it back, so the stored copy and this object stay in step after each
     * successful toggle.
     */
    private UserProfilePojoModel userProfilePojoModel;
    private ProfileDataModel profileDataModel;
    /**
     * Local mirrors of the profile's mute and visible flags. They start false and change only when
     * the update callback re-reads them from the profile after a successful server response, never
     * on the click itself.
     */
    private boolean isMute = false;
    private boolean isVisible = false;
    private TextView uiTvMute, uiTvVisible, uiservices, uiTvuserno;
    private RelativeLayout uiToolbar;
    private ImageView uiToolbarBack;
    private LinearLayout uiMute, uiLang;
    private TextView uiToolbarTitle;
    private LinearLayout uiFaq;
    private LinearLayout uiTv_feedback;
    private LinearLayout uiBlock;
    private LinearLayout uiLogout;
    private LinearLayout uiUnsub;
    private LinearLayout uiDelete;
    private LinearLayout uiVisible;
    private TPartyAnalytics tPartyAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper = AppHelper.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        dialogCustom = new ProgressDialogCustom(this);
        appEventAnalytics =AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        // Both analytics helpers get the same screen key, here and again for the FAQ, so the two
        // event streams record matching screen visits.
        appEventAnalytics.openScreen(EventTypeKeys.Screens.setting);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.setting);
        gson = new Gson();
        setContentView(R.layout.activity_setting);
        // The flags must be read before uiInitialize runs, because it picks the toggle icons from
        // isMute and isVisible. A null Boolean on either flag is treated as off.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(),
                UserProfilePojoModel.class);
        // When no profile is stored, or it has no profile section, both flags keep their default
        // false and the toggles draw as disabled.
        if (userProfilePojoModel != null && userProfilePojoModel.getProfile() != null) {

            if (userProfilePojoModel.getProfile().getMute() != null) {
                isMute = userProfilePojoModel.getProfile().getMute();
            } else {
                isMute = false;
            }

            if (userProfilePojoModel.getProfile().getVisible() != null) {
                isVisible = userProfilePojoModel.getProfile().getVisible();
            } else {
                isVisible = false;
            }
        }

        // Runs after setContentView, since every findViewById in uiInitialize needs the inflated
        // activity_setting layout.
        uiInitialize();
        MyAppContext.setInstance("Setting ", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start, so strings looked up afterwards for toasts and alerts follow the
        // language code from AppHelper, including one just changed in LanguageActivity. Views
        // inflated earlier in onCreate keep the text they already have.
        Resources resources = getResources();
        String languagePreferenceCode = AppHelper.getInstance().getAppLanguageCode();
        Locale locale = new Locale(languagePreferenceCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Binds the views, fills the account label, sets the toggle icons from the current flags and
     * routes every clickable row to onClick. The back image is looked up inside the toolbar view
     * rather than the whole layout.
     */
    public void uiInitialize() {
        uiToolbar = findViewById(R.id.settingToolbar);
        uiToolbarTitle = findViewById(R.id.toolbarTitle);
        uiToolbarTitle.setText(R.string.settings);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiBlock = findViewById(R.id.activity_settingLinLay_block);
        uiMute = findViewById(R.id.activity_settingLinLay_mute);
        uiDelete = findViewById(R.id.activity_settingLinLay_delete);
        uiTvMute = findViewById(R.id.homeDrawerTv_mute);
        uiTvVisible = findViewById(R.id.homeDrawerTv_isVisible);
        uiVisible = findViewById(R.id.activity_settingLinLay_isvisible);
        uiFaq = findViewById(R.id.activity_settingLinLay_faq);
        uiLogout = findViewById(R.id.activity_settingLinLay_logout);
        uiTv_feedback = findViewById(R.id.activity_settingLinLay_feedback);
        uiToolbarBack.setOnClickListener(this);
        uiTvuserno = findViewById(R.id.activity_settinguserno);
        uiUnsub = findViewById(R.id.activity_settingLinLay_unsub);
        uiLang = findViewById(R.id.activity_settingLinLay_language);
        uiservices =  findViewById(R.id.drawer_services);
        if (userProfilePojoModel != null && userProfilePojoModel.getProfile() != null) {
            // The phone number is preferred and must be longer than 3 characters. Otherwise a
            // non-empty email is shown. Example: a three-character number such as "123" fails this
            // test, so the email appears instead if there is one.
            if (userProfilePojoModel.getProfile().getMsisdn() != null && userProfilePojoModel.getProfile().getMsisdn().length() > 3) {

                uiTvuserno.setVisibility(View.VISIBLE);
                // Normalises the display to a leading plus: a stored "15551234" is shown as
                // "+15551234", while "+15551234" is shown unchanged.
                if (userProfilePojoModel.getProfile().getMsisdn().startsWith("+")) {
                    uiTvuserno.setText(userProfilePojoModel.getProfile().getMsisdn());
                } else {
                    uiTvuserno.setText("+" + userProfilePojoModel.getProfile().getMsisdn());
                }
            } else if(userProfilePojoModel.getProfile().getEmail() != null && !userProfilePojoModel.getProfile().getEmail().isEmpty()){
                uiTvuserno.setText(userProfilePojoModel.getProfile().getEmail());
                uiTvuserno.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the label's space in the layout, so the rows
                // below do not shift when there is nothing to show.
                uiTvuserno.setVisibility(View.INVISIBLE);
            }

        } else {
            uiTvuserno.setVisibility(View.INVISIBLE);
        }

        // The right-hand drawable shows the toggle state while the left keeps the row icon. The
        // update callback later swaps these same two drawables after a successful call.
        if (isMute) {
            uiTvMute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mute_icon, 0, R.drawable.toggle_enabled, 0);
        } else {
            uiTvMute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mute_icon, 0, R.drawable.toggle_disabled, 0);
        }

        if (isVisible) {
            uiTvVisible.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visiblity_icon, 0, R.drawable.toggle_enabled, 0);
        } else {
            uiTvVisible.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visiblity_icon, 0, R.drawable.toggle_disabled, 0);
        }

        uiFaq.setOnClickListener(this);
        uiLogout.setOnClickListener(this);
        uiMute.setOnClickListener(this);
        uiBlock.setOnClickListener(this);
        uiDelete.setOnClickListener(this);
        uiVisible.setOnClickListener(this);
        uiTv_feedback.setOnClickListener(this);
        uiLang.setOnClickListener(this);
        uiUnsub.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so returning from UnsubActivity reflects the current
        // subscription state. The unsubscribe row and services label show only for a profile with
        // a non-empty phone number and an active subscription.
        if (userProfilePojoModel != null && userProfilePojoModel.getProfile() != null
                && userProfilePojoModel.getProfile().getMsisdn() != null && !userProfilePojoModel.getProfile().getMsisdn().equalsIgnoreCase("")) {
            if (!AppHelper.getInstance().isSubscribed()) {
                uiUnsub.setVisibility(View.GONE);
                uiservices.setVisibility(View.GONE);
            } else {

                uiUnsub.setVisibility(View.VISIBLE);
                uiservices.setVisibility(View.VISIBLE);
            }
        } else {
            uiUnsub.setVisibility(View.GONE);
            uiservices.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // One handler serves every row. Mute, visibility, FAQ and feedback first check
        // connectivity and show a no-internet toast instead of acting.
        switch (view.getId()) {
            case R.id.activity_settingLinLay_mute:
                // The same connectivity check is repeated inside callMuteApiRequest. That inner
                // check shows an alert dialog, but it only comes into play if the connection drops
                // between the two checks.
                if (AppHelper.getInstance().isInternetOn()) {
                    callMuteApiRequest();
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_alert),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_settingLinLay_isvisible:
                if (AppHelper.getInstance().isInternetOn()) {
                    callVisibleApiRequest();
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_alert),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.activity_settingLinLay_block:
                Intent intentBlock = new Intent(this, BlockActivity.class);
                startActivity(intentBlock);
                break;
            case R.id.toolbarBackImg:
                // Devices at LOLLIPOP or newer go through onBackPressed, while older ones finish
                // the activity directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onBackPressed();
                } else {
                    finish();
                }
                break;
            case R.id.activity_settingLinLay_logout:
                // Logout and delete both go through AppHelper.showActionAlert with yes and cancel
                // labels. Only the final code differs, 1 for logout and 2 for delete, and nothing
                // further happens here.
                AppHelper.getInstance().showActionAlert(this, getString(R.string.alertLogout),
                        getString(R.string.yes), getString(R.string.cancel), 1);
                break;
            case R.id.activity_settingLinLay_faq:
                if (AppHelper.getInstance().isInternetOn()) {
                    Intent intentWeb = new Intent(this, WebViewActivity.class);
                    intentWeb.putExtra("toolbar_title", getString(R.string.drawerFaq));
                    intentWeb.putExtra("url", "http://web.example/faq.php?lang=" + AppHelper.getInstance().getAppLanguageCode());
                    startActivity(intentWeb);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_alert),
                            Toast.LENGTH_SHORT).show();
                }
                // These screen events sit after the connectivity branch, so the FAQ visit is
                // recorded even when the page was not opened.
                appEventAnalytics.openScreen(EventTypeKeys.Screens.faq);
                tPartyAnalytics.openScreen(EventTypeKeys.Screens.faq);
                break;
            case R.id.activity_settingLinLay_delete:
                AppHelper.getInstance().showActionAlert(this, getString(R.string.alertDelete),
                        getString(R.string.yes), getString(R.string.cancel), 2);
                break;
            case R.id.activity_settingLinLay_feedback:
                if (AppHelper.getInstance().isInternetOn()) {
                    Intent intentFeedback = new Intent(this, WebViewActivity.class);
                    intentFeedback.putExtra("toolbar_title", getString(R.string.feedbackText));
                    // The feedback page gets the user's unique id and the app language as query
                    // parameters, built by plain string concatenation.
                    intentFeedback.putExtra("url", "http://web.example/feedback/index.php?userId="
                            + sharedPrefs.getUserUniqueId() + "&lang=" + AppHelper.getInstance().getAppLanguageCode());
                    startActivity(intentFeedback);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_alert),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.activity_settingLinLay_language:
                Intent langIntent = new Intent(this, LanguageActivity.class);
                startActivity(langIntent);
                break;
            case R.id.activity_settingLinLay_unsub:
                Intent langUnsub = new Intent(this, UnsubActivity.class);
                startActivity(langUnsub);
                break;

        }
    }

    /**
     * Sends the flipped mute value with the current visibility unchanged. Example: with isMute
     * false and isVisible true, the payload carries isMute true and isVisible true. The local
     * field itself is not touched until the server confirms.
     */
    private void callMuteApiRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("isMute", !isMute);
        jsonObject.addProperty("isVisible", isVisible);
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("requestSource", "APP");
        // The progress dialog is shown before the asynchronous call. The response and failure
        // callbacks of updateSettingRequest dismiss it.
        if (AppHelper.getInstance().isInternetOn()) {
            dialogCustom.show();
            updateSettingRequest(jsonObject, "mute");
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
        // Analytics record the requested value, !isMute, after the if, so the event fires whether
        // or not the request was sent or later succeeds.
        appEventAnalytics.donotdisturb(!isMute);
        tPartyAnalytics.donotdisturb(!isMute);
    }

    /**
     * The same shape as the mute payload, except visibility is the flipped value and mute is sent
     * unchanged. The "visible" tag tells the callback which toggle to update.
     */
    private void callVisibleApiRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("isMute", isMute);
        jsonObject.addProperty("isVisible", !isVisible);
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("requestSource", "APP");

        if (AppHelper.getInstance().isInternetOn()) {
            dialogCustom.show();
            updateSettingRequest(jsonObject, "visible");
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
        appEventAnalytics.visibility(!isVisible);
        tPartyAnalytics.visibility(!isVisible);
    }

    //------------------------------------------- update  setting -------------------------------
    public void updateSettingRequest(JsonObject jsonObject, String muteOrVisible) {
        // Posts the settings payload asynchronously. The callback runs on the main thread under
        // Retrofit's default Android executor, which lets it touch views and show toasts directly.
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "update  setting API request : " + jsonObject.toString());

        ApiClient.getApiService().updateSetting(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "update  setting API response : " + response.body());

                // A non-2xx response skips all handling except the dialog dismiss at the end, so
                // the user sees no message for it.
                if (response.isSuccessful()) {
                    // The status is compared case-insensitively, so "success" or "Success" also
                    // count as success. Any other value goes to the blocked, logout and error
                    // handling below.
                    if (response.body().get("status").getAsString().equalsIgnoreCase("SUCCESS")) {
                        if (muteOrVisible.equalsIgnoreCase("mute")) {
                            // The flip uses the field's value when the response arrives. Example:
                            // isMute true means the request asked to unmute, so the icon becomes
                            // disabled and the profile's mute is set to false.
                            if (isMute) {
                                uiTvMute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mute_icon, 0, R.drawable.toggle_disabled, 0);
                                userProfilePojoModel.getProfile().setMute(!isMute);
                            } else {
                                uiTvMute.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mute_icon, 0, R.drawable.toggle_enabled, 0);
                                userProfilePojoModel.getProfile().setMute(!isMute);

                            }
                        } else {
                            if (isVisible) {
                                userProfilePojoModel.getProfile().setVisible(!isVisible);

                                uiTvVisible.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visiblity_icon, 0, R.drawable.toggle_disabled, 0);
                            } else {
                                userProfilePojoModel.getProfile().setVisible(!isVisible);

                                uiTvVisible.setCompoundDrawablesWithIntrinsicBounds(R.drawable.visiblity_icon, 0, R.drawable.toggle_enabled, 0);

                            }
                        }
                        // Re-reading both flags from the profile makes the profile the single
                        // source of truth. In the example above, isMute becomes false, and a later
                        // click would request true.
                        isMute=Boolean.TRUE.equals(userProfilePojoModel.getProfile().getMute());
                        isVisible=Boolean.TRUE.equals(userProfilePojoModel.getProfile().getVisible());
                        // Persisting the edited profile means the next onCreate, and any other
                        // reader of the preference, sees the new flag values.
                        sharedPrefs.setUserProfileData(new Gson().toJson(userProfilePojoModel));
                        // A reason sent by the server replaces the default "settings updated"
                        // message. If the reason is present but empty after UTF-8 conversion, no
                        // toast is shown at all.
                        if (response.body().has("reason")) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            if (reason != null && !reason.isEmpty()) {
                                Toast.makeText(SettingActivity.this, reason, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, getResources().getString(R.string.settings_updated), Toast.LENGTH_LONG).show();
                        }
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "update  setting API response : " + response.body().toString());
                    } else {
                        // On a non-success status, a blocked account takes priority over
                        // everything else. Only when it is not blocked are isLogout and reason
                        // considered.
                        boolean isBlocked = false;
                        boolean isLogout = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG,
                                    "updateSettingRequest() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG,
                                    "updateSettingRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(SettingActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            // The else-if means that whenever isLogout is present, no alert dialog
                            // is shown, even if a reason exists. That case is handled by the toast
                            // checks below.
                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "update  setting API request  -- isLogout() == " + isLogout);
                            } else if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String errReason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                AppHelper.getInstance().showAlertDialog(SettingActivity.this, errReason);
                            } else {
                                AppHelper.getInstance().showAlertDialog(SettingActivity.this,
                                        getResources().getString(R.string.generic_error));
                            }
                            // A logout flag of true logs the user out and shows the reason as a
                            // toast.
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "update  setting API request -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(SettingActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();

                            }
                            // Covers a response with isLogout false and a reason, which the
                            // else-if above skipped. Example:
                            // {"status":"FAIL","isLogout":false,"reason":"x"} shows a toast "x"
                            // and no alert.
                            if (response.body().has("isLogout") && !isLogout && response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                Toast.makeText(SettingActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString()), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
                // Reached for every response, successful or not, so the progress dialog opened in
                // the call methods always closes once an HTTP response arrives.
                dialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network or parsing failure nothing is changed, so the local flags, icons
                // and stored profile keep their previous values.
                dialogCustom.dismiss();
                Toast.makeText(SettingActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "block:: Unable to submit post to API.");
            }
        });
    }

    /**
     * Builds the deletion payload from the same identity fields as the settings update, without
     * the mute or visibility flags. It sends at once, with no connectivity check and no progress
     * dialog.
     */
    public void callDeleteAccount() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("requestSource", "APP");

        deleteAccountRequest(jsonObject);

    }

    /**
     * Unlike updateSettingRequest, this flow also handles non-2xx responses by reading the reason
     * from the error body.
     */
    public void deleteAccountRequest(JsonObject jsonObject) {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "delete account setting API request : " + jsonObject.toString());

        ApiClient.getApiService().deleteAccount(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "delete account setting API response : " + response);

                if (response.isSuccessful()) {
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        // Shared preferences are cleared before logoutUser runs, so the stored
                        // profile and unique id are already gone by the time logout happens.
                        sharedPrefs.deletAllDataFromSharedPreference();
                        AppHelper.getInstance().logoutUser();

                        if (response.body().has("reason")) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            if (reason != null && !reason.isEmpty()) {
                                Toast.makeText(SettingActivity.this, reason, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, getString(R.string.account_deleted), Toast.LENGTH_LONG).show();
                        }
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "delete account setting API response : " + response.body().toString());


                    } else {
                        // When a deletion is refused, the server's reason is shown if present. A
                        // reason that is empty after conversion shows nothing.
                        if (response.body().has("reason")) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            if (reason != null && !reason.isEmpty()) {
                                Toast.makeText(SettingActivity.this, reason, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null error body, or one without a reason, falls through to the generic
                    // "something went wrong" toast.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    // an unsuccessful response carries its JSON in the error body
                    if (errorBody != null && errorBody.has("reason")) {
                        String reason = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());
                        if (reason != null && !reason.isEmpty()) {
                            Toast.makeText(SettingActivity.this, reason, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // On a transport failure only a toast and an error log are produced. The stored
                // data and the login state are left as they were.
                Toast.makeText(SettingActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "block:: Unable to submit post to API.");
            }
        });
    }

}
