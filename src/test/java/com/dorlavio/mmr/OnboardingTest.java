/*
 * End-to-end Robolectric tests of onboarding: each test launches the app from SplashActivity or a
 * screen reached from it, and acts only through clicks, typed text and activity results. Checks go
 * against what the app stored in its shared-preference settings and what the backend replacement
 * recorded: its last request per endpoint, its profiles and the OTPs it generated. Validation
 * tests capture backend.lastRequest before acting and later assert it is the same object, which
 * shows no new request was sent. The helpers below chain screens through follow(), fake the
 * gallery, camera and cropper results, and read the latest dialog. Random phone numbers and emails
 * keep each test's users apart on the shared backend.
 */
package com.dorlavio.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.activity.CreateProfileActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.InterestActivity;
import com.dorlavio.mmr.activity.IntroPageActivity;
import com.dorlavio.mmr.activity.LanguageActivity;
import com.dorlavio.mmr.activity.LoginActivity;
import com.dorlavio.mmr.activity.OtpVerificationActivity;
import com.dorlavio.mmr.activity.SearchLocationActivity;
import com.dorlavio.mmr.activity.SignupActivity;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.adapter.HomeStackNewAdapter;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Onboarding (jobs.md J1-J7, J24): launch and route, configuration and the update dialog, phone/OTP and email sign-up,
 * create profile, interests, language; each from SplashActivity (or the screen the user reaches it from) against the
 * backend replacement, by the user's clicks and typing.
 */
public class OnboardingTest extends AppTest {

    /**
     * Random phone numbers and emails keep accounts from different tests and runs apart on the
     * same backend.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    // ------------------------------------------------------------------ jobs

    /** J1/J2: a new user's launch fetches the default configuration, stores it, and shows the intro's sign-up choices. */
    @Test
    public void newUserLaunchStoresConfigurationAndShowsIntro() {
        // A new user's launch has to end on the intro page; the configuration is fetched
        // asynchronously, so the test waits for it to be stored.
        IntroPageActivity intro = launchTo(IntroPageActivity.class);
        waitFor("the configuration", () -> !prefs().getUserConfigurationData().isEmpty());

        // A user with no stored profile asks for the "default" configuration; the routing test
        // below shows a stored user asking for "basic".
        assertEquals("default", backend.lastRequest("prelogin/configuration").get("type").getAsString());
        ConfigurationModel config = new Gson().fromJson(prefs().getUserConfigurationData(), ConfigurationModel.class);
        assertFalse(config.getCityList().isEmpty());
        assertFalse(config.getInterestS().isEmpty());
        List<String> shown = texts(intro);
        assertTrue(shown.toString(), shown.contains(intro.getString(R.string.screens_intro_phone)));
        assertTrue(shown.toString(), shown.contains(intro.getString(R.string.screens_intro_email_sign_up)));
        assertTrue(shown.toString(), shown.contains(intro.getString(R.string.screens_intro_email_sign_in)));
    }

    /** J4: Intro -> number -> OTP the backend made -> registered, token and profile stored -> CreateProfile. */
    @Test
    public void phoneSignUpWithOtpLeadsNewUserToCreateProfile() throws Exception {
        // The number is read back from the recorded sendotp request, because the backend keys the
        // OTP by the number the app sent, not by the digits typed.
        OtpVerificationActivity otp = otpScreen(launchTo(IntroPageActivity.class), newMobile());
        String number = backend.lastRequest("prelogin/sendotp").get("number").getAsString();

        enterOtp(otp, backend.lastOtp(number));
        // Verification answers asynchronously, so the test waits until the OTP screen has started
        // its next activity.
        waitFor("the next screen", () -> shadowOf(otp).peekNextStartedActivity() != null);
        follow(otp, CreateProfileActivity.class);

        UserProfilePojoModel stored = storedUser();
        assertTrue(stored.getIsLogin());
        assertFalse(stored.getIsProfile());
        assertEquals(prefs().getUserUniqueId(), stored.getUniqueId());
        assertEquals(number, backend.profile(stored.getUniqueId()).get("number").getAsString());
        // the stored token is the one the backend gave this user
        JsonObject self = new JsonObject();
        self.addProperty("uniqueId", stored.getUniqueId());
        self.addProperty("searchProfile", "self");
        // "Bearer " is 7 characters; the bare token is stripped from the stored header and posted
        // as the caller's token, and a success status proves the backend accepts it.
        assertEquals("success", post("postlogin/profile", prefs().getAuthenticationHeader().substring("Bearer ".length()), self)
                .get("status").getAsString());
    }

