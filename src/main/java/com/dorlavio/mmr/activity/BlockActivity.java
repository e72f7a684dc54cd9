/*
 * Shows the signed-in user's blocked users, held by the local UserProfileTrack store, and lets the
 * user unblock one by swiping a row left. onCreate fills the list from the store and, only while a
 * shared-preferences flag is set, fetches the block list from the server through blockRequest; a
 * successful fetch writes each returned profile into the store and clears the flag, so later opens
 * read only the store. A swipe sends a DELETE request, and the row is dropped from the store and
 * adapter only when the server reports success. Every response or failure ends in
 * prepareBlockList, which rebuilds the list from the store, so the screen always ends up showing
 * the store's contents.
 */
package com.dorlavio.mmr.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.BrowseProfilesDB.BlockListModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.BlockListAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.helper.BlockListItemTouchHelper;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.BlockListModelApi;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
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

public class BlockActivity extends AppCompatActivity implements BlockListItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Prefix for every debug and error log line written by this screen.
     */
    private String TAG = "BlockActivity ::";

    private LinearLayout uiLinearLay,uiNodata;

    private TextView uiNodatalongText;
    private ImageView uiToolbarBack;
    private TextView uiToolbarTitle;
    private RelativeLayout uiToolbarRoot, uiToolbar;
    private ProgressDialogCustom dialogCustom;
    private RecyclerView uiRv_blockUsers;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * List rows backing the adapter; prepareBlockList refills this same object in place and it is
     * never reassigned after onCreate.
     */
    private List<BlockListModel> blockListModels;
    private BlockListAdapter blockListAdapter;
    private RecyclerViewClickListener blockListListener;
    private DebugLogManager logManager;
    private UserProfileTrack userProfileTrack;
    private Gson gson;
    private String uniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        // Both analytics singletons must exist before onStart, which reports the screen open
        // through them.
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics  =TPartyAnalytics.getInstance();
        gson = new Gson();
        uiInitialize();
        dialogCustom = new ProgressDialogCustom(this);
        // Builds blockListListener; it has to run before the adapter is constructed on the next
        // lines, or the adapter would receive a null listener.
        onBlockItemClick();
        userProfileTrack = UserProfileTrack.instance();
        blockListModels = userProfileTrack.getAllBlockList();
        blockListAdapter = new BlockListAdapter(this, blockListModels,blockListListener);
        // logManager is set before callGetBlockApi below, because blockRequest logs through it.
        logManager = DebugLogManager.getInstance();
        uiToolbarTitle.setText(getResources().getString(R.string.drawerBlock));
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both branches leave the screen with the same slide transition; on API 21 and
                // above the back-press path is used, below it the activity is finished directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onBackPressed();
                    overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
                } else {
                    finish();
                    overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
                }

            }
        });
        // Runs after the adapter exists so the RecyclerView is attached to the populated adapter.
        setRecyclerView();
        // The server fetch happens only while this flag is true; blockRequest clears it after a
        // successful response, so the call is not repeated on later visits.
        if (AppSettingsUsingSharedPrefs.getInstance().getPersistenceKeyLoadBlocklist()) {
            callGetBlockApi();
        }
        // Initial empty state from the store only; if the fetch above adds users, prepareBlockList
        // updates this visibility when the response arrives.
        if (blockListModels.size() == 0){
           uiNodata.setVisibility(View.VISIBLE);
        }else {
            uiNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Toolbar children are looked up inside the toolbar view rather than the activity, so their
     * ids resolve within that included layout.
     */
    public void uiInitialize() {
        uiToolbar = findViewById(R.id.blockToolbar);
        uiToolbarRoot =  uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiRv_blockUsers = findViewById(R.id.activity_blockRv);
        uiLinearLay = findViewById(R.id.blockList_layout);
        uiNodata    = findViewById(R.id.blockNoData);
        uiNodatalongText = findViewById(R.id.no_dataTv_longtext);
        uiNodatalongText.setText(getResources().getString(R.string.no_data_block));
    }

    @Override
    protected void onResume() {
        // Rebuilds the rows from the store each time the screen returns to the foreground, so
        // store changes made while this screen was hidden are shown.
        super.onResume();
        prepareBlockList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every start, so returning from the profile screen counts as another screen
        // open.
        appEventAnalytics.openScreen(EventTypeKeys.Screens.block);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.block);
    }

    public void setRecyclerView(){
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        uiRv_blockUsers.setLayoutManager(mLayoutManager);
        uiRv_blockUsers.setItemAnimator(new DefaultItemAnimator());
        uiRv_blockUsers.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        uiRv_blockUsers.setAdapter(blockListAdapter);
        // Drag flags are 0 and swipe is LEFT only, so rows cannot be reordered and swiping right
        // does nothing; the close icon is drawn behind the swiped row.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new BlockListItemTouchHelper(0, ItemTouchHelper.LEFT, this,getResources().getDrawable(R.drawable.close_icon));
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(uiRv_blockUsers);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only adapter rows of the expected holder type are handled; other holders are ignored.
        if (viewHolder instanceof BlockListAdapter.MyViewHolder) {
            String name = blockListModels.get(viewHolder.getAdapterPosition()).getName();
            BlockListModel deletedItem = blockListModels.get(viewHolder.getAdapterPosition());
            int deletedIndex = viewHolder.getAdapterPosition();

            // remove the item from recycler view
            callDeleteBlockApi(viewHolder.getAdapterPosition());
            if (blockListAdapter.getItemCount() ==0){
                uiNodata.setVisibility(View.VISIBLE);
                uiNodatalongText.setText(getResources().getString(R.string.no_data_block));
            }
        }
    }

    /**
     * Request kinds; toString yields the constant's name, which blockRequest compares
     * case-insensitively against its act argument.
     */
    enum BlockAction {
        GET,
        ADD,
        DELETE,
    }

    /**
     * Builds a GET request for the first page only, with up to 100 entries; no loading dialog is
     * shown for this call.
     */
    private void callGetBlockApi() {
        JsonObject inputObj = new JsonObject();
        inputObj.addProperty("action", "GET");
        inputObj.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        inputObj.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        inputObj.addProperty("pageIndex", 0);
        inputObj.addProperty("pageSize", 100);
        inputObj.addProperty("requestSource", "APP");
        inputObj.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        // Offline, nothing is sent and the flag stays set, so the next onCreate tries the fetch
        // again.
        if (AppHelper.getInstance().isInternetOn()) {
            blockRequest(inputObj, BlockAction.GET.toString(), 0);
        } else {
            Toast.makeText(BlockActivity.this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Builds a DELETE request whose toUniqueId array holds one object: the blocked user's id and
     * the row's created date sent as timeStamp; position must be a valid index into
     * blockListModels.
     */
    private void callDeleteBlockApi(int position) {
        JsonObject inputObj = new JsonObject();
        inputObj.addProperty("action", "DELETE");
        inputObj.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        inputObj.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        JsonArray jsonElements = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", blockListModels.get(position).getUniqueId());
        jsonObject.addProperty("timeStamp", blockListModels.get(position).getCreatedDate());
        jsonElements.add(jsonObject);
        inputObj.add("toUniqueId", jsonElements);
        inputObj.addProperty("requestSource", "APP");
        inputObj.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        if (AppHelper.getInstance().isInternetOn()) {
            // The progress dialog is shown only when a request is actually sent; blockRequest
            // dismisses it in both its response and failure callbacks.
            dialogCustom.show();
            blockRequest(inputObj, BlockAction.DELETE.toString(), position);
        } else {
            Toast.makeText(BlockActivity.this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
            // Offline, the swiped row would otherwise stay hidden by the swipe animation, so the
            // list is rebuilt from the unchanged store to bring it back.
            prepareBlockList();
        }
        // Both analytics calls run whether or not the request was sent, reading the id from the
        // row at position.
        appEventAnalytics.block(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),blockListModels.get(position).getUniqueId(),false);
        tPartyAnalytics.block(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),blockListModels.get(position).getUniqueId(),false);
    }

    /**
     * Sends inputObj to the block-list endpoint; act selects the success handling and position is
     * the row index used for a DELETE, ignored for GET.
     */
    public void blockRequest(JsonObject inputObj, final String act, final int position) {

        logManager.logsForDebugging(TAG, "block API request : " + inputObj.toString());

        ApiClient.getApiService().blockList(inputObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "block API response : " + response);

                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "block API response : " + response.body().toString());

                    // A 2xx response can still report failure through its status field, which is
                    // handled in the else branch below.
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        // For DELETE, the row at the captured position is removed from the store
                        // first, then from the adapter.
                        if (act.equalsIgnoreCase(BlockAction.DELETE.toString())){
                            userProfileTrack.deleteBlockUser(blockListModels.get(position).getUniqueId());
                            blockListAdapter.removeItem(position);
                        }
                        // Profiles are parsed only when count is present and non-zero, which
                        // applies to DELETE responses as well as GET.
                        if (!response.body().get("count").isJsonNull() && response.body().get("count").getAsInt() != 0){
                            // blackListedProfiles carries the profile data and blackList the block
                            // entries with their timestamps; the loop pairs them by position.
                            Type bUserProfile = new TypeToken<ArrayList<ProfileDataModel>>() {
                            }.getType();
                            Type blockListModelApi = new TypeToken<ArrayList<BlockListModelApi>>() {}.getType();
                            List<BlockListModelApi> blockListModelArrayList = null;
                            if (response.body().get("blackList")!= null && response.body().get("blackList").toString() != "[]"){
                                blockListModelArrayList = gson.fromJson(response.body().get("blackList").toString(), blockListModelApi);}
                            if (response.body().get("blackListedProfiles") != null && response.body().get("blackListedProfiles").toString() !="[]"){
                                List<ProfileDataModel> dataModelList = gson.fromJson(response.body().get("blackListedProfiles").toString(), bUserProfile);
                                for (int i = 0; i < dataModelList.size(); i++){
                                    if (dataModelList != null){
                                        ProfileDataModel profile = dataModelList.get(i);
                                        // Pairing order: try the blackList entry at the same index
                                        // and, if its id differs, scan every entry for a
                                        // case-insensitive id match. Example: profiles [A, B] with
                                        // blackList [B, A] gives a mismatch at index 0, so the
                                        // scan finds A's entry. With no blackList, or fewer
                                        // entries than profiles, the unmatched profile gets the
                                        // current time; a scan with no match sets no timestamp.
                                        if (blockListModelArrayList != null && i<blockListModelArrayList.size()) {
                                            BlockListModelApi blockListModelApi1 = blockListModelArrayList.get(i);
                                            if (blockListModelApi1.getBlackListedId().equals(profile.getUniqueId())) {
                                                profile.setTimeStamp(blockListModelApi1.getTimeStamp());
                                            } else {
                                                for (BlockListModelApi blockApi : blockListModelArrayList) {
                                                    if (blockApi.getBlackListedId().equalsIgnoreCase(profile.getUniqueId())) {
                                                        profile.setTimeStamp(blockApi.getTimeStamp());
                                                    }
                                                }
                                            }
                                        }else {
                                            profile.setTimeStamp(System.currentTimeMillis());
                                        }
                                        // Each parsed profile is both added to the block list and
                                        // saved as a full profile, which onRowClicked later reads
                                        // back by id.
                                        userProfileTrack.addBlockedUser(profile);
                                        userProfileTrack.setProfile(profile);
                                    }
                                }
                            }
                        }
                        // Cleared after any successful GET or DELETE, even when count was zero and
                        // nothing was stored.
                        AppSettingsUsingSharedPrefs.getInstance().setPersistenceKeyLoadBlocklist(false);
                    } else {
                        // When isLogout is present the server's choice decides and no alert is
                        // shown; otherwise the reason, or a generic message, is shown and reported
                        // to analytics.
                        boolean isLogout = false;
                        if (response.body().has("isLogout")) {
                            isLogout = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(TAG, "blockRequest() -- isLogout() == " + isLogout);
                        } else {
                            if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String errorReason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                AppHelper.getInstance().showAlertDialog(BlockActivity.this, errorReason);
                                appEventAnalytics.apiFailure("blockRequest - "+act, errorReason);
                            } else {
                                appEventAnalytics.apiFailure("blockRequest - "+act, "getBlockRequest reason not found ");
                                AppHelper.getInstance().showAlertDialog(BlockActivity.this, getResources().getString(R.string.generic_error));
                            }
                        }

                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "blockRequest() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            Toast.makeText(BlockActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // Non-2xx responses carry their details in the error body, which may be
                    // absent; the null checks route that case to the generic error.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isLogout = false;
                    if (errorBody != null && errorBody.has("isLogout")) {
                        isLogout = errorBody.get("isLogout").getAsBoolean();
                        DebugLogManager.getInstance().logsForDebugging(TAG, "blockRequest() -- isLogout() == " + isLogout);
                    }

                    // A logout flag takes precedence over showing an error alert.
                    if (isLogout) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "blockRequest() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                        Toast.makeText(BlockActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    } else if(errorBody != null && errorBody.has("reason") && !errorBody.get("reason").isJsonNull()) {
                        String errorReason = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());
                        AppHelper.getInstance().showAlertDialog(BlockActivity.this, errorReason);
                        appEventAnalytics.apiFailure("blockRequest - "+act, errorReason);
                    }else {
                        appEventAnalytics.apiFailure("blockRequest - "+act, "getBlockRequest reason not found ");
                        AppHelper.getInstance().showAlertDialog(BlockActivity.this, getResources().getString(R.string.generic_error));
                    }
                }
                // Runs for every response, successful or not, so the dialog always closes and the
                // rows always match the store.
                dialogCustom.dismiss();
                prepareBlockList();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or parsing failure: no store change, so rebuilding the list restores any
                // row hidden by a swipe.
                Log.e(TAG, "block:: Unable to submit post to API.");
                appEventAnalytics.apiFailure("blockRequest - "+act, t.getMessage());
                dialogCustom.dismiss();
                prepareBlockList();
                AppHelper.getInstance().showAlertDialog(BlockActivity.this, getResources().getString(R.string.generic_error));
            }
        });
    }
    /**
     * Creates the listener handed to the adapter; only row clicks do anything, view clicks are
     * ignored.
     */
    public void onBlockItemClick(){
        blockListListener = new RecyclerViewClickListener() {
            @Override
            public void onRowClicked(int position) {
                // Opens the full profile screen for the tapped row, looking the profile up in the
                // store by the row's id and passing it as JSON in the currentProfile extra.
                ProfileDataModel profileDataModel = userProfileTrack.getProfile(blockListModels.get(position).getUniqueId());
                Intent intent = new Intent(BlockActivity.this, UserProfileActivity.class);
                intent.putExtra("currentProfile", new Gson().toJson(profileDataModel));
                DebugLogManager.getInstance().logsForDebugging(TAG, blockListModels.get(position).getUniqueId());
                startActivity(intent);

            }

            @Override
            public void onViewClicked(TextView view, RelativeLayout relativeLayout, int position) {

            }
        };
    };

    /**
     * Clears and reloads blockListModels from the store, logs each row, toggles the empty-state
     * view and redraws the whole list; every path that may have changed the store ends by calling
     * this.
     */
    public void prepareBlockList() {
        blockListModels.clear();
        blockListModels.addAll(userProfileTrack.getAllBlockList());
        for (BlockListModel b: blockListModels) {
            DebugLogManager.getInstance().logsForDebugging(TAG, "block model " + b.getUniqueId() +" " + b.getName());
        }
        // An empty store shows the no-data panel; otherwise it is hidden, so this check works both
        // after removals and after a fetch adds users.
        if (blockListModels.size() == 0){
            uiNodata.setVisibility(View.VISIBLE);
        }else {
            uiNodata.setVisibility(View.GONE);
        }
        blockListAdapter.notifyDataSetChanged();
    }


}
