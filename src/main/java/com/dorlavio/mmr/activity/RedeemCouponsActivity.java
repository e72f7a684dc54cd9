/*
 * Shows the user's referral coupons and earned balance, shares a referral link through a bottom
 * sheet of apps that accept plain-text sends, and fetches redeem options for that balance.
 * onCreate builds the share-app list, binds the views, then requests coupon history. That response
 * fills a two-column coupon grid and caches the balance, refer URL and display texts in shared
 * preferences, which the share, scratch and redeem paths later read back. Coupon taps arrive
 * through showScratchView and closeFragment, share-list taps through shareReferralCoupon, and the
 * redeem button leads to redeemOfferApi, which opens a dialog with the parsed options. On each
 * resume a stored referrer URL is posted until the server accepts it.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.RecyclerCouponsAdapter;
import com.dorlavio.mmr.adapter.ShareAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.fragment.ScratchViewFragment;
import com.dorlavio.mmr.model.CouponHistory;
import com.dorlavio.mmr.model.Coupons;
import com.dorlavio.mmr.model.DingRecharge;
import com.dorlavio.mmr.model.DisplayOptions;
import com.dorlavio.mmr.model.PackModel;
import com.dorlavio.mmr.model.RedeemOptionModel;
import com.dorlavio.mmr.model.TextMessages;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.dorlavio.mmr.utils.RedeemCreditsDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit delivers enqueue callbacks on Android's main thread, so every callback below updates
 * views and fields of this activity directly, without switching threads.
 */
public class RedeemCouponsActivity extends FragmentActivity {

    private static final String LOG_TAG = "RedeemCouponsActivity:::";
    /**
     * Holds the most recently created activity. setInstance runs in onCreate, so getInstance
     * returns null before the first onCreate and the latest activity afterwards; nothing in this
     * class clears it.
     */
    private static RedeemCouponsActivity instance;
    // binding variables
    private RelativeLayout uiToolbarRoot;
    private TextView uiToolbarTitle, uiTv_totalearnings, uiTv_refernow;
    private ImageView uiToolbarBack;
    private RelativeLayout uiToolbar;
    private LinearLayout uiLLnocoupons;
    private TextView uiTv_nocouponstext,uiTv_totalearnings_txt;
    private Button uiBtn_reedemNow;
    private RecyclerView uiRv_creditswon;
    private RecyclerCouponsAdapter recyclerCouponsAdapter;
    /**
     * Assigned only from a successful history response that has at least one coupon. An empty or
     * failed response leaves the earlier list in place, and showScratchView indexes into it by
     * position.
     */
    private ArrayList<Coupons> coupons;
    // bottomsheet dialog variables
    private RecyclerView ui_rvshare;
    private TextView uiTv_referLink;
    private LinearLayout uiLLreferearnback;
    private ImageView uiiv_referearn;
    private CouponHistory couponHistory;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private AppHelper referEarnHelper;
    private ShareAdapter shareAdapter;
    /**
     * Share targets in display order, built once in onCreate. ShareAdapter receives this same
     * list, and shareReferralCoupon takes a position into it, so both must keep the same order.
     */
    private ArrayList<AppInfo> res;
    /**
     * Package names already seen while building res, including the packages that are then left
     * out; it exists only to drop repeat packages.
     */
    private ArrayList<String> appnames;
    private DebugLogManager logManager;
    /**
     * Starts true and nothing in this class changes it, so the history request always shows its
     * loader.
     */
    private boolean showLoader = true;
    // analytics
    public AppEventAnalytics appEventAnalytics;
    public TPartyAnalytics tPartyAnalytics;
    /**
     * Loader for the redeem-options request. It is kept in a field so dismissProgressBar can close
     * it from the Retrofit callbacks; the history request uses its own local dialog instead.
     */
    private ProgressDialogCustom progressBar;
    /**
     * Replaced with new lists on every successful redeem-options response and handed to
     * RedeemCreditsDialog together with packs.
     */
    private List<DingRecharge> dingCoupons;
    private List<PackModel> packs;

    private void setInstance(RedeemCouponsActivity instance) {
        RedeemCouponsActivity.instance = instance;
    }

    public static RedeemCouponsActivity getInstance() {
        return instance;
    }

