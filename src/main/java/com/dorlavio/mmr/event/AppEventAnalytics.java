/*
 * Each reported event is appended to an in-memory JsonArray mirrored as a string in the
 * "eventCache" prefs, which is reloaded at construction, so unsent events survive restarts.
 * sendNextChunk posts up to chunkSize events from the head, only when a full chunk is waiting or a
 * full flush was asked for, and never while a request is in flight. onChunkSent removes the sent
 * head on success and calls sendNextChunk again, so a flush drains the cache chunk by chunk. A
 * failure ends the flush and leaves the events cached. The methods that touch this state are
 * synchronized on the instance, including those the network callbacks call.
 */
package com.dorlavio.mmr.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton Pattern: caches the events in prefs and posts them to the app server (prelogin/event) in chunks.
 */
public class AppEventAnalytics extends AnalyticsEngine {
    private static final String LOG_TAG = "AppEventAnalytics";
    private static final String KEY_EVENTS = "events";
    private static AppEventAnalytics instance;
    private final SharedPreferences cachePrefs;
    private final JsonArray events;
    private boolean sending;   // one request in flight, so the sent events are always the head of the cache
    private boolean sendAll;   // flush everything, not only full chunks

    public static AppEventAnalytics getInstance() {
        if (instance == null) {
            instance = new AppEventAnalytics();
        }
        return instance;
    }

    private AppEventAnalytics() {
        cachePrefs = MyAppContext.getInstance().getSharedPreferences("eventCache", Context.MODE_PRIVATE);
        // An absent cache defaults to "[]", giving an empty array.
        events = JsonParser.parseString(cachePrefs.getString(KEY_EVENTS, "[]")).getAsJsonArray();
    }

    @Override
    protected synchronized void sendEventListener(EventModel eventModel) {
        super.sendEventListener(eventModel);
        events.add(new Gson().toJsonTree(eventModel));
        // The cache is written before any send, so the event stays stored even if the request
        // never completes.
        cachePrefs.edit().putString(KEY_EVENTS, events.toString()).apply();
        sendNextChunk();
    }

    // Sends every cached event (app start, app in background)
    public synchronized void sendAllCacheLogs() {
        sendAll = true;
        sendNextChunk();
    }

    private synchronized void sendNextChunk() {
        // The chunk size is at least 1, so a setting of 0 or below still sends one event at a time
        // instead of never draining.
        int chunkSize = Math.max(1, AppSettingsUsingSharedPrefs.getInstance().getEventChunkSize());
        if (events.size() == 0) {
            // An empty cache ends a flush, so later events wait for a full chunk again.
            sendAll = false;
        }
        // With chunkSize 10 and 7 cached events, nothing is sent unless sendAll is set, in which
        // case all 7 go.
        if (sending || events.size() == 0 || (!sendAll && events.size() < chunkSize)) {
            return;
        }
        JsonArray chunk = new JsonArray();
        for (int i = 0; i < chunkSize && i < events.size(); i++) {
            chunk.add(events.get(i));
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.add("events", chunk);
        // The count is captured now; events added during the request go to the tail, so removing
        // this many from the head removes exactly those sent.
        final int count = chunk.size();
        sending = true;
        ApiClient.getApiService().eventRequest(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Success needs a 2xx reply whose body has status "success", in any case.
                boolean success = response.isSuccessful() && response.body() != null && response.body().has("status")
                        && response.body().get("status").getAsString().equalsIgnoreCase("success");
                if (!success) {
                    DebugLogManager.getInstance().logsForError(LOG_TAG, "eventRequest failed: " + response.code());
                }
                onChunkSent(success ? count : 0);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForError(LOG_TAG, "eventRequest failed: " + t.getMessage());
                onChunkSent(0);
            }
        });
    }

    // Removes the sent events from the cache and goes on; on failure they stay cached for the next flush
    private synchronized void onChunkSent(int count) {
        sending = false;
        if (count == 0) {
            // Clearing sendAll makes a failed flush stop rather than resend at once.
            sendAll = false;
            return;
        }
        for (int i = 0; i < count; i++) {
            // Removing index 0 count times drops the sent head events.
            events.remove(0);
        }
        cachePrefs.edit().putString(KEY_EVENTS, events.toString()).apply();
        sendNextChunk();
    }
}
