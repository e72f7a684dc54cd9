/*
 * Checks whether the installed version matches the version shown on the app's Google Play listing
 * and, if it does not, shows a blocking update dialog. doInBackground scrapes the version text
 * into the latestVersion field. onPostExecute, which AsyncTask runs on the main thread afterwards,
 * reads that field and decides whether to call showForceUpdateDialog. The optional AppUpdateStatus
 * supplies the dialog's texts and decides whether a skip button appears, with string resources as
 * the defaults.
 */
package com.dorlavio.mmr.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.model.configuration.AppUpdateStatus;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;

import java.io.IOException;

import org.json.JSONObject;
import org.jsoup.Jsoup;

public class DorlavioForceUpdateAysncTask extends AsyncTask<String, String, JSONObject> {
    /**
     * Set only by doInBackground; it stays null when the page fetch throws IOException, and a null
     * value means no dialog is shown.
     */
    private String latestVersion;
    private String currentVersion;
    private Context context;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private AppUpdateStatus appUpdateStatus;

    public DorlavioForceUpdateAysncTask(String currentVersion, Context context, AppUpdateStatus appUpdateStatus){
        this.currentVersion = currentVersion;
        this.context = context;
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        this.appUpdateStatus = appUpdateStatus ;
    }

    /**
     * params are ignored and the empty JSONObject carries nothing; the real result reaches
     * onPostExecute through latestVersion.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            // Fetches this package's listing with a 30 second timeout and takes the own text of
            // the first element matching the selector as the version.
            latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select("div.hAyfc:nth-child(3) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                    .first()
                    .ownText();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("Check Latest version",">>>" + latestVersion);
        return new JSONObject();
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // The dialog needs three things: a version that was read and differs from currentVersion
        // ignoring case, a host other than SplashActivity, and a host that is not finishing. Only
        // inequality counts, so installed 1.4 or 1.6 against a listed 1.5 both proceed.
        if(latestVersion != null){
            if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                if(!(context instanceof SplashActivity)) {
                    if (!((Activity) context).isFinishing()) {
                        showForceUpdateDialog();
                    }
                }
            }
        }
        super.onPostExecute(jsonObject);
    }

    public void showForceUpdateDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle));

        String updateButtonText =  context.getString(R.string.updatebtntext);
        String skipButtonText =  context.getString(R.string.skiptext);
        String updateTitleStr =  context.getString(R.string.updateTitle);
        String updateMessageStr = context.getString(R.string.updateavailableMessage);
        if(appUpdateStatus != null ){
            // A skip button exists only when the action is SKIPUPDATE, in any case; pressing it
            // dismisses the dialog and records skipForceUpdate(true) in shared preferences.
            if(appUpdateStatus.getAppUpdateAction().equalsIgnoreCase("SKIPUPDATE")){
                if(appUpdateStatus.getSecondaryButtonText() != null && !appUpdateStatus.getSecondaryButtonText().isEmpty()){
                    skipButtonText =AppHelper.getInstance().convertUTF8ToString(appUpdateStatus.getSecondaryButtonText());
                }
                alertDialogBuilder.setNeutralButton(skipButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        sharedPrefs.skipForceUpdate(true);
                    }
                });
            }
            if(appUpdateStatus.getPrimaryButtonText() != null && !appUpdateStatus.getPrimaryButtonText().isEmpty()){
                updateButtonText =AppHelper.getInstance().convertUTF8ToString(appUpdateStatus.getPrimaryButtonText());
            }
            if(appUpdateStatus.getTitleMessage() != null && !appUpdateStatus.getTitleMessage().isEmpty()){
                updateTitleStr =AppHelper.getInstance().convertUTF8ToString(appUpdateStatus.getTitleMessage());
            }
            if(appUpdateStatus.getUpdateMessage() != null && !appUpdateStatus.getUpdateMessage().isEmpty()){
                updateMessageStr =AppHelper.getInstance().convertUTF8ToString(appUpdateStatus.getUpdateMessage());
            }
        }
        alertDialogBuilder.setTitle(updateTitleStr);
        alertDialogBuilder.setMessage(updateMessageStr);
        // Not cancelable, so back or an outside touch cannot close it; a button is the only way
        // out.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(updateButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Opens the store app's details page for this package through a market URI, then
                // cancels the dialog.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.cancel();
            }
        });

        // skipButtonText starts as the skiptext resource and is replaced only by non-empty text,
        // so the dialog is withheld only when that resource is empty and no override applies.
        if(skipButtonText!= null && !skipButtonText.isEmpty() ){
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }
}