    /**
     * Returns the static reference, and calls the constructor only when none has been stored yet.
     */
    public RedeemCouponsActivity instance() {
        if (instance == null) {
            instance = new RedeemCouponsActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.redeem_coupon_layout);
        // Registered before any network call, so the analytics calls in shareReferralCoupon, which
        // go through getInstance, reach this activity.
        setInstance(this);
        MyAppContext.setInstance("RedeemCouponsActivity", this);
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        referEarnHelper = AppHelper.getInstance();
        logManager = DebugLogManager.getInstance();
        // Builds res once per creation; openBottomShareDialog later hands that list to
        // ShareAdapter, so apps installed after this point appear only after the activity is
        // recreated.
        setSharelist();
        uiInitialize();
        // Defaults for the win and lose texts. A successful history response that carries a
        // TextMessages object overwrites both.
        sharedPrefs.setReferEarnWinText("K ");
        sharedPrefs.setReferEarnLoseText("Oops! Please try again ");

        // Without a connection nothing is fetched, so the screen keeps the empty-state layout
        // chosen by setRecyclerCouponsAdapter and the balance cached from an earlier session.
        if (referEarnHelper.isInternetOn())
            getReferralCouponsHistory();
        else
            Toast.makeText(this, getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();

    }

    // initialize UI
    private void uiInitialize() {

        uiToolbar = findViewById(R.id.couponToolbar);
        // The toolbar views are looked up inside the couponToolbar container, so these IDs must
        // exist in that view's subtree rather than only at the activity root.
        uiToolbarRoot = uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);

        uiTv_totalearnings = findViewById(R.id.tv_earningsamount);
        // Shows the cached balance at once; the history response replaces it only when the server
        // returns a non-empty value.
        uiTv_totalearnings.setText("K " + sharedPrefs.getAvailableBalance());
        uiTv_refernow = findViewById(R.id.activity_redeem_tvrefernow);
        uiTv_totalearnings_txt = findViewById(R.id.tv_totalearnings);
        uiBtn_reedemNow = findViewById(R.id.btn_redeemnow);
        uiRv_creditswon = findViewById(R.id.rv_couponswon);

        uiLLnocoupons = findViewById(R.id.activity_redeem_nocoupon_lay);
        uiTv_nocouponstext = findViewById(R.id.activity_redeem_nocoupon);
        Typeface font = ResourcesCompat.getFont(this, R.font.sfpro_regular);
        uiTv_totalearnings_txt.setTypeface(font);
        uiBtn_reedemNow.setTypeface(font);
        uiTv_totalearnings.setTypeface(font);
        uiTv_refernow.setTypeface(font);
        uiTv_nocouponstext.setTypeface(font);

        // Coupons are laid out two per row.
        uiRv_creditswon.setLayoutManager(new GridLayoutManager(this, 2));

        setUiListeners();

        // On a fresh creation coupons is still null here, so this lands on the no-coupons layout;
        // the history callback switches to the grid later.
        setRecyclerCouponsAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();

        MyAppContext.setInstance("Acount activity ", this);

        // The referrer URL is posted only while the referred-hit flag is false and a non-empty URL
        // is stored. Only a successful response sets the flag, so every resume retries until the
        // server accepts it.
        if (!AppSettingsUsingSharedPrefs.getInstance().getIsReferredHit()) {

            if (AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl() != null && !AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl().isEmpty()) {
                callReferralApi();
            }
        }
    }

