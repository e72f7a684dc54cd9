/*
 * Shows two lists built from locally stored chat history: a horizontal strip of recent users and a
 * vertical list of chat users, where tapping a row opens a profile or a chat screen. onCreate
 * reads the signed-in user's credentials from the stored profile JSON and fills both lists through
 * prepareList. When persisted flags are set, it also asks the server for the connection and recent
 * lists, and then creates and attaches the adapters. Server replies reach connectionRequest, which
 * writes them into the local store, re-reads the store and calls refreshScreen to rebuild the rows
 * and toggle the headings. Row i of each displayed list is built from model i of the matching
 * stored list, so a click position is used directly as an index into the model list.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.BrowseProfilesDB.ChatHistoryModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.RecentChatListAdapter;
import com.dorlavio.mmr.adapter.RecentConnectionListAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.ConnectedListModelApi;
import com.dorlavio.mmr.model.RecentUserModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.XmppConnection;
import com.dorlavio.mmr.utils.XmppConnectionService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Static reference to the most recently created screen, set in onCreate and handed out by
	 * getInstance so other code can reach the live activity.
	 */
	private static RecentActivity instance;
	public static RecentActivity getInstance() {
		return instance;
	}
	private void setInstance(RecentActivity instance) {
		RecentActivity.this.instance = instance;
	}
	private String TAG = "RecentActivity ::";
	private TextView   uiToolbarTitle, uiRecentText, uiMessageText;
	private ImageView uiToolbarBack;
	private RelativeLayout uiToolbar, uiToolbarRoot;
	private RecyclerView uiRv_recentVertical,uiRv_recentHorizontal;
	private AppEventAnalytics appEventAnalytics;
	private TPartyAnalytics tPartyAnalytics;
	private UserProfileTrack userProfileTrack;
	private AppSettingsUsingSharedPrefs sharedPrefs;
	private LinearLayout uiSeparationLine, uiNodata;
	private DebugLogManager logManager;
	/**
	 * Credentials of the signed-in user, read from the stored profile in onCreate and passed to
	 * startXmppConnection; they stay null when the stored profile or its inner profile object is
	 * missing.
	 */
	private String jabberId, uniqueId, password;
	private RecentConnectionListAdapter recentConnectionListAdapter;
	private RecentChatListAdapter recentChatListAdapter;
	/**
	 * Row lists handed to the adapters. prepareList clears and refills these same list objects
	 * rather than replacing them, so the adapters keep pointing at current data and only need
	 * notifyDataSetChanged.
	 */
	private List<RecentUserModel> recentConnectionUserList, recentChatUserList;
	/**
	 * Stored chat-history records, replaced on every prepareList and after each server reply, and
	 * used by the click listeners to look up the uniqueId for a clicked position.
	 */
	private List<ChatHistoryModel> chatHistoryModels, recentHistoryModels;
	private RecyclerViewClickListener chatListListener, recentListListener;
	private UserProfilePojoModel userProfilePojoModel;
	private ProfileDataModel profileDataModel;
	/**
	 * Shared parser for the connection and profile arrays in server replies.
	 */
	private Gson gson= new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent);
		setInstance(this);
		uiInitialize();
		appEventAnalytics=AppEventAnalytics.getInstance();
		tPartyAnalytics=TPartyAnalytics.getInstance();
		appEventAnalytics.openScreen(EventTypeKeys.Screens.recent);
		tPartyAnalytics.openScreen(EventTypeKeys.Screens.recent);

		userProfileTrack = UserProfileTrack.instance(); sharedPrefs=AppSettingsUsingSharedPrefs.getInstance();
		logManager=DebugLogManager.getInstance();
		// Both listeners must exist before the adapters are built at the end of onCreate, because
		// the adapters receive them as constructor arguments.
		onRecentListItemClick();
		onChatListItemClick();

		// The row lists must exist before prepareList, which clears and appends to them.
		recentChatUserList=new ArrayList<>();
		recentConnectionUserList=new ArrayList<>();

		String userProfile = sharedPrefs.getUserProfileData();
		// Gson returns null for a null input string, so the nested null checks cover a user whose
		// profile was never stored.
		userProfilePojoModel= new Gson().fromJson(userProfile,UserProfilePojoModel.class);
		if (userProfilePojoModel != null) {
			profileDataModel = userProfilePojoModel.getProfile();
			if (profileDataModel != null) {
				jabberId = profileDataModel.getJabberId();
				uniqueId = profileDataModel.getUniqueId();
				password = profileDataModel.getPassword();
			}
		}

		// Fills the rows from the local store first, so cached entries are ready before any
		// network reply arrives.
		prepareList();

		// These flags are cleared in connectionRequest after a successful reply with data, so each
		// fetch repeats on later launches only until one succeeds.
		if(AppSettingsUsingSharedPrefs.getInstance().getPersistenceKeyLoadChatlist())
		{
			callConnectedUserApi();

		}
		if(AppSettingsUsingSharedPrefs.getInstance().getPersistenceKeyLoadRecentChatlist())
		{
			callRecentUserApi();
		}
		// The adapters are created after the requests are enqueued. Retrofit delivers enqueued
		// callbacks on the Android main thread after onCreate returns, so the adapters exist by
		// the time a reply calls refreshScreen.
		recentChatListAdapter = new RecentChatListAdapter(this, recentChatUserList,chatListListener);
		recentConnectionListAdapter= new RecentConnectionListAdapter(this,recentConnectionUserList,recentListListener);

		setRecyclerViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds both lists from the store on every resume, picking up entries saved while
		// another screen was in front.
		refreshScreen();
		MyAppContext.setInstance("Recent ", this);
		// Starts the chat connection again on every resume with the stored credentials.
		AppHelper.getInstance().startXmppConnection(jabberId, password);
	}

	public void uiInitialize(){
		uiToolbar= findViewById(R.id.recentToolbar);
		uiToolbarRoot=uiToolbar.findViewById(R.id.apptoolbarmain);
		uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
		uiToolbarBack=(ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);

		uiRv_recentHorizontal=findViewById(R.id.activity_recentRv_horizontal);
		uiRv_recentVertical=findViewById(R.id.activity_recentRv_vertical);
		uiRecentText=findViewById(R.id.activity_recentTv_recents);
		uiMessageText=findViewById(R.id.activity_recentTv_messages);
		uiSeparationLine=findViewById(R.id.activity_recentLv_separationLine);
		uiToolbarTitle.setText(R.string.chats_and_notifications);
		// The back arrow is the only view routed to onClick.
		uiToolbarBack.setOnClickListener(this);

		uiNodata=findViewById(R.id.recentNoData);


	}

	public void setRecyclerViews(){
		// Horizontal manager for the recent-user strip; the chat list below uses a default
		// vertical manager.
		LinearLayoutManager mLayoutManager_ver = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        uiRv_recentHorizontal.setLayoutManager(mLayoutManager_ver);
        uiRv_recentHorizontal.setItemAnimator(new DefaultItemAnimator());
        uiRv_recentHorizontal.setAdapter(recentConnectionListAdapter);


		LinearLayoutManager mLayoutManager_hor = new LinearLayoutManager(getApplicationContext());
        uiRv_recentVertical.setLayoutManager(mLayoutManager_hor);
        uiRv_recentVertical.setItemAnimator(new DefaultItemAnimator());
        // Dividers are drawn only between rows of the vertical chat list.
        uiRv_recentVertical.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        uiRv_recentVertical.setAdapter(recentChatListAdapter);
        
	}

	private void prepareList() {

		// Both model lists are read fresh from the store on every call, so refreshScreen always
		// reflects the latest saved data.
		chatHistoryModels=userProfileTrack.getAllChatUsers();
        recentHistoryModels=userProfileTrack.getAllRecentUsers();
		// When the store returns null, the matching row list is left untouched instead of being
		// cleared.
		if (chatHistoryModels!=null) {
		    recentChatUserList.clear();
			for (ChatHistoryModel chatHistoryModel : chatHistoryModels) {
				// Each record becomes a row holding name, formatted creation time, icon, unread
				// count and last message, appended in the same order as the records.
				RecentUserModel model = new RecentUserModel(chatHistoryModel.getName(),
						AppHelper.getInstance().getSimpleFormattedtTime(chatHistoryModel.getCreatedDate()), chatHistoryModel.getIcon(),
                        chatHistoryModel.getUnreadMessageCount(), chatHistoryModel.getLastMessage());

				recentChatUserList.add(model);
                DebugLogManager.getInstance().logsForDebugging(TAG, chatHistoryModel.getLastMessage() + " " +chatHistoryModel.getUnreadMessageCount());
            }
		}
		if (recentHistoryModels!=null) {
            // Same conversion as above for the recent-user strip.
            recentConnectionUserList.clear();
            for (ChatHistoryModel chatHistoryModel : recentHistoryModels) {
                RecentUserModel model = new RecentUserModel(chatHistoryModel.getName(),
                        AppHelper.getInstance().getSimpleFormattedtTime(chatHistoryModel.getCreatedDate()), chatHistoryModel.getIcon(),
                        chatHistoryModel.getUnreadMessageCount(), chatHistoryModel.getLastMessage());

                recentConnectionUserList.add(model);
                DebugLogManager.getInstance().logsForDebugging(TAG, chatHistoryModel.getLastMessage() + " " +chatHistoryModel.getUnreadMessageCount());
            }
        }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toolbarBackImg: {
				// On API 21 and higher, the screen goes back with a slide transition; on older
				// versions it simply finishes.
				if (Build.VERSION.SDK_INT >= 21) {
					onBackPressed();
					overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
				} else {
					finish();
				}
				break;
			}
		}
	}

    /*Chat View click Listener*/
    public void onChatListItemClick() {
        // Opens the chat screen for the clicked row, passing the uniqueId of the record at the
        // same position.
        chatListListener = new RecyclerViewClickListener() {
			@Override
			public void onRowClicked(int position) {

			    Intent intent = new Intent(RecentActivity.this, ChatActivity.class);
			    if (chatHistoryModels != null)
                    intent.putExtra("uniqueId", chatHistoryModels.get(position).getUniqueId());

                // Only the else branch acts: it starts a new chat connection when the current
                // state is not AUTHENTICATED. The chat screen opens right away without waiting for
                // the connection.
                if (XmppConnectionService.getState().equals(XmppConnection.ConnectionState.AUTHENTICATED)) {}
                else
                    AppHelper.getInstance().startXmppConnection(jabberId, password);

                startActivity(intent);
			}
			@Override
			public void onViewClicked(TextView view, RelativeLayout layout, int position) {}
        };
    }

    /*Recent list click Listener*/
    public void onRecentListItemClick() {

        // Opens the profile screen for the clicked recent-user row, using the record at the same
        // position.
        recentListListener=new RecyclerViewClickListener() {
            @Override
            public void onRowClicked(int position) {
                Intent intent = new Intent(RecentActivity.this, UserProfileActivity.class);
                if (recentHistoryModels!=null)
                intent.putExtra("uniqueId", recentHistoryModels.get(position).getUniqueId());
                startActivity(intent);
            }

            @Override
            public void onViewClicked(TextView view, RelativeLayout layout, int position) {

            }
        };

    }

	/*-------------------Api calls---------------------*/

	public void callConnectedUserApi()
	{
		// Request for the connection list, asking for page 0 with up to 500 entries. The body
		// matches callRecentUserApi except for the operation value.
		JsonObject jsonObject=new JsonObject();
		jsonObject.addProperty("operation", "getConnectionList");
		jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
		jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
		jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
		jsonObject.addProperty("pageIndex", 0);
		jsonObject.addProperty("pageSize", 500);
		jsonObject.addProperty("requestSource", "APP");
		jsonObject.addProperty("bParty", "");

		// Without a working connection no request is sent and only a toast is shown.
		if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
			connectionRequest(jsonObject);
		} else {
			Toast.makeText(this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Sends the recent-list request through the same connectionRequest. Which branch handles the
	 * reply depends on the keys in the reply, not on the operation that was sent.
	 */
	public void callRecentUserApi(){
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("operation", "getRecentList");
		jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
		jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
		jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
		jsonObject.addProperty("pageIndex", 0);
		jsonObject.addProperty("pageSize", 500);
		jsonObject.addProperty("requestSource", "APP");
		jsonObject.addProperty("bParty", "");

		if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
			connectionRequest(jsonObject);
		} else {
			Toast.makeText(this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
		}
	}

	public void connectionRequest(JsonObject jsonRequest) {
		Log.i(TAG, "Connection API request : " + jsonRequest.toString());

		// Enqueues the request asynchronously; both reply types are handled by the one callback
		// below.
		Call<JsonObject> responseCall = ApiClient.getApiService().connectionRequest(jsonRequest);
		responseCall.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				Log.i(TAG, "Connection API response : " + response);
				// Replies without a successful HTTP status fall through with no toast and no store
				// update.
				if (response.isSuccessful()) {
					Log.i(TAG, "Connection API response : " + response.body().toString());
					// Only a status of "success" (case-insensitive) stores data; any other status
					// goes to the block/logout checks.
					String status = response.body().get("status").getAsString();
					if (status.equalsIgnoreCase("success")) {
						// A count of 0 skips parsing, but the matching load flag is still cleared
						// below.
						int size = response.body().get("count").getAsInt();
						ChatHistoryModel chatHistoryModel;
						List<ConnectedListModelApi> connectedList = null;
						Type type = new TypeToken<ArrayList<ProfileDataModel>>() {}.getType();
						List<ProfileDataModel> connectedProfiles = new ArrayList<>();
						// A non-empty recentProfiles array takes precedence, so connectedProfiles
						// is examined only when recentProfiles is absent or empty.
						if(response.body().get("recentProfiles")!=null&&!response.body().get("recentProfiles").toString().equals("[]")){
							if (size != 0) {
								Type connectedListType = new TypeToken<ArrayList<ConnectedListModelApi>>() {}.getType();
                                if(response.body().get("connections")!=null&&response.body().get("connections").toString()!="[]"){
                                    connectedList = gson.fromJson(response.body().get("connections").toString(), connectedListType);
                                }
								connectedProfiles = gson.fromJson(response.body().get("recentProfiles").toString(), type);
								// Each profile's timestamp comes from the connection at the same
								// index when its bParty matches. Otherwise every connection is
								// scanned case-insensitively and the last match wins. If there are
								// no connections or the index is past their end, the current time
								// is used. Example: profiles [A,B,C] with connections [B,A] gives
								// A and B their timestamps by scan, and C gets the current time.
								for (int i = 0; i < connectedProfiles.size(); i++) {
									ProfileDataModel profile = connectedProfiles.get(i);
									if (connectedList != null && i < connectedList.size() ) {
										ConnectedListModelApi conlistprofile = connectedList.get(i);
										if ((conlistprofile.getbParty()).equals(profile.getUniqueId())) {
											profile.setTimeStamp(conlistprofile.getTimeStamp());
										} else {
											for (ConnectedListModelApi indexConlistprofile : connectedList) {
												if ((indexConlistprofile.getbParty()).equalsIgnoreCase(profile.getUniqueId())) {
													profile.setTimeStamp(indexConlistprofile.getTimeStamp());
												}
											}
										}
									} else {
										profile.setTimeStamp(System.currentTimeMillis());
									}
									// Saves the full profile, then a chat-history entry with
									// unread count 0, connection status 0 and the first image as
									// icon, keyed by uniqueId.
									userProfileTrack.setProfile(profile);
										chatHistoryModel = new ChatHistoryModel();
										chatHistoryModel.setUniqueId(profile.getUniqueId());
										chatHistoryModel.setName(profile.getName());
										chatHistoryModel.setUnreadMessageCount(0);
										chatHistoryModel.setConnectionStatus(0);
										chatHistoryModel.setContactNumber(profile.getCallerId());
										if(profile.getImageList().size()!=0){
											chatHistoryModel.setIcon(profile.getImageList().get(0).getUrl());
										}
										chatHistoryModel.setCreatedDate(profile.getTimeStamp());
										userProfileTrack.saveUpdateChatUser(chatHistoryModel);
								}
							}
							// Clears the recent-list flag so later launches skip
							// callRecentUserApi.
							sharedPrefs.setPersistenceKeyLoadRecentChatlist(false);
						}
						else if(response.body().get("connectedProfiles")!=null&&response.body().get("connectedProfiles").toString()!="[]"){
							if (size != 0) {
								Type connectedListType = new TypeToken<ArrayList<ConnectedListModelApi>>() {}.getType();
                                if(response.body().get("connections")!=null&&response.body().get("connections").toString()!="[]"){
                                    connectedList = gson.fromJson(response.body().get("connections").toString(), connectedListType);
                                }
								connectedProfiles = gson.fromJson(response.body().get("connectedProfiles").toString(), type);
								for (int i = 0; i < connectedProfiles.size(); i++) {
									ProfileDataModel profile = connectedProfiles.get(i);

									// Uses the same timestamp matching as the recentProfiles
									// branch above.
									if (connectedList != null && i < connectedList.size() ) {
										ConnectedListModelApi conlistprofile = connectedList.get(i);

										if ((conlistprofile.getbParty()).equals(profile.getUniqueId())) {
											profile.setTimeStamp(conlistprofile.getTimeStamp());
										} else {
											for (ConnectedListModelApi indexConlistprofile : connectedList) {
												if ((indexConlistprofile.getbParty()).equalsIgnoreCase(profile.getUniqueId())) {
													profile.setTimeStamp(indexConlistprofile.getTimeStamp());
												}
											}
										}
									} else {
										profile.setTimeStamp(System.currentTimeMillis());
									}
									userProfileTrack.setProfile(profile);
									chatHistoryModel = new ChatHistoryModel();
										chatHistoryModel.setUniqueId(profile.getUniqueId());
										chatHistoryModel.setName(profile.getName());
										chatHistoryModel.setUnreadMessageCount(0);
										// Entries from connectedProfiles are saved with connection
										// status 1, while recentProfiles entries get 0.
										chatHistoryModel.setConnectionStatus(1);
										chatHistoryModel.setContactNumber(profile.getCallerId());
										chatHistoryModel.setCreatedDate(profile.getTimeStamp());
										if(profile.getImageList().size()!=0){
											chatHistoryModel.setIcon(profile.getImageList().get(0).getUrl());
									}
										userProfileTrack.saveUpdateChatUser(chatHistoryModel);
								}
							}
							// Clears the chat-list flag so later launches skip
							// callConnectedUserApi.
							sharedPrefs.setPersistenceKeyLoadChatlist(false);
						}

						// Re-reads both stored lists before refreshScreen so the click lookups
						// match the rebuilt rows.
						chatHistoryModels=userProfileTrack.getAllChatUsers();
						recentHistoryModels=userProfileTrack.getAllRecentUsers();
						refreshScreen();

					} else {
						// isBlocked defaults to false when the reply lacks the key. A blocked user
						// is logged out and shown the reply's reason; otherwise isLogout is
						// checked.
						boolean isBlocked=false;
						if(response.body().has("isBlocked")){
							isBlocked = response.body().get("isBlocked").getAsBoolean();
							DebugLogManager.getInstance().logsForDebugging(TAG, "recent screen() -- (isBlocked() == "+isBlocked);
						}
						if (isBlocked){
							DebugLogManager.getInstance().logsForDebugging(TAG, "recent screen() -- logout blockedUser");
							AppHelper.getInstance().logoutBlockedUser();
							Toast.makeText(RecentActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
						}
						else {
							if(response.body().has("isLogout")){
								boolean isLogout = response.body().get("isLogout").getAsBoolean();
								logManager.logsForDebugging(TAG, "recent screen -- (isLogout() == "+isLogout);
								if(isLogout){
									logManager.logsForDebugging(TAG, "recent screen-- logoutUser");
									// Logs out when the server reports that the account signed in
									// on another device.
									Toast.makeText(RecentActivity.this, "log out .. loged in from another device!", Toast.LENGTH_LONG).show();
									AppHelper.getInstance().logoutUser();						}
							}

						}
					}
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Network or parsing failures only show a toast; nothing is stored and the load
				// flags stay set.
				Toast.makeText(RecentActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
				Log.e(TAG, "Connection:: Unable to submit post to API. " + t.getMessage());
			}
		});
	}

	/*--------------UI updation and other------------------*/

    public void refreshScreen() {

        DebugLogManager.getInstance().logsForDebugging(TAG, " REFRESH SCREEN CALLED ");
        // Rebuilds the rows from the store and notifies both adapters before the visibility
        // checks.
        prepareList();
        recentConnectionListAdapter.notifyDataSetChanged();
        recentChatListAdapter.notifyDataSetChanged();

		// The empty view is hidden first and shown again only when both stored lists are empty, so
		// it disappears once either list gains data.
		uiNodata.setVisibility(View.GONE);
        if (chatHistoryModels.size()==0 && recentHistoryModels.size()==0) {
			uiNodata.setVisibility(View.VISIBLE);
		}
        // When both row lists have entries, the separator and both headings are shown. When only
        // the recent strip has entries, the separator and the messages heading are hidden.
        if (recentConnectionUserList!=null && recentConnectionUserList.size()!=0) {
            // connected list is not empty
            if (recentChatUserList!=null && recentChatUserList.size()!=0) {
                // both lists are not empty, show the separation line and the headings
                uiSeparationLine.setVisibility(View.VISIBLE);
                uiRecentText.setVisibility(View.VISIBLE);
                uiMessageText.setVisibility(View.VISIBLE);
            }
            else {
                // hide the separation line and the messages heading
                uiSeparationLine.setVisibility(View.GONE);
                uiMessageText.setVisibility(View.GONE);
            }
        }
        else {
            // connected list is empty, fill it with placeholder entries
            recentConnectionUserList.add(new RecentUserModel("",""));
            recentConnectionUserList.add(new RecentUserModel("",""));
            recentConnectionUserList.add(new RecentUserModel("",""));
            recentConnectionUserList.add(new RecentUserModel("",""));
            recentChatListAdapter.notifyDataSetChanged();
        }

	}
}
