/*
 * Drives the app end to end under Robolectric against a local backend. Each test seeds a signed-in
 * user and launches the splash screen. It then moves screen by screen: screen() reads the intent
 * the current activity started and builds that activity. The field account holds the account
 * screen's controller, so subscriptions() and settings() only work after account() has set it.
 * These helpers pause and stop the screen being left, as the system does when a new one covers it.
 * Assertions then compare what the screens show, what the shared preferences store, and what the
 * backend's records hold.
 */
package com.dorlavio.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.dorlavio.mmr.activity.AccountActivity;
import com.dorlavio.mmr.activity.AccountBannedActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.IntroPageActivity;
import com.dorlavio.mmr.activity.SettingActivity;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.activity.SubscriptionActivity;
import com.dorlavio.mmr.activity.UnsubActivity;
import com.dorlavio.mmr.activity.WebViewActivity;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import backend.BackendServer;

/**
 * Subscriptions (Google Play, operator), unsubscribe, settings, logout, delete account, and the server ending a
 * session (jobs J19-J23, J28). Each starts from SplashActivity as a user who signed in earlier.
 */
public class SubscriptionAndSettingsTest extends AppTest {

    /**
     * Controller of the account screen opened by account(); it stays null until then. Tests later
     * call restart().resume() on it to come back to the account screen after the screens opened
     * from it finish.
     */
    private ActivityController<AccountActivity> account;

    /** A registered user with a profile who signed in on this device before; answers the register reply (uniqueId, token). */
    private static JsonObject user(String number) throws IOException {
        // The profile must exist in the backend before signedIn runs. signedIn's reply supplies
        // the uniqueId and token that the tests read.
        backend.addUser(number, "Kyaw Kyaw", "M", "01-02-1990", "1", null, "music_rock");
        return signedIn(number);
    }

    /** Launches the app from its launcher activity and answers the screen the splash screen hands over to. */
    private static ActivityController<? extends Activity> launch(Class<? extends Activity> expected) {
        // Callers name the screen they expect the splash screen to route to, such as HomeActivity
        // for a live session or IntroPageActivity for a cleared one. screen() fails the test when
        // the route differs.
        return screen(launchSplash(), expected);
    }

    /** The activity `from` started, brought up as the system would; its controller pauses and resumes it. */
    private static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be taken only once. Checks that only ask whether something started use
        // peekNextStartedActivity instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", next);
        // Comparing class names checks where the app routed, not just that some activity started.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the captured intent passes its extras to the new activity. setup() takes
        // the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Launches the app and opens the account screen from the home screen's drawer icon. */
    private AccountActivity account() {
        ActivityController<? extends Activity> home = launch(HomeActivity.class);
        // In the home toolbar, this icon starts the account screen, which the screen() call below
        // checks.
        home.get().findViewById(R.id.homeToolbarDrawerOpen).performClick();
        account = screen(home.get(), AccountActivity.class);
        // Stopping home after the account screen is up mirrors the system covering it with the new
        // screen.
        home.pause().stop();
        return account.get();
    }

    /** The account's subscribe card opens the packs. */
    private ActivityController<SubscriptionActivity> subscriptions() {
        account.get().findViewById(R.id.activity_account_subscribecardview).performClick();
        ActivityController<SubscriptionActivity> subs = screen(account.get(), SubscriptionActivity.class);
        account.pause().stop();
        RecyclerView packs = subs.get().findViewById(R.id.activity_subscriptionRv_vertical);
        // The wait ends only once exactly two pack rows are laid out. The tests treat index 0 as
        // the Play pack and index 1 as the operator pack.
        waitFor("the packs", () -> packs.getChildCount() == 2);
        return subs;
    }

    /** The account's gear opens the settings. */
    private ActivityController<SettingActivity> settings() {
        account.get().findViewById(R.id.activity_account_iv_settings).performClick();
        ActivityController<SettingActivity> settings = screen(account.get(), SettingActivity.class);
        account.pause().stop();
        return settings;
    }

    private static View pack(SubscriptionActivity subs, int index) {
        // getChildAt indexes the rows currently laid out, which match the packs' order only while
        // no row has been scrolled away.
        return ((RecyclerView) subs.findViewById(R.id.activity_subscriptionRv_vertical)).getChildAt(index);
    }

