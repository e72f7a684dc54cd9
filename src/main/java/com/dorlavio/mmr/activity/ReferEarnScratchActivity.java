/*
 * Shows a refer-and-earn screen whose texts come from shared preferences, with string-resource
 * fallbacks, and lets the user share a referral coupon message through an app picked from a grid
 * in a bottom sheet. At creation, setSharelist collects installed apps that handle plain-text
 * ACTION_SEND, one entry per package minus two excluded package names, into res. The refer button
 * inflates the bottom sheet and binds res to a ShareAdapter in a four-column grid.
 * shareReferralCoupon takes a position in res, finds a matching share activity and starts a
 * chooser limited to that package.
 */
package com.dorlavio.mmr.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.ShareAdapter;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ReferEarnScratchActivity extends Activity {

    private static String LOG_TAG = "ReferEarnScratchActivity:::";
    private ShareAdapter shareAdapter;
    private RecyclerView ui_rvshare;
    /**
     * Package names already seen by setSharelist, used to skip further activities from the same
     * package.
     */
    private ArrayList<String> appnames;
    /**
     * Share targets in display order. Positions passed to shareReferralCoupon index this list, so
     * it must match the order the adapter was given.
     */
    private ArrayList<AppInfo> res;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private DebugLogManager logManager;
    private RelativeLayout uiToolbar, uiToolbarRoot;
    private ImageView uiToolbarBack;
    private TextView uiToolbarTitle;
    Button uiBtn_refernow;
    TextView uitv_refer_titletext, uitv_refer_subtitle1, uitv_refer_subtitle2, uiTv_referLink;
    ImageView uiiv_back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refernearnlayout);
        logManager = DebugLogManager.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();

        MyAppContext.setInstance("ReferEarnScratchActivity ", this);

        // Runs before uiInitialize so that res is filled before any click can build the adapter.
        setSharelist();
        uiInitialize();
    }

    private void uiInitialize() {

        uiToolbar = findViewById(R.id.bookmarkToolbar);
        uiToolbarRoot = uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        // One regular font is loaded once and applied to the button, the title texts and later the
        // bottom-sheet link text.
        final Typeface typeface = ResourcesCompat.getFont(ReferEarnScratchActivity.this, R.font.sfpro_regular);

        uiBtn_refernow = findViewById(R.id.btn_refernow);
        uiBtn_refernow.setTypeface(typeface);
        uitv_refer_titletext = findViewById(R.id.tv_refer_titletext);
        uitv_refer_titletext.setTypeface(typeface);
        uitv_refer_subtitle1 = findViewById(R.id.tv_refer_subtitle1);
        uitv_refer_subtitle1.setTypeface(typeface);
        uitv_refer_subtitle2 = findViewById(R.id.tv_refer_subtitle2);
        uitv_refer_subtitle2.setTypeface(typeface);

        // Each text uses the stored value when it is non-null and non-empty, and otherwise falls
        // back to a string resource.
        if (AppSettingsUsingSharedPrefs.getInstance().getReferNowTitleText() != null && !sharedPrefs.getReferNowTitleText().isEmpty()) {
            uitv_refer_titletext.setText(sharedPrefs.getReferNowTitleText());
        } else {
            uitv_refer_titletext.setText(getString(R.string.referearntitle));
        }

        if (sharedPrefs.getReferNowSubtitle() != null && !sharedPrefs.getReferNowSubtitle().isEmpty()) {
            uitv_refer_subtitle1.setText(sharedPrefs.getReferNowSubtitle());
        } else {
            uitv_refer_subtitle1.setText(getString(R.string.invitefriendstext1));
        }

        // When there is no stored button text, the button keeps the text from its layout.
        if (sharedPrefs.getReferEarnbuttontext() != null && !sharedPrefs.getReferEarnbuttontext().isEmpty()) {
            uiBtn_refernow.setText(sharedPrefs.getReferEarnbuttontext());
        }

        uiBtn_refernow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sheet view is inflated again on every tap, so each tap gets a new adapter
                // and a new dialog.
                View view = ReferEarnScratchActivity.this.getLayoutInflater().inflate(R.layout.referearn_bottom_sheet, null);
                uiTv_referLink = view.findViewById(R.id.bottom_sheet_sharelink);
                uiTv_referLink.setTypeface(typeface);
                // Joins the share text, a resource string and the share URL directly; only the
                // strings themselves supply any spacing.
                uiTv_referLink.setText(sharedPrefs.getReferEarnShareText() + getString(R.string.referclickshare_text) + sharedPrefs.getReferEarnShareUrl());

                setShareItemAdapter(view);

                BottomSheetDialog dialog = new BottomSheetDialog(ReferEarnScratchActivity.this);
                dialog.setContentView(view);
                dialog.show();
            }
        });

        uiToolbarBack.setOnClickListener(view -> {
            // On API 21 and above, back goes through onBackPressed, otherwise through finish; both
            // apply the same transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                onBackPressed();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }else{
                finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });

    }//ui initialize


    private void setShareItemAdapter(View view) {
        ui_rvshare = view.findViewById(R.id.rv_sharelist);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReferEarnScratchActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Four columns; the adapter receives this activity, the shared res list and an empty
        // string.
        ui_rvshare.setLayoutManager(new GridLayoutManager(ReferEarnScratchActivity.this, 4));
        shareAdapter = new ShareAdapter(this, res, "");
        ui_rvshare.setAdapter(shareAdapter);
    }

    /**
     * Keeps one entry per package. For example, if two activities from one package accept text,
     * the first adds the package to appnames and the second is skipped.
     */
    private void setSharelist() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.setType("text/plain");
        appnames = new ArrayList<>();
        res = new ArrayList<AppInfo>();
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activitiesList = pm.queryIntentActivities(shareIntent, 0);
        ArrayList<String> pkgname = new ArrayList<>();
        for (ResolveInfo resolveInfo : activitiesList) {
            ApplicationInfo appinformation = resolveInfo.activityInfo.applicationInfo;
            AppInfo info = new AppInfo();
            info.pkgname = appinformation.packageName;
            logManager.logsForDebugging(LOG_TAG, "setSharelist()--package name:" + info.pkgname);
            if (!appnames.contains(info.pkgname)) {
                appnames.add(info.pkgname);
                // The label and icon are loaded only for packages seen for the first time.
                info.appname = appinformation.loadLabel(getPackageManager()).toString();
                info.icon = appinformation.loadIcon(getPackageManager());
                info.setAppname(info.appname);
                info.setIcon(info.icon);
                info.setPkgname(info.pkgname);
                if (info.pkgname != null && !info.pkgname.isEmpty()) {
                    if (res.contains(info)) {

                    }

                    // These two package names stay in appnames but are left out of res, so they
                    // never appear in the grid.
                    if (info.pkgname.equalsIgnoreCase("com.google.android.apps.docs") || info.pkgname.equalsIgnoreCase("com.android.bluetooth")) {

                    } else {
                        res.add(info);
                    }
                }
            }
        }
        // The logged count covers unique packages, including the two excluded ones.
        logManager.logsForDebugging(LOG_TAG, "before removing duplicates setShareList()--" + appnames.size());

    }

    /**
     * Inner class holding a package name, label and icon; the strings default to empty and the
     * icon stays null until set.
     */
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

    /**
     * pos must be a valid index into res, or get throws IndexOutOfBoundsException. The message is
     * the coupon text, a newline, then the share URL.
     */
    public void shareReferralCoupon(int pos) {
        String pkgname = res.get(pos).getPkgname();
        String pkgname1 = pkgname.toLowerCase();
        String appnamelow = res.get(pos).getAppname();
        String appname = appnamelow.toLowerCase();

        String msgtoshare = sharedPrefs.getReferCouponShare() + '\n' + sharedPrefs.getReferEarnShareUrl();

        boolean found = false;
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        // Share activities are queried again here rather than taken from res, so an app removed
        // since creation finds no match.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);

        if (!resolvedInfoList.isEmpty()) {

            for (ResolveInfo resolveInfo : resolvedInfoList) {

                logManager.logsForDebugging(LOG_TAG, "initShareIntent:" + resolveInfo.toString());
                {
                    // An activity matches when its package name or activity class name contains
                    // the chosen package name, ignoring case. The first match wins and sets the
                    // intent's package; for example, "com.example.app" matches the package
                    // "com.example.app" directly.
                    if (resolveInfo.activityInfo.packageName.toLowerCase().contains(pkgname1) ||
                            resolveInfo.activityInfo.name.toLowerCase().contains(pkgname1)) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.referearn_subject));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, msgtoshare);
                        shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                        found = true;
                        break;
                    }
                }
            }
            // With no match, the method returns without starting anything or showing feedback.
            if (!found) {
                return;
            }
            // Because the package is set, the chooser titled "Select" offers only that package's
            // activities.
            startActivity(Intent.createChooser(shareIntent, "Select"));

        }


    }

}
