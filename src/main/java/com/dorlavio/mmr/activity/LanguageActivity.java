/*
 * Lists the app's languages and applies a choice at once. onCreate records the activity in a
 * static field, fills a fixed list of language models and builds the screen; the adapter receives
 * this activity, the list and the current code. languageChanged stores the new code, reports it to
 * both analytics trackers, and rebuilds the screen so it shows in the new language.
 */
package com.dorlavio.mmr.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.ChangeLangAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.LanguageCodeModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * Language choice (from Settings and the intro page); the chosen code is stored and applied at once.
 * */
public class LanguageActivity extends AppCompatActivity {

    /**
     * Holds the most recently created activity, replaced on each onCreate. getInstance returns
     * null before the first onCreate.
     */
    private static LanguageActivity instance;
    private String LOG_TAG = "LanguageActivity::";
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private List<LanguageCodeModel> languages;

    public static LanguageActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        // the languages the app is translated to (codes as SignupActivity's language menu stores them)
        languages = new ArrayList<>();
        languages.add(new LanguageCodeModel("English", "en", "en"));
        languages.add(new LanguageCodeModel("မြန်မာ", "mm", "mm"));
        uiInitialize();
    }

    private void uiInitialize() {
        // The locale is applied before setContentView, so the layout and the adapter's rows
        // inflate with the chosen language's strings.
        updateLanguage();
        setContentView(R.layout.activity_language);
        findViewById(R.id.activity_languageImg_back).setOnClickListener(v -> finish());
        RecyclerView uiRv_languages = findViewById(R.id.activity_languageRv_list);
        uiRv_languages.setLayoutManager(new LinearLayoutManager(this));
        uiRv_languages.setAdapter(new ChangeLangAdapter(this, languages, AppHelper.getInstance().getAppLanguageCode()));
    }

    public void languageChanged(LanguageCodeModel languageCodeModel) {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "languageChanged " + languageCodeModel.getLanguageCode());
        sharedPrefs.setlanguage(languageCodeModel.getLanguageCode());
        AppEventAnalytics.getInstance().languageSettings(languageCodeModel.getLanguageCode());
        TPartyAnalytics.getInstance().languageSettings(languageCodeModel.getLanguageCode());
        // this screen again in the new language; the previous one re-applies it when shown
        uiInitialize();
    }

    private void updateLanguage() {
        Resources resources = getResources();
        Locale locale = new Locale(AppHelper.getInstance().getAppLanguageCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
