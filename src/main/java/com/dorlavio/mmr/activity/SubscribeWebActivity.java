/*
 * Shows a fixed subscription web page inside a WebView under a toolbar whose back image closes the
 * screen. MyBrowser loads every link in the same WebView and dismisses the custom progress dialog
 * each time a page finishes. On creation the screen is reported as opened to both analytics
 * singletons under the same subscribe key. Two static helpers build X.509 certificate objects, one
 * from a raw resource file and one from a WebView SslCertificate, and both return null when
 * parsing fails.
 */
package com.dorlavio.mmr.activity;

import android.content.Context;
import android.content.res.Resources;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.dorlavio.mmr.utils.ProgressDialogCustom;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class SubscribeWebActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static log tag used by getCertificateForRawResource, which has no instance to read it from.
     */
    private static String TAG = "SubscribeWebActivity ::";
    //Variables
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    //UI Components
    private RelativeLayout uiToolbar;
    private ImageView uiToolbarBack;
    private TextView uiToolbarTitle;
    private ProgressDialogCustom progressBar;
    private WebView uiWvsubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Must run before the lines below, which use the toolbar title and WebView fields it
        // assigns.
        uiInitialize();



        // Created here and dismissed by MyBrowser when a page finishes loading.
        progressBar = new ProgressDialogCustom(SubscribeWebActivity.this);

        uiToolbarTitle.setText(getString(R.string.subscribe_text));
        // Installing a custom client keeps link navigation inside this WebView instead of opening
        // an external app.
        uiWvsubscribe.setWebViewClient(new MyBrowser());
        // Enable Javascript
        uiWvsubscribe.getSettings().setLoadsImagesAutomatically(true);
        uiWvsubscribe.getSettings().setJavaScriptEnabled(true);
        uiWvsubscribe.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The page loads asynchronously; onPageFinished later reports completion.
        uiWvsubscribe.loadUrl("https://www.app.example/subPage.php");
        appEventAnalytics=AppEventAnalytics.getInstance();
        tPartyAnalytics=TPartyAnalytics.getInstance();
        // Both analytics singletons receive the same subscribe screen key.
        appEventAnalytics.openScreen(EventTypeKeys.Screens.subscribe);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.subscribe);

    }

    /************************
     *Initialization of UI Components
     *************************/

    public void uiInitialize() {
        uiToolbar = findViewById(R.id.activity_subscribe_toolbar);
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarTitle.setText(R.string.subscribe_text);

        uiWvsubscribe = findViewById(R.id.activity_subscribe_webView);

        //Listener Settings
        uiToolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back image has this listener, so any other view id is ignored.
        switch (view.getId()) {

            case R.id.toolbarBackImg:
                // On API 21 and above Back goes through onBackPressed with a slide animation;
                // older devices simply finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onBackPressed();
                    //setting custom slide in and slide out animation for only lollipop and above devices
                    overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
                } else {
                    finish();
                }
                break;
        }
    }

    //WebView Client
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true means the WebView itself handles every link,
            // including redirects.
            view.loadUrl(url);
            return true;
        }

        //page finished loading, dismiss the progress dialog
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for each finished page, so redirects and link clicks each trigger a dismiss.
            progressBar.dismiss();
        }
    }

    /**
     * Loads a certificate from raw resources and converts it to a {@link Certificate} object
     * @param certResourceId the resource id of the certificate
     * @return the Certificate object containing the certificate
     */
    public static Certificate getCertificateForRawResource(int certResourceId, Context context) {
        // Opens the raw resource as a stream and parses it as X.509; returns null if parsing
        // throws, and the stream is closed in finally either way.
        Resources resources = context.getResources();
        InputStream caInput = resources.openRawResource(certResourceId);
        Certificate certificate = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            certificate = cf.generateCertificate(caInput);
        } catch (CertificateException e) {
            Log.e(TAG, "exception", e);
        }finally {
            try {
                caInput.close();
            } catch (IOException e) {
                Log.e(TAG, "exception", e);
            }
        }
        return certificate;
    }

    /**
     * Converts a {@link SslCertificate} to a {@link Certificate} object
     * @param sslCertificate the SslCertificate to convert
     * @return the Certificate object
     */
    public static Certificate convertSSLCertificateToCertificate(SslCertificate sslCertificate) {
        // SslCertificate.saveState packs the certificate into a Bundle with the encoded X.509
        // bytes under "x509-certificate".
        Bundle bundle = SslCertificate.saveState(sslCertificate);
        byte[] bytes = bundle.getByteArray("x509-certificate");
        Certificate certificate = null;
        // Without those bytes, or on a parse error, the method returns null.
        if (bytes != null) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                certificate = certificateFactory.generateCertificate(input);
            } catch (CertificateException e) {
                Log.e("Subscribe", "exception", e);
            }
        }
        return certificate;
    }
}
