/*
 * Shows the notice for a banned account, rendering the violation text from an HTML string resource
 * with tappable links.
 */
package com.dorlavio.mmr.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;

public class AccountBannedActivity extends AppCompatActivity {

    private String LOG_TAG = "AccountBannedActivity ::";
    private TextView banned_link;
    private DebugLogManager logManager;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_blockedbanner );
        logManager = DebugLogManager.getInstance ( );
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance ( );
        banned_link=(TextView)findViewById(R.id.banned_link);
        // LinkMovementMethod makes links in the HTML text respond to taps; without it they render
        // but do nothing.
        banned_link.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the resource's markup into styled text with link spans.
        banned_link.setText(Html.fromHtml(getResources().getString(R.string.your_account_violation)));
    }
}
