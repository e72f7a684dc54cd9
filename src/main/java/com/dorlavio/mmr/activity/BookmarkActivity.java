/*
 * Lists the signed-in user's bookmarked profiles, lets a left swipe delete one, and keeps the list
 * in step with a bookmark web endpoint. The rows come from the local UserProfileTrack store. A
 * server GET runs only while a shared-preferences flag asks for it. Every request goes through
 * bookmarkRequest, whose callback changes the store on success and then calls prepareBookmarkList
 * to refill bookmarkList and refresh the adapter. The same callback handles blocked, logged-out,
 * 401 and other error replies. onResume also refills the list, so the screen shows the store's
 * contents each time it comes to the front.
 */
package com.dorlavio.mmr.activity;

import android.app.ProgressDialog;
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

import com.dorlavio.mmr.BrowseProfilesDB.BookmarkListModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.BookmarkListAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.helper.BookmarkListItemTouchHelper;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.BookmarkListModelApi;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the touch-helper listener so that swipes caught by BookmarkListItemTouchHelper arrive
 * in onSwiped.
 */
public class BookmarkActivity extends AppCompatActivity implements BookmarkListItemTouchHelper.RecyclerItemTouchHelperListener {

    private RelativeLayout uiToolbarRoot, uiToolbar;
    private TextView uiToolbarTitle, uiNodataText;
    private ImageView uiToolbarBack, uiNodataImage;

    private RecyclerView uiRv_bookmarkUsers;
    private LinearLayout uiLinearLay, uiNodatafound;
    /**
     * A plain ProgressDialog made in onCreate; the spinner actually shown during deletes is
     * progressDialogCustom.
     */
    private ProgressDialog dialogCustom;

    /**
     * Built by onBookmarkItemClick, which onCreate calls before creating the adapter so the
     * adapter gets a non-null listener.
     */
    private RecyclerViewClickListener bookamarkListListener;
    private BookmarkListAdapter mAdapter;
    private DebugLogManager dm;
    /**
     * The rows on screen, in adapter order; swipe, click and the DELETE callback all index into it
     * by adapter position.
     */
    private List<BookmarkListModel> bookmarkList;
    private String uniqueId;

    // analytics objects..
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;

    /**
     * Local store of bookmarks and full profiles, shared with the rest of the app through its
     * instance() accessor.
     */
    private UserProfileTrack mUserProfileTrack;
    private Gson gson;

    /**
     * Shown just before a DELETE request and dismissed in both callbacks of bookmarkRequest.
     */
    private ProgressDialogCustom progressDialogCustom;

    /**
     * The constant names match the "action" values sent to the server, and their toString() is
     * what bookmarkRequest receives as act.
     */
    enum BookmarkAction {
        GET,
        ADD,
        DELETE,
    }

    /**
     * Prefix for every debug log line written by this screen.
     */
    private String TAG = "BookmarkActivity ::";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before uiInitialize, because the findViewById calls there
        // need it.
        setContentView(R.layout.activity_bookmark);
        uiInitialize();

        // analytics..
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        dialogCustom = new ProgressDialog(BookmarkActivity.this);
        progressDialogCustom = new ProgressDialogCustom(BookmarkActivity.this);

        // Clears the bookmark badge counter held by HomeActivity, but only when that instance
        // exists.
        if (HomeActivity.getInstance() != null) {
            HomeActivity.getInstance().bookmarkBadgeCount = 0;
        }

        gson = new Gson();

        // Must run before the adapter is built on the next lines, since the adapter is given
        // bookamarkListListener.
        onBookmarkItemClick();

        mUserProfileTrack = UserProfileTrack.instance();
        // The first rows come straight from the store; a server fetch may replace them later
        // through prepareBookmarkList.
        bookmarkList = mUserProfileTrack.getAllBookmarkList();

        mAdapter = new BookmarkListAdapter(BookmarkActivity.this, bookmarkList, bookamarkListListener);

        dm = DebugLogManager.getInstance();
        uiToolbarTitle.setText(getResources().getString(R.string.bookmark));

        // load from the Web
        boolean loadFromWeb = AppSettingsUsingSharedPrefs.getInstance().getPersistenceKeyLoadBookmarklist();
        // The flag is set back to false after any successful reply (see the end of the success
        // branch). An offline start leaves it true, so a later onCreate tries again.
        if (loadFromWeb) {
            callGetBookmarkApi();
        }

