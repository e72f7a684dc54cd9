/*
 * Shows a searchable list of cities to pick from, marking the one whose id arrived in the
 * "selectedCityId" extra. The list starts from the configuration cached in shared preferences,
 * then a configuration request of type "city" refreshes it. The response's cities are copied into
 * the same list object the adapter holds and written back into the cached configuration, and the
 * adapter is told to redraw. Text typed in the search field is handed to the adapter's filter on
 * every change. A 401 reply clears all stored preferences and sends the user to the intro screen.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.LocationSearchAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.LocationSearchModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.profile.City;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.ApiInterface;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchLocationActivity extends AppCompatActivity {

    private String LOG_TAG = "SearchLocationActivity::";
    private RecyclerView uiRv_location;
    private EditText  uiEt_searchData;
    private ImageView uiImg_backScreen, uiToolbarBack;
    private LocationSearchAdapter locationSearchAdapter;
    private ArrayList<LocationSearchModel> locationSearchModels;
    private ProgressDialogCustom dialogCustom;
    private DebugLogManager logManager;
    private ConfigurationModel configurationModel;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private AppEventAnalytics eventAnalytics;
    private TPartyAnalytics tpEventAnalytics;
    private List<City> cityList;
    private RelativeLayout uiToolbar,uiToolbarRoot;
    private TextView uiToolbarTitle;
    private String selectedCityId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        // Created up front so the callbacks can dismiss it on every response path.
        dialogCustom = new ProgressDialogCustom(this);

        this.logManager = DebugLogManager.getInstance();

        sharedPrefs =  AppSettingsUsingSharedPrefs.getInstance();
        // Must run before the adapter and text watcher are attached, since it looks up the
        // RecyclerView and search field.
        uiInitialize();

        locationSearchModels = new ArrayList<>();
        this.eventAnalytics = AppEventAnalytics.getInstance();
        tpEventAnalytics = TPartyAnalytics.getInstance();
        this.eventAnalytics.openScreen(EventTypeKeys.Screens.cityList);
        tpEventAnalytics.openScreen(EventTypeKeys.Screens.cityList);
        AppHelper.getInstance().hideKeyboard(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            selectedCityId = bundle.getString("selectedCityId","");
        }
        cityList = getCityList();
        // The request is asynchronous, so its callback runs only after the null check and adapter
        // setup below, and finds a non-null cityList.
        callAppConfigurationApi();
        // getCityList returns null on unparsable configuration JSON or a configuration with no
        // city list. An empty list keeps the adapter usable until the refresh arrives.
        if (cityList == null){
            cityList = new ArrayList<>();
        }
        locationSearchAdapter = new LocationSearchAdapter(this, cityList, selectedCityId);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        uiRv_location.setLayoutManager(mLayoutManager);
        uiRv_location.setItemAnimator(new DefaultItemAnimator());
        uiRv_location.setAdapter(locationSearchAdapter);

        // Each change filters with the field's full current text; the matching itself lives in the
        // adapter's filter.
        uiEt_searchData.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                locationSearchAdapter.getFilter().filter(cs);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {


            }
        });
    }

    private void uiInitialize(){
        uiToolbar = (RelativeLayout) findViewById(R.id.searchLocationToolbar);
        uiToolbarRoot = (RelativeLayout) uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);
        uiRv_location = (RecyclerView) findViewById(R.id.activity_locationSearchRv_list);
        uiEt_searchData = (EditText) findViewById(R.id.activity_locationSearchEt_searchLocation);
        uiToolbarBack.setOnClickListener(v -> finish());

        uiToolbarTitle.setText(getString(R.string.select_city));
    }

    /**
     * Parses the cached configuration and, as a side effect, stores the model in
     * configurationModel and its cities in the cityList field, so the response handler can later
     * update that same model.
     */
    private List<City> getCityList() {
        List<City> cityListFuinc;
        try {
            JSONObject jsonObj = new JSONObject(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData());
            configurationModel = new Gson().fromJson(jsonObj.toString(), ConfigurationModel.class);
            cityListFuinc = this.cityList = configurationModel.getCityList();

        } catch (JSONException e) {
            e.printStackTrace();
            // On bad JSON the model stays unset, which makes the response handler adopt the
            // freshly received configuration instead.
            cityListFuinc = null;
        }

        return cityListFuinc;
    }

    private void callAppConfigurationApi() {

        JsonObject configRequestRel = new JsonObject();
        configRequestRel.addProperty("countryISOCode", sharedPrefs.getCountryCodeWithoutPlus());
        configRequestRel.addProperty("primarymnc", AppHelper.getInstance().getPrimaryMnc());
        configRequestRel.addProperty("primarymcc", AppHelper.getInstance().getPrimaryMcc());
        configRequestRel.addProperty("secondarymnc", "12");
        configRequestRel.addProperty("secondarymcc", "13");
        configRequestRel.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        configRequestRel.addProperty("type", "city");
        // Without a working connection, no request is made and the progress dialog is not shown.
        // The user only gets an alert and the cached list.
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            dialogCustom.show();
            sendConfigurationRequest(configRequestRel);
        } else {
            String message = getResources().getString(R.string.no_internet_alert);
            AppHelper.getInstance().showAlertDialog(this, message);
        }
    }
    public void sendConfigurationRequest(JsonObject configRequestRel) {
        logManager.logsForDebugging(LOG_TAG, "sendConfiguration API request : " + configRequestRel.toString());
        ApiInterface mAPIService = ApiClient.getApiService();
        mAPIService.appConfiguration(configRequestRel).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "appConfiguration API response : " + response.body().toString());
                    // Both status and subStatus must equal success, ignoring case. Otherwise the
                    // server reason is logged and a generic alert is shown.
                    String status = response.body().get("status").getAsString();
                    String subStatus = response.body().get("subStatus").getAsString();
                    if (status.equalsIgnoreCase("success") && subStatus.equalsIgnoreCase("SUCCESS")) {

                        String configdata = "";
                        configdata = response.body().toString();

                        try {
                            JSONObject jsonObj = new JSONObject(configdata);
                            ConfigurationModel newConfigurationModel = new Gson().fromJson(jsonObj.toString(), ConfigurationModel.class);
                            // Cleared and refilled in place rather than reassigned, because the
                            // adapter was built with this list instance and notifyDataSetChanged
                            // only reflects changes to it.
                            cityList.clear();
                            cityList.addAll(newConfigurationModel.getCityList());
                            // With a cached configuration, only its city list is replaced and its
                            // other fields are kept. Without one, the whole new configuration is
                            // cached.
                            if (SearchLocationActivity.this.configurationModel == null) {
                                SearchLocationActivity.this.configurationModel = newConfigurationModel;
                            }
                            SearchLocationActivity.this.configurationModel.setCityList(cityList);
                            sharedPrefs.setUserConfigurationData(new Gson().toJson(SearchLocationActivity.this.configurationModel));
                            locationSearchAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String reason = response.body().get("reason").getAsString();
                        logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest() status- " + status + " reason - " + reason);
                        AppHelper.getInstance().showAlertDialog(SearchLocationActivity.this, SearchLocationActivity.this.getResources().getString(R.string.something_went_wrong));
                    }
                } else {
                    // Unauthorized: all stored preferences are deleted and the intro screen
                    // replaces this one.
                    if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(SearchLocationActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest() -- (response.code() == " + response.code());
                        AppHelper.getInstance().showAlertDialog(SearchLocationActivity.this, SearchLocationActivity.this.getResources().getString(R.string.something_went_wrong));
                    }
                }
                // Runs after every onResponse branch, including the 401 path that has already
                // called finish.
                dialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialogCustom.dismiss();
                logManager.logsForError(LOG_TAG, "appConfiguration:: Unable to submit post to API." + t.getMessage());
                AppHelper.getInstance().showAlertDialog(SearchLocationActivity.this, SearchLocationActivity.this.getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