    /** J5: sign-up by email and password, then sign-in with the same account, from the intro page. */
    @Test
    public void emailSignUpThenSignInOfTheSameAccount() {
        // The backend's stored email has to equal this exact address, so the app's format check
        // must accept this domain.
        String email = newEmail().replace("@mail.example", "@mail-2.example.com");   // a digit, a hyphen, three levels
        IntroPageActivity intro = launchTo(IntroPageActivity.class);
        intro.findViewById(R.id.activity_introPageBt_emailSignUp).performClick();
        SignupActivity signUp = follow(intro, SignupActivity.class);
        fillSignup(signUp, email, "secret1", "secret1");
        signUp.findViewById(R.id.activity_otpVerificationBt_verifyOtp).performClick();
        waitFor("the next screen", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        follow(signUp, CreateProfileActivity.class);
        String uniqueId = prefs().getUserUniqueId();
        assertEquals(email, backend.profile(uniqueId).get("email").getAsString());

        // The same intro instance is reused for sign-in; follow() takes the next activity it
        // starts.
        intro.findViewById(R.id.activity_introPageBt_emailSignIn).performClick();
        SignupActivity signIn = follow(intro, SignupActivity.class);
        fillSignup(signIn, email, "secret1", null);
        signIn.findViewById(R.id.activity_otpVerificationBt_verifyOtp).performClick();
        waitFor("the next screen", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        follow(signIn, CreateProfileActivity.class);
        // Signing in again must resolve to the same uniqueId as the sign-up.
        assertEquals(uniqueId, prefs().getUserUniqueId());
        assertTrue(storedUser().getIsLogin());
    }

    /**
     * J6: name, gender, date of birth (spinner picker), city (SearchLocationActivity), a gallery photo cropped and
     * uploaded, about text; createprofile saves it and the user goes on to the interests.
     */
    @Test
    public void createProfileWithPhotoAndCitySavesItAndGoesToInterests() throws Exception {
        signedIn("249" + newMobile());
        CreateProfileActivity create = launchTo(CreateProfileActivity.class);
        String uniqueId = prefs().getUserUniqueId();

        create.<EditText>findViewById(R.id.activity_createProfileEt_name).setText("Thiri");
        clickText(create, create.getString(R.string.female));
        clickText(create, create.getString(R.string.date_of_birth));
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = pickers(picker).get(2);
        int old = year.getValue();
        // setValue alone does not fire the picker's listener, so the test calls it with the old
        // and new values, as a user's scroll would.
        year.setValue(1995);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, old, 1995);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        String dob = create.<TextView>findViewById(R.id.activity_createProfileTv_dob).getText().toString();
        // The date text has the form dd-MM-yyyy, with the year just chosen.
        assertTrue(dob, dob.matches("\\d\\d-\\d\\d-1995"));

        clickText(create, create.getString(R.string.select_city));
        SearchLocationActivity cities = follow(create, SearchLocationActivity.class);
        clickText(cities, "Mandalay");
        // Choosing a city finishes SearchLocationActivity and hands the name back to
        // CreateProfile.
        assertTrue(cities.isFinishing());
        assertEquals("Mandalay", create.<TextView>findViewById(R.id.activity_createProfileTv_city).getText().toString());

        pickAndCropPhoto(create);
        // The upload is asynchronous; the stored profile's image list is non-empty once it has
        // finished.
        waitFor("the photo upload", () -> storedUser().getProfile().getImageList() != null
                && !storedUser().getProfile().getImageList().isEmpty());
        assertEquals(1, backend.profile(uniqueId).getAsJsonArray("imageList").size());

        create.<EditText>findViewById(R.id.activity_createProfileEt_bio).setText("Tea and books");
        clickText(create, create.getString(R.string.next));
        waitFor("the next screen", () -> shadowOf(create).peekNextStartedActivity() != null);
        follow(create, InterestActivity.class);

        JsonObject saved = backend.profile(uniqueId);
        assertEquals("Thiri", saved.get("name").getAsString());
        assertEquals("F", saved.get("gender").getAsString());
        assertEquals(dob, saved.get("dobs").getAsString());
        assertEquals("Mandalay", saved.getAsJsonObject("cityS").get("name").getAsString());
        // The bio is stored URL-encoded: "Tea and books" becomes "Tea+and+books", since URLEncoder
        // writes spaces as plus signs.
        assertEquals(URLEncoder.encode("Tea and books", "UTF-8"), saved.get("bio").getAsString());
        assertTrue(storedUser().getIsProfile());
    }

    /**
     * J6's camera option in a run after others (the suite's earlier tests started the app before): both permissions
     * allowed, the camera writes its JPEG to the EXTRA_OUTPUT the app handed over and answers OK; the photo is cropped
     * and uploaded.
     */
    @Test
    public void cameraPhotoOnCreateProfileIsCroppedAndUploaded() throws Exception {
        signedIn("249" + newMobile());
        CreateProfileActivity create = launchTo(CreateProfileActivity.class);
        String uniqueId = prefs().getUserUniqueId();

        create.findViewById(R.id.activity_createProfileImg_selectImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogtv_img_takephoto_option).performClick();
        // CAMERA is answered first, then READ_MEDIA_IMAGES, both granted, before the camera intent
        // is expected.
        answerPermission(create, Manifest.permission.CAMERA, true);
        answerPermission(create, Manifest.permission.READ_MEDIA_IMAGES, true);
        Intent camera = nextStartedForResult(create);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG goes through the content resolver to the EXTRA_OUTPUT URI the app supplied, as
        // a camera app writes it.
        try (OutputStream out = create.getContentResolver()
                .openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            writeJpeg(out);
        }
        // The camera's result carries no data intent; the app must read the photo from the URI it
        // handed over.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        crop(create);
        waitFor("the photo upload", () -> storedUser().getProfile().getImageList() != null
                && !storedUser().getProfile().getImageList().isEmpty());
        assertEquals(1, backend.profile(uniqueId).getAsJsonArray("imageList").size());
    }

    /** J7: the configuration's interests as chips; the chosen ones saved; Home shows profiles to browse. */
    @Test
    public void chooseInterestsSavesThemAndLandsOnHomeWithProfiles() throws Exception {
        String number = "249" + newMobile();
        // The signed-in user has a profile but no interests, so the launch lands on
        // InterestActivity.
        backend.addUser(number, "Kyaw", "M", "05-05-1992", "1", null);
        // A second user who already has an interest is there for Home to offer as a profile to
        // browse.
        backend.addUser("249" + newMobile(), "Ei", "F", "06-06-1996", "2", null, "music_rock");
        signedIn(number);
        InterestActivity interests = launchTo(InterestActivity.class);
        String uniqueId = prefs().getUserUniqueId();

        clickText(interests, "Rock");
        clickText(interests, "Tea shops");
        interests.findViewById(R.id.activity_interestBt_next).performClick();
        waitFor("the next screen", () -> shadowOf(interests).peekNextStartedActivity() != null);
        HomeActivity home = follow(interests, HomeActivity.class);

        List<String> saved = new ArrayList<>();
        backend.profile(uniqueId).getAsJsonArray("interestS").forEach(i -> saved.add(i.getAsJsonObject().get("id").getAsString()));
        // The saved ids follow the order of the clicks: Rock first, then Tea shops.
        assertEquals(List.of("music_rock", "food_teashop"), saved);
        assertTrue(storedUser().getIsInterest());
        RecyclerView stack = home.findViewById(R.id.activity_homeCardStackView);
        // Home loads profiles asynchronously; the wait lasts until the card stack's adapter has at
        // least one.
        waitFor("profiles to browse", () -> stack.getAdapter() != null && stack.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (ProfileDataModel p : ((HomeStackNewAdapter) stack.getAdapter()).getProfiles()) names.add(p.getName());
        assertTrue(names.toString(), names.contains("Ei"));
    }

    /**
     * J24: a new user sees the intro in Burmese; Intro -> LanguageActivity -> English: stored, the intro shows English;
     * -> မြန်မာ: Burmese again, and the next request carries the code.
     */
    @Test
    public void changeLanguageFromIntroIsStoredAppliedAndSent() {
        newUser();
        Activity splash = launchSplash();
        // The intro is built through a controller so chooseLanguage can pause, stop and restart it
        // as leaving and returning to it would.
        ActivityController<IntroPageActivity> introScreen =
                Robolectric.buildActivity(IntroPageActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        IntroPageActivity intro = introScreen.get();
        assertEquals("mm", prefs().getlanguage());
        // The new user's intro shows the Burmese phone-button text before any choice is made.
        assertTrue(texts(intro).toString(), texts(intro).contains("ဖုန်းနံပါတ်ဖြင့် ဆက်လုပ်ရန်"));

        View shownBefore = intro.findViewById(R.id.activity_introPageBt_phone);
        chooseLanguage(introScreen, "English");
        assertEquals("en", prefs().getlanguage());
        assertEquals("en", intro.getResources().getConfiguration().locale.getLanguage());
        // A different view object under the same id shows the layout was inflated again after the
        // language change.
        assertNotSame("the intro page is built again in the new language", shownBefore, intro.findViewById(R.id.activity_introPageBt_phone));
        assertTrue(texts(intro).toString(), texts(intro).contains("Continue with phone number"));

        chooseLanguage(introScreen, "မြန်မာ");
        assertEquals("mm", prefs().getlanguage());
        assertTrue(texts(intro).toString(), texts(intro).contains("ဖုန်းနံပါတ်ဖြင့် ဆက်လုပ်ရန်"));

        otpScreen(intro, newMobile());
        // The language code chosen last goes out with the next request.
        assertEquals("mm", backend.lastRequest("prelogin/sendotp").get("language").getAsString());
    }

    /** Intro -> its language link -> this language in LanguageActivity -> back to the intro. */
    private static void chooseLanguage(ActivityController<IntroPageActivity> introScreen, String language) {
        IntroPageActivity intro = introScreen.get();
        intro.findViewById(R.id.activity_introPageTv_language).performClick();
        // The intro is paused and stopped before LanguageActivity is shown, as it would be when
        // covered by it.
        introScreen.pause().stop();
        LanguageActivity languages = follow(intro, LanguageActivity.class);
        clickText(languages, language);
        languages.findViewById(R.id.activity_languageImg_back).performClick();
        assertTrue(languages.isFinishing());
        // On restart the intro applies the stored language; the callers check its texts only after
        // this.
        introScreen.restart().start().resume();
    }

    // ------------------------------------------------------------------ rules and error paths

    /**
     * J1: a stored, logged-in user goes to CreateProfile / Interest / Home by isProfile and isInterest (basic config);
     * a stored user who is not logged in goes to the intro.
     */
    @Test
    public void storedUserIsRoutedByProfileAndInterestState() throws Exception {
        // A freshly signed-in user has no profile yet, so routing goes to CreateProfile.
        signedIn("249" + newMobile());
        launchTo(CreateProfileActivity.class);
        JsonObject config = backend.lastRequest("prelogin/configuration");
        assertEquals("basic", config.get("type").getAsString());
        // A stored user's configuration request names them by uniqueId.
        assertEquals(prefs().getUserUniqueId(), config.get("uniqueId").getAsString());

        String withProfile = "249" + newMobile();
        backend.addUser(withProfile, "Moe", "M", "04-04-1990", "5", null);
        signedIn(withProfile);
        launchTo(InterestActivity.class);

        String complete = "249" + newMobile();
        backend.addUser(complete, "Yadanar", "F", "07-07-1997", "6", null, "sports_football");
        signedIn(complete);
        launchTo(HomeActivity.class);

        UserProfilePojoModel loggedOut = storedUser();
        loggedOut.setIsLogin(false);
        // The stored user is written back with isLogin false; the next launch must then route to
        // the intro.
        prefs().setUserProfileData(new Gson().toJson(loggedOut));
        launchTo(IntroPageActivity.class);
    }

    /**
     * J2: the appUpdateStatus of the (basic) configuration answer decides Home's update dialog: FORCEUPDATE can't be
     * dismissed; SKIPUPDATE can be skipped, and a skipped update is not shown again.
     */
    @Test
    public void updateStatusFromConfigurationShowsUpdateDialogOnHome() throws Exception {
        String number = "249" + newMobile();
        backend.addUser(number, "Hla", "F", "01-01-1994", "1", null, "food_teashop");
        signedIn(number);
        try {
            backend.setAppUpdateAction("FORCEUPDATE");
            // launchTo waits for the configuration carrying FORCEUPDATE to be stored, so Home sees
            // it when it opens.
            HomeActivity home = launchTo(HomeActivity.class, "FORCEUPDATE");
            AlertDialog force = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(force.isShowing());
            assertEquals("A new version of MMR is available", force.<TextView>findViewById(android.R.id.message).getText().toString());
            assertFalse(shadowOf(force).isCancelable());
            assertFalse(force.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
            // "Update" opens the store page for this package, yet the forced dialog stays showing.
            force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
            assertTrue(force.isShowing());
            // The test dismisses the forced dialog itself so the next launch starts without it.
            force.dismiss();

            backend.setAppUpdateAction("SKIPUPDATE");
            launchTo(HomeActivity.class, "SKIPUPDATE");
            AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
            // A SKIPUPDATE launch shows a new dialog of its own, with a "Later" button.
            assertNotSame(force, skip);
            assertEquals("Later", skip.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            skip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleFor(100);
            assertFalse(skip.isShowing());

            launchTo(HomeActivity.class, "SKIPUPDATE");
            // The latest dialog is still the skipped one, so no new update dialog was shown for
            // the third launch.
            assertSame(skip, ShadowDialog.getLatestDialog());
        } finally {
            // The update action is cleared even on failure, so later tests get no update dialog.
            backend.setAppUpdateAction(null);
        }
    }

    /** J4: LoginActivity refuses an empty or invalid number before any request. */
    @Test
    public void loginRefusesEmptyOrInvalidNumberBeforeAnyRequest() {
        IntroPageActivity intro = launchTo(IntroPageActivity.class);
        intro.findViewById(R.id.activity_introPageBt_phone).performClick();
        LoginActivity login = follow(intro, LoginActivity.class);
        // The last sendotp request before the attempts, compared by identity afterwards.
        JsonObject before = backend.lastRequest("prelogin/sendotp");

        login.findViewById(R.id.activity_loginBt_sendOtp).performClick();
        assertEquals(login.getString(R.string.screens_login_enter_number), dialogMessage());
        // "12345" has five digits and is refused as not a valid number.
        login.<EditText>findViewById(R.id.activity_loginEt_number).setText("12345");
        login.findViewById(R.id.activity_loginBt_sendOtp).performClick();
        assertEquals(login.getString(R.string.no_valid_no), dialogMessage());

        idleFor(500);
        // After time for any request to go out, the recorded request is the same object, so
        // nothing was sent.
        assertSame(before, backend.lastRequest("prelogin/sendotp"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    /**
     * J4: a wrong code shows the server's reason and stays; resend works only after the countdown and sends a new
     * code, which signs in a user who has a profile and interests straight to Home.
     */
    @Test
    public void wrongOtpShowsReasonAndResendAfterCountdownSendsANewCode() throws Exception {
        String mobile = newMobile();
        OtpVerificationActivity otp = otpScreen(launchTo(IntroPageActivity.class), mobile);
        String number = backend.lastRequest("prelogin/sendotp").get("number").getAsString();
        // The user with a profile and interests is added after the OTP was sent; the right code
        // later takes them straight to Home.
        backend.addUser(number, "Nandar", "F", "02-02-1995", "3", null, "travel_beach");

        // A code that surely differs from the real one: "1111" if the real one is "0000", else
        // "0000".
        enterOtp(otp, backend.lastOtp(number).equals("0000") ? "1111" : "0000");
        waitFor("the server's reason", () -> "The OTP is wrong or has expired".equals(dialogMessage()));
        assertFalse(otp.isFinishing());
        assertNull(shadowOf(otp).peekNextStartedActivity());

        JsonObject sent = backend.lastRequest("prelogin/sendotp");
        View resend = find(otp.getWindow().getDecorView(), otp.getString(R.string.resend_otp));
        resend.performClick();
        idleFor(500);
        // The first resend, during the countdown, sends nothing.
        assertSame(sent, backend.lastRequest("prelogin/sendotp"));
        // Advancing the clock three minutes takes the countdown past its end, so the next click
        // resends.
        idleFor(180_000);
        resend.performClick();
        // The new request is a different object, and lastOtp then returns the new code.
        waitFor("a new code", () -> backend.lastRequest("prelogin/sendotp") != sent);

        enterOtp(otp, backend.lastOtp(number));
        waitFor("the next screen", () -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * J5: SignupActivity checks the email format, the password length and its confirmation before any request;
     * a wrong password at sign-in shows the server's reason.
     */
    @Test
    public void signupValidatesBeforeAnyRequestAndShowsWrongPasswordReason() throws Exception {
        String email = newEmail();
        JsonObject account = new JsonObject();
        account.addProperty("registrationMethod", "EMAIL");
        account.addProperty("registrationType", "SIGNUP");
        account.addProperty("email", email);
        account.addProperty("password", "secret1");
        // The account is registered directly on the backend, so the later sign-in has an account
        // to check the password against.
        assertEquals("success", post("prelogin/register", null, account).get("status").getAsString());

        IntroPageActivity intro = launchTo(IntroPageActivity.class);
        intro.findViewById(R.id.activity_introPageBt_emailSignUp).performClick();
        SignupActivity signUp = follow(intro, SignupActivity.class);
        View submit = signUp.findViewById(R.id.activity_otpVerificationBt_verifyOtp);
        JsonObject before = backend.lastRequest("prelogin/register");

        // "someone@mail" has no dot in its domain and fails the format check.
        fillSignup(signUp, "someone@mail", "secret1", "secret1");
        submit.performClick();
        assertEquals(signUp.getString(R.string.invalid_email), dialogMessage());
        fillSignup(signUp, newEmail(), "12345", "12345");
        Dialog shown = ShadowDialog.getLatestDialog();
        submit.performClick();
        // A too-short password opens no dialog (the latest one is unchanged); the reason is shown
        // as text on the screen instead.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(texts(signUp).contains(signUp.getString(R.string.password_too_short)));
        fillSignup(signUp, newEmail(), "secret1", "secret2");
        submit.performClick();
        assertEquals("Confirm Password not matched", dialogMessage());
        idleFor(500);
        // None of the three refused attempts reached the backend.
        assertSame(before, backend.lastRequest("prelogin/register"));

        intro.findViewById(R.id.activity_introPageBt_emailSignIn).performClick();
        SignupActivity signIn = follow(intro, SignupActivity.class);
        // A null confirmation leaves that field alone; sign-in with "secret9" must fail against
        // the registered "secret1".
        fillSignup(signIn, email, "secret9", null);
        signIn.findViewById(R.id.activity_otpVerificationBt_verifyOtp).performClick();
        waitFor("the server's reason", () -> "Wrong password".equals(dialogMessage()));
        assertFalse(signIn.isFinishing());
        assertNull(shadowOf(signIn).peekNextStartedActivity());
    }

    /**
     * J6: each missing mandatory field is named and nothing is sent; the date picker offers no date that makes the
     * user younger than 18.
     */
    @Test
    public void createProfileNamesMissingFieldsAndAllowsNoOneUnder18() throws Exception {
        signedIn("249" + newMobile());
        CreateProfileActivity create = launchTo(CreateProfileActivity.class);
        View next = find(create.getWindow().getDecorView(), create.getString(R.string.next));
        JsonObject before = backend.lastRequest("postlogin/createprofile");

        // The missing fields are named one at a time, in this order: name, gender, city, date of
        // birth, photo.
        next.performClick();
        assertEquals(create.getString(R.string.enter_name), dialogMessage());
        create.<EditText>findViewById(R.id.activity_createProfileEt_name).setText("Min");
        next.performClick();
        assertEquals(create.getString(R.string.select_gender), dialogMessage());
        clickText(create, create.getString(R.string.male));
        next.performClick();
        assertEquals(create.getString(R.string.select_your_city), dialogMessage());
        clickText(create, create.getString(R.string.select_city));
        clickText(follow(create, SearchLocationActivity.class), "Yangon");
        next.performClick();
        assertEquals(create.getString(R.string.select_dob), dialogMessage());

        clickText(create, create.getString(R.string.date_of_birth));
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // The year spinner's maximum is the current year minus 18.
        assertEquals(adult.get(Calendar.YEAR), pickers(picker).get(2).getMaxValue());
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Accepting the picker's default gives the date exactly 18 years before today, formatted
        // dd-MM-yyyy; the month gets +1 because Calendar months count from 0.
        assertEquals(String.format(Locale.US, "%02d-%02d-%d", adult.get(Calendar.DAY_OF_MONTH),
                        adult.get(Calendar.MONTH) + 1, adult.get(Calendar.YEAR)),
                create.<TextView>findViewById(R.id.activity_createProfileTv_dob).getText().toString());
        next.performClick();
        assertEquals(create.getString(R.string.upload_image_necessary), dialogMessage());

        idleFor(500);
        assertSame(before, backend.lastRequest("postlogin/createprofile"));
        assertNull(shadowOf(create).peekNextStartedActivity());
    }

    /** J7: at least one interest is required; without one nothing is sent and the screen stays. */
    @Test
    public void interestsRequireAtLeastOne() throws Exception {
        String number = "249" + newMobile();
        backend.addUser(number, "Zaw", "M", "03-03-1993", "4", null);
        signedIn(number);
        InterestActivity interests = launchTo(InterestActivity.class);
        settle();   // the list of interests is in before the user picks
        JsonObject before = backend.lastRequest("postlogin/interest");

        // Two taps on the same chip select it and then unselect it, so nothing is chosen.
        clickText(interests, "Pop");
        clickText(interests, "Pop");
        interests.findViewById(R.id.activity_interestBt_next).performClick();
        // With no interest chosen, a toast gives the reason instead of a dialog.
        assertEquals(interests.getString(R.string.interest_alert), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertSame(before, backend.lastRequest("postlogin/interest"));
        assertNull(shadowOf(interests).peekNextStartedActivity());
    }

    /** J24: SignupActivity's language menu stores the chosen code, re-applies the screen and its requests carry it. */
    @Test
    public void signupLanguageMenuStoresAppliesAndSendsTheCode() {
        IntroPageActivity intro = launchTo(IntroPageActivity.class);
        intro.findViewById(R.id.activity_introPageBt_emailSignUp).performClick();
        SignupActivity signUp = follow(intro, SignupActivity.class);

        Toolbar toolbar = signUp.findViewById(R.id.signupToolbar);
        // The toolbar's language action opens a popup menu in a window of its own, which popupList
        // finds.
        toolbar.getMenu().performIdentifierAction(R.id.lang_option, 0);
        ListView menu = popupList(signUp);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The item whose title is "en" is clicked; the other items are left alone.
            if ("en".equals(String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
            }
        }
        assertEquals("en", prefs().getlanguage());
        assertEquals("en", signUp.getResources().getConfiguration().locale.getLanguage());

        fillSignup(signUp, newEmail(), "secret1", "secret1");
        signUp.findViewById(R.id.activity_otpVerificationBt_verifyOtp).performClick();
        waitFor("the next screen", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        // The registration request carries the code chosen in the menu.
        assertEquals("en", backend.lastRequest("prelogin/register").get("language").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    /** Lets the app's requests still in flight answer this test's screens, not the next test's. */
    private static AppSettingsUsingSharedPrefs prefs() {
        // Returns the app's settings instance; the tests read stored configuration, profile, token
        // and language from it.
        return AppSettingsUsingSharedPrefs.getInstance();
    }

    /**
     * The stored profile JSON parsed into its model on each call, so it reflects the latest write.
     */
    private static UserProfilePojoModel storedUser() {
        return new Gson().fromJson(prefs().getUserProfileData(), UserProfilePojoModel.class);
    }

    private static String newMobile() {
        // Nine digits from 700000000 to 899999999; the callers prefix "249" where they need a full
        // number.
        return String.valueOf(700_000_000 + RANDOM.nextInt(200_000_000));
    }

    private static String newEmail() {
        // "onboard" plus random digits at a reserved example domain, unique per call.
        return "onboard" + Math.abs(RANDOM.nextLong()) + "@mail.example";
    }

    /**
     * Follows the splash to the screen it routes to, and fails if that is not expected.
     */
    private static <T extends Activity> T launchTo(Class<T> expected) {
        return follow(launchSplash(), expected);
    }

    /** Launches and waits until the configuration's answer (with this appUpdateAction) is stored before moving on. */
    private static <T extends Activity> T launchTo(Class<T> expected, String updateAction) {
        // Waits until the stored configuration carries this appUpdateAction, so the screen sees
        // the answer of this launch, not an earlier one; updateAction must not be null.
        Activity splash = launchSplash();
        waitFor("the configuration", () -> {
            ConfigurationModel config = new Gson().fromJson(prefs().getUserConfigurationData(), ConfigurationModel.class);
            return updateAction.equals(config.getAppUpdateStatus().getAppUpdateAction());
        });
        return follow(splash, expected);
    }

    /** Intro -> LoginActivity -> the number typed -> send -> the OTP screen. */
    private static OtpVerificationActivity otpScreen(IntroPageActivity intro, String mobile) {
        intro.findViewById(R.id.activity_introPageBt_phone).performClick();
        LoginActivity login = follow(intro, LoginActivity.class);
        login.<EditText>findViewById(R.id.activity_loginEt_number).setText(mobile);
        login.findViewById(R.id.activity_loginBt_sendOtp).performClick();
        // The OTP is sent asynchronously, so the test waits for LoginActivity to start the next
        // screen.
        waitFor("the OTP screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, OtpVerificationActivity.class);
    }

    private static void enterOtp(OtpVerificationActivity otp, String code) {
        // The code is typed first, then the button that shows the verify text is tapped.
        otp.<EditText>findViewById(R.id.activity_otpVerificationEt_otp).setText(code);
        tapText(otp.getWindow().getDecorView(), otp.getString(R.string.verify));
    }

    /** Types into the email / password / confirmation fields in the order a user fills them (confirm null: sign-in). */
    private static void fillSignup(SignupActivity screen, String email, String password, String confirm) {
        screen.<EditText>findViewById(R.id.activity_signupEt_email).setText(email);
        screen.<EditText>findViewById(R.id.activity_signupEt_password).setText(password);
        if (confirm != null) {
            screen.<EditText>findViewById(R.id.activity_signupEt_confirmpassword).setText(confirm);
        }
    }

    /**
     * The photo as the user picks it: the image dialog's gallery option, the gallery answering ACTION_PICK with a
     * JPEG, then the crop.
     */
    private static void pickAndCropPhoto(CreateProfileActivity create) throws Exception {
        create.findViewById(R.id.activity_createProfileImg_selectImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogtv_img_gallery_option).performClick();
        Intent pick = nextStartedForResult(create);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked photo is a real file in the cache dir, returned as a file URI like a gallery
        // pick.
        File photo = new File(create.getCacheDir(), "gallery_photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            writeJpeg(out);
        }
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(create);
    }

    /** A 400x300 JPEG, as a gallery or camera has it. */
    private static void writeJpeg(OutputStream out) throws Exception {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // A gradient, not one flat colour: red grows with x, green with y, blue fixed at
                // 128. At (200, 150) red is 200*255/400 = 127 and green 150*255/300 = 127.
                image.setRGB(x, y, (x * 255 / 400) << 16 | (y * 255 / 300) << 8 | 128);
            }
        }
        // ImageIO.write returns false when it has no writer for the format, so an empty file would
        // fail here rather than later.
        assertTrue(ImageIO.write(image, "jpg", out));
    }

    /** The cropper (stand-in) run with the intent the app launched and its result handed back to the app. */
    private static void crop(CreateProfileActivity create) {
        Intent crop = nextStartedForResult(create);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper is built from the exact intent the app launched, so it reads the app's own
        // crop settings.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        waitFor("the crop", cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent goes back to CreateProfile under the intent it was started
        // with.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    /** The intent of the activity the app started last for a result, taken off both of Robolectric's lists. */
    private static Intent nextStartedForResult(Activity activity) {
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(activity.getClass().getSimpleName() + " started no activity for a result", forResult);
        // Taking the intent off the plain started list too keeps a later peekNextStartedActivity
        // from seeing it again.
        assertSame(forResult.intent, shadowOf(activity).getNextStartedActivity());
        return forResult.intent;
    }

    /** The message of the dialog shown last, or null if it is gone. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is shown, or when it was dismissed, so waits on a message end only
        // while it is visible.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // Dialogs without a standard message view, such as the date picker, also give null.
        return message == null ? null : message.getText().toString();
    }

    /** Taps the view showing this text (its clickable row or chip). */
    private static void clickText(Activity activity, String text) {
        // Idling before tapping lets pending layout and list binding finish; idling after lets the
        // click's effects run.
        idleFor(100);
        tapText(activity.getWindow().getDecorView(), text);
        idleFor(100);
    }

    private static List<NumberPicker> pickers(Dialog dialog) {
        return all(dialog.getWindow().getDecorView(), NumberPicker.class);
    }

    /** The list of the popup menu the activity shows last (a window of its own). */
    private static ListView popupList(Activity activity) {
        idleFor(100);
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
        // Windows are searched from the last added backwards, so the newest popup's list is found
        // first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<ListView> lists = all(windows.get(i), ListView.class);
            if (!lists.isEmpty()) {
                return lists.get(0);
            }
        }
        // Reached when no window holds a ListView, meaning no popup menu opened.
        throw new AssertionError("no popup menu shown");
    }
}
