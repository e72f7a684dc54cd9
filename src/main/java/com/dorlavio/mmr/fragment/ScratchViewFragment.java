/*
 * The coupon value and uid travel in the arguments bundle, so a re-created fragment still has
 * them. onCreateView shows the win text plus the value when the value parses to a positive number,
 * otherwise the lose text, beneath a cover view. Finger travel over the cover fades it; once the
 * travel reaches the cover width, scratched() hides the cover and posts the uid to the server a
 * single time. Success refreshes the coupon history and closes the card after a pause; a 401
 * clears prefs and restarts at the intro screen; other outcomes show a message or log out, then
 * close. The host must be a RedeemCouponsActivity, as redeemActivity casts to it.
 */
package com.dorlavio.mmr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.IntroPageActivity;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Scratch card over a referral coupon: dragging over the cover uncovers the value and
 * marks the coupon scratched on the server (postlogin/scratchReferralCoupon).
 * */
public class ScratchViewFragment extends Fragment {

    private static final String LOG_TAG = "ScratchViewFragment::";
    private static final String KEY_VALUE = "value";
    private static final String KEY_UID = "uid";
    private TextView uiTv_cover;
    /**
     * Set once the threshold is reached; it allows a single request and stops the outside tap from
     * closing the card.
     */
    private boolean isScratched = false;
    /**
     * scratchedLength is the total finger travel in pixels; lastX and lastY hold the previous
     * touch position.
     */
    private float scratchedLength = 0, lastX, lastY;

    /**
     * The framework needs a no-argument constructor to re-create the fragment, which then reads
     * its values from the restored arguments.
     */
    public ScratchViewFragment() {
    }

    public ScratchViewFragment(RedeemCouponsActivity activity, String value, String uid) {
        Bundle args = new Bundle();
        args.putString(KEY_VALUE, value);
        args.putString(KEY_UID, uid);
        setArguments(args);
    }

    private RedeemCouponsActivity redeemActivity() {
        return (RedeemCouponsActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scratch_view, container, false);
        // A missing value becomes "", which isWin reports as a loss.
        String value = requireArguments().getString(KEY_VALUE, "");
        AppSettingsUsingSharedPrefs sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        ((TextView) view.findViewById(R.id.scratch_tvValue)).setText(isWin(value)
                ? sharedPrefs.getReferEarnWinText() + value : sharedPrefs.getReferEarnLoseText());
        uiTv_cover = view.findViewById(R.id.scratch_tvCover);

        // a tap beside the card (the card itself is clickable) closes it unscratched
        view.setOnClickListener(v -> {
            if (!isScratched) redeemActivity().closeFragment();
        });

        // the cover fades as the finger moves over it; a stroke as long as the card is wide uncovers the coupon
        uiTv_cover.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Adds the distance from the previous event; lastX and lastY are set on every
                // event, including the first touch, so the first move measures from the touch-down
                // point.
                scratchedLength += (float) Math.hypot(event.getX() - lastX, event.getY() - lastY);
                // Width is at least 1 to avoid dividing by zero before layout; with width 300, 150
                // px of travel gives alpha 0.5 and 300 px uncovers the coupon.
                float width = Math.max(1, v.getWidth());
                v.setAlpha(Math.max(0f, 1f - scratchedLength / width));
                if (scratchedLength >= width) scratched();
            }
            lastX = event.getX();
            lastY = event.getY();
            // Consuming every event keeps MOVE events coming after the first touch and keeps the
            // touch from reaching the parent's click listener.
            return true;
        });
        return view;
    }

    /**
     * "50" is a win; "0", "-5", "abc" and null are losses.
     */
    private static boolean isWin(String value) {
        try {
            return Double.parseDouble(value) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    private void scratched() {
        // MOVE events keep arriving past the threshold, so this guard sends one request only.
        if (isScratched) return;
        isScratched = true;
        uiTv_cover.setVisibility(View.GONE);
        // Offline, the value is already uncovered, but the card closes after the alert without
        // informing the server.
        if (!AppHelper.getInstance().isWorkingInternetPersent()) {
            AppHelper.getInstance().showAlertDialog(redeemActivity(), getString(R.string.no_internet_alert));
            redeemActivity().closeFragment();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("uid", requireArguments().getString(KEY_UID, ""));
        scratchCouponRequest(jsonObject);
    }

    private void scratchCouponRequest(JsonObject jsonObject) {
        final DebugLogManager logManager = DebugLogManager.getInstance();
        final ProgressDialogCustom progressDialog = new ProgressDialogCustom(redeemActivity());
        progressDialog.show();
        logManager.logsForDebugging(LOG_TAG, "scratchReferralCoupon request : " + jsonObject.toString());
        ApiClient.getApiService().scratchReferralCoupon(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                // The fragment may be detached by now; requireActivity would then throw, so UI
                // work is skipped.
                if (!isAdded()) return;
                final RedeemCouponsActivity activity = redeemActivity();
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "scratchReferralCoupon response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        // Reloads the coupon history in the host activity before the card closes.
                        activity.getReferralCouponsHistory();
                        // the uncovered value stays on screen a moment
                        uiTv_cover.postDelayed(() -> {
                            // Checked again because the fragment may be gone after the 1.5 s
                            // delay.
                            if (isAdded()) activity.closeFragment();
                        }, 1500);
                        return;
                    }
                    // Logout only when isLogout is present, not JSON null and true.
                    boolean isLogout = response.body().has("isLogout") && !response.body().get("isLogout").isJsonNull()
                            && response.body().get("isLogout").getAsBoolean();
                    if (isLogout) {
                        logManager.logsForDebugging(LOG_TAG, "scratchReferralCoupon() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                    } else if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                        // The server's reason goes through convertUTF8ToString before it is shown.
                        Toast.makeText(activity, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString()), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.code() == 401) {
                    logManager.logsForDebugging(LOG_TAG, "scratchReferralCoupon() -- (response.code() == 401 unauthorized failure ");
                    // Clears all prefs, opens the intro screen and finishes the host; the return
                    // skips closeFragment on the finishing activity.
                    AppSettingsUsingSharedPrefs.getInstance().deletAllDataFromSharedPreference();
                    startActivity(new Intent(activity, IntroPageActivity.class));
                    activity.finish();
                    return;
                } else {
                    logManager.logsForDebugging(LOG_TAG, "scratchReferralCoupon() -- response.code() == " + response.code());
                    Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // The logout, reason and generic-error paths all end by closing the card.
                activity.closeFragment();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                logManager.logsForError(LOG_TAG, "scratchReferralCoupon:: Unable to submit post to API. " + t.getMessage());
                // The failure path does the same check before any UI work, then shows an error and
                // closes the card.
                if (!isAdded()) return;
                Toast.makeText(redeemActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                redeemActivity().closeFragment();
            }
        });
    }
}
