/*
 * Robolectric tests for browsing, bookmarks, calls, blocking and reporting, each driving the real
 * screens from the splash screen against a fresh in-process BackendServer. A stack of
 * ActivityControllers stands in for the system's back stack: start, next and back move screens
 * through their lifecycles in the order Android uses, and home() tears the whole stack down to
 * relaunch the app. Each test registers profiles through user(), signs itself in with me(), then
 * checks three places: what the screens show (cards, texts, dialogs, toasts), what the server
 * recorded (bookmarks, blocks, reports, connections), and what the local UserProfileTrack database
 * holds.
 */
package com.dorlavio.mmr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlavio.mmr.BrowseProfilesDB.BookmarkListModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.activity.BlockActivity;
import com.dorlavio.mmr.activity.BookmarkActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.ReportActivity;
import com.dorlavio.mmr.activity.SettingActivity;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.activity.SubscriptionActivity;
import com.dorlavio.mmr.activity.UserProfileActivity;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.swipe.CardStackView;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.CustomShowcaseView;
import com.dorlavio.mmr.utils.VerifiedBadgeDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import backend.BackendServer;

/**
 * Browse and social jobs (jobs.md J8–J10, J13–J15), each run from SplashActivity as a signed-in user with a profile.
 * Every test has a backend of its own (no XMPP accounts: these jobs don't chat), so the profiles it registers are the
 * only ones browse can hand out.
 */
public class BrowseAndSocialTest extends AppTest {

    /**
     * The backend the base class set up, put aside during each test and restored by sharedBackend.
     */
    private BackendServer shared;
    /**
     * A counter shared by user() and me() so every account gets a new phone number within the
     * test.
     */
    private int numbers;

    @Before
    public void ownBackend() throws IOException {
        shared = backend;
        // A server for each test means profiles from other tests can never turn up in browse
        // results, so card order and counts can be asserted exactly.
        backend = BackendServer.start();
        // Both the host application's base URL and the stored API base URL are changed;
        // AppHelper.changeIp rewrites media URLs to the stored one, so photos and videos also come
        // from this server.
        HostApplication.baseUrl = backend.baseUrl();
        AppSettingsUsingSharedPrefs.getInstance().setApiBaseUrl(backend.baseUrl());
    }

    @After
    public void sharedBackend() {
        // The per-test server is stopped before the shared one is restored, so later tests only
        // reach the shared one.
        backend.stop();
        backend = shared;
        HostApplication.baseUrl = shared.baseUrl();
    }

    // ---------------------------------------------------------------- helpers

    /** A registered user with a profile and a photo (Mandalay). */
    private BackendServer.Account user(String name, String callerId, String... interests) {
        // Numbers go 9597700100, 9597700101 and so on; the counter is shared with me(), so a user
        // added after me() skips the value me() used.
        return backend.addUser("9597700" + (100 + numbers++), name, "F", "01-01-1995", "2", callerId, interests);
    }

    /** Signs in as a new user (Yangon, interests rock and mohinga); answers the user's id and API token. */
    private String[] me() throws IOException {
        // A separate prefix keeps the signed-in user's number apart from the other profiles even
        // when the counter values match.
        String number = "9597799" + (100 + numbers++);
        backend.addUser(number, "Me", "M", "01-01-1990", "1", null, "music_rock", "food_mohinga");
        JsonObject reply = signedIn(number);
        // Index 0 is the user's unique id, used to query the backend, and index 1 is the API
        // token, used for direct posts such as bookmarkOnAnotherDevice.
        return new String[]{reply.get("uniqueId").getAsString(), reply.get("token").getAsString()};
    }

    /** The app's screens, top first, each driven through its lifecycle as the system would. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /**
     * Launches the app (after backing out of any screens still open) and answers the home screen once its first browse
     * shows; the tutorial, if it comes up, is skipped.
     */
    private HomeActivity home() {
        // The top screen is paused and stopped before anything is destroyed, as when the user
        // leaves the app, so its stop-time work such as sending pending bookmarks can run.
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        while (!screens.isEmpty()) {
            screens.pop().destroy();
        }
        // The splash screen has to start HomeActivity itself; next() fails the test if it opened
        // some other screen.
        HomeActivity home = next(HomeActivity.class, launchSplash());
        // Done once either the stack adapter exists or the empty-state view is up; an account with
        // no other profiles never gets an adapter.
        waitFor("the first browse", () -> home.homeStackNewAdapter != null || noProfileView(home));
        idleFor(5000); // the home screen shows the first cards after 5 s
        // Skipping the tutorial here keeps its overlay from catching the swipes and taps that
        // later tests send.
        CustomShowcaseView tutorial = tutorial(home);
        if (tutorial != null) {
            tutorial.findViewById(R.id.showcase_tvSkip).performClick();
        }
        return home;
    }

