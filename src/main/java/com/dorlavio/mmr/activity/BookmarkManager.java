/*
 * Sends locally pending bookmarks to the server in batches. checkAndUpdateBookmarkOnServer reads
 * the pending list from UserProfileTrack and builds one ADD request listing each bookmark's id and
 * creation time. On a success response it asks UserProfileTrack to mark exactly that list as sent.
 * A single flag stops a second request from starting while one is outstanding.
 */
package com.dorlavio.mmr.activity;

import com.dorlavio.mmr.BrowseProfilesDB.BookmarkListModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Swipe-right bookmarks are stored locally as pending (status 0); once enough are pending
 * they are sent to the server in one ADD request and marked sent.
 */
public class BookmarkManager {

    private static final String TAG = "BookmarkManager::";
    /**
     * Created on the first getInstance call and kept for the life of the process, so
     * requestInFlight is shared by every caller.
     */
    private static BookmarkManager instance;
    private boolean requestInFlight;

    public static BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    public void checkAndUpdateBookmarkOnServer(int threshold) {
        UserProfileTrack userProfileTrack = UserProfileTrack.instance();
        int pendingCount = userProfileTrack.getPendingBookmarkCount();
        // Nothing is sent below the threshold. For example, with threshold 5 and 3 pending the
        // method returns, and with 5 pending it sends all 5. The zero check also prevents an empty
        // request when the threshold is 0 or less.
        if (requestInFlight || pendingCount == 0 || pendingCount < threshold) {
            return;
        }
        // This snapshot is what gets marked sent on success, so bookmarks added while the request
        // is in flight stay pending for the next call.
        final List<BookmarkListModel> pending = userProfileTrack.getAllPendingBookmarks();
        JsonArray toUniqueId = new JsonArray();
        for (BookmarkListModel bookmark : pending) {
            JsonObject item = new JsonObject();
            item.addProperty("uniqueId", bookmark.getUniqueId());
            item.addProperty("timeStamp", bookmark.getCreatedDate());
            toUniqueId.add(item);
        }
        JsonObject request = new JsonObject();
        request.addProperty("action", "ADD");
        request.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        request.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        request.add("toUniqueId", toUniqueId);
        request.addProperty("requestSource", "APP");
        request.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        DebugLogManager.getInstance().logsForDebugging(TAG, "Bookmark API request : " + request);
        // Set just before enqueue and cleared in both callbacks, so a later call can retry after
        // either outcome.
        requestInFlight = true;
        ApiClient.getApiService().bookmark(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                requestInFlight = false;
                JsonObject body = response.body();
                DebugLogManager.getInstance().logsForDebugging(TAG, "Bookmark API response : " + body);
                // Any other outcome leaves the bookmarks pending, and they are sent again by the
                // next call that meets the threshold.
                if (response.isSuccessful() && body != null && body.has("status")
                        && body.get("status").getAsString().equalsIgnoreCase("success")) {
                    UserProfileTrack.instance().updateBookmarkStatus(pending);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                requestInFlight = false;
                DebugLogManager.getInstance().logsForDebugging(TAG, "Bookmark API failed : " + t.getMessage());
            }
        });
    }
}
