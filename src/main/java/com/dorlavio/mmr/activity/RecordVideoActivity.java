package com.dorlavio.mmr.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.fragment.CameraFragment;
import com.dorlavio.mmr.utils.DebugLogManager;

/**
 * this class used to do video recording
 */
public class RecordVideoActivity extends AppCompatActivity {


    private String LOG_TAG = "RecordVideoActivity :: ";

    /**
     * reference of class
     */
    private static RecordVideoActivity instance;
    public static RecordVideoActivity getInstance() {
        return instance;
    }
    private void setInstance(RecordVideoActivity instance) {
        RecordVideoActivity.this.instance = instance;
    }

    /**
     * Progress dialog custom used to show loading popup
     */
    private ProgressDialog progressDialogCustom;

    /**
     * isOpenPlayView tells whether the camera view was opened for playing a video instead of recording
     */
    public boolean isOpenPlayView = false;

    /**
     * logManager class use to printing dubugging lines
     */
    private DebugLogManager logManager;

    /**
     * eventAnalytics use for app open screen event
     */
    private AppEventAnalytics eventAnalytics;

    /**
     * tpEventAnalytics use for app open screen event for third party analytics
     */
    private TPartyAnalytics tpEventAnalytics;

    /**
     * sets up the screen and adds the camera fragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        logManager = DebugLogManager.getInstance();

        eventAnalytics = AppEventAnalytics.getInstance();
        tpEventAnalytics = TPartyAnalytics.getInstance();
        eventAnalytics.openScreen(EventTypeKeys.Screens.recordVideo);
        tpEventAnalytics.openScreen(EventTypeKeys.Screens.recordVideo);


        // This is only a request; the runtime may ignore it.
        System.gc();

        // getExtras() assumes the starting intent carries extras. The flag defaults to false when
        // the key is absent.
        this.isOpenPlayView = getIntent().getExtras().getBoolean("isOpenForPlay", false);
        setInstance(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second camera fragment.
        if (null == savedInstanceState) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, CameraFragment.newInstance())
                    .commit();
        }
    }

    /**
     * when user click on back time then this method get call
     */
    @Override
    public void onBackPressed() {
        // Back does not finish here. The fragment's alert decides, and closeActivity is the exit
        // path.
        CameraFragment.getInstance().showDismissVideoAlert();
    }

    /**
     * dismisses the loading popup and closes the record video activity
     */
    public void closeActivity(){
        dismissDialog();
        finish();
    }

    /**
     * used to show loading popup
     */
    public void showDialog(final String msg) {
        logManager.logsForDebugging(LOG_TAG, "showDialog - msg -:" + msg);
        if (progressDialogCustom == null) {
            progressDialogCustom = new android.app.ProgressDialog(RecordVideoActivity.this);
        }
        // One dialog is reused. A showing dialog is dismissed before the new message is shown.
        if (progressDialogCustom.isShowing()) {
            logManager.logsForDebugging(LOG_TAG, "Already showing dismiss first ");
            progressDialogCustom.dismiss();
        }
        progressDialogCustom.setMessage(msg);
        // It cannot be cancelled by the user. Only dismissDialog or closeActivity closes it.
        progressDialogCustom.setCancelable(false);
        progressDialogCustom.show();
        logManager.logsForDebugging(LOG_TAG, "Show dialog finally ");
    }

    /**
     * used to hide loading popup when task accompilate
     */
    public void dismissDialog() {
        if (progressDialogCustom != null && progressDialogCustom.isShowing()) {
            logManager.logsForDebugging(LOG_TAG, "dismiss dialog...");
            progressDialogCustom.dismiss();
        }
    }


}