    /** Starts the screen on top of the others. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Lifecycle order follows the platform: the covered screen pauses, the new one is created
        // and resumed, and only then is the covered one stopped.
        ActivityController<? extends Activity> covered = screens.peek();
        if (covered != null) {
            covered.pause();
        }
        ActivityController<T> screen = setup(type, intent);
        if (covered != null) {
            covered.stop();
        }
        screens.push(screen);
        idleFor(100);
        return screen.get();
    }

    /** The screen that the top screen asked for. */
    private <T extends Activity> T next(Class<T> type) {
        return next(type, screens.peek().get());
    }

    private <T extends Activity> T next(Class<T> type, Activity from) {
        // Reads the Intent the screen passed to startActivity, so the test launches exactly what
        // the app asked for, extras included.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The user presses back on the top screen; answers the screen beneath. */
    private Activity back() {
        // The screen is popped before it handles back, so screens.peek() afterwards is the one
        // being returned to.
        ActivityController<? extends Activity> gone = screens.pop();
        // onBackPressed has to finish the screen; the assertion catches screens that handle back
        // some other way, for example by closing a dialog.
        gone.get().onBackPressed();
        assertTrue(gone.get().isFinishing());
        gone.pause();
        // The screen below is restarted and resumed before the leaving one is stopped and
        // destroyed, which is the order Android uses on back.
        screens.peek().restart().resume();
        gone.stop().destroy();
        idleFor(100);
        return screens.peek().get();
    }

    /** The tutorial step showing on the activity, if any. */
    private static CustomShowcaseView tutorial(Activity activity) {
        // Lets the showcase view, which appears after a delay, be added before the decor view's
        // direct children are searched.
        idleFor(500);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof CustomShowcaseView) {
                return (CustomShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean noProfileView(HomeActivity home) {
        // Both parts are needed: the empty-state text can be in the layout while the loading
        // shimmer still shows, and that does not count as an empty browse.
        return texts(home).contains("There are no profiles to show")
                && !home.findViewById(R.id.activity_homeShimmerLay).isShown();
    }

    /** The names on the cards, top card first. */
    private static List<String> cards(HomeActivity home) {
        CardStackView stack = home.findViewById(R.id.activity_homeCardStackView);
        List<String> names = new ArrayList<>();
        // The stack draws its top card last, so children are read from last to first; a hidden
        // stack gives an empty list.
        for (int i = stack.getChildCount() - 1; i >= 0 && stack.isShown(); i--) {
            names.add(((TextView) stack.getChildAt(i).findViewById(R.id.stack_homeProfileTv_name)).getText().toString());
        }
        return names;
    }

    private static View topCard(HomeActivity home) {
        CardStackView stack = home.findViewById(R.id.activity_homeCardStackView);
        // The last child is the card on top, the one that swipes and taps act on.
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    /** The user drags the top card most of the way to the right or the left and lets go. */
    private static void swipe(HomeActivity home, boolean right) {
        // Sixty percent of the stack width is past whatever threshold makes the stack take the
        // card off, so the card leaves the stack instead of springing back.
        drag(home, home.findViewById(R.id.activity_homeCardStackView), right ? 0.6f : -0.6f);
        idleFor(500);
    }

    /** A finger drag across the middle of the view by the given fraction of its width. */
    private static void drag(Activity activity, View view, float fraction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The gesture starts at the view's centre in window coordinates, because the touch events
        // go to the activity and not to the view itself.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        float dx = view.getWidth() * fraction;
        long down = SystemClock.uptimeMillis();
        touch(activity, down, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves 15 ms apart give the gesture a real speed: with a 1000 px wide view and
        // fraction 0.6, each step moves 60 px and the finger lifts at 600 px after 160 ms.
        for (int i = 1; i <= 10; i++) {
            touch(activity, down, down + i * 15L, MotionEvent.ACTION_MOVE, x + dx * i / 10, y);
        }
        touch(activity, down, down + 160, MotionEvent.ACTION_UP, x + dx, y);
        idleFor(50);
    }

    private static void touch(Activity activity, long down, long time, int action, float x, float y) {
        // A meta state of 0 means no modifier keys; each event is recycled once the activity has
        // handled it.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The profile screen of the top card, opened by a tap on its name. */
    private UserProfileActivity profileOfTopCard(HomeActivity home) {
        // Tapping the name is the user's way into the full profile from a card.
        topCard(home).findViewById(R.id.stack_homeProfileTv_name).performClick();
        UserProfileActivity profile = next(UserProfileActivity.class);
        letRepliesArrive();
        return profile;
    }

    /** Opens the profile screen's menu and chooses the item with this title. */
    private static void menu(Activity screen, String title) {
        screen.findViewById(R.id.activity_userProfile_iv_menu).performClick();
        idleFor(100);
        // The profile menu is a popup window, so it is found through the application shadow rather
        // than in the activity's view tree.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = all(popup.getContentView(), ListView.class).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their exact title text; performItemClick goes through the
            // list's normal click listener.
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                idleFor(100);
                return;
            }
        }
        // Fails straight away when the menu has no such item, instead of letting a later wait time
        // out.
        throw new AssertionError("no menu item " + title);
    }

    /** Lets replies to the requests in flight arrive. */
    private static void letRepliesArrive() {
        // Waits at least 400 ms of wall-clock time through waitFor, since the network replies
        // arrive in real time.
        long until = System.currentTimeMillis() + 400;
        waitFor("replies", () -> System.currentTimeMillis() > until);
    }

    private static List<String> bookmarks(int status) {
        List<String> ids = new ArrayList<>();
        for (BookmarkListModel b : UserProfileTrack.instance().getAllBookmarkList()) {
            // In the local table, status 0 marks a bookmark still waiting to be sent and 1 marks
            // one the server has taken.
            if (b.getStatus() == status) {
                ids.add(b.getUniqueId());
            }
        }
        return ids;
    }

    private static List<String> cached() {
        List<String> ids = new ArrayList<>();
        for (ProfileDataModel p : UserProfileTrack.instance().getAllBrowsProfiles()) {
            ids.add(p.getUniqueId());
        }
        return ids;
    }

    /** The alert dialog that comes up. */
    private static AlertDialog alert() {
        // Both conditions are checked, so a dialog left over from earlier that has been dismissed
        // does not count.
        waitFor("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog alert) {
        // The message sits in the standard android.R.id.message view of the AlertDialog layout.
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until the screen shows the text. */
    private static void shows(Activity screen, String text) {
        // Waits rather than checking once, because the text usually comes from a network reply.
        waitFor(text + " on " + screen.getClass().getSimpleName(), () -> texts(screen).contains(text));
    }

    // ---------------------------------------------------------------- J8 browse the stack

    @Test
    public void browseSwipeRightBookmarksSwipeLeftDiscards() throws Exception {
        // The signed-in user has food_mohinga; only Thida shares it, so she should come first
        // although she was added second.
        BackendServer.Account aye = user("Aye", null, "music_pop");
        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        String[] me = me();
        HomeActivity home = home();
        assertEquals(List.of("Thida", "Aye"), cards(home));   // the one sharing an interest first
        // The cached browse profiles are in the same order as the cards.
        assertEquals(List.of(thida.uniqueId, aye.uniqueId), cached());

        // A right swipe removes the card and records a pending bookmark, which the badge counts;
        // no request is sent yet.
        swipe(home, true);
        assertEquals(List.of("Aye"), cards(home));
        assertEquals(List.of(thida.uniqueId), bookmarks(0));   // pending until five are
        assertEquals("1", ((TextView) home.findViewById(R.id.bookmark_badge)).getText().toString());

        // The left swipe takes the last card, so the cache empties while Thida's pending bookmark
        // stays.
        swipe(home, false);
        assertEquals(List.of(), cached());
        assertEquals(List.of(thida.uniqueId), bookmarks(0));
        waitFor("the no-profile view", () -> noProfileView(home));

        // Moving the app to the background is the only way this test sends a pending bookmark
        // below the batch size.
        toBackground();   // the pending bookmark goes out when the user leaves the app
        waitFor("the bookmark on the server", () -> backend.bookmarks(me[0]).equals(List.of(thida.uniqueId)));
    }

    @Test
    public void aBookmarkStillPendingCanBeRemovedFromTheBookmarkList() throws Exception {
        // Here the bookmark never reaches the server, so removing it only touches the local table.
        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        me();
        HomeActivity home = home();
        swipe(home, true);
        assertEquals(List.of(thida.uniqueId), bookmarks(0));

        home.findViewById(R.id.homeToolbarBookmarkOpen).performClick();
        BookmarkActivity list = next(BookmarkActivity.class);
        settle();
        shows(list, "Thida");
        // A swipe to the left across most of the row removes that bookmark.
        drag(list, rows(list).getChildAt(0), -0.8f);
        idleFor(1000);
        shows(list, "You have no saved profiles");
        assertEquals(List.of(), bookmarks(0));
    }

    @Test
    public void theFifthPendingBookmarkSendsThemAll() throws Exception {
        // Five profiles are exactly the batch size at which pending bookmarks are sent together.
        List<String> ids = new ArrayList<>();
        for (String name : new String[]{"Aye", "Bo", "Chit", "Daw", "Ei"}) {
            ids.add(user(name, null, "music_pop").uniqueId);
        }
        String[] me = me();
        HomeActivity home = home();
        for (int i = 0; i < 4; i++) {
            swipe(home, true);
        }
        // After four right swipes the server must still have no bookmarks.
        letRepliesArrive();
        assertEquals(List.of(), backend.bookmarks(me[0]));
        swipe(home, true);
        // The fifth right swipe sends all five at once; the check is on the count and the ids,
        // since the order the server stores them in is not asserted.
        waitFor("the bookmarks on the server", () -> backend.bookmarks(me[0]).size() == 5);
        assertTrue(ids.containsAll(backend.bookmarks(me[0])));
        // Once the server has taken them, every local row moves from status 0 to 1.
        waitFor("the bookmarks marked sent", () -> bookmarks(1).size() == 5);
        assertEquals(List.of(), bookmarks(0));
    }

    @Test
    public void aCategoryChipFiltersTheStack() throws Exception {
        user("Aye", null, "music_pop");
        user("Thida", null, "food_mohinga");
        user("Hla", null, "food_teashop", "travel_beach");
        me();
        HomeActivity home = home();
        // Thida shares an interest, so she comes first; Aye and Hla follow in the order they were
        // added.
        assertEquals(List.of("Thida", "Aye", "Hla"), cards(home));

        // Food picks Thida (mohinga) and Hla (teashop); Travel picks only Hla (beach); All brings
        // back the first, unfiltered order.
        chip(home, "Food");
        assertEquals(List.of("Thida", "Hla"), cards(home));
        chip(home, "Travel");
        assertEquals(List.of("Hla"), cards(home));
        chip(home, "All");
        assertEquals(List.of("Thida", "Aye", "Hla"), cards(home));
    }

    private static void chip(HomeActivity home, String name) {
        RecyclerView chips = home.findViewById(R.id.activity_homeRv_horizontal);
        // Only chips already laid out are searched, so the chip wanted has to be visible in the
        // horizontal list.
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView label = chips.getChildAt(i).findViewById(R.id.home_interestSectionTv_name);
            if (label.getText().toString().equals(name)) {
                chips.getChildAt(i).performClick();
                letRepliesArrive();
                idleFor(500);
                return;
            }
        }
        throw new AssertionError("no chip " + name);
    }

    @Test
    public void swipingOnLoadsMoreUntilNoProfileIsLeft() throws Exception {
        List<String> names = new ArrayList<>();
        // Thirteen profiles named Pa to Pm; none shares an interest with the user, so they come in
        // the order added.
        for (int i = 0; i < 13; i++) {
            names.add("P" + (char) ('a' + i));
            user(names.get(i), null, "sports_running");
        }
        me();
        HomeActivity home = home();
        // The first page holds ten of the thirteen, so the last three have to come from a second
        // load started by the swipes.
        assertEquals(10, home.homeStackNewAdapter.getItemCount());   // a page
        List<String> seen = new ArrayList<>();
        // Stops at thirteen cards or at an empty stack, so a missing page ends the loop and fails
        // the comparison below instead of hanging.
        while (seen.size() < 13) {
            waitFor("a card or the no-profile view", () -> !cards(home).isEmpty() || noProfileView(home));
            if (cards(home).isEmpty()) {
                break;
            }
            seen.add(cards(home).get(0));
            swipe(home, false);
        }
        assertEquals(names, seen);
        waitFor("the no-profile view", () -> noProfileView(home));
    }

    @Test
    public void theBookmarkCapOpensTheSubscriptionPromptInstead() throws Exception {
        // The user is signed up first here, so the counter gives the signed-in number the first
        // suffix and the 502 profiles the ones after it.
        String[] me = me();
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 502; i++) {
            all.add(user("U" + i, null, "music_pop").uniqueId);
        }
        backend.setPurchase(me[0], "1");   // over the server's limit of 500 only with a subscription
        // Bookmarks 502 profiles through the API, which puts the account over the 500 limit, since
        // a subscription has been recorded.
        bookmarkOnAnotherDevice(me[1], all.toArray(new String[0]));

        HomeActivity home = home();
        String top = cards(home).get(0);
        // This right swipe does not add a pending bookmark; the verified-badge prompt opens in its
        // place.
        swipe(home, true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof VerifiedBadgeDialog && prompt.isShowing());
        assertEquals(List.of(), bookmarks(0));

        tapText(prompt.getWindow().getDecorView(), "Get verified");
        idleFor(1000);
        assertFalse(prompt.isShowing());
        // After the prompt's button, the card swiped away is back on top and the subscription
        // screen has been asked for.
        assertEquals(top, cards(home).get(0));   // the card came back
        next(SubscriptionActivity.class);
    }

    @Test
    public void aUserAloneSeesTheNoProfileView() throws Exception {
        me();
        HomeActivity home = home();
        assertTrue(noProfileView(home));
        assertEquals(List.of(), cards(home));
    }

    @Test
    public void theTutorialShowsOnTheFirstLaunchOnly() throws Exception {
        user("Aye", null, "music_pop");
        me();
        // Launched without home() so the first tutorial step is still showing.
        HomeActivity first = next(HomeActivity.class, launchSplash());
        CustomShowcaseView step = tutorial(first);
        assertNotNull(step);
        assertTrue(texts(first).containsAll(List.of("My profile", "Got it")));
        // Dismissing a step moves on to the next one instead of closing the tutorial.
        step.findViewById(R.id.showcase_tvDismiss).performClick();
        tutorial(first);
        assertTrue(texts(first).contains("Your likes"));   // the next step

        // home() relaunches the app, and the tutorial must not show a second time.
        assertNull(tutorial(home()));
    }

    // ---------------------------------------------------------------- J9 view a profile

    @Test
    public void aCardOpensTheProfileWithPhotosVideoAndMutualInterests() throws Exception {
        // Thida has two interests, but only mohinga is shared with the signed-in user, so only
        // that chip counts as mutual.
        BackendServer.Account thida = user("Thida", null, "food_mohinga", "travel_beach");
        byte[] video = "a video bio".getBytes(StandardCharsets.UTF_8);
        String videoId = backend.addVideo(thida.uniqueId, video);
        me();
        UserProfileActivity profile = profileOfTopCard(home());
        List<String> shown = texts(profile);
        assertTrue(shown.toString(), shown.containsAll(List.of("Thida", "Mandalay", "Mohinga", "Beaches")));
        assertEquals(List.of("Mohinga"), mutual(profile));
        ViewPager pager = profile.findViewById(R.id.activity_sliderVp_userprofile);
        // One page for the photo each user gets and one for the video bio added above.
        assertEquals(2, pager.getAdapter().getCount());   // the photo, then the video bio

        // The download is saved under its video id in .profileVideo, and its bytes must match what
        // the server holds.
        File file = videoFile(videoId);
        waitFor("the video bio", file::exists);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }

    private static File videoFile(String videoId) {
        // Uses the same AppHelper folder helper as the app, so the test looks where the app saves
        // bios.
        return new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"), videoId + ".mp4");
    }

    /** The interest chips shown as shared with the user. */
    private static List<String> mutual(UserProfileActivity profile) {
        // The chip for a shared interest is drawn in colorPrimaryDark, and text colour is the only
        // way this helper tells mutual chips apart.
        int shared = profile.getResources().getColor(R.color.colorPrimaryDark);
        List<String> names = new ArrayList<>();
        // The interest list's first child is the container that holds the chips themselves.
        ViewGroup chips = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.activity_userProfileRv_interestList)).getChildAt(0);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView label = all(chips.getChildAt(i), TextView.class).get(0);
            if (label.getCurrentTextColor() == shared) {
                names.add(label.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void videoBiosStillDownloadAfterTheAppWasClosedAndOpenedAgain() throws Exception {
        BackendServer.Account aye = user("Aye", null, "music_pop");
        // The first bio must download during the first launch before the app is closed.
        String first = backend.addVideo(aye.uniqueId, new byte[]{1});
        me();
        home();
        waitFor("the first video bio", videoFile(first)::exists);

        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        String videoId = backend.addVideo(thida.uniqueId, new byte[]{2});
        // The second launch has to start its downloads again; the new profile, sharing an
        // interest, is now on top.
        HomeActivity home = home();   // the user left with back, then opens the app again
        assertEquals("Thida", cards(home).get(0));
        profileOfTopCard(home);
        waitFor("the video bio", videoFile(videoId)::exists);
    }

    @Test
    public void aProfileDeletedMeanwhileClosesWithTheServersReason() throws Exception {
        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        me();
        HomeActivity home = home();
        // The account is deleted on the server after its card is already on the device, so the app
        // still offers the profile.
        post("postlogin/deleteaccount", thida.token, new JsonObject());
        UserProfileActivity profile = profileOfTopCard(home);
        AlertDialog alert = alert();
        // The dialog shows the server's own message, and its OK button finishes the profile
        // screen.
        assertEquals("This profile is no longer available", message(alert));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(profile.isFinishing());
    }

    // ---------------------------------------------------------------- J10 bookmarks

    @Test
    public void bookmarkFromTheProfileThenRemoveItFromTheBookmarkList() throws Exception {
        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        String[] me = me();
        UserProfileActivity profile = profileOfTopCard(home());
        // Unlike a swipe, the bookmark icon on a profile sends the bookmark at once and shows the
        // server's reply as a toast.
        profile.findViewById(R.id.activity_userProfileimg_bookmark).performClick();
        waitFor("the bookmark", () -> backend.bookmarks(me[0]).equals(List.of(thida.uniqueId)));
        waitFor("the server's answer", () -> "Bookmarked".equals(ShadowToast.getTextOfLatestToast()));
        HomeActivity home = (HomeActivity) back();

        home.findViewById(R.id.homeToolbarBookmarkOpen).performClick();
        BookmarkActivity list = next(BookmarkActivity.class);
        settle();   // the list's own load is in before the user acts on it
        shows(list, "Thida");
        // Removing a bookmark that the server already has must send the removal to the server.
        drag(list, rows(list).getChildAt(0), -0.8f);
        idleFor(1000);
        waitFor("the bookmark removed", () -> backend.bookmarks(me[0]).isEmpty());
        shows(list, "You have no saved profiles");
    }

    private static RecyclerView rows(Activity list) {
        // The bookmark and block lists use different RecyclerView ids; any other activity is taken
        // as the block list.
        return list.findViewById(list instanceof BookmarkActivity ? R.id.activity_bookmarkRv : R.id.activity_blockRv);
    }

    @Test
    public void theBookmarkListLoadsFromTheServerOnceThenFromTheDevice() throws Exception {
        BackendServer.Account aye = user("Aye", null, "music_pop");
        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        String[] me = me();
        HomeActivity home = home();
        // Added on the server only, so this device learns about it only by fetching the list.
        bookmarkOnAnotherDevice(me[1], aye.uniqueId);   // not yet on this device
        home.findViewById(R.id.homeToolbarBookmarkOpen).performClick();
        BookmarkActivity list = next(BookmarkActivity.class);
        shows(list, "Aye");
        home = (HomeActivity) back();

        bookmarkOnAnotherDevice(me[1], thida.uniqueId);
        home.findViewById(R.id.homeToolbarBookmarkOpen).performClick();
        // The second open must not fetch again: Aye is shown from the device and Thida, added on
        // the server since, is absent.
        list = next(BookmarkActivity.class);
        letRepliesArrive();
        assertTrue(texts(list).contains("Aye"));
        assertFalse(texts(list).contains("Thida"));

        // Aye's row opens her profile, whose bookmark icon takes the bookmark off
        rows(list).getChildAt(0).findViewById(R.id.view_foreground).performClick();
        UserProfileActivity profile = next(UserProfileActivity.class);
        letRepliesArrive();
        profile.findViewById(R.id.activity_userProfileimg_bookmark).performClick();
        // The removal leaves only Thida on the server, who was never on this device's list.
        waitFor("the bookmark removed", () -> backend.bookmarks(me[0]).equals(List.of(thida.uniqueId)));
        waitFor("the server's answer", () -> "Bookmark removed".equals(ShadowToast.getTextOfLatestToast()));
        list = (BookmarkActivity) back();
        // Back on the list, the removed row is gone, which shows that the list rereads the device
        // when it returns.
        assertTrue(texts(list).contains("You have no saved profiles"));
    }

    /**
     * Posts an ADD action with one object per unique id, as another device would, using the given
     * API token.
     */
    private static void bookmarkOnAnotherDevice(String token, String... uniqueIds) throws IOException {
        JsonArray to = new JsonArray();
        for (String uniqueId : uniqueIds) {
            JsonObject item = new JsonObject();
            item.addProperty("uniqueId", uniqueId);
            to.add(item);
        }
        JsonObject add = new JsonObject();
        add.addProperty("action", "ADD");
        add.add("toUniqueId", to);
        assertEquals("success", post("postlogin/bookmark", token, add).get("status").getAsString());
    }

    // ---------------------------------------------------------------- J13 call

    @Test
    public void theCallButtonOnACardAsksForThePermissionThenDials() throws Exception {
        // Only a profile with a caller id gets a call button; the number is used as given in the
        // tel: URI.
        BackendServer.Account aye = user("Aye", "0912345678", "music_pop");
        String[] me = me();
        HomeActivity home = home();
        View call = topCard(home).findViewById(R.id.stack_homeProfileImg_call);
        assertEquals(View.VISIBLE, call.getVisibility());
        call.performClick();
        // The first tap only asks for CALL_PHONE; no call starts until the result comes back.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);

        // The permission is granted in the shadow before the result is delivered, so any check the
        // app makes afterwards also sees it.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);   // the user allows it
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(home.getApplication()).getNextStartedActivity();
        // ACTION_CALL, not ACTION_DIAL, because the permission is granted. The call is recorded as
        // a connection on the server and as one message in the local chat with Aye.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0912345678", dial.getDataString());
        waitFor("the call recorded", () -> backend.connections(me[0]).equals(List.of(aye.uniqueId)));
        assertEquals(1, UserProfileTrack.instance().getAllUserMessages(aye.uniqueId).size());
    }

    @Test
    public void aCallIsOfferedOnlyForAProfileWithACallerId() throws Exception {
        user("Aye", "0912345678", "music_pop");
        user("Thida", null, "food_mohinga");
        me();
        HomeActivity home = home();
        // Thida, who has no caller id and shares an interest, is on top, so the call button is
        // checked on her card and her profile first.
        assertEquals("Thida", cards(home).get(0));
        assertNotEquals(View.VISIBLE, topCard(home).findViewById(R.id.stack_homeProfileImg_call).getVisibility());
        UserProfileActivity profile = profileOfTopCard(home);
        assertFalse(profile.findViewById(R.id.activity_userProfileImg_call).isShown());
        home = (HomeActivity) back();

        swipe(home, false);
        // Granted before the tap, so Aye's profile calls without asking for the permission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);   // allowed earlier
        profile = profileOfTopCard(home);
        profile.findViewById(R.id.activity_userProfileImg_call).performClick();
        Intent dial = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("tel:0912345678", dial.getDataString());
    }

    // ---------------------------------------------------------------- J14 block

    @Test
    public void blockFromTheProfileMenuThenUnblockFromTheBlockList() throws Exception {
        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        String[] me = me();
        UserProfileActivity profile = profileOfTopCard(home());
        // Blocking from the profile menu goes straight to the server.
        menu(profile, "Block");
        waitFor("the block", () -> backend.blocks(me[0]).equals(List.of(thida.uniqueId)));
        back();

        // The block list is reached from settings, and it has to show the blocked profile before
        // the test swipes its row.
        BlockActivity list = blockList();
        shows(list, "Thida");
        drag(list, rows(list).getChildAt(0), -0.8f);
        idleFor(1000);
        waitFor("the unblock", () -> backend.blocks(me[0]).isEmpty());
        shows(list, "You have not blocked anyone");
    }

    /** The block list, opened from the settings screen. */
    private BlockActivity blockList() {
        // Settings is started with an empty Intent, and the list is opened by tapping its label.
        tapText(start(SettingActivity.class, new Intent()).getWindow().getDecorView(), "Blocked profiles");
        BlockActivity list = next(BlockActivity.class);
        settle();   // the list's own load is in before the user acts on it
        // Every test that calls this has blocked Thida, so her row is the sign that the list has
        // loaded.
        shows(list, "Thida");
        return list;
    }

    @Test
    public void aBlockedUserLeavesBrowseUntilUnblocked() throws Exception {
        user("Aye", null, "music_pop");
        user("Thida", null, "food_mohinga");
        String[] me = me();
        UserProfileActivity profile = profileOfTopCard(home());
        menu(profile, "Block");
        waitFor("the block", () -> backend.blocks(me[0]).size() == 1);
        HomeActivity home = (HomeActivity) back();
        // Thida's card is still in the stack after the block, and it is swiped away before the
        // relaunch.
        swipe(home, false);   // Thida's card, still there
        // A fresh browse after relaunch leaves out the blocked profile.
        assertEquals(List.of("Aye"), cards(home()));

        BlockActivity list = blockList();
        // The row's foreground opens the profile, whose menu now offers Unblock instead of Block.
        rows(list).getChildAt(0).findViewById(R.id.view_foreground).performClick();
        profile = next(UserProfileActivity.class);
        letRepliesArrive();
        menu(profile, "Unblock");
        waitFor("the unblock", () -> backend.blocks(me[0]).isEmpty());
        // After unblocking, the next browse again has both profiles, the one sharing an interest
        // first.
        assertEquals(List.of("Thida", "Aye"), cards(home()));
    }

    // ---------------------------------------------------------------- J15 report

    @Test
    public void reportAUserWithAReasonAndComments() throws Exception {
        BackendServer.Account thida = user("Thida", null, "food_mohinga");
        String[] me = me();
        ReportActivity report = reportFromTheProfile();
        Spinner reasons = report.findViewById(R.id.activityReportSp_reason);
        // Item 0 is a placeholder prompt, so the first real reason is at index 1 and is sent as
        // reasonId "1".
        assertEquals("Select a reason", reasons.getAdapter().getItem(0));
        assertEquals("Fake profile", reasons.getAdapter().getItem(1));
        reasons.setSelection(1);
        ((EditText) report.findViewById(R.id.activityReport_etinfo)).setText("Photos of someone else");
        tapText(report.getWindow().getDecorView(), "Submit");

        AlertDialog answer = alert();
        assertEquals("Thank you. We have received your report and will review this profile.", message(answer));
        JsonObject sent = backend.reports().get(0);
        // The report carries the reporter's id, the reported id, the reason id and the comment
        // text, all compared as strings.
        assertEquals(List.of(me[0], thida.uniqueId, "1", "Photos of someone else"),
                List.of(sent.get("uniqueId").getAsString(), sent.get("reportedId").getAsString(),
                        sent.get("reasonId").getAsString(), sent.get("comments").getAsString()));
        // OK on the thank-you dialog finishes the report screen.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(report.isFinishing());
    }

    /** The report screen for the top card's profile, its reasons loaded. */
    private ReportActivity reportFromTheProfile() {
        menu(profileOfTopCard(home()), "Report profile");
        ReportActivity report = next(ReportActivity.class);
        Spinner reasons = report.findViewById(R.id.activityReportSp_reason);
        // Reasons come from the server, so the spinner has no adapter until that reply arrives.
        waitFor("the reasons", () -> reasons.getAdapter() != null);
        return report;
    }

    @Test
    public void aReportNeedsAReason() throws Exception {
        user("Thida", null, "food_mohinga");
        me();
        ReportActivity report = reportFromTheProfile();
        // With the placeholder still selected, submitting shows a toast, sends nothing and leaves
        // the screen open.
        tapText(report.getWindow().getDecorView(), "Submit");
        assertEquals("Please select a valid reason", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), backend.reports());
        assertFalse(report.isFinishing());
    }

    @Test
    public void aRefusedReportShowsTheServersReason() throws Exception {
        user("Thida", null, "food_mohinga");
        me();
        ReportActivity report = reportFromTheProfile();
        ((Spinner) report.findViewById(R.id.activityReportSp_reason)).setSelection(1);
        // The stored authentication header is replaced, so the next request carries a token the
        // server rejects.
        AppSettingsUsingSharedPrefs.getInstance().setAuthenticationHeader("Bearer expired");   // a session the server no longer knows
        tapText(report.getWindow().getDecorView(), "Submit");
        // The server's refusal reason is shown as a toast, and no report is stored.
        waitFor("the server's reason", () -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), backend.reports());
    }
}
