/*
 * Shows a web page in a WebView below a toolbar, configured from the intent extras "url",
 * "toolbar_title" (default "Webview") and "showbackicon" (default true). onCreate reads
 * showbackicon before uiInitialize so that the back icon's visibility and click handling follow
 * it. It then sets the title, reports analytics, and loads the URL with JavaScript and automatic
 * image loading enabled. MyBrowser keeps link navigation inside the same WebView and dismisses the
 * progress dialog when a page finishes loading.
 */
package com.dorlavio.mmr.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProgressDialogCustom;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressDialogCustom progressBar;
    private RelativeLayout uiToolbar;
    private TextView uiToolbarTitle;
    private ImageView uiToolbarBack;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private String TAG = "WebViewActivity ::";
    private boolean showBackIcon = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_web_view);

       Bundle bundle = getIntent().getExtras();
       // This must be read before uiInitialize, which decides on it whether to hide the back icon.
       showBackIcon = bundle.getBoolean("showbackicon", true);

        uiInitialize();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        progressBar = new ProgressDialogCustom(this);

        // Replaces the R.string.recents placeholder that uiInitialize set.
        String toolbarTitle = bundle.getString("toolbar_title", "Webview");
        uiToolbarTitle.setText(toolbarTitle);

        String url = bundle.getString("url","https://google.com");
        DebugLogManager.getInstance().logsForDebugging(TAG, url);

        appEventAnalytics.openWeb(toolbarTitle);
       tPartyAnalytics.openScreen(EventTypeKeys.Screens.setting);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);

    }


    /**
     * The title and back views are looked up inside the toolbar layout. With showBackIcon false,
     * both are hidden and the back icon gets no click listener.
     */
    public void uiInitialize()
    {
        uiToolbar=findViewById(R.id.webviewToolbar);
        uiToolbarTitle = (uiToolbar).findViewById(R.id.toolbarTitle);
        webView = findViewById(R.id.activity_webViewWv);
        uiToolbarTitle.setText(R.string.recents);
        uiToolbarBack = (uiToolbar).findViewById(R.id.toolbarBackImg);
        if(showBackIcon) {
            uiToolbarBack.setOnClickListener(this);
        } else {
            uiToolbarTitle.setVisibility(View.GONE);
            uiToolbarBack.setVisibility(View.GONE);
            uiToolbarBack.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled. On Lollipop and later it goes back with a slide
        // transition, and on older versions the activity just finishes.
        if(view.getId() == R.id.toolbarBackImg)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                onBackPressed();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
            else
            {
                finish();
            }
        }
    }

    private class MyBrowser extends WebViewClient {

        /**
         * Loading the URL in this view and returning true keeps every link inside the app instead
         * of handing it to another browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.dismiss();
        }

    }
}
