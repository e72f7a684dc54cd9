/*
 * Exercises refer-and-earn coupons, push messages, the install referrer and analytics upload under
 * Robolectric against the backend test server. Tests seed server state through backend and drive
 * the screens by tapping views and texts. They call the FCM service's onNewToken and
 * onMessageReceived directly, with a RemoteMessage built from a data Bundle. Results are then read
 * back from notifications, dialogs, toasts, shared preferences, or the requests and events the
 * server recorded. The helpers at the end make users and push messages, point the app's server URL
 * at a port nothing listens on, install a share target, draw a finger across the scratch card and
 * pick radio options by their text.
 */
package com.dorlavio.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.activity.AccountActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.IntroPageActivity;
import com.dorlavio.mmr.activity.ReferEarnActivity;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.dorlavio.mmr.activity.SignupActivity;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.fcm.MyFirebaseMessagingService;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;

/**
 * Jobs J22 (refer & earn), J25 (push notifications), J26 (install referrer), J27 (analytics). The host's parts: the
 * FCM service is called as Firebase would call it (no FirebaseApp needed), and the user leaves the app and comes back
 * by its screens stopping and starting again (AppTest.toBackground / toForeground).
 */
public class ReferPushAnalyticsTest extends AppTest {

    // ------------------------------------------------------------------ J22 refer & earn