        // The GET request is asynchronous, so this reflects the store before any server data
        // arrives; prepareBookmarkList updates the empty state afterwards.
        if (bookmarkList.size() == 0) {
            uiNodatafound.setVisibility(View.VISIBLE);
        } else {
            uiNodatafound.setVisibility(View.GONE);
        }

        uiToolbarBack.setOnClickListener(v -> {
            // Both branches play the same slide animation; API 21 and above go through
            // onBackPressed, older versions call finish directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                onBackPressed();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            } else {
                finish();
                overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
            }
        });
        // Needs mAdapter to exist already, because it attaches the adapter and the swipe helper.
        setRecyclerView();

        MyAppContext.setInstance("Bookmark ", this);
    }

    /**
     * Initilize UI elements
     */
    public void uiInitialize() {
        uiToolbar = (RelativeLayout) findViewById(R.id.bookmarkToolbar);
        // The toolbar is an included layout, so its title, back button and root are looked up
        // inside it rather than in the whole activity.
        uiToolbarRoot = (RelativeLayout) uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarTitle = (TextView) uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.toolbarBackImg);

        uiRv_bookmarkUsers = findViewById(R.id.activity_bookmarkRv);
        uiLinearLay = findViewById(R.id.bookmarkList_layout);
        uiNodatafound = findViewById(R.id.bookmarkNoData);
        uiNodataText = findViewById(R.id.no_dataTv_longtext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyAppContext.setInstance("Bookmark ", this);
        // Reloads from the store on every resume, so changes made on a profile opened from this
        // list show up on return.
        prepareBookmarkList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // analytics ..
        appEventAnalytics.openScreen(EventTypeKeys.Screens.bookmark);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.bookmark);
    }

    public void setRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        uiRv_bookmarkUsers.setLayoutManager(mLayoutManager);
        uiRv_bookmarkUsers.setItemAnimator(new DefaultItemAnimator());
        uiRv_bookmarkUsers.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        uiRv_bookmarkUsers.setAdapter(mAdapter);
        // Drag directions are 0 and only LEFT swipes are enabled; this activity is the listener,
        // and the close_icon drawable is handed to the helper.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new BookmarkListItemTouchHelper(0, ItemTouchHelper.LEFT, this, getResources().getDrawable(R.drawable.close_icon));
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(uiRv_bookmarkUsers);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only rows bound by the adapter's MyViewHolder are handled.
        if (viewHolder instanceof BookmarkListAdapter.MyViewHolder) {
            String name = bookmarkList.get(viewHolder.getAdapterPosition()).getName();
            BookmarkListModel deleteItem = bookmarkList.get(viewHolder.getAdapterPosition());
            int deleteIndex = viewHolder.getAdapterPosition();
            // Logs whether the store still marks the swiped row's user as bookmarked.
            DebugLogManager.getInstance().logsForDebugging(TAG, mUserProfileTrack.isBookmarked(bookmarkList.get(viewHolder.getAdapterPosition()).getUniqueId()) + " ");

            if (dialogCustom == null)
                dialogCustom.dismiss();
            // The row is not removed here. It is removed in the DELETE success callback; when
            // offline or on failure, notifyItemChanged redraws it so the swiped row comes back.
            callDeleteBookmarkApi(viewHolder.getAdapterPosition());


            // Logged before any response arrives, so the count still includes the swiped row.
            DebugLogManager.getInstance().logsForDebugging(TAG, "Remaining count : " + mAdapter.getItemCount());
        }
    }

    private void callGetBookmarkApi() {
        // GET asks for one page: page 0 with up to 500 bookmarks, for this user and device.
        JsonObject bookmarkObject = new JsonObject();
        bookmarkObject.addProperty("action", "GET");
        bookmarkObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        bookmarkObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        bookmarkObject.addProperty("pageIndex", 0);
        bookmarkObject.addProperty("pageSize", 500);
        bookmarkObject.addProperty("requestSource", "APP");
        bookmarkObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        // Offline only shows a toast; no request is sent and the load-from-web flag is left as it
        // was.
        if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
            bookmarkRequest(bookmarkObject, BookmarkAction.GET.toString(), 0);
        } else {
            Toast.makeText(BookmarkActivity.this, getResources().getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a DELETE body whose toUniqueId array holds one object: the row's bookmarked user id
     * and the row's createdDate as timeStamp. pos must be a valid index into bookmarkList.
     */
    private void callDeleteBookmarkApi(int pos) {
        JsonObject deleteObject = new JsonObject();
        deleteObject.addProperty("action", "DELETE");
        deleteObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        deleteObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        deleteObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        JsonArray jsonArray = new JsonArray();
        JsonObject tempObject = new JsonObject();
        tempObject.addProperty("uniqueId", bookmarkList.get(pos).getUniqueId());
        tempObject.addProperty("timeStamp", bookmarkList.get(pos).getCreatedDate());
        jsonArray.add(tempObject);
        deleteObject.add("toUniqueId", jsonArray);
        deleteObject.addProperty("requestSource", "APP");
        // Online shows the spinner and sends the request with pos. Offline rebinds the swiped row
        // at pos so it slides back, then shows an alert.
        if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            bookmarkRequest(deleteObject, BookmarkAction.DELETE.toString(), pos);
        } else {
            mAdapter.notifyItemChanged(pos);
            AppHelper.getInstance().showAlertDialog(BookmarkActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /**
     * Sends the body to the bookmark endpoint asynchronously; Retrofit on Android runs the
     * callbacks on the main thread. act selects the DELETE handling. pos is the row to remove
     * after a DELETE succeeds or to restore after a failure; GET passes 0.
     */
    public void bookmarkRequest(JsonObject mJsonObject, final String act, int pos) {
        dm.logsForDebugging(TAG, "Bookmark API request : " + mJsonObject.toString());
        Call<JsonObject> call = ApiClient.getApiService().bookmark(mJsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dm.logsForDebugging(TAG, "Bookmark API response : " + response.body());
                // isSuccessful means HTTP 2xx. The outcome is then read from the body's "status"
                // field, compared to "success" ignoring case.
                if (response.isSuccessful()) {
                    dm.logsForDebugging(TAG, "Bookmark API response : " + response.body().toString());
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        if (act.equalsIgnoreCase(BookmarkAction.DELETE.toString())) {
                            // find it in the bookmarks table and delete it..
                            BookmarkListModel bookmarkListModel = bookmarkList.get(pos);
                            String bookmarkUserId = bookmarkListModel.getUniqueId();
                            mUserProfileTrack.deleteBookmarkUser(bookmarkUserId);
                            mAdapter.removeItem(pos);
                        }

                        // Any successful reply, GET or DELETE, whose count is present and non-zero
                        // has its profiles merged into the store.
                        if (!response.body().get("count").isJsonNull() && response.body().get("count").getAsInt() != 0) {
                            // get the profiledata
                            Type profileDataModelType = new TypeToken<ArrayList<ProfileDataModel>>() {
                            }.getType();
                            Type bookmarkListModelApiType = new TypeToken<ArrayList<BookmarkListModelApi>>() {
                            }.getType();

                            // bookMarks carries bookmark timestamps keyed by bListedId;
                            // bookMarkedProfiles carries the profiles. The loop below pairs the
                            // two.
                            List<BookmarkListModelApi> bookmarkListModel = null;
                            if (response.body().get("bookMarks") != null && response.body().get("bookMarks").toString() != "[]") {
                                bookmarkListModel = gson.fromJson(response.body().get("bookMarks").toString(), bookmarkListModelApiType);
                            }

                            if (response.body().get("bookMarkedProfiles") != null && response.body().get("bookMarkedProfiles").toString() != "[]") {
                                List<ProfileDataModel> profileDataModel = gson.fromJson(response.body().get("bookMarkedProfiles").toString(), profileDataModelType);

                                // Tries the bookmark at the same index first and falls back to a
                                // case-insensitive scan, in which the last match wins. For
                                // profiles [A,B] and bookmarks [B:t1,A:t2], A gets t2 and B gets
                                // t1. If the bookmark list is missing or shorter than the profile
                                // list, the extra profiles get the current time.
                                for (int i = 0; profileDataModel != null && i < profileDataModel.size(); i++) {
                                    if (profileDataModel != null) {
                                        ProfileDataModel oneData = profileDataModel.get(i);
                                        if (bookmarkListModel != null && i < bookmarkListModel.size()) {
                                            BookmarkListModelApi oneBookmarkItem = bookmarkListModel.get(i);

                                            if (oneBookmarkItem.getbListedId().equals(oneData.getUniqueId())) {
                                                oneData.setTimeStamp(oneBookmarkItem.getTimeStamp());
                                            } else { // safe path.
                                                // look up the bookmark item id
                                                for (BookmarkListModelApi item : bookmarkListModel) {
                                                    if (item.getbListedId().equalsIgnoreCase(oneData.getUniqueId())) {
                                                        oneData.setTimeStamp(item.getTimeStamp());
                                                    }
                                                }
                                            }
                                        } else { // unable to find the data, last recourse...
                                            oneData.setTimeStamp(System.currentTimeMillis());
                                        }

                                        // Writes the profile both to the bookmark table and to the
                                        // profile store, so a row click can later fetch it with
                                        // getProfile.
                                        mUserProfileTrack.addBookmarkedUser(oneData, 1);
                                        mUserProfileTrack.setProfile(oneData);
                                    }
                                }
                            }
                        }

                        // Rebuilds the rows from the store so both the delete and the merged
                        // profiles appear.
                        prepareBookmarkList();

                        AppSettingsUsingSharedPrefs.getInstance().setPersistenceKeyLoadBookmarklist(false);
                    } else {
                        // A 2xx reply whose status is not success: a true isBlocked logs the user
                        // out as blocked and shows the reason as a toast.
                        boolean isBlock = false, isLogout = false;
                        if (response.body().has("isBlocked")) {
                            isBlock = response.body().get("isBlocked").getAsBoolean();
                            dm.logsForDebugging(TAG, "getProfileRequest() -- (isBlocked() == " + isBlock);
                        }
                        if (isBlock) {
                            dm.logsForDebugging(TAG, "getProfileRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(BookmarkActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            // an error's occurred, handle it..
                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(TAG, "blockRequest() -- isLogout() == " + isLogout);
                            } else {
                                // TBD.. bring up a toast or ask to retry?
                                if (response.body().get("reason") != null && !response.body().get("reason").isJsonNull()) {
                                    String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                    AppHelper.getInstance().showAlertDialog(BookmarkActivity.this, reason);
                                    appEventAnalytics.apiFailure("bookmark - " + act, reason);
                                } else {
                                    appEventAnalytics.apiFailure("bookmark - " + act, " reason not found ");
                                    AppHelper.getInstance().showAlertDialog(BookmarkActivity.this, getResources().getString(R.string.generic_error));
                                }
                            }
                            // A true isLogout logs the user out and shows the reason as a toast.
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(TAG, "blockRequest() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(BookmarkActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // A non-2xx reply: the JSON comes from getErrorBody and may be null. The HTTP
                    // code is recorded in analytics before the branches below, which mirror the
                    // 2xx error handling.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    appEventAnalytics.apiFailure("bookmark - " + act, "" + response.code());
                    boolean isBlock = false, isLogout = false;
                    // an unsuccessful response carries its JSON in the error body
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlock = errorBody.get("isBlocked").getAsBoolean();
                        dm.logsForDebugging(TAG, "getProfileRequest() -- (isBlocked() == " + isBlock);
                    }
                    if (isBlock) {
                        dm.logsForDebugging(TAG, "getProfileRequest() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(BookmarkActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                    } else {
                        // an error's occurred, handle it..
                        if (errorBody != null && errorBody.has("isLogout")) {
                            isLogout = errorBody.get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(TAG, "bookmarkRequest() -- isLogout() == " + isLogout);
                        } else {
                            // A 401 with no isLogout field wipes all shared preferences, opens
                            // IntroPageActivity and closes this screen.
                            if (response.code() == 401) {
                                DebugLogManager.getInstance().logsForDebugging(TAG, "bookmarkRequest() -- (response.code() == 401 unauthorized failure ");
                                AppSettingsUsingSharedPrefs.getInstance().deletAllDataFromSharedPreference();
                                startActivity(new Intent(BookmarkActivity.this, IntroPageActivity.class));
                                finish();
                            } else {
                                // TBD.. bring up a toast or ask to retry?
                                if (errorBody != null && errorBody.has("reason") && !errorBody.get("reason").isJsonNull()) {
                                    String reason = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());
                                    AppHelper.getInstance().showAlertDialog(BookmarkActivity.this, reason);
                                    appEventAnalytics.apiFailure("bookmark - " + act, reason);
                                } else {
                                    appEventAnalytics.apiFailure("bookmark - " + act, " reason not found ");
                                    AppHelper.getInstance().showAlertDialog(BookmarkActivity.this, getResources().getString(R.string.generic_error));
                                }
                            }
                        }
                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "bookmarkRequest() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            Toast.makeText(BookmarkActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Reached after every branch of onResponse; for a GET the spinner was never shown.
                progressDialogCustom.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport or conversion failure: a GET shows only a toast, while a DELETE
                // rebinds the row at pos so it slides back and shows an alert.
                progressDialogCustom.dismiss();
                appEventAnalytics.apiFailure("bookmark - " + act, "" + t.getMessage());

                if (act.equalsIgnoreCase(BookmarkAction.GET.toString())) {
                    Toast.makeText(BookmarkActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                } else {
                    mAdapter.notifyItemChanged(pos);
                    AppHelper.getInstance().showAlertDialog(BookmarkActivity.this, getResources().getString(R.string.generic_error));
                }

                Log.e(TAG, "Bookmark:: Unable to submit post to API.");
            }
        });
    }

    /**
     * A row click looks up the full profile in the store by the row's unique id and passes it to
     * UserProfileActivity as a Gson JSON string under "currentProfile"; Gson writes "null" when no
     * profile is found.
     */
    public void onBookmarkItemClick() {

        bookamarkListListener = new RecyclerViewClickListener() {
            @Override
            public void onRowClicked(int position) {
                BookmarkListModel clickedObj = bookmarkList.get(position);
                ProfileDataModel pdm = mUserProfileTrack.getProfile(clickedObj.getUniqueId());
                Intent intent = new Intent(BookmarkActivity.this, UserProfileActivity.class);

                String json = new Gson().toJson(pdm);
                intent.putExtra("currentProfile", json);
                startActivity(intent);
            }

            // Clicks on views inside a row do nothing on this screen.
            @Override
            public void onViewClicked(TextView aTextView, RelativeLayout aRelativeLayout, int position) {
            }
        };
    }

    public void prepareBookmarkList() {

        // Clears and refills the same list object that was passed to the adapter, then tells the
        // adapter the whole data set changed.
        bookmarkList.clear();
        List<BookmarkListModel> bookmarkListModel = mUserProfileTrack.getAllBookmarkList();
        bookmarkList.addAll(bookmarkListModel);

        dm.logsForDebugging(TAG, "bookmarkList -> " + bookmarkList);
        mAdapter.notifyDataSetChanged();

        for (BookmarkListModel model : bookmarkListModel) {
            DebugLogManager.getInstance().logsForDebugging(TAG, "bookmark model " + model.getUniqueId() + " " + model.getName() + " " + model.getCreatedDate());
        }

        DebugLogManager.getInstance().logsForDebugging(TAG, "Bookmark list adapter count : " + mAdapter.getItemCount());
        // Checks the store list's size, which equals bookmarkList after the refill. On empty it
        // also sets the bookmark-specific empty-state text.
        if (bookmarkListModel.size() == 0) {
            uiNodataText.setText(getResources().getString(R.string.no_data_bookmark));
            uiNodatafound.setVisibility(View.VISIBLE);
        } else {
            uiNodatafound.setVisibility(View.GONE);
        }
    }


    /**
     * Creates the app's log file and posts it as a text/plain multipart part named "file" with the
     * file's name; the reply or error is only written to the debug log.
     */
    public void uploadLogFile() {
        File file = AppHelper.getInstance().createLogFile();
        RequestBody requestFile = RequestBody.create(MediaType.parse("text/plain"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<JsonObject> call = ApiClient.getApiService().uploadFile(body, file.getName());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dm.logsForDebugging(TAG, String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dm.logsForDebugging(TAG, t.toString());
            }
        });
    }
}