    // view listeners
    private void setUiListeners() {

        uiBtn_reedemNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance is a string compared against "0", so only that exact text is
                // blocked; a value such as "0.00" still goes on to request redeem options.
                if (sharedPrefs.getAvailableBalance().equalsIgnoreCase("0")) {
                    Toast.makeText(RedeemCouponsActivity.this, getString(R.string.no_enough_redeembalance), Toast.LENGTH_SHORT).show();
                } else {
                    getReedemoOptions();
                }
            }
        });

        uiTv_refernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomShareDialog();
            }
        });

        uiToolbarBack.setOnClickListener(view -> {
            // On API 21 and newer the normal back handling runs, and older versions finish
            // directly; both play the same slide transition afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                onBackPressed();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            } else {
                finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });
        uiToolbarTitle.setText(R.string.referearn);
    }

    // create and show bottomsheet dialog
    public void openBottomShareDialog() {

        // The sheet is inflated fresh on every call, and uiTv_referLink and ui_rvshare are rebound
        // to the newest sheet's views.
        View dialogView = getLayoutInflater().inflate(R.layout.referearn_bottom_sheet, null);
        uiTv_referLink = dialogView.findViewById(R.id.bottom_sheet_sharelink);
        Typeface font = ResourcesCompat.getFont(this, R.font.sfpro_regular);
        uiTv_referLink.setTypeface(font);
        // Share text and URL are joined with no separator. Both come from prefs written by the
        // history response, so before the first successful response they hold whatever an earlier
        // session stored.
        uiTv_referLink.setText(sharedPrefs.getReferEarnShareText() + sharedPrefs.getReferEarnShareUrl());
        // set the share item adapter
        setShareItemAdapter(dialogView);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogView);
        dialog.show();
    }


    // share scratchview
    public void shareScratchReferral() {

        // Written by the history response from the scratch URL in its text messages; it is sent as
        // the entire share text.
        String scratchurl = sharedPrefs.getReferEarnScratchUrl();

        // choose the share app and open it
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.referearn_subject));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, scratchurl);

        // Request code 103 is the one passed below when the chooser is started for a result.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(Intent.createChooser(shareIntent, getString(R.string.share_chooser_text)), getResources().getString(R.string.share_chooser_text)), 103);
    }

    // scratch view fragments will show on scratch ui
    public void showScratchView(int pos) {

        // pos must be a valid index into coupons, which holds data only after a successful history
        // response. The coupon's value and uid are passed to the fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Added over top_layout with the tag "scratchViewFragment"; closeFragment later takes it
        // down together with any other fragment.
        fragmentTransaction.add(R.id.top_layout, new ScratchViewFragment(this, coupons.get(pos).getCoupon_value(), coupons.get(pos).getUid()), "scratchViewFragment");
        fragmentTransaction.commit();
    }


    // get coupon history api call
    public void getReferralCouponsHistory() {

        // A new dialog is built for each request and captured by the callbacks below, separate
        // from the progressBar field used by the redeem flow.
        ProgressDialogCustom progressDialog = new ProgressDialogCustom(RedeemCouponsActivity.this);
        if (showLoader)
            progressDialog.show();

        JsonObject jsonObject = new JsonObject();
        // Same identity, device, language and source fields that the redeem-options request sends.
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("requestSource", "APP");

        logManager.logsForDebugging(LOG_TAG, "getReferralCouponsHistory: - Request " + jsonObject.toString());

        Call<CouponHistory> apiCall = ApiClient.getApiService().getReferralCouponsHistory(jsonObject);
        apiCall.enqueue(new Callback<CouponHistory>() {
            @Override
            public void onResponse(Call<CouponHistory> call, Response<CouponHistory> response) {

                logManager.logsForDebugging(LOG_TAG, "getReferralCouponsHistory: - Response " + response.body());

                // Dismissed before any branch runs, so the later dismiss calls in the success and
                // status paths repeat it on the same dialog.
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    // status stays empty when the body or its status is missing or empty. Such a
                    // response goes to the something-went-wrong alert even though the HTTP call
                    // succeeded.
                    String status = "";
                    if (response != null && response.body() != null && response.body().getStatus() != null && !response.body().getStatus().isEmpty()) {
                        status = response.body().getStatus();
                    }
                    if (status.equalsIgnoreCase("success")) {

                        // A null or empty coupon list shows the no-coupons layout but leaves the
                        // coupons field untouched, so onFailure can still show an older list
                        // later.
                        if (response.body() != null && response.body().getResponseData() != null && response.body().getResponseData().getCoupons() != null && response.body().getResponseData().getCoupons().size() > 0) {

                            coupons = response.body().getResponseData().getCoupons();

                            // A new adapter is built for each response instead of updating the old
                            // one.
                            recyclerCouponsAdapter = new RecyclerCouponsAdapter(RedeemCouponsActivity.this, R.layout.recycler_redeem_coupon, coupons);
                            uiRv_creditswon.setAdapter(recyclerCouponsAdapter);

                            uiRv_creditswon.setVisibility(View.VISIBLE);
                            uiLLnocoupons.setVisibility(View.GONE);
                        } else {
                            uiLLnocoupons.setVisibility(View.VISIBLE);
                            uiRv_creditswon.setVisibility(View.GONE);
                        }

                        // Only a non-empty balance overwrites the cached one. For example, an
                        // empty string keeps the balance shown at start-up.
                        if (response.body() != null && response.body().getResponseData() != null && response.body().getResponseData().getAvailableBalance() != null && !response.body().getResponseData().getAvailableBalance().isEmpty()) {

                            sharedPrefs.setAvailableBalance(response.body().getResponseData().getAvailableBalance());
                            uiTv_totalearnings.setText("K " + sharedPrefs.getAvailableBalance());
                        }

                        // The refer URL is kept only when non-empty; both the bottom-sheet label
                        // and shareReferralCoupon append it to their text.
                        if (response.body() != null && response.body().getResponseData() != null && response.body().getResponseData().getReferUrl() != null && !response.body().getResponseData().getReferUrl().isEmpty()) {
                            sharedPrefs.setReferEarnShareUrl(response.body().getResponseData().getReferUrl());
                        }

                        // Every text field is copied whenever the TextMessages object exists,
                        // including fields the server left unset. These prefs feed the share
                        // sheet, the scratch share and the referral share.
                        if (response.body() != null && response.body().getResponseData() != null && response.body().getResponseData().getTextMessages() != null) {
                            TextMessages temptext = response.body().getResponseData().getTextMessages();
                            sharedPrefs.setRedeemtext(temptext.getRedeemText());
                            sharedPrefs.setReferEarnShareText(temptext.getRefernearnShareText());
                            sharedPrefs.setReferCouponShare(temptext.getReferCouponShareText());
                            sharedPrefs.setReferEarnLoseText(temptext.getRefernearnLoseText());
                            sharedPrefs.setReferEarnWinText(temptext.getRefernearnWinText());
                            sharedPrefs.setReferNowBottomtext(temptext.getReferNowBottomText());
                            sharedPrefs.setReferNowSubtitle(temptext.getReferNowSubtitleText());
                            sharedPrefs.setReferNowTitleText(temptext.getReferNowTitleText());
                            sharedPrefs.setReferEarnScratchUrl(temptext.getRefnearnScratchURL());
                            sharedPrefs.setReferEarnBottomButton(temptext.getRefernearnBottomButtonText());
                            sharedPrefs.setRefernearnbottomtext(temptext.getRefernEarnBottomText());
                            sharedPrefs.setReferEarnScratchText(temptext.getRefernEarnScratchText());
                        }

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        AppHelper.getInstance().showAlertDialog(RedeemCouponsActivity.this, getResources().getString(R.string.something_went_wrong));
                    }

                } else {
                    // For non-2xx responses the error body is mapped onto CouponHistory, and a
                    // logout flag inside responseData takes priority over any reason string.
                    CouponHistory errorBody = new Gson().fromJson(AppHelper.getInstance().getErrorBody(response), CouponHistory.class);

                    boolean isLogout = false;

                    if (errorBody != null && errorBody.getResponseData() != null && errorBody.getResponseData().isLogout()) {
                        isLogout = errorBody.getResponseData().isLogout();

                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getReferralCouponsHistory() -- isLogout() == " + isLogout);
                    }
                    if (isLogout) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "getReferralCouponsHistory() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                    } else if (errorBody != null && errorBody.getResponseData() != null && !errorBody.getResponseData().getReason().isEmpty()) {
                        // The server's reason passes through convertUTF8ToString and is shown in a
                        // toast only if the converted text is non-empty.
                        String reason = AppHelper.getInstance().convertUTF8ToString(errorBody.getResponseData().getReason());

                        if (reason != null && !reason.isEmpty())
                            Toast.makeText(RedeemCouponsActivity.this, reason, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(RedeemCouponsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponHistory> call, Throwable t) {

                logManager.logsForDebugging(LOG_TAG, "getReferralCouponsHistory: - Failure " + t.getMessage());

                // A network failure keeps a list loaded earlier visible. Only when nothing was
                // ever loaded does it show the empty layout and an alert.
                if (coupons != null && coupons.size() > 0) {
                    uiRv_creditswon.setAdapter(recyclerCouponsAdapter);
                    uiRv_creditswon.setVisibility(View.VISIBLE);
                    uiLLnocoupons.setVisibility(View.GONE);
                } else {
                    uiRv_creditswon.setVisibility(View.GONE);
                    uiLLnocoupons.setVisibility(View.VISIBLE);
                    AppHelper.getInstance().showAlertDialog(RedeemCouponsActivity.this, getResources().getString(R.string.something_went_wrong));
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    // Set CouponAdapter to rv_couponswon
    private void setRecyclerCouponsAdapter() {

        // Starts from the empty state. When coupons already has entries, a fresh adapter is
        // attached, but the grid stays hidden here and only the history callback makes it visible.
        uiLLnocoupons.setVisibility(View.VISIBLE);
        uiRv_creditswon.setVisibility(View.GONE);

        if (coupons != null && coupons.size() > 0) {
            recyclerCouponsAdapter = new RecyclerCouponsAdapter(RedeemCouponsActivity.this, R.layout.recycler_redeem_coupon, coupons);
            uiRv_creditswon.setAdapter(recyclerCouponsAdapter);
        } else {
            uiLLnocoupons.setVisibility(View.VISIBLE);
            uiRv_creditswon.setVisibility(View.GONE);
        }
    }

    // close the fragment
    public void closeFragment() {

        // Removes every fragment the support manager holds, not only the scratch fragment, each in
        // its own committed transaction.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {

            fragmentManager.beginTransaction().remove(f).commit();
        }
    }

    // set modulewise share item adapter to rv_sharelist
    private void setShareItemAdapter(View view) {
        ui_rvshare = view.findViewById(R.id.rv_sharelist);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        // Share targets are laid out four per row.
        ui_rvshare.setLayoutManager(new GridLayoutManager(this, 4));
        // ShareAdapter gets res itself, so a tapped position matches the index that
        // shareReferralCoupon reads.
        shareAdapter = new ShareAdapter(this, res);
        ui_rvshare.setAdapter(shareAdapter);
    }

    // fetch Applist from Share Intent
    private void setSharelist() {

        // Asks the package manager for every activity that accepts a plain-text ACTION_SEND;
        // several activities of one app collapse to one entry by package name.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");

        appnames = new ArrayList<String>();
        res = new ArrayList<>();

        PackageManager pm = getPackageManager();

        ArrayList<AppInfo> temp = new ArrayList<>();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfo) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            AppInfo newInfo = new AppInfo();
            newInfo.pkgname = app.packageName;
            logManager.logsForDebugging(LOG_TAG, "setSharelist()--package name:" + newInfo.pkgname);

            // The package is recorded before the exclusion test below, so an excluded package is
            // also never added by a later activity of the same app.
            if (!appnames.contains(newInfo.pkgname)) {
                appnames.add(newInfo.pkgname);
                // Label and icon are loaded only for the first activity seen from each package.
                newInfo.appname = app.loadLabel(getPackageManager()).toString();
                newInfo.icon = app.loadIcon(getPackageManager());
                newInfo.setAppname(newInfo.appname);
                newInfo.setIcon(newInfo.icon);
                newInfo.setPkgname(newInfo.pkgname);

                if (newInfo.pkgname != null && !newInfo.pkgname.isEmpty()) {
                    // AppInfo does not override equals, so this check compares references and a
                    // freshly built entry never matches; removal of repeats relies on the appnames
                    // check above.
                    if (!res.contains(newInfo)) {

                        // These two packages stay out of the share list while still counted in
                        // appnames.
                        if (newInfo.pkgname.equalsIgnoreCase("com.google.android.apps.docs") || newInfo.pkgname.equalsIgnoreCase("com.android.bluetooth"))
                            continue;
                        res.add(newInfo);
                    }
                }
            }
        }
        // The logged count includes the excluded packages, so it can exceed res.size().
        logManager.logsForDebugging(LOG_TAG, "before removing duplicates setShareList()--" + appnames.size());

    }

    // app entry shown in the share list
    public class AppInfo {

        String pkgname = "";
        String appname = "";
        Drawable icon;

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getPkgname() {
            return pkgname;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }
    }

    // On the basis of the clicks invoked the corresponding App for share
    public void shareReferralCoupon(int pos) {

        // pos must be a valid index into res. The package name is lowercased for the substring
        // match below.
        String packageName = res.get(pos).getPkgname().toLowerCase();
        String className = res.get(pos).getAppname().toLowerCase();

        // Coupon share text and refer URL are joined with a newline, unlike the bottom-sheet
        // label, which joins its text and URL directly.
        String sharedtext = sharedPrefs.getReferCouponShare() + "\n" + sharedPrefs.getReferEarnShareUrl();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        boolean found = false;
        PackageManager pm = getPackageManager();

        // This is for match the package of the application
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);


        // The query is run again rather than reusing res, and the first resolved activity whose
        // package or class name contains the chosen package wins. For example, choosing
        // "com.example.chat" also matches an activity in "com.example.chat.lite" if that one is
        // listed first.
        if (!resInfo.isEmpty()) {


            for (ResolveInfo info : resInfo) {
                logManager.logsForDebugging(LOG_TAG, "initShareIntent:" + info.toString());

                // we matched the package name here
                if (info.activityInfo.packageName.toLowerCase().contains(packageName) || info.activityInfo.name.toLowerCase().contains(packageName)) {

                    found = true;

                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.referearn_subject));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedtext);

                    // Pinning the intent to the matched package limits the chooser below to that
                    // app's share targets.
                    shareIntent.setPackage(info.activityInfo.packageName);

                    // post analytics
                    RedeemCouponsActivity.getInstance().appEventAnalytics.referralShare(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(), packageName);
                    // Both trackers are reached through the static instance set in onCreate and
                    // record the lowercased package before the chooser opens, so a cancelled
                    // chooser is still recorded.
                    RedeemCouponsActivity.getInstance().tPartyAnalytics.referralShare(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(), packageName);
                    break;
                }
            }

            // Return if package is not found.
            if (!found)
                return;

            // We will use this packages to call application to share
            startActivity(Intent.createChooser(shareIntent, "Select"));


        }
    }



    /**
     * Method will be called onRedeemClick
     *
     */
    private void getReedemoOptions() {

        // The request is built before the connectivity check; with no working connection it is
        // dropped after the alert and no loader is shown.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("requestSource", "APP");

        if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
            // Stored in the field before the call so the callbacks can close it through
            // dismissProgressBar.
            progressBar = new ProgressDialogCustom(RedeemCouponsActivity.this);
            progressBar.show();
            redeemOfferApi(jsonObject);

        } else {

            AppHelper.getInstance().showAlertDialog(RedeemCouponsActivity.this, MyAppContext.getInstance().getResources().getString(R.string.no_internet_alert));
        }
    }

    /**
     * @param jsonObject request params for redeemOffer API
     */
    public void redeemOfferApi(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "redeemOfferApi request : " + jsonObject.toString());
        Call<JsonObject> apiCall = ApiClient.getApiService().redeemOffer(jsonObject);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                logManager.logsForDebugging(LOG_TAG, "redeemOfferApi response: " + response.body());

                if (response.isSuccessful()) {
                    // Dismissed before the body is read, so the loader is gone even when status is
                    // not success and no dialog opens.
                    dismissProgressBar();

                    // status is read straight from the body. Any value other than success leaves
                    // the screen as it was, with no message.
                    String status = response.body().get("status").getAsString();

                    if (status.equalsIgnoreCase("success")) {
                        List<DisplayOptions> displayOptionsModel = new ArrayList<>();
                        // Both lists are replaced on every successful response, so options from an
                        // earlier tap never carry over.
                        dingCoupons = new ArrayList<>();
                        packs = new ArrayList<>();
                        // When responseData is not a JSON object, the dialog below still opens
                        // with all three lists empty.
                        if (response.body().get("responseData").isJsonObject()) {

                            // The whole object is parsed into RedeemOptionModel, which supplies
                            // the display options and ding recharges; packs are parsed separately
                            // from the raw array.
                            RedeemOptionModel optionModel = new Gson().fromJson(response.body().get("responseData").toString(), RedeemOptionModel.class);
                            List<DisplayOptions> dispOptions = optionModel.getDisplayOptions();

                            for (DisplayOptions disp : dispOptions) {
                                displayOptionsModel.add(disp);
                            }
                            // The ding list is copied from the model parsed above only when the
                            // raw dingRecharge element is non-null.
                            if (!response.body().get("responseData").getAsJsonObject().get("dingRecharge").isJsonNull() && !response.body().get("responseData").getAsJsonObject().get("dingRecharge").equals("[]")) {
                                List<DingRecharge> dingRecharges = optionModel.getDingRecharge();
                                if (dingRecharges != null) {
                                    for (int i = 0; i < dingRecharges.size(); i++) {
                                        dingCoupons.add(dingRecharges.get(i));
                                    }
                                }
                            }

                            if (!response.body().get("responseData").getAsJsonObject().get("pack").isJsonNull() && !response.body().get("responseData").getAsJsonObject().get("pack").equals("[]")) {

                                JsonArray pack = response.body().get("responseData").getAsJsonObject().get("pack").getAsJsonArray();

                                // A TypeToken carries the generic ArrayList<PackModel> type to
                                // Gson, which a plain class literal cannot express.
                                Type fooType = new TypeToken<ArrayList<PackModel>>() {
                                }.getType();
                                List<PackModel> pack_option = new Gson().fromJson(pack, fooType);
                                if (pack != null) {
                                    // The loop length comes from the raw array and the items from
                                    // the parsed list, which Gson builds element for element from
                                    // that same array.
                                    for (int i = 0; i < pack.size(); i++) {
                                        packs.add(pack_option.get(i));
                                    }
                                }

                            }
                        }
                        // Opened with the options collected above, any of which may be empty, and
                        // with this activity as its context.
                        RedeemCreditsDialog redeemCreditsDialog = new RedeemCreditsDialog(RedeemCouponsActivity.this, displayOptionsModel, packs, dingCoupons);
                        redeemCreditsDialog.show();

                    }

                } else {
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);

                    dismissProgressBar();

                    boolean isLogout = false;

                    // For this API the logout flag and the reason sit at the top level of the
                    // error body, unlike the history call, which reads them from responseData.
                    if (errorBody != null && errorBody.has("isLogout")) {
                        isLogout = errorBody.get("isLogout").getAsBoolean();

                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "redeemOfferApi() -- isLogout() == " + isLogout);
                    }
                    if (isLogout) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "redeemOfferApi() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                    } else if (errorBody != null && errorBody.has("reason")) {
                        String reason = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());

                        if (reason != null && !reason.isEmpty())
                            Toast.makeText(RedeemCouponsActivity.this, reason, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(RedeemCouponsActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                dismissProgressBar();
                // Transport failures get a long generic toast; the log line carries no detail from
                // the throwable.
                Toast.makeText(RedeemCouponsActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Bookmark:: Unable to submit post to API.");
            }
        });
    }


    /**
     * Method will dismiss the progress bar
     */
    private void dismissProgressBar() {

        // Null until the first redeem request; later calls dismiss whichever loader that request
        // stored last.
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }


    // call referral api

    private void callReferralApi() {
        // Carries the stored referrer URL along with the device name, device id, user id and
        // language.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("deviceName", AppHelper.getInstance().getDeviceName());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("referrerUrl", AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("requestSource", "APP");

        // Without a working connection the user sees an alert and the flag stays false, so the
        // next resume tries again.
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            saveReferrerUrl(jsonObject);
        } else {
            AppHelper.getInstance().showAlertDialog(RedeemCouponsActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }


    /**
     * @param jsonObject request params for saveReferrerUrl API
     */
    public void saveReferrerUrl(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "insertReferrerData API request : " + jsonObject.toString());
        Call<JsonObject> apiCall = ApiClient.getApiService().referRequest(jsonObject);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                logManager.logsForDebugging(LOG_TAG, "insertReferrerData API response : " + response);

                // Only a 2xx reply sets the flag; a non-2xx reply leaves it unchanged, so the post
                // repeats on the next resume.
                if (response.isSuccessful()) {
                    AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(true);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API failed ");
                // A transport failure explicitly clears the flag, which keeps the retry in
                // onResume active.
                AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(false);
            }
        });
    }
}