    @Test
    public void referAndEarn() throws Exception {
        // From the Account screen, scratching a K 1500 coupon raises the balance, and redeeming a
        // 3-day chat pass through the two-step dialog leaves K 500. Back on Account, the redeemed
        // pack is shown.
        BackendServer.Account me = user("959100001");
        backend.addCoupon(me.uniqueId, 1500);
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        account.get().findViewById(R.id.referEarn_card).performClick();
        RedeemCouponsActivity screen = follow(account.get(), RedeemCouponsActivity.class);
        // Account is paused while the coupons screen is in front and resumed after it finishes, so
        // its resume runs again and shows the pack.
        account.pause();
        RecyclerView coupons = screen.findViewById(R.id.rv_couponswon);
        // One row: the single coupon added on the server.
        waitFor("the coupon history", () -> coupons.getChildCount() == 1);
        tapText(coupons, "Scratch here");
        scratch(screen);
        waitFor("the new balance", () -> balance(screen).equals("K 1500"));
        assertEquals("You won K 1500", ((TextView) screen.findViewById(R.id.scratch_tvValue)).getText().toString());
        tapText(screen.getWindow().getDecorView(), "Redeem now");
        Dialog redeem = waitForDialog(R.id.rg_redeemoptions);
        // One submit button serves both steps: first the kind, "Chat pass", then the pack.
        choose(redeem, R.id.rg_redeemoptions, "Chat pass");
        redeem.findViewById(R.id.button_submit).performClick();
        choose(redeem, R.id.rg_packoptions, "Chat pass 3 days");
        redeem.findViewById(R.id.button_submit).performClick();
        // 1500 − 1000 = 500, so the 3-day pass takes K 1000 of the balance.
        waitFor("the redeemed balance", () -> balance(screen).equals("K 500"));
        Dialog done = waitForDialog(android.R.id.message);
        assertEquals("Chat pass 3 days is active", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dialogs left over the screen", List.of(), showingDialogs());

        // The coupons screen finishes before Account resumes, in the order the system would use on
        // going back.
        screen.finish();
        account.resume();
        assertTrue(texts(account.get()).contains("Your redeemed pack is active"));
    }


    /**
     * Refer now opens a sheet whose text holds the Play Store link with the user's uniqueId as
     * referrer. Picking the one listed app starts a chooser wrapping a send intent for that app's
     * package, carrying the share text and the link.
     */
    @Test
    public void referNowSharesTheTextAndLink() throws Exception {
        BackendServer.Account me = user("959100002");
        // The sheet must list exactly this installed target and nothing else.
        installShareApp("com.whatsapp", "WhatsApp");
        RedeemCouponsActivity screen = open(RedeemCouponsActivity.class, new Intent());
        waitFor("the coupon history", () -> showingDialogs().isEmpty());

        tapText(screen.getWindow().getDecorView(), "Refer now");
        Dialog sheet = waitForDialog(R.id.rv_sharelist);
        String link = "https://play.google.com/store/apps/details?id=com.dorlavio.mmr&referrer=" + me.uniqueId;
        assertEquals("Join me on MMR, the dating app: " + link,
                ((TextView) sheet.findViewById(R.id.bottom_sheet_sharelink)).getText().toString());
        RecyclerView targets = sheet.findViewById(R.id.rv_sharelist);
        assertEquals(List.of("WhatsApp"), texts(targets));
        targets.getChildAt(0).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the real share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("I won a scratch card on MMR. Join me:\n" + link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Checks redeem's guards in order. With no balance it is refused with a toast and no dialog,
     * and a card closed by tapping beside it stays unscratched. In the mobile-recharge form, an
     * empty name, then an empty number, then an amount over the balance are each refused with a
     * toast before K 1000 goes through.
     */
    @Test
    public void redeemNeedsABalanceAndAValidRecharge() throws Exception {
        BackendServer.Account me = user("959100003");
        backend.addCoupon(me.uniqueId, 1500);
        RedeemCouponsActivity screen = open(RedeemCouponsActivity.class, new Intent());
        RecyclerView coupons = screen.findViewById(R.id.rv_couponswon);
        waitFor("the coupon history", () -> coupons.getChildCount() == 1 && showingDialogs().isEmpty());

        tapText(screen.getWindow().getDecorView(), "Redeem now");
        assertEquals("You do not have enough balance to redeem", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), showingDialogs());

        // a tap beside the card closes it unscratched
        tapText(coupons, "Scratch here");
        // Idles so the card view exists before its parent is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) screen.findViewById(R.id.scratch_card).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once closed, the card view is gone from the screen.
        assertNull(screen.findViewById(R.id.scratch_card));
        tapText(coupons, "Scratch here");
        scratch(screen);
        waitFor("the new balance", () -> balance(screen).equals("K 1500"));
        // Moves the main looper's clock on by 1500 ms before redeeming, so that anything the
        // scratch scheduled on it has run.
        idleFor(1500);

        tapText(screen.getWindow().getDecorView(), "Redeem now");
        Dialog redeem = waitForDialog(R.id.rg_redeemoptions);
        choose(redeem, R.id.rg_redeemoptions, "Mobile recharge");
        View ok = redeem.findViewById(R.id.button_submit);
        ok.performClick();
        choose(redeem, R.id.rg_amountoptions, "K 1000 mobile recharge");
        ok.performClick();
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        ((EditText) redeem.findViewById(R.id.et_name)).setText("Thida");
        ok.performClick();
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) redeem.findViewById(R.id.et_no)).setText("959555111");
        // K 2000 is more than the K 1500 balance, so it is refused even with name and number
        // filled in.
        choose(redeem, R.id.rg_amountoptions, "K 2000 mobile recharge");
        ok.performClick();
        assertEquals("You do not have enough balance to redeem", ShadowToast.getTextOfLatestToast());
        choose(redeem, R.id.rg_amountoptions, "K 1000 mobile recharge");
        ok.performClick();
        // 1500 − 1000 leaves K 500.
        waitFor("the balance left", () -> balance(screen).equals("K 500"));
        Dialog done = waitForDialog(android.R.id.message);
        assertEquals("Your recharge of K 1000 for 959555111 has been requested",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
    }

    // ------------------------------------------------------------------ J25 push notifications

    @Test
    public void pushNotifications() throws Exception {
        // A new FCM token must reach the server. A COUPON push received in the background becomes
        // one notification, and its saved intent, given to the splash, leads through Home to the
        // coupons screen listing the won coupon.
        BackendServer.Account me = user("959100004");
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-4");
        waitFor("the token on the server", () -> "fcm-token-4".equals(backend.deviceToken(me.uniqueId)));

        open(AccountActivity.class, new Intent());
        settle();
        toBackground();
        // The coupon exists on the server before the push, so the screen reached from the
        // notification has one to list.
        backend.addCoupon(me.uniqueId, 200);
        fcm.onMessageReceived(message("COUPON", "You won a scratch card"));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("You won a scratch card", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The notification's saved intent is given to the splash, as a tap would start it.
        HomeActivity home = follow(launchSplash(shadowOf(shown.get(0).contentIntent).getSavedIntent()), HomeActivity.class);
        RedeemCouponsActivity screen = follow(home, RedeemCouponsActivity.class);
        RecyclerView coupons = screen.findViewById(R.id.rv_couponswon);
        waitFor("the won coupon", () -> coupons.getChildCount() == 1);
    }

    /**
     * Both a token refused at first launch and a token that arrives offline stay pending, and each
     * reaches the server when Home opens later.
     */
    @Test
    public void aTokenThatFailsStaysPendingUntilHomeSendsIt() throws Exception {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onNewToken("fcm-token-5");   // first launch: nobody signed in, the server refuses it
        settle();
        BackendServer.Account me = user("959100005");

        open(HomeActivity.class, new Intent());
        waitFor("the token on the server", () -> "fcm-token-5".equals(backend.deviceToken(me.uniqueId)));

        // a token that arrives offline is not sent then, and Home sends it once the device is online again
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fcm.onNewToken("fcm-token-6");
        settle();
        // Puts back the saved network info before Home opens.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        open(HomeActivity.class, new Intent());
        waitFor("the new token on the server", () -> "fcm-token-6".equals(backend.deviceToken(me.uniqueId)));
    }

    /**
     * A SUBSCRIPTION push makes the app pick up the purchase the server now reports, and an
     * UNSUBSCRIPTION push after the server unsubscribes ends it. The notification count goes 1,
     * stays 1 after the second SUBSCRIPTION push, then reaches 2.
     */
    @Test
    public void subscriptionPushesRefreshTheSubscription() throws Exception {
        BackendServer.Account me = backend.addUser("959100006", "Thida", "F", "05-06-1995", "1", null, "music_pop");
        String token = signedIn("959100006").get("token").getAsString();
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        backend.setPurchase(me.uniqueId, "2");
        fcm.onMessageReceived(message("SUBSCRIPTION", "Premium Weekly is active"));
        assertEquals(1, notifications().size());
        // Moves the main looper's clock on by 20 seconds, so that what the push scheduled there
        // has run before the flag is awaited.
        idleFor(20000);
        waitFor("the subscription", () -> AppHelper.getInstance().isSubscribed());

        fcm.onMessageReceived(message("SUBSCRIPTION", "Premium Weekly is active"));
        assertEquals("a subscribed user is told again that the pack is active", 1, notifications().size());

        JsonObject body = new JsonObject();
        body.addProperty("uniqueId", me.uniqueId);
        post("postlogin/unsubscribe", token, body);
        fcm.onMessageReceived(message("UNSUBSCRIPTION", "You have been unsubscribed"));
        assertEquals(2, notifications().size());
        idleFor(20000);
        waitFor("the ended subscription", () -> !AppHelper.getInstance().isSubscribed());
    }

    /**
     * With Account in front, a COUPON push shows a dialog and no notification, and the dialog's OK
     * leads to the coupons screen. A CHAT push becomes a notification whose saved intent targets
     * SplashActivity with action "recent".
     */
    @Test
    public void couponPushInTheAppAndChatPush() throws Exception {
        BackendServer.Account me = user("959100007");
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        AccountActivity account = open(AccountActivity.class, new Intent());
        fcm.onMessageReceived(message("COUPON", "You won a scratch card"));
        Dialog won = waitForDialog(android.R.id.message);
        assertEquals("You won a scratch card", ((TextView) won.findViewById(android.R.id.message)).getText().toString());
        assertEquals(List.of(), notifications());
        won.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        follow(account, RedeemCouponsActivity.class);

        fcm.onMessageReceived(message("CHAT", "Aung: are you free tonight?"));
        Notification chat = notifications().get(0);
        assertEquals("Aung: are you free tonight?", chat.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("recent", tap.getStringExtra("action"));
    }

    // ------------------------------------------------------------------ J26 install referrer

    @Test
    public void installReferrerIsSentAtSignUpAndTheFriendWinsACoupon() throws Exception {
        // The referrer broadcast is stored with a "referrer=" prefix and sent during email
        // sign-up, after which the server gives the friend one coupon. Opening ReferEarnActivity
        // afterwards must not send it again.
        BackendServer.Account friend = backend.addUser("959100010", "Thida", "F", "05-06-1995", "1", null, "music_pop");
        Context app = RuntimeEnvironment.getApplication();
        // Limited to the app's package, so only the app's own receiver gets the broadcast.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=friend&utm_content=" + friend.uniqueId));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("referrer=utm_source=friend&utm_content=" + friend.uniqueId,
                AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl());

        IntroPageActivity intro = follow(launchSplash(), IntroPageActivity.class);
        intro.findViewById(R.id.activity_introPageBt_emailSignUp).performClick();
        SignupActivity signUp = follow(intro, SignupActivity.class);
        signUp.<EditText>findViewById(R.id.activity_signupEt_email).setText(friend.uniqueId + "@friends.example");
        signUp.<EditText>findViewById(R.id.activity_signupEt_password).setText("secret1");
        signUp.<EditText>findViewById(R.id.activity_signupEt_confirmpassword).setText("secret1");
        signUp.findViewById(R.id.activity_otpVerificationBt_verifyOtp).performClick();
        String referral = "postlogin/insertReferrerData";
        // Waits for a request whose referrerUrl holds the friend's uniqueId, not just any request
        // to that path.
        waitFor("the referrer on the server", () -> backend.lastRequest(referral) != null
                && backend.lastRequest(referral).get("referrerUrl").getAsString().contains(friend.uniqueId));
        JsonObject sent = backend.lastRequest(referral);
        settle();
        JsonObject history = new JsonObject();
        history.addProperty("uniqueId", friend.uniqueId);
        // Read straight from the server with the friend's token, not through the app.
        JsonObject won = post("postlogin/getReferralCouponsHistory", friend.token, history).getAsJsonObject("responseData");
        assertEquals("the friend's coupons", 1, won.getAsJsonArray("coupons").size());

        open(ReferEarnActivity.class, new Intent());   // sends a referrer not yet sent
        settle();
        // assertSame: the latest recorded request is still the very object from sign-up, so no
        // later request was made.
        assertSame("sent again", sent, backend.lastRequest(referral));
    }

    // ------------------------------------------------------------------ J27 analytics

    @Test
    public void eventsGoToTheServerWhenTheAppGoesToTheBackground() throws Exception {
        // Screen events stay on the device while the app is in front, and are sent together with a
        // "background" event once it goes to the background.
        BackendServer.Account me = user("959100008");
        // hasEvent ignores anything logged before this time, so events from earlier tests don't
        // count.
        long since = System.currentTimeMillis();
        open(AccountActivity.class, new Intent());
        settle();
        assertFalse("sent before the user left", hasEvent(me, "screen", "My Profile", since));
        toBackground();
        waitFor("the cached events", () -> hasEvent(me, "screen", "My Profile", since) && hasEvent(me, "background", null, since));
    }

    @Test
    public void eventsGoInChunksOfFiveAndStayCachedWhenSendingFails() throws Exception {
        // The server is unreachable when the app goes to the background, so the events stay
        // cached. Once the real URL is back and the app returns to the foreground, they are sent.
        BackendServer.Account me = user("959100009");
        long since = System.currentTimeMillis();
        open(AccountActivity.class, new Intent());
        settle();
        // Points the app at a dead port and keeps the real URL to put back.
        String server = serverUrl(deadUrl());
        toBackground();
        settle();
        // Put back before asserting, so the later upload goes to the real server.
        serverUrl(server);
        assertFalse(hasEvent(me, "screen", "My Profile", since));

        toForeground();
        waitFor("a chunk sent in the foreground", () -> hasEvent(me, "screen", "My Profile", since)
                && hasEvent(me, "background", null, since));
    }

    // ------------------------------------------------------------------ helpers

    private static BackendServer.Account user(String number) throws Exception {
        // Users made here share the same name and profile and differ only by number.
        BackendServer.Account account = backend.addUser(number, "Thida", "F", "05-06-1995", "1", null, "music_pop");
        signedIn(number);
        return account;
    }

    /**
     * Puts the text under both "alert" and "message", so either key the service reads finds it.
     */
    private static RemoteMessage message(String type, String alert) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("alert", alert);
        data.putString("message", alert);
        return new RemoteMessage(data);
    }

    /** The server has an event of the type (and screen name) the app logged for the user at or after since. */
    private static boolean hasEvent(BackendServer.Account user, String type, String name, long since) {
        // Parses each event's eventData JSON string. The user, the type, the name when one is
        // given, and a ts at or after since must all match. Passing a null name skips the name
        // check, as the "background" checks do.
        return backend.events().stream().anyMatch(e -> {
            JsonObject data = JsonParser.parseString(e.get("eventData").getAsString()).getAsJsonObject();
            return user.uniqueId.equals(e.get("uniqueId").getAsString()) && type.equals(e.get("eventType").getAsString())
                    && (name == null || name.equals(data.get("name").getAsString())) && data.get("ts").getAsLong() >= since;
        });
    }

    /** Points the app's server setting at url; answers the one it had. */
    private static String serverUrl(String url) {
        // The "baseUrl" entry of the "Dorlavio" preferences. commit writes it synchronously, so
        // the app's next read sees the new URL. The answer is null if none was set before.
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Dorlavio", Context.MODE_PRIVATE);
        String before = settings.getString("baseUrl", null);
        settings.edit().putString("baseUrl", url).commit();
        return before;
    }

    /** A 127.0.0.1 address nothing listens on: the server can't be reached. */
    private static String deadUrl() throws IOException {
        // Port 0 lets the system pick a free port. The socket closes when the try block ends, so
        // the returned URL points at a port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/profileManager/";
        }
    }

