package com.dorlavio.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppConfigData;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.MyAppContext;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Prosody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the job tests and the launcher: the backend replacement and prosody (stubs/backend) run on this machine for
 * the whole JVM, the app is pointed at them through its baseUrl setting (HostApplication), and the helpers do the host's
 * part: idle the main looper while replies arrive, start the activity an intent names, read what the screen shows.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /**
     * Robolectric with the app's own Apache HttpClient 4.5 (utils/FileUpload): android-all still holds the framework's
     * legacy org.apache.http, which a device leaves out for an app targeting API 28+, so those classes come from the
     * app's classpath as on the device.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Without this, the org.apache.http classes held by android-all would take precedence
            // over the app's own HttpClient.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http").build();
        }
    }

    protected static BackendServer backend;
    protected static Prosody xmpp;

    @BeforeClass
    public static void startBackend() throws IOException {
        // Static fields outlive a test class, so the servers start once per JVM. Prosody starts
        // first because the backend is given it. The hook stops both at JVM exit.
        if (backend == null) {
            xmpp = Prosody.start();
            backend = BackendServer.start(xmpp);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                backend.stop();
                xmpp.stop();
            }));
        }
        // This is set for every test class, even when the servers were already running.
        HostApplication.baseUrl = backend.baseUrl();
    }

    /**
     * The tests read the app's English texts: the user has chosen English, through the app's own setting (a new user's
     * language is Burmese, "mm"; the language test and the launcher start as one, with newUser()).
     */
    @Before
    public void chooseEnglish() {
        AppSettingsUsingSharedPrefs.getInstance().setlanguage("en");
    }

    /** A new user has chosen no language: the app's default, Burmese, applies. */
    protected static void newUser() {
        // commit writes the removal before the test continues. 0 is MODE_PRIVATE.
        MyAppContext.getInstance().getSharedPreferences("Dorlavio", 0).edit().remove("language").commit();
    }

    /** No reply to this test's requests, nor a request they lead to, lands in the next test. */
    @After
    public void finishRequests() {
        // A handled reply can issue further requests, some posted with a delay. Three rounds of
        // settling, each followed by 100 ms of clock time, drain such chains.
        for (int round = 0; round < 3; round++) {
            settle();
            idleFor(100);
        }
        // Cleared so that toBackground and toForeground only see screens this test opened.
        screens.clear();
    }

    /**
     * Lets the app's requests in flight finish and their replies be handled (the clock does not move). A 401 clears the
     * base URL setting and the app builds another client, so calls of an earlier one count too: OkHttp names the thread
     * that runs a call after its URL.
     */
    protected static void settle() {
        okhttp3.Dispatcher requests = ((okhttp3.OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // The dispatcher counts only the current client's calls. The thread-name check also
        // catches calls still running on an earlier client.
        waitFor("the requests in flight", () -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        shadowOf(Looper.getMainLooper()).idle(); // a reply is posted before its call counts as done
    }

    /** Runs the main looper until cond holds; replies arrive on OkHttp threads and are delivered on it. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // 20 s of real time, not looper time. The wait polls every 20 ms, letting the OkHttp
        // threads run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so replies already posted are delivered
            // before it is judged.
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper (delays posted by the app). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The app's screens the host started in this test, oldest first. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return setup(type, intent).get();
    }

    /** Creates, starts and resumes the activity, as the system does for an intent that names it. */
    protected static <T extends Activity> ActivityController<T> setup(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * The user leaves the app (the home button): the last started screen stops, and so do the ones the helpers left
     * started beneath it (on a device a covered or finished screen has stopped already); then ProcessLifecycleOwner's
     * delay passes.
     */
    protected static void toBackground() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Only resumed screens are paused, and only screens not yet stopped or destroyed are
            // stopped. mStopped is read by reflection because Activity offers no public getter.
            if (screen.get().isResumed()) {
                screen.pause();
            }
            if (!screen.get().isDestroyed() && !ReflectionHelpers.<Boolean>getField(screen.get(), "mStopped")) {
                screen.stop();
            }
        }
        // The clock moves 700 ms, which runs the tasks the app posted within that delay.
        idleFor(700);
    }

    /** The user comes back to the app: its last started screen starts again. */
    protected static void toForeground() {
        // This expects at least one screen opened in this test.
        screens.get(screens.size() - 1).restart().resume();
    }

    /** Starts the app from its launcher activity and lets the splash delay pass until it hands over. */
    protected static Activity launchSplash() {
        return launchSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the splash screen with this intent (a launcher's, a notification's) and lets its delay pass. */
    protected static Activity launchSplash(Intent launch) {
        Activity splash = open(SplashActivity.class, launch);
        settle();   // its requests are answered within its 2.5 s, as on a device
        idleFor(2500);
        // peek leaves the intent in place, so follow can still take it.
        waitFor("the splash screen to hand over", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** Starts the activity that `from` asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // get consumes the intent, so a later follow sees the next started activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", next);
        // Only explicit intents pass: the component must name the class.
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next.getComponent().getShortClassName());
        }
        return open(expected, next);
    }

    /** The texts the user sees on the activity's screen, in layout order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in a view (a dialog's decor view, a list), in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's whole subtree is skipped, as are empty texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown TextView with this text (or, while it is empty, this hint) in a view tree, or null. */
    protected static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).length() > 0
                ? ((TextView) view).getText() : ((TextView) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch on the text: the nearest clickable view around it gets the click. */
    protected static void tapText(View root, String text) {
        View view = find(root, text);
        assertNotNull("\"" + text + "\" is not shown: " + texts(root), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The system's permission dialog: the user allows or denies the permission the activity asked for. */
    protected static void answerPermission(Activity activity, String permission, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The last request must have asked for exactly this one permission.
        assertEquals(Arrays.asList(permission), Arrays.asList(request.requestedPermissions));
        if (allow) {
            // The grant happens before the result is delivered, so a permission check in the
            // callback already sees it.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** The notifications the app has posted. */
    protected static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The views of this type in a view tree, in layout order (not looking inside one). */
    protected static <V extends View> List<V> all(View view, Class<V> type) {
        List<V> out = new ArrayList<>();
        // A matching view's children are not searched.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** POSTs a JSON body to the backend as the app would, and answers the reply's JSON. */
    protected static JsonObject post(String path, String token, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        // A separate client, not the app's, so settle() never waits on these calls. The response
        // is closed after its body is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * The state a device keeps after the user signed in by OTP earlier: the configuration the app fetched on its first
     * launch, and what OtpVerificationActivity stores (the register reply as the profile, the user's id, the token).
     */
    protected static JsonObject signedIn(String number) throws IOException {
        // The configuration reply arrives asynchronously; the wait below holds until it is stored
        // and non-empty.
        AppConfigData.getInstance().callAppConfigurationApi(AppConfigData.ConfigReqType.DEFAULT, false);
        waitFor("the configuration", () -> AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData() != null
                && !AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData().isEmpty());
        JsonObject otp = new JsonObject();
        otp.addProperty("number", number);
        otp.addProperty("deviceId", "");
        post("prelogin/sendotp", null, otp);
        JsonObject register = new JsonObject();
        register.addProperty("number", number);
        // register needs the OTP the backend issued for this number on sendotp just above.
        register.addProperty("otp", backend.lastOtp(number));
        register.addProperty("registrationMethod", "otp");
        register.addProperty("deviceId", "");
        JsonObject reply = post("prelogin/register", null, register);
        UserProfilePojoModel user = new Gson().fromJson(reply, UserProfilePojoModel.class);
        // The stored profile is marked as logged in, as OtpVerificationActivity would leave it.
        user.setIsLogin(true);
        AppSettingsUsingSharedPrefs prefs = AppSettingsUsingSharedPrefs.getInstance();
        prefs.setUserProfileData(new Gson().toJson(user));
        prefs.setUserUniqueId(reply.get("uniqueId").getAsString());
        prefs.setAuthenticationHeader(reply.get("token").getAsString());
        return reply;
    }
}
