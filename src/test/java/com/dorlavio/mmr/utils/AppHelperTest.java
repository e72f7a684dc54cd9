/*
 * Checks the helpers the app's flows rely on, working on the preferences, the API client and the
 * backend directly rather than through screens. storeConfiguration writes a configuration reply
 * into the preferences, which AppHelper's plan checks then read. The URL test compares changeIp's
 * output with the backend's own address. The API test sends a real request and records which
 * thread answers it. The events test changes the chunk size and the API base URL between screen
 * events and reads what the backend received through sentScreens.
 */
package com.dorlavio.mmr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dorlavio.mmr.AppTest;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The rules of the core classes the jobs rest on: plan checks, URL rewriting, the API client, the event cache. */
public class AppHelperTest extends AppTest {

    /**
     * Milliseconds in one day, used to place validity timestamps a day before or after now.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static void storeConfiguration(String subscription, String redeemedPack) {
        JsonObject config = new JsonObject();
        config.addProperty("status", "success");
        // A null argument leaves the key out entirely, which models a user with no plan at all.
        if (subscription != null) config.add("subscription", JsonParser.parseString(subscription));
        if (redeemedPack != null) config.add("redeemedPack", JsonParser.parseString(redeemedPack));
        // The configuration is stored as one JSON string, which is where AppHelper's plan checks
        // read it from.
        AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(config.toString());
    }

    private static String plan(boolean status, long validity) {
        // validityTimeStamp is in milliseconds, like System.currentTimeMillis. In the test below,
        // only status true with a future time counts as active.
        return "{\"status\":" + status + ",\"packId\":\"1\",\"validityTimeStamp\":" + validity + "}";
    }

    @Test
    public void subscriptionAndRedeemedPackCountOnlyWhileActive() {
        AppHelper helper = AppHelper.getInstance();
        long now = System.currentTimeMillis();

        // Both plans are valid for another day, so both count as active.
        storeConfiguration(plan(true, now + DAY), plan(true, now + DAY));
        assertTrue(helper.isSubscribed());
        assertTrue(helper.isPackRedeemed());

        storeConfiguration(plan(true, now - DAY), plan(true, now - DAY));   // expired
        assertFalse(helper.isSubscribed());
        assertFalse(helper.isPackRedeemed());

        storeConfiguration(plan(false, now + DAY), plan(false, now + DAY)); // cancelled
        assertFalse(helper.isSubscribed());
        assertFalse(helper.isPackRedeemed());

        storeConfiguration(null, null);                                     // none
        assertFalse(helper.isSubscribed());
        assertFalse(helper.isPackRedeemed());
    }

    @Test
    public void changeIpPointsServerUrlsAtTheConfiguredServer() {
        String base = backend.baseUrl();   // http://127.0.0.1:<port>/profileManager/
        // Cutting the base URL before its path keeps only the configured scheme, host and port.
        String authority = base.substring(0, base.indexOf("/profileManager/"));
        // changeIp must replace the old scheme, host and port with the configured ones and keep
        // the path and query. Text that is not a URL comes back unchanged.
        assertEquals(authority + "/profileManager/resource/u1/m1_thumb?v=2",
                AppHelper.getInstance().changeIp("https://media.old-server.test:8443/profileManager/resource/u1/m1_thumb?v=2"));
        assertEquals("not a url", AppHelper.getInstance().changeIp("not a url"));
    }

    @Test
    public void apiClientSendsTheStoredTokenAndAnswersOnTheMainThread() throws Exception {
        String uniqueId = signedIn("959400000601").get("uniqueId").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("uniqueId", uniqueId);
        body.addProperty("deviceToken", "fcm-token-601");
        AtomicReference<JsonObject> reply = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The request goes through ApiClient, which the test name says attaches the token stored
        // by signedIn.
        ApiClient.getApiService().pushRegister(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                thread.set(Thread.currentThread());
                reply.set(response.body());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor("the reply", () -> reply.get() != null);
        // Lower-casing accepts the status in any letter case.
        assertEquals("success", reply.get().get("status").getAsString().toLowerCase());
        // The callback must run on the main looper's thread, so code in it can touch views.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // The backend stored the token that was sent, which proves the request reached it.
        assertEquals("fcm-token-601", backend.deviceToken(uniqueId));
    }

    /** Names of the screen events the backend received from this test's user, in order. */
    private static List<String> sentScreens(String uniqueId) {
        List<String> names = new ArrayList<>();
        for (JsonObject event : backend.events()) {
            // Only screen events from this test's user count. eventData is itself a JSON string,
            // so it is parsed again to read the screen name.
            if (uniqueId.equals(event.get("uniqueId").getAsString()) && "screen".equals(event.get("eventType").getAsString())) {
                names.add(JsonParser.parseString(event.get("eventData").getAsString()).getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }

    private static void pause(long millis) {
        long until = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > until);
    }

    @Test
    public void eventsGoOutInChunksAndStayCachedUntilTheServerTakesThem() {
        String id = "rules-events-user";
        AppSettingsUsingSharedPrefs prefs = AppSettingsUsingSharedPrefs.getInstance();
        prefs.setUserUniqueId(id);
        AppEventAnalytics analytics = AppEventAnalytics.getInstance();

        prefs.setEventChunkSize(1);   // empties the cache (the app's start event) up to the first screen
        analytics.openScreen(EventTypeKeys.Screens.faq);
        waitFor("the first event", () -> sentScreens(id).size() == 1);

        // With a chunk size of 2, one new event stays cached until a second one fills the chunk
        // and both go out.
        prefs.setEventChunkSize(2);
        analytics.openScreen(EventTypeKeys.Screens.chat);
        // The 300 ms pause gives an early send time to show up before the test checks that none
        // happened.
        pause(300);
        assertEquals("half a chunk waits", 1, sentScreens(id).size());
        analytics.openScreen(EventTypeKeys.Screens.recent);
        waitFor("the full chunk", () -> sentScreens(id).size() == 3);

        String baseUrl = prefs.getApiBaseUrl();
        // Pointing the base URL at a missing path makes the sends fail, so the next two events
        // must stay cached.
        prefs.setApiBaseUrl(baseUrl.replace("/profileManager/", "/nowhere/"));   // the server answers 404
        analytics.openScreen(EventTypeKeys.Screens.block);
        analytics.openScreen(EventTypeKeys.Screens.bookmark);
        // The URL is restored before the wait. Each poll calls sendAllCacheLogs to flush the cache
        // without waiting for a chunk to fill.
        prefs.setApiBaseUrl(baseUrl);
        waitFor("the cached events after the failure", () -> {
            analytics.sendAllCacheLogs();
            return sentScreens(id).size() >= 5;
        });
        pause(300);
        // The exact list shows that no event was lost or doubled and that order held across the
        // failed send. The names are the display names the events carry.
        assertEquals(Arrays.asList("FAQ", "Chat", "Recent", "Block List", "Bookmark List"), sentScreens(id));
    }
}