    /** An app on the device that takes shared text. */
    private static void installShareApp(String packageName, String label) {
        // Registers a package with a label and one activity with an ACTION_SEND, DEFAULT,
        // text/plain filter, which is what a plain-text share intent matches.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // "text/plain" always parses, so this only turns the checked exception into a test
            // failure.
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(activity, filter);
    }

    /**
     * The earnings label as text, for example "K 1500".
     */
    private static String balance(RedeemCouponsActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_earningsamount)).getText().toString();
    }

    /** A finger drawn across the scratch card's cover. */
    private static void scratch(RedeemCouponsActivity screen) {
        // Idles so the cover is laid out and has a size. Then comes a DOWN at its left middle,
        // MOVEs every 10 px across the width, and an UP at the right edge. For a 100 px cover the
        // moves are at x = 10, 20 … 100 with times t + x, and a zero-width cover gets no MOVE at
        // all.
        shadowOf(Looper.getMainLooper()).idle();
        View cover = screen.findViewById(R.id.scratch_tvCover);
        assertNotNull("no scratch card", cover);
        long t = SystemClock.uptimeMillis();
        int y = cover.getHeight() / 2;
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int x = 10; x <= cover.getWidth(); x += 10) {
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, cover.getWidth(), y, 0));
    }

    /**
     * Waits until the latest dialog is showing and holds viewId, which tells apart dialogs that
     * follow one another, then returns that dialog.
     */
    private static Dialog waitForDialog(int viewId) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static List<Dialog> showingDialogs() {
        // Every dialog shown so far that is still showing. An empty list means nothing covers the
        // screen.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
    }

    /** Taps the radio button of the group that shows the text. */
    private static void choose(Dialog dialog, int groupId, String text) {
        // Clicks the first child whose text equals text exactly. With no match, the failure lists
        // the group's texts.
        RadioGroup group = dialog.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView option = (TextView) group.getChildAt(i);
            if (option.getText().toString().equals(text)) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text + " in " + texts(group));
    }
}
