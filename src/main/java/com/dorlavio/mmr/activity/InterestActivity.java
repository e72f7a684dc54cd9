/*
 * Lets the user pick interests from categories supplied by the server and saves the choice to
 * their profile. onCreate reads the stored profile for ids already chosen and loads the cached
 * configuration. If cached interests exist they are drawn at once and refreshed by a configuration
 * request that shows no alerts; otherwise that request shows alerts on failure. setInterestList
 * groups each Interest into a section, and addListToRecyclerView builds a title and a ChipGroup of
 * tiles for each section. Tapping a tile toggles its entry in interestAndCatList and in
 * selectedIds. The next button sends selectedIds, and on success the profile is rewritten with the
 * matching Subcategory objects.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.InterestRecyclerViewAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.InterestSectionModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Interest;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built by setInterestClickListener; within this class it is only assigned, and the tiles on
     * screen get their own click handlers in addListToRecyclerView.
     */
    private RecyclerViewClickListener interestItemClickListener;

    private DebugLogManager logManager;
    private ProgressDialogCustom progressDialogCustom;
    private InterestRecyclerViewAdapter interestRecyclerViewAdapter;
    /**
     * One InterestSectionModel per Interest from the configuration, kept in server order; cleared
     * and refilled on every call to setInterestList.
     */
    private List<InterestSectionModel> listInterestModel;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private Button uiBt_next;
    /**
     * Running count of subcategories across all sections. While sections are built it holds the
     * offset of the next section, so with sections of 3 and 2 items it passes 0 and then 3, ending
     * at 5.
     */
    private int interestListLen;

    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;

    private UserProfilePojoModel userProfilePojoModel;
    private ProfileDataModel profileDataModel;
    private Gson gson;
    /**
     * Flat list of every subcategory, with one blank Subcategory placed before each section's
     * entries. Click handlers and the save response read this field when they run, so they always
     * see the latest rebuild.
     */
    private List<Subcategory> interestAndCatList;
    /**
     * One flag per position in interestAndCatList, all false at first; only the listener from
     * setInterestClickListener reads or changes it.
     */
    private List<Boolean> selectedInterestList;
    /**
     * Holds the same Subcategory objects as interestAndCatList, but without the blank section
     * entries.
     */
    private List<Subcategory> allSubInterests;
    private String[] list;
    private ConfigurationModel configurationModel;
    private String LOG_TAG = "Interest Activity:: ";
    /**
     * Subcategories the profile already has. Tiles whose id matches one of them start in the
     * selected style. After a successful save it is replaced with the newly chosen entries.
     */
    private ArrayList<Subcategory> selectedSubcategory = new ArrayList<>();
    /**
     * Ids of the chosen subcategories, in the order they were chosen; this list alone is what the
     * next button sends.
     */
    private List<String> selectedIds = new ArrayList<>();
    private ArrayList<Interest> interest;

    private RelativeLayout uiToolbar;
    private TextView uiToolbarTitle;
    private LinearLayout uiRv_interest;
    private ImageView uiToolbarBack;
    private ChipGroup chipGroup;
    /**
     * Height of the most recently built tile, reused as the height of the blank spacer added after
     * each section's ChipGroup.
     */
    private int view_height = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity under a fixed key before any layout or network work starts.
        MyAppContext.setInstance("OldInterestActivity",this);
        setContentView(R.layout.activity_interest);


        logManager = DebugLogManager.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        progressDialogCustom = new ProgressDialogCustom(this);

        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        appEventAnalytics.openScreen(EventTypeKeys.Screens.interest);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.interest);

        gson = new Gson();
        // The profile is stored as JSON in shared preferences; if nothing usable is stored, Gson
        // yields null and no ids are preselected.
        userProfilePojoModel = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);

        if (userProfilePojoModel != null) {
            profileDataModel = userProfilePojoModel.getProfile();
            if (profileDataModel != null) {

                // Copies the ids of the profile's existing interests into selectedIds, so that
                // submitting without changes resends the same set.
                if (profileDataModel.getInterestS() != null && profileDataModel.getInterestS().size() > 0) {
                    selectedSubcategory = profileDataModel.getInterestS();
                    if (selectedSubcategory.size() > 0) {
                        for (int k = 0; k < selectedSubcategory.size(); k++) {
                            selectedIds.add(selectedSubcategory.get(k).getId());
                            logManager.logsForDebugging(LOG_TAG, "categories added" + selectedIds.size());
                        }
                    }
                }
            } else {
                logManager.logsForDebugging(LOG_TAG, "profile null");
            }

        }

        // Must run before uiInitialize, which reads configurationModel when a forced update is
        // pending.
        setConfigurationData();
        uiInitialize();

        List<Interest> interestList = null;
        if (configurationModel != null) {
            if (configurationModel.getInterestS() != null) {
                interestList = configurationModel.getInterestS();
            }
        }


        // With cached interests the screen is drawn immediately and the request runs with
        // shouldBlockUI false, so a failed refresh leaves the cached list in place with no alert.
        // Without them the request is blocking, and being offline shows an alert that finishes the
        // activity.
        if (interestList != null) {
            setInterestList(interestList);
            callgetInterestConfigurationApi(false);

        } else {
            callgetInterestConfigurationApi(true);
        }

        uiToolbarTitle.setText(getResources().getString(R.string.select_interests));
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 21 and above the back icon goes through onBackPressed; on older versions
                // it just finishes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onBackPressed();
                } else {
                    finish();
                }
            }
        });
        // A profile that already has interests is being edited, so the button reads "update". On
        // first-time setup the back icon is hidden, and the screen can only be left by saving.
        if (userProfilePojoModel != null && userProfilePojoModel.getIsInterest()) {
            uiBt_next.setText(getResources().getString(R.string.update));

        } else {
            uiToolbarBack.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Builds the configuration request for type "interest" from the country code, network codes
     * and app language. shouldBlockUI decides whether failures are shown to the user.
     */
    private void callgetInterestConfigurationApi(boolean shouldBlockUI) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("countryISOCode", sharedPrefs.getCountryCodeWithoutPlus());
        requestBody.addProperty("primarymnc", AppHelper.getInstance().getPrimaryMnc());
        requestBody.addProperty("primarymcc", AppHelper.getInstance().getPrimaryMcc());
        // The secondary network codes are sent as fixed literal values rather than read from
        // AppHelper.
        requestBody.addProperty("secondarymnc", "12");
        requestBody.addProperty("secondarymcc", "13");
        requestBody.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        requestBody.addProperty("type", "interest");
        // The request is queued before the progress dialog is shown, and every callback path
        // dismisses it. When offline with shouldBlockUI false, nothing is sent and nothing is
        // shown.
        if (AppHelper.getInstance().isInternetOn()) {
            sendConfigurationRequest(requestBody, shouldBlockUI);
            progressDialogCustom.show();
        } else {
            if (shouldBlockUI) {
                if (!isFinishing()) {
                    AppHelper.getInstance().showAlertDialogWithFinishActivity(this, getResources().getString(R.string.no_internet_alert));
                }
            }

        }

    }

    /**
     * Sends the configuration request through Retrofit. Only a response whose status is "success"
     * and whose subStatus is "SUCCESS", both compared ignoring case, updates the stored
     * configuration and redraws the list; other outcomes only show alerts, and only when
     * shouldBlockUI is true.
     */
    public void sendConfigurationRequest(JsonObject requestBody, boolean shouldBlockUI) {
        logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest API request : " + requestBody.toString());
        ApiClient.getApiService().appConfiguration(requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "appConfiguration API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    String subStatus = response.body().get("subStatus").getAsString();
                    if (status.equalsIgnoreCase("success") && subStatus.equalsIgnoreCase("SUCCESS")) {
                        ConfigurationModel dataItem = null;
                        try {
                            // The body is turned back into text and parsed again by Gson into a
                            // ConfigurationModel; a JSONException skips the update and leaves the
                            // current list on screen.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            Gson gsonS = new Gson();
                            dataItem = gsonS.fromJson(jsonObject.toString(), ConfigurationModel.class);
                            List<Interest> interestList = dataItem.getInterestS();
                            // With no cached configuration the whole response becomes the
                            // configuration; otherwise only its interest list replaces the cached
                            // one, and the other cached fields are kept.
                            if (configurationModel == null) {
                                configurationModel = dataItem;
                            }
                            configurationModel.setInterestS(interestList);
                            // The merged model is saved first, so setConfigurationData reloads
                            // configurationModel from the stored copy before the list is redrawn.
                            sharedPrefs.setUserConfigurationData(new Gson().toJson(configurationModel));
                            setConfigurationData();
                            setInterestList(interestList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        progressDialogCustom.dismiss();
                        if (shouldBlockUI) {
                            if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                AppHelper.getInstance().showAlertDialog(InterestActivity.this, reason);
                            } else {
                                AppHelper.getInstance().showAlertDialog(InterestActivity.this, getResources().getString(R.string.generic_error));
                            }
                        }
                    }
                    progressDialogCustom.dismiss();

                } else {
                    if (shouldBlockUI) {
                        // A 401 on a blocking request logs the user out; on a background refresh
                        // every HTTP error is only dismissed.
                        if (response.code() == 401) {
                            logManager.logsForDebugging(LOG_TAG,"sendConfigurationRequest() -- (response.code() == 401 unauthorized failure ");
                            AppHelper.getInstance().logoutUser();
                        } else {
                            logManager.logsForDebugging(LOG_TAG, "sendConfigurationRequest() -- (response.code() == " + response.code());
                            AppHelper.getInstance().showAlertDialog(InterestActivity.this, getResources().getString(R.string.generic_error));
                        }
                    }
                    progressDialogCustom.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForError(LOG_TAG, "appConfiguration:: Unable to submit post to API." + t.getMessage());
                progressDialogCustom.dismiss();

                if (shouldBlockUI) {
                    AppHelper.getInstance().showAlertDialog(InterestActivity.this, getResources().getString(R.string.generic_error));
                }
            }
        });
    }

    /**
     * initialize ui components
     */
    public void uiInitialize() {

        uiToolbar = findViewById(R.id.interestToolbar);
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiRv_interest = findViewById(R.id.activity_interestRv);
        uiBt_next = findViewById(R.id.activity_interestBt_next);
        uiBt_next.setOnClickListener(this);

        // A pending forced update is handed to AppHelper together with the update status from the
        // configuration loaded earlier.
        if (sharedPrefs.getShowForceUpdate()) {
            AppHelper.getInstance().forceUpdate(this, configurationModel.getAppUpdateStatus());
        }
    }

    /**
     * set interest list from configuration data
     */
    public void setInterestList(List<Interest> interestList) {

        // Resetting the offset here matters because this method runs twice when a cached list is
        // later refreshed; without the reset the second run would continue from the first run's
        // total.
        if (listInterestModel != null) {
            listInterestModel.clear();
            interestListLen = 0;
        } else {
            listInterestModel = new ArrayList<>();
        }

        for (Interest interest : interestList) {
            listInterestModel.add(new InterestSectionModel(interestListLen, interest.getName(), interest.getSubcategory()));
            interestListLen += interest.getSubcategory().size();
        }
        addListToRecyclerView();
    }

    /**
     * create dynamic views for interest and subInterest
     */
    public void addListToRecyclerView() {
        uiRv_interest.removeAllViews();
        interestAndCatList = new ArrayList<>();

        // Fills the freshly created interestAndCatList and marks the entries that are already
        // chosen as selected, before any tile can be clicked.
        allSubInterests = setAllInterstInSingleList(listInterestModel);

        // The size counts every subcategory plus one blank entry per section. For sections of 3
        // and 2 that is 5 + 2 = 7, which matches the length of interestAndCatList.
        setInterestClickListener(interestListLen + listInterestModel.size());

        for (int i = 0; i < listInterestModel.size(); i++) {
            TextView titleTextView = new TextView(this);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_15sp));
            titleTextView.setTypeface(ResourcesCompat.getFont(this, R.font.sfpro_semibold));
            titleTextView.setText(listInterestModel.get(i).getInterestSectionName());
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            uiRv_interest.addView(titleTextView);

            // creating chip group dynamically
            chipGroup = new ChipGroup(this);
            ChipGroup.LayoutParams chipGroupParams;
            chipGroupParams = new ChipGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final List<Subcategory> list = listInterestModel.get(i).getInterestList();
            for (int j = 0; j < list.size(); j++) {

                final LinearLayout relativeLayout = new LinearLayout(this);
                relativeLayout.setBackground(getResources().getDrawable(R.drawable.interest_default_bg));
                relativeLayout.setElevation(1);

                final TextView category_name = new TextView(this);
                category_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14sp));

                final ImageView category_icon = new ImageView(this);
                LinearLayout.LayoutParams nameParams;
                nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                category_name.setText(list.get(j).getName());
                category_name.setTextColor(getResources().getColor(R.color.colorInterestTitletext));
                category_name.setLayoutParams(nameParams);

                // Measuring with 0 for both specs means UNSPECIFIED, so the result is the text's
                // natural size before layout; the tile's sizes are derived from it.
                category_name.measure(0,0);
                int txt_width = category_name.getMeasuredWidth();
                final int txt_height =category_name.getMeasuredHeight();
                logManager.logsForDebugging(LOG_TAG,"text height-"+txt_height);
                String thumbUrl=list.get(j).getThumburl();
                // Adds deviceId and userId query parameters to the icon URL unless it already has
                // a deviceId, then passes it through AppHelper.changeIp before loading it with
                // bookmark_icon as the fallback drawable.
                if(thumbUrl!=null && !thumbUrl.contains("deviceId")){
                    String realURL = thumbUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() +
                            "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                    thumbUrl = AppHelper.getInstance().changeIp(realURL);
                }
                AppHelper.getInstance().GlideImageViewer(thumbUrl, R.drawable.bookmark_icon, category_icon);
                // The icon is 1.5 times the text height, truncated to an int; text 40 px high
                // gives a 60 px icon.
                int imgHeight = Double.valueOf(txt_height * 1.5).intValue();
                logManager.logsForDebugging(LOG_TAG,"icon height-"+imgHeight);

                category_icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imgHeight));

                // A tile whose id matches an existing interest is restyled as selected and reloads
                // its icon from the selected thumbnail URL, overriding the default set above.
                for (int k = 0; k < selectedSubcategory.size(); k++) {
                    if (selectedSubcategory.get(k).getId().equals(list.get(j).getId())) {
                        category_name.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        relativeLayout.setBackground(getResources().getDrawable(R.drawable.interest_selected_bg));
                        String thumbUrll=list.get(j).getSelectedThumbUrl();
                        if(thumbUrll!=null && !thumbUrll.contains("deviceId")){
                            String realURL = thumbUrll + "?deviceId=" + AppHelper.getInstance().getDeviceId() +
                                    "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                            thumbUrll = AppHelper.getInstance().changeIp(realURL);
                        }
                        AppHelper.getInstance().GlideImageViewer(thumbUrll, R.drawable.bookmark_icon, category_icon);
                    }
                }
                relativeLayout.addView(category_icon);
                relativeLayout.addView(category_name);
                relativeLayout.measure(0, 0);
                int rl_width = relativeLayout.getMeasuredWidth();
                // The tile is 1.2 times its measured height, and final_rl_width is 0.2 times that.
                // A 60 px measured tile becomes 72 px high with 14 px side padding (14.4
                // truncated), 24 px chip spacing (72 / 3), and title padding of 14 px horizontally
                // and 36 px vertically.
                final int rl_height = Double.valueOf(relativeLayout.getMeasuredHeight() * 1.2).intValue();
                int final_rl_width = Double.valueOf(rl_height * 0.2).intValue();

                logManager.logsForDebugging(LOG_TAG,"new linearlay height-"+rl_height);
                logManager.logsForDebugging(LOG_TAG,"new linearlay width -"+final_rl_width);

                // The title's padding is set again for every tile, so the last tile's size wins. A
                // section with no subcategories keeps the default padding.
                titleTextView.setPadding(final_rl_width, rl_height/2, final_rl_width, rl_height/2);
                titleTextView.setLayoutParams(tvParams);
                LinearLayout.LayoutParams rlparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rl_height);
                relativeLayout.setOrientation(LinearLayout.HORIZONTAL);
                relativeLayout.setPadding(final_rl_width,0, final_rl_width+10, 0);
                relativeLayout.setLayoutParams(rlparams);
                relativeLayout.setGravity(Gravity.CENTER);
                // The tag carries the subcategory id; the click handler uses it to find the
                // matching model entry and to add or remove the id in selectedIds.
                relativeLayout.setTag(list.get(j).getId());
                //chipgroup
                chipGroup.setChipSpacingHorizontal((rl_height)/3);
                chipGroup.setChipSpacingVertical((rl_height)/3);
                chipGroup.setPadding(final_rl_width,0,0,0);
                chipGroup.setLayoutParams(chipGroupParams);

                chipGroup.addView(relativeLayout);
                final int final_rl_width1 = final_rl_width;
                view_height = rl_height;
                final int finalJ = j;
                relativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        logManager.logsForDebugging(LOG_TAG, "relativeLayout:onClick::" + relativeLayout.getTag());
                        // Searches interestAndCatList for the entry with this tile's id, skipping
                        // entries whose id is null such as the blank section entries, and flips
                        // its selected flag. The text colour, background and icon then follow the
                        // new state. Deselected text uses colorAccent, which differs from the
                        // colour the tile was first drawn with.
                        for (int index = 0; index < interestAndCatList.size(); index++) {

                            if (interestAndCatList.get(index).getId() != null) {
                                if (interestAndCatList.get(index).getId().equals(relativeLayout.getTag())) {
                                    interestAndCatList.get(index).setSelected(!interestAndCatList.get(index).isSelected());
                                    category_name.setTextColor(interestAndCatList.get(index).isSelected() ? getResources().getColor(R.color.colorPrimaryDark) : getResources().getColor(R.color.colorAccent));
                                    relativeLayout.setBackground(interestAndCatList.get(index).isSelected() ? getResources().getDrawable(R.drawable.interest_selected_bg) : getResources().getDrawable(R.drawable.interest_default_bg));
                                    relativeLayout.setPadding(final_rl_width1,0, final_rl_width+10, 0);
                                    if (interestAndCatList.get(index).isSelected()) {
                                        String thumbUrl1=list.get(finalJ).getSelectedThumbUrl();
                                        if(thumbUrl1!=null && !thumbUrl1.contains("deviceId")){
                                            String realURL = thumbUrl1 + "?deviceId=" + AppHelper.getInstance().getDeviceId() +
                                                    "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                                            thumbUrl1 = AppHelper.getInstance().changeIp(realURL);
                                        }
                                        AppHelper.getInstance().GlideImageViewer(thumbUrl1, R.drawable.bookmark_icon,category_icon );

                                        // Turning a tile on appends its id, and turning it off
                                        // removes one occurrence, so selectedIds tracks the on
                                        // screen state as the user taps.
                                        selectedIds.add(relativeLayout.getTag().toString());
                                    } else {
                                        String thumbUrl12=list.get(finalJ).getThumburl();
                                        if(thumbUrl12!=null && !thumbUrl12.contains("deviceId")){
                                            String realURL = thumbUrl12 + "?deviceId=" + AppHelper.getInstance().getDeviceId() +
                                                    "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                                            thumbUrl12 = AppHelper.getInstance().changeIp(realURL);
                                        }
                                        AppHelper.getInstance().GlideImageViewer(thumbUrl12, R.drawable.bookmark_icon,category_icon );
                                        selectedIds.remove(relativeLayout.getTag().toString());
                                    }
                                }
                            }
                        }
                    }
                });
            }


            // The spacer's height is view_height from the last tile built. A section with no tiles
            // reuses the previous section's value, or 0 if no tile has been built yet.
            LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, view_height );
            View view = new View(this);
            view.setLayoutParams(relativeLayoutParams);
            uiRv_interest.addView(chipGroup);
            uiRv_interest.addView(view);
        }

    }


    /**
     * set all interest in single list
     */
    public List<Subcategory> setAllInterstInSingleList(List<InterestSectionModel> listInterestModel) {

        if (interestAndCatList != null) {
            interestAndCatList.clear();
        }
        if (allSubInterests != null) {
            // The previous list is emptied before a new list is returned in its place.
            allSubInterests.clear();
        }

        List<Subcategory> list = new ArrayList<>();
        for (InterestSectionModel interestSectionModel : listInterestModel) {
            list.addAll(interestSectionModel.getInterestList());
            interestAndCatList.add(new Subcategory());
            interestAndCatList.addAll(interestSectionModel.getInterestList());

            // After each section is appended, the whole list built so far is scanned again. Any
            // entry whose id matches a profile interest is marked selected; entries with null ids
            // are skipped.
            for (int index = 0; index < interestAndCatList.size(); index++) {
                if (interestAndCatList.get(index).getId() != null) {
                    for (int k = 0; k < selectedSubcategory.size(); k++) {
                        if (interestAndCatList.get(index).getId().equals(selectedSubcategory.get(k).getId())) {
                            interestAndCatList.get(index).setSelected(true);
                        }
                    }
                }
            }
        }
        return list;
    }



    /**
     * on item click interestitemListener call
     */
    public void setInterestClickListener(int size) {

        selectedInterestList = new ArrayList<>(Arrays.asList(new Boolean[size]));
        Collections.fill(selectedInterestList, Boolean.FALSE);

        interestItemClickListener = new RecyclerViewClickListener() {
            @Override
            public void onViewClicked(TextView TextView, RelativeLayout relativeLayout, int position) {
                logManager.logsForDebugging("click", selectedInterestList.get(position) + " " + position);

                // Colours are picked from the flag before it is flipped, so an unselected item
                // gets the selected look and background on the same click that selects it.
                TextView.setTextColor(!selectedInterestList.get(position) ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorPrimaryDark));
                relativeLayout.setBackground(!selectedInterestList.get(position) ? getResources().getDrawable(R.drawable.rectangle_blue_bg) : getResources().getDrawable(R.drawable.rectangle_gray_bg));

                logManager.logsForDebugging("onViewClicked pos-", interestAndCatList.get(position) + "- " + position);
                selectedInterestList.set(position, !selectedInterestList.get(position));
                interestAndCatList.get(position).setSelected(selectedInterestList.get(position));

                logManager.logsForDebugging("clicked  ", selectedInterestList.get(position) + " " + position);
            }

            @Override
            public void onRowClicked(int position) {
            }
        };


    }


    @Override
    public void onClick(View v) {

        // Only the next button is handled. An empty selection shows a toast; otherwise a fresh
        // JSON array of selectedIds is sent.
        switch (v.getId()) {

            case R.id.activity_interestBt_next:
                if (getSelectedInterestJsonList().size() != 0) {
                            logManager.logsForDebugging(LOG_TAG,"final categories added" + selectedIds.size());
                            callSetInterestApi( getSelectedInterestJsonList());

                } else {
                    Toast.makeText(this, getResources().getString(R.string.interest_alert), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * set configuration data
     */
    public void setConfigurationData() {
        try {
            JSONObject jsonObject = new JSONObject(sharedPrefs.getUserConfigurationData());
            Gson gsonS = new Gson();
            configurationModel = gsonS.fromJson(jsonObject.toString(), ConfigurationModel.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * this function returns the selected interest ids as a gson array
     */
    private JsonArray getSelectedInterestJsonList() {
        JsonArray jsonElements = new JsonArray();
        if (selectedIds != null) {
            for (int j = 0; j < selectedIds.size(); j++) {
                jsonElements.add(selectedIds.get(j));
            }
        }
        return jsonElements;
    }

    /**
     * Builds the save request with the user id, device id, language, the complete list of chosen
     * ids, and isDelta given as the string "false". It is sent only when AppHelper reports working
     * internet; otherwise an alert is shown.
     */
    private void callSetInterestApi(JsonArray interestList) {

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        jsonObject.add("interestList", interestList);
        jsonObject.addProperty("isDelta", "false");
        jsonObject.addProperty("deviceId",AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        interest = new ArrayList<>();
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            setInterestRequest(jsonObject);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
    }

    public void setInterestRequest(JsonObject requestBody) {

        logManager.logsForDebugging(LOG_TAG, "interest API request : " + requestBody.toString());
        // Sends the save request. A successful response rebuilds the profile's interests and
        // leaves the screen; anything else shows an alert or logs the user out, and the progress
        // dialog is dismissed on every path.
        ApiClient.getApiService().setInterest(requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "interest API response : " + response);
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG, "setinterest API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();

                    if (status.equalsIgnoreCase("success")) {
                        // The saved interests are rebuilt from interestAndCatList in display
                        // order, keeping only entries whose id is in selectedIds. Ids that are not
                        // in the current configuration are not carried into the profile.
                        selectedSubcategory=new ArrayList<>();
                        for (int index = 0; index < interestAndCatList.size(); index++) {
                            if (interestAndCatList.get(index).getId() != null) {
                                for (int m = 0; m < selectedIds.size(); m++) {
                                    if (interestAndCatList.get(index).getId().equals(selectedIds.get(m))) {
                                        selectedSubcategory.add(interestAndCatList.get(index));
                                    }
                                }
                            }
                        }

                        if (profileDataModel != null) {
                            profileDataModel.setInterestS(selectedSubcategory);
                        }
                        userProfilePojoModel.setProfile(profileDataModel);

                        // On first-time setup the profile is marked as having interests, saved,
                        // and HomeActivity starts as a new task that clears this one. When
                        // editing, the same save is followed by finish to return to the previous
                        // screen.
                        if (!userProfilePojoModel.getIsInterest()) {
                            Intent intent = new Intent(InterestActivity.this,HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            userProfilePojoModel.setIsInterest(true);
                            sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));
                            startActivity(intent);
                        } else {
                            userProfilePojoModel.setIsInterest(true);
                            sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));
                            finish();
                        }
                        logManager.logsForDebugging(LOG_TAG, "setinterest() status- " + status);
                    } else {
                        if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            AppHelper.getInstance().showAlertDialog(InterestActivity.this, reason);
                        } else {
                            AppHelper.getInstance().showAlertDialog(InterestActivity.this, getResources().getString(R.string.generic_error));
                        }
                    }

                } else {
                    // A JSON body with isLogout set to true takes precedence over the status code.
                    // A 401 without that flag wipes all shared preferences and restarts at
                    // IntroPageActivity.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isLogout = false;

                    // error responses carry their JSON in the error body
                    if (errorBody != null && errorBody.has("isLogout")) {
                        isLogout = errorBody.get("isLogout").getAsBoolean();

                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "setinterest() -- isLogout() == " + isLogout);
                    }

                    if (isLogout) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "setinterest() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                    } else if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "setinterest() -- (response.code() == 401 unauthorized failure ");

                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(InterestActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "setinterest() -- response.code() == " + response.code());
                        AppHelper.getInstance().showAlertDialog(InterestActivity.this, getResources().getString(R.string.generic_error));
                    }

                }
                progressDialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Unlike the configuration request, a transport failure here always shows the
                // generic error alert.
                Log.e(LOG_TAG, "interest:: Unable to submit post to API." + t.getMessage() + " call " + call.toString());
                progressDialogCustom.dismiss();
                AppHelper.getInstance().showAlertDialog(InterestActivity.this, getResources().getString(R.string.generic_error));
            }
        });
    }


}