    private static String packStatus(SubscriptionActivity subs, int index) {
        // The pack's button text reads Buy now for a pack not bought; the tests compare it before
        // and after a purchase attempt.
        return ((TextView) pack(subs, index).findViewById(R.id.activity_subs_bt_ok)).getText().toString();
    }

    /** The message of the alert dialog showing, or null. */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so isShowing is checked. A
        // dismissed dialog or a non-AlertDialog reads as no alert.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        // android.R.id.message is the platform id of an AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Gives the work triggered by the click 100 ms to run before the caller asserts.
        idleFor(100);
    }

    private static String loadedUrl(ActivityController<WebViewActivity> page) {
        // The shadow WebView records the URL passed to loadUrl without fetching it, so tests can
        // check where a page points.
        return shadowOf((WebView) page.get().findViewById(R.id.activity_webViewWv)).getLastLoadedUrl();
    }

    /** Lets replies that may still come arrive. */
    private static void settle(long millis) {
        // Uses the wall clock rather than the looper's clock, so replies handled on other threads
        // get real time to arrive. The condition stays false until the deadline passes.
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    private static boolean subscribedOnServer(String uniqueId) {
        // Reads isSubscribe straight from the backend's profile, independent of anything the app
        // has cached.
        return backend.profile(uniqueId).get("isSubscribe").getAsBoolean();
    }

    private static AppSettingsUsingSharedPrefs prefs() {
        return AppSettingsUsingSharedPrefs.getInstance();
    }

    // ------------------------------------------------------------------ J19 Google Play

    @Test
    public void playPackWithoutPlayStoreLeavesTheUserUnsubscribed() throws Exception {
        // With no Play Store on the device, tapping the Play pack must change nothing: no screen,
        // no alert, the button still reads Buy now, and neither the app nor the backend counts the
        // user as subscribed.
        String id = user("959200001").get("uniqueId").getAsString();
        account();
        ActivityController<SubscriptionActivity> subs = subscriptions();
        assertTrue(texts(subs.get()).containsAll(List.of("Premium Monthly", "Premium Weekly")));
        assertEquals(List.of("Buy now", "Buy now"), List.of(packStatus(subs.get(), 0), packStatus(subs.get(), 1)));

        pack(subs.get(), 0).performClick();
        // Gives the billing setup and the product query time to answer before the test checks that
        // nothing followed.
        settle(1000);
        // the real billing client (5.1.0) found no Play Store, so queryProductDetailsAsync answered SERVICE_DISCONNECTED
        // with no details; the app's callback acts only on OK (no launchBillingFlow): nothing is reported or shown
        assertTrue(logged("onBillingSetupFinished:: " + BillingResponseCode.BILLING_UNAVAILABLE));
        // The logged id is the product queried for the first pack.
        assertTrue(logged("querySkuDetails--id->googlesubscription_1"));
        assertNull(shadowOf(subs.get()).peekNextStartedActivity());
        assertNull(alert());
        assertEquals("Buy now", packStatus(subs.get(), 0));
        assertFalse(AppHelper.getInstance().isSubscribed());
        assertFalse(subscribedOnServer(id));
    }

    /**
     * The app's PurchasesUpdatedListener given what the billing library answers when a purchase flow can't reach Play
     * (unreachable through the app here, see above): the failure goes to completeandroidtransaction and is shown.
     */
    @Test
    public void failedPlayPurchaseIsReportedAndShown() throws Exception {
        String id = user("959200002").get("uniqueId").getAsString();
        account();
        ActivityController<SubscriptionActivity> subs = subscriptions();
        pack(subs.get(), 0).performClick();

        // Calls the app's listener directly with the failure code and a null purchase list.
        subs.get().onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build(), null);
        waitFor("the answer to completeandroidtransaction", () -> alert() != null);
        // The -1 is SERVICE_DISCONNECTED's response code, so the alert carries the billing code
        // through.
        assertEquals("The purchase was not completed (-1)", alert());
        idleFor(100);
        assertEquals("Buy now", packStatus(subs.get(), 0));
        // An empty pending pack id shows that the failed attempt left no purchase waiting to
        // complete.
        assertEquals("", prefs().getSubPendingPackId());
        assertFalse(AppHelper.getInstance().isSubscribed());
        assertFalse(subscribedOnServer(id));
    }

    private static boolean logged(String message) {
        // ShadowLog keeps the log calls made during the test. contains also matches a message that
        // holds the text among longer output.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(message));
    }

    // ------------------------------------------------------------------ J20 operator

    @Test
    public void operatorSubscriptionIsActiveOnlyOnceTheOperatorConfirms() throws Exception {
        String id = user("959200003").get("uniqueId").getAsString();
        account();
        ActivityController<SubscriptionActivity> subs = subscriptions();

        // declining the terms asks nothing
        pack(subs.get(), 1).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Decline");
        settle(300);
        // Waiting 300 ms first means a late start would still be caught. Declining the terms must
        // start no activity.
        assertNull(shadowOf(subs.get()).peekNextStartedActivity());

        // unpaid: the user leaves the operator's page without paying
        ActivityController<WebViewActivity> page = operatorPage(subs);
        back(page, subs);
        // Leaving the page unpaid makes the packs report pending. Confirming keeps the packs open,
        // as the next assert checks, so the user can try again.
        assertEquals("Your subscription is pending", alert());
        tap(DialogInterface.BUTTON_POSITIVE);
        assertFalse(subs.get().isFinishing());
        assertFalse(AppHelper.getInstance().isSubscribed());

        // paid: the operator confirms (the test's own call) while the user is on its page
        page = operatorPage(subs);
        // Records the purchase in the backend while the page is still open, so the check the packs
        // run on resume finds it.
        backend.setPurchase(id, "2");
        back(page, subs);
        assertEquals("You have subscribed successfully", alert());
        tap(DialogInterface.BUTTON_POSITIVE);
        // Confirming success closes the packs, which returns the user to the account screen.
        assertTrue(subs.get().isFinishing());

        // subscriptions() stopped the account screen. Restarting and resuming it must now show the
        // new plan's name.
        account.restart().resume();
        assertTrue(texts(account.get()).contains("Premium Weekly"));
        account.get().findViewById(R.id.activity_account_subscribecardview).performClick();
        // Once the user is subscribed, the subscribe card no longer opens the packs.
        assertNull(shadowOf(account.get()).peekNextStartedActivity());
        assertTrue(subscribedOnServer(id));   // what other users' cards show as the verified badge
    }

    /** Taps the operator pack and accepts the terms: the app opens the page the backend answered. */
    private static ActivityController<WebViewActivity> operatorPage(ActivityController<SubscriptionActivity> subs) {
        // Index 1 is the operator pack; its terms dialog must be showing before anything else
        // happens.
        pack(subs.get(), 1).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        tapText(terms.getWindow().getDecorView(), "Accept");
        // The page opens only after the backend answers, so the wait peeks at the queue. screen()
        // then takes the intent off it.
        waitFor("the operator's page", () -> shadowOf(subs.get()).peekNextStartedActivity() != null);
        ActivityController<WebViewActivity> page = screen(subs.get(), WebViewActivity.class);
        subs.pause().stop();
        String url = loadedUrl(page);
        // The URL comes from the backend's reply. It must start with the local backend's operator
        // path and an order id beginning with ORD; the URL doubles as the failure message.
        assertTrue(url, url.startsWith(backend.baseUrl() + "operator/subscribe?orderId=ORD"));
        return page;
    }

    /** The user goes back from the page to the packs, which check the subscription. */
    private static void back(ActivityController<WebViewActivity> page, ActivityController<SubscriptionActivity> subs) {
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // Restarting and resuming the packs is the system's return to them after the page
        // finishes. Their status check then shows an alert, which is what the wait looks for.
        subs.restart().resume();
        waitFor("the subscription's status", () -> alert() != null);
    }

    // ------------------------------------------------------------------ J21 unsubscribe

    @Test
    public void unsubscribeFromSettings() throws Exception {
        String id = user("959200004").get("uniqueId").getAsString();
        // The purchase is set before the account screen opens, so the app's first status check
        // already finds it.
        backend.setPurchase(id, "2");
        account();
        // The settings offer Unsubscribe only to a subscribed user, so the test waits for the
        // app's own check before opening them.
        waitFor("the subscription's status", () -> AppHelper.getInstance().isSubscribed());
        ActivityController<SettingActivity> settings = settings();
        View unsubscribe = settings.get().findViewById(R.id.activity_settingLinLay_unsub);
        assertTrue(unsubscribe.isShown());

        tapText(settings.get().getWindow().getDecorView(), "Unsubscribe");
        ActivityController<UnsubActivity> unsub = screen(settings.get(), UnsubActivity.class);
        settings.pause().stop();
        TextView proceed = unsub.get().findViewById(R.id.activity_unsubBt_proceed);
        proceed.performClick();
        waitFor("the unsubscription", () -> {
            idleFor(100);   // the app checks the subscription 2 s after the unsubscribe reply
            return unsub.get().findViewById(R.id.unsub_success).isShown();
        });
        // After success, the proceed button reads OK and cancel is hidden, so the second tap below
        // closes the screen.
        assertEquals("OK", proceed.getText().toString());
        assertFalse(unsub.get().findViewById(R.id.activity_unsubBt_cancel).isShown());
        assertFalse(subscribedOnServer(id));
        proceed.performClick();
        assertTrue(unsub.get().isFinishing());

        // back in the settings: no more Unsubscribe for an unsubscribed user
        settings.restart().resume();
        // unsubscribe is the row captured before leaving the settings. After resume it must be
        // hidden because the user is no longer subscribed.
        assertFalse(unsubscribe.isShown());
    }

    // ------------------------------------------------------------------ J23 settings, logout, delete account

    @Test
    public void settingsSaveMuteAndVisibilityAndOpenFaqAndFeedback() throws Exception {
        String id = user("959200005").get("uniqueId").getAsString();
        account();
        SettingActivity settings = settings().get();
        // The settings show the user's number with a leading plus.
        assertTrue(texts(settings).contains("+959200005"));

        tapText(settings.getWindow().getDecorView(), "Mute notifications");
        // The toast marks the backend's answer. The toggle drawable and the backend profile are
        // then checked to agree with it.
        waitFor("the mute setting", () -> "Your settings have been updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.toggle_enabled, toggle(settings, R.id.homeDrawerTv_mute));
        assertTrue(backend.profile(id).get("isMute").getAsBoolean());

        // Clearing the toast record makes the next wait see only the visibility change's toast,
        // not the mute toast still recorded.
        ShadowToast.reset();
        tapText(settings.getWindow().getDecorView(), "Show my profile to others");
        waitFor("the visibility setting", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(R.drawable.toggle_disabled, toggle(settings, R.id.homeDrawerTv_isVisible));
        assertFalse(backend.profile(id).get("isVisible").getAsBoolean());
        // Mute is checked again to show the visibility update did not overwrite it.
        assertTrue(backend.profile(id).get("isMute").getAsBoolean());
        // The profile cached in the preferences must carry both new values.
        assertTrue(prefs().getUserProfileData().contains("\"isMute\":true"));
        assertTrue(prefs().getUserProfileData().contains("\"isVisible\":false"));

        tapText(settings.getWindow().getDecorView(), "FAQ");
        // Each screen() call takes one started intent, so the FAQ page is taken before Feedback is
        // tapped.
        assertEquals("http://web.example/faq.php?lang=en", loadedUrl(screen(settings, WebViewActivity.class)));
        tapText(settings.getWindow().getDecorView(), "Feedback");
        // The feedback address carries the user's unique id and the language.
        assertEquals("http://web.example/feedback/index.php?userId=" + id + "&lang=en",
                loadedUrl(screen(settings, WebViewActivity.class)));
    }

    /** The resource the toggle drawn at the end of the row comes from. */
    private static int toggle(Activity activity, int row) {
        // Compound drawables come in left, top, right, bottom order, so index 2 is the one at the
        // end of a left-to-right row. The shadow drawable reports the resource id it was loaded
        // from.
        return shadowOf(((TextView) activity.findViewById(row)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void logoutAsksThenClearsTheUserAndShowsTheIntro() throws Exception {
        user("959200006");
        account();
        SettingActivity settings = settings().get();
        tapText(settings.getWindow().getDecorView(), "Log out");
        // Only the positive button logs out. Afterwards the stored profile is empty and a fresh
        // launch must route to the intro.
        assertEquals("Are you sure you want to log out?", alert());
        tap(DialogInterface.BUTTON_POSITIVE);
        screen(settings, IntroPageActivity.class);
        assertEquals("", prefs().getUserProfileData());
        // the next launch starts at the intro
        launch(IntroPageActivity.class);
    }

    @Test
    public void deleteAccountAsksThenDeletesItAndShowsTheIntro() throws Exception {
        JsonObject me = user("959200007");
        // The token is kept so the test can call the backend directly before and after deletion.
        String token = me.get("token").getAsString();
        account();
        SettingActivity settings = settings().get();

        tapText(settings.getWindow().getDecorView(), "Delete account");
        assertEquals("Are you sure you want to delete your account?", alert());
        // Cancelling must keep the session: no screen starts, the stored profile still marks the
        // user as logged in, and the token still works.
        tap(DialogInterface.BUTTON_NEGATIVE);
        settle(300);
        assertNull(shadowOf(settings).peekNextStartedActivity());
        assertTrue(prefs().getUserProfileData().contains("\"isLogin\":true"));   // the splash screen still routes home
        // A direct profile request with the old token still succeeds, so the backend account still
        // exists.
        assertEquals("success", post("postlogin/profile", token, new JsonObject()).get("status").getAsString());

        tapText(settings.getWindow().getDecorView(), "Delete account");
        tap(DialogInterface.BUTTON_POSITIVE);
        // The intro starts only after the backend answers the deletion, hence the wait.
        waitFor("the intro", () -> shadowOf(settings).peekNextStartedActivity() != null);
        screen(settings, IntroPageActivity.class);
        assertEquals("", prefs().getUserProfileData());
        assertEquals("", prefs().getUserUniqueId());
        // The same token is now refused, showing that the backend ended the session along with the
        // account.
        assertEquals("Unauthorized", post("postlogin/profile", token, new JsonObject()).get("reason").getAsString());
    }

    // ------------------------------------------------------------------ J28 blocked / logged out

    @Test
    public void bannedAccountGetsTheBannedScreen() throws Exception {
        String id = user("959200008").get("uniqueId").getAsString();
        // Three reports from distinct new users are filed before launch. The test expects this to
        // get the account banned, so the home screen's request leads to the banned screen.
        for (int i = 0; i < 3; i++) {
            // Each reporter gets its own number by appending the loop index to a shared prefix.
            BackendServer.Account reporter = backend.addUser("95920009" + i, "Reporter", "F", "01-01-1995", "2", null);
            JsonObject report = new JsonObject();
            report.addProperty("reportedId", id);
            report.addProperty("reasonId", "1");
            post("postlogin/report", reporter.token, report);
        }
        ActivityController<? extends Activity> home = launch(HomeActivity.class);
        // Home starts the next screen only after its browse request returns, so the test waits for
        // an intent instead of reading it at once.
        waitFor("the browse answer", () -> shadowOf(home.get()).peekNextStartedActivity() != null);
        AccountBannedActivity banned = screen(home.get(), AccountBannedActivity.class).get();
        assertTrue(texts(banned).contains("Your account has been suspended for violating our terms of use."));
        assertEquals("", prefs().getUserProfileData());
    }

    @Test
    public void loggedOutOrUnknownSessionGoesBackToTheIntro() throws Exception {
        // the user signed in on another device: the old session answers isLogout
        String number = "959200009";
        user(number);
        JsonObject otp = new JsonObject();
        otp.addProperty("number", number);
        // Signing in again with the same number through the OTP flow gives the number a newer
        // session, which leaves the app's stored session as the old one.
        post("prelogin/sendotp", null, otp);
        // lastOtp reads the code the backend issued for this number.
        otp.addProperty("otp", backend.lastOtp(number));
        otp.addProperty("registrationMethod", "otp");
        post("prelogin/register", null, otp);
        ActivityController<? extends Activity> home = launch(HomeActivity.class);
        waitFor("the browse answer", () -> shadowOf(home.get()).peekNextStartedActivity() != null);
        screen(home.get(), IntroPageActivity.class);
        assertEquals("", prefs().getUserProfileData());

        // the account was deleted on another device: the session answers HTTP 401
        String token = signedIn(number).get("token").getAsString();
        post("postlogin/deleteaccount", token, new JsonObject());
        ActivityController<? extends Activity> again = launch(HomeActivity.class);
        waitFor("the browse answer", () -> shadowOf(again.get()).peekNextStartedActivity() != null);
        screen(again.get(), IntroPageActivity.class);
        // Both the unique id and the profile must be cleared, not just the profile.
        assertEquals("", prefs().getUserUniqueId());
        assertEquals("", prefs().getUserProfileData());
    }
}
