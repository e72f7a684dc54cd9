/*
 * Robolectric tests drive the app as a user would, from the splash screen through Home, Account
 * and Edit Profile, then check both the backend's copy of the profile and the profile and
 * configuration JSON the app keeps in shared preferences. The navigation helpers chain:
 * signedInUser seeds and signs in, home follows the splash screen, account taps the drawer icon,
 * and edit taps "Edit profile". Each screen left behind is paused and stopped before the next is
 * built from its started intent, and restart().resume() brings it back. Host-side helpers make PNG
 * and MP4 files, upload them as another device would, and compare uploads and downloads by SHA-256
 * hex strings.
 */
package com.dorlavio.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.dorlavio.mmr.activity.AccountActivity;
import com.dorlavio.mmr.activity.EditProfileActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.InterestActivity;
import com.dorlavio.mmr.activity.RecordVideoActivity;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.dorlavio.mmr.activity.SearchLocationActivity;
import com.dorlavio.mmr.activity.SettingActivity;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.activity.SubscriptionActivity;
import com.dorlavio.mmr.activity.UserBioPreviewActivity;
import com.dorlavio.mmr.fragment.CameraFragment;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.SelectImageDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Jobs J16–J18: the account overview, editing the own profile (fields, photos) and the video bio (record, upload,
 * preview, delete), each from SplashActivity as a user who signed in before, against the backend replacement.
 */
public class OwnProfileTest extends AppTest {

    // ---------------------------------------------------------------- J16 account overview

    @Test
    public void accountShowsTheProfileAndOpensItsLinks() throws Exception {
        // The seeded user has exactly one photo, so the slider below must count one page.
        signedInUser("959400001");
        AccountActivity account = account(home()).get();

        // The expected labels include the seeded name and city, and "Subscribe" because this user
        // has bought nothing.
        assertEquals(Arrays.asList("Close", "Settings", "Aye Aye", "Mandalay", "Edit profile", "Subscribe", "Refer and earn", "Version 1.0"),
                texts(account));
        ViewPager photos = account.findViewById(R.id.activity_sliderVp_myuserprofile);
        assertEquals(1, photos.getAdapter().getCount());

        // assertOpens only reads the started intent and never builds the activity, so the Account
        // screen stays in front for each following click.
        assertOpens(account, R.id.activity_account_tv_edit, EditProfileActivity.class);
        assertOpens(account, R.id.activity_account_iv_settings, SettingActivity.class);
        assertOpens(account, R.id.activity_account_subscribecardview, SubscriptionActivity.class);
        assertOpens(account, R.id.referEarn_card, RedeemCouponsActivity.class);
    }

    @Test
    public void subscriptionCardAsksTheServerWhenTheStoredConfigurationHasNoSubscription() throws Exception {
        // Records a purchase for this user on the backend so that a server-side subscription check
        // reports an active plan.
        BackendServer.Account user = signedInUser("959400002");
        backend.setPurchase(user.uniqueId, "1");
        HomeActivity home = home();
        // The lambda yields the stored status as a Boolean; waiting for true proves Home's own
        // check ran and stored its result before the test rewrites it.
        waitFor("Home's subscription check", () -> storedConfiguration().getSubscription().getStatus());
        // a configuration stored without the subscription status
        ConfigurationModel config = storedConfiguration();
        // Clearing the subscription and writing the configuration back puts the Account screen on
        // the branch where it must ask the server itself.
        config.setSubscription(null);
        AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(new Gson().toJson(config));

        ActivityController<AccountActivity> accountCtl = account(home);
        AccountActivity account = accountCtl.get();
        // Until the server answers, the card still offers "Subscribe".
        assertTrue(texts(account).contains("Subscribe"));
        // Only a non-null subscription shows that the Account screen's request has come back and
        // been stored.
        waitFor("the Account screen's subscription check", () -> storedConfiguration().getSubscription() != null);
        assertTrue(storedConfiguration().getSubscription().getStatus());

        // The labels are read only after this cycle, so the test expects the active plan's card
        // once the screen resumes.
        accountCtl.pause().resume(); // back from another screen
        List<String> shown = texts(account);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Premium Monthly",
                "Unlimited chats and bookmarks for 30 days, billed by Google Play")));
        assertFalse(shown.contains("Subscribe"));
        // With an active plan the card starts no activity, the opposite of what assertOpens
        // checked in the first test.
        account.findViewById(R.id.activity_account_subscribecardview).performClick();
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- J17 edit profile

    @Test
    public void editProfileSavesNameAboutAndCity() throws Exception {
        BackendServer.Account user = signedInUser("959400003");
        ActivityController<AccountActivity> accountCtl = account(home());
        // Three "Add" slots for photos, the "Record" row for the video bio and the seeded interest
        // "Rock" make up the screen before any edit.
        EditProfileActivity edit = edit(accountCtl).get();
        assertEquals(Arrays.asList("Close", "Edit profile", "Save", "Add", "Add", "Add", "Aye Aye", "Mandalay", "Record", "Rock",
                "Add more "), texts(edit));

        ((EditText) edit.findViewById(R.id.activity_editProfileTv_username)).setText("Aye Aye Win");
        ((EditText) edit.findViewById(R.id.activity_editProfileEt_bio)).setText("Tea & long walks");
        // The city picker opens from the location field; tapRow then picks the row whose name text
        // equals "Yangon".
        edit.findViewById(R.id.activity_myProfileTv_location).performClick();
        SearchLocationActivity cities = follow(edit, SearchLocationActivity.class);
        tapRow(cities.findViewById(R.id.activity_locationSearchRv_list), "Yangon");
        assertTrue(cities.isFinishing());
        edit.findViewById(R.id.toolbarActionText).performClick();
        // waitFor polls until the save has finished the screen, which happens only after the
        // request completes.
        waitFor("the save", edit::isFinishing);

        JsonObject saved = backend.profile(user.uniqueId);
        // The backend keeps the form-encoded values, so "Aye Aye Win" arrives as "Aye+Aye+Win" and
        // "Tea & long walks" as "Tea+%26+long+walks".
        assertEquals("Aye+Aye+Win", saved.get("name").getAsString());
        assertEquals("Tea+%26+long+walks", saved.get("bio").getAsString());
        assertEquals("Yangon", saved.getAsJsonObject("cityS").get("name").getAsString());
        // The date of birth was not edited, yet it must come through the save unchanged from the
        // seeded "01-02-1995".
        assertEquals("01-02-1995", saved.get("dobs").getAsString());
        // The stored profile keeps the decoded text, unlike the backend's encoded form above.
        ProfileDataModel stored = storedProfile();
        assertEquals("Aye Aye Win", stored.getName());
        assertEquals("Tea & long walks", stored.getBio());
        // The stored city id is the one carried by the Yangon row picked above.
        assertEquals("1", stored.getCityS().getId());

        // back may follow a restarted Account screen; subList(2, 4) skips "Close" and "Settings"
        // to reach the name and city.
        AccountActivity account = back(accountCtl, AccountActivity.class);
        assertEquals(Arrays.asList("Aye Aye Win", "Yangon"), texts(account).subList(2, 4));
    }

    @Test
    public void interestsAddedFromEditProfileShowOnIt() throws Exception {
        BackendServer.Account user = signedInUser("959400010");
        ActivityController<EditProfileActivity> editCtl = edit(account(home()));
        EditProfileActivity edit = editCtl.get();

        // The label is matched exactly, trailing space included.
        tapText(edit.getWindow().getDecorView(), "Add more ");
        // The edit screen is paused and stopped before the interests screen is built, as the
        // system would do.
        editCtl.pause().stop();
        InterestActivity interests = next(edit, InterestActivity.class).get();
        tapText(interests.getWindow().getDecorView(), "Football");
        interests.findViewById(R.id.activity_interestBt_next).performClick();
        waitFor("the interests to be saved", interests::isFinishing);
        editCtl.restart().resume();

        // The seeded interest stays first and the new one is added after it.
        assertEquals(Arrays.asList("music_rock", "sports_football"), interestIds(backend.profile(user.uniqueId)));
        List<String> shown = texts(edit);
        // The last three labels are the two interests followed by the "Add more " link.
        assertEquals(Arrays.asList("Rock", "Football", "Add more "), shown.subList(shown.size() - 3, shown.size()));
    }

    @Test
    public void saveRefusesAClearedName() throws Exception {
        BackendServer.Account user = signedInUser("959400004");
        EditProfileActivity edit = edit(account(home())).get();

        ((EditText) edit.findViewById(R.id.activity_editProfileTv_username)).setText("");
        // An empty name must show the alert instead of sending the save.
        edit.findViewById(R.id.toolbarActionText).performClick();
        assertEquals("Please enter your name to proceed", alertMessage());
        // Idling gives a late save time to finish the screen or reach the backend; neither may
        // happen.
        idleFor(500);
        assertFalse(edit.isFinishing());
        // The backend still holds the name seeded for this user, in its encoded form.
        assertEquals("Aye+Aye", backend.profile(user.uniqueId).get("name").getAsString());
        assertEquals("Aye Aye", storedProfile().getName());
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        BackendServer.Account user = signedInUser("959400005");
        ActivityController<AccountActivity> accountCtl = account(home());
        EditProfileActivity edit = edit(accountCtl).get();

        // With one photo the second slot is empty, so clicking it offers the image chooser rather
        // than a delete prompt.
        edit.findViewById(R.id.activity_editProfileImg_profileImagePreview2).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof SelectImageDialog);
        assertEquals(Arrays.asList("Take a photo", "Choose from gallery", "Cancel"), texts(choose.getWindow().getDecorView()));
        choose.findViewById(R.id.dialogtv_img_gallery_option).performClick();

        // The gallery option starts an ACTION_PICK for a result; the test answers it with an
        // 800x600 PNG written into the app's cache directory.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(edit.getCacheDir(), "gallery.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The picked image goes next to the crop library's activity, which is built and run for
        // real so its result can be handed back to the edit screen.
        Intent cropRequest = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropRequest.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        waitFor("the crop", crop::isFinishing);
        shadowOf(edit).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The edit screen finishes after the upload and starts a fresh copy of itself, which the
        // assertion further down checks.
        waitFor("the upload", edit::isFinishing); // the screen reloads with the server's profile
        JsonArray images = backend.profile(user.uniqueId).getAsJsonArray("imageList");
        assertEquals(2, images.size());
        // The second image in the backend's list is the new one; its bytes must equal the cropped
        // file the app saved under .userProfile.
        assertEquals(sha256(new File(AppHelper.getInstance().getPrivatePathDirectory(".userProfile"), "userProfile.jpg")),
                sha256(download(images.get(1).getAsJsonObject().get("url").getAsString())));
        assertEquals(2, storedProfile().getImageList().size());
        assertEquals(EditProfileActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        AccountActivity account = back(accountCtl, AccountActivity.class);
        // The Account screen, once returned to, shows both photos in its slider.
        assertEquals(2, ((ViewPager) account.findViewById(R.id.activity_sliderVp_myuserprofile)).getAdapter().getCount());
    }

    @Test
    public void aFullSetOfPhotosOffersDeleteAndDeletingFreesASlot() throws Exception {
        // Two uploads from another device join the seeded photo, giving three images and filling
        // every photo slot.
        BackendServer.Account user = backend.addUser("959400006", "Aye Aye", "F", "01-02-1995", "2", null, "music_rock");
        uploadAsAnotherDevice(user, "image", png());
        uploadAsAnotherDevice(user, "image", png());
        signedIn("959400006");
        EditProfileActivity edit = edit(account(home())).get();
        // The third image's name is kept so its absence from the backend can be checked after the
        // delete.
        String third = storedProfile().getImageList().get(2).getName();

        edit.findViewById(R.id.activity_editProfileImg_profileImagePreview3).performClick();
        // A short idle lets the confirmation dialog appear before its message is read.
        idleFor(10);
        assertEquals("Do you want to delete this photo?", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", edit::isFinishing);

        JsonArray images = backend.profile(user.uniqueId).getAsJsonArray("imageList");
        assertEquals(2, images.size());
        assertFalse(images.toString().contains(third));
        assertEquals(2, storedProfile().getImageList().size());
        // The reloaded screen's third slot is empty again, so clicking it now opens the chooser
        // instead of the delete prompt.
        EditProfileActivity reloaded = follow(edit, EditProfileActivity.class);
        reloaded.findViewById(R.id.activity_editProfileImg_profileImagePreview3).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectImageDialog);
    }

    // ---------------------------------------------------------------- video bio (J17 record, J18 preview/delete)

    @Test
    public void aRecordedVideoBioIsUploadedAndItsThumbnailShown() throws Exception {
        BackendServer.Account user = signedInUser("959400007");
        ActivityController<EditProfileActivity> editCtl = edit(account(home()));
        EditProfileActivity edit = editCtl.get();
        // The camera must be registered before recording is requested, since the camera screen
        // looks it up.
        frontCamera(edit);

        // Permissions are answered in the order they are asked for: camera first, then microphone.
        recordVideoBio(edit);
        answerPermission(edit, Manifest.permission.CAMERA, true);
        answerPermission(edit, Manifest.permission.RECORD_AUDIO, true);
        editCtl.pause().stop();
        // nextScreen skips the permission-request intents, so the first real screen started is the
        // recorder.
        ActivityController<RecordVideoActivity> recordCtl = next(edit, RecordVideoActivity.class);
        RecordVideoActivity record = recordCtl.get();
        CameraFragment camera = CameraFragment.getInstance();
        // Giving the preview its surface makes the fragment open the camera; the private field is
        // read by reflection because nothing public shows the device is open.
        surfaceAvailable(record.findViewById(R.id.mTextureView));
        waitFor("the camera", () -> ReflectionHelpers.getField(camera, "mCameraDevice") != null);

        // The first click starts recording and the second, below, stops it.
        record.findViewById(R.id.mRecordVideo).performClick();
        waitFor("the recorder", () -> (Boolean) ReflectionHelpers.getField(camera, "mRecorderStarted"));
        // Robolectric's MediaRecorder writes no frames: the test puts a small MP4 where the recorder writes
        File recording = ReflectionHelpers.getField(camera, "mCurrentFile");
        writeMp4(recording);
        record.findViewById(R.id.mRecordVideo).performClick();
        assertTrue(record.findViewById(R.id.fragment_recordVideoImg_submit).isShown());
        // Every source played from here on reports 15000 ms of duration and no preparation delay,
        // so playback can start without real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        surfaceAvailable(record.findViewById(R.id.mVideoView)); // the playback view is shown

        idleFor(1000); // the user watches the recording
        record.findViewById(R.id.fragment_recordVideoImg_submit).performClick();
        waitFor("the upload", record::isFinishing);
        // Exactly one video must be on the backend, holding the same bytes the recorder's file
        // had.
        JsonArray videos = backend.profile(user.uniqueId).getAsJsonArray("videoList");
        assertEquals(1, videos.size());
        JsonObject video = videos.get(0).getAsJsonObject();
        assertEquals(sha256(recording), sha256(download(video.get("url").getAsString())));
        String videoId = video.get("name").getAsString();
        // The local copy is named by the video's id from the backend, followed by ".mp4".
        assertTrue(new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"), videoId + ".mp4").exists());
        assertEquals(video.get("thumbUrl").getAsString(), storedProfile().getVideoList().get(0).getThumbUrl());

        // Returning to the edit screen must show both the preview and the play icon at once.
        editCtl.restart().resume(); // the camera screen closed
        assertTrue(edit.findViewById(R.id.activity_editProfileImg_videoPreview).isShown());
        assertTrue(edit.findViewById(R.id.activity_editProfileiv_bioplay).isShown());
        // The thumbnail is loaded later, so the test waits until the image view holds a bitmap.
        waitFor("the thumbnail", () -> ((android.widget.ImageView) edit.findViewById(R.id.activity_editProfileImg_videoPreview))
                .getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void theCameraScreenOpensOnlyWithCameraAndMicrophone() throws Exception {
        signedInUser("959400008");
        EditProfileActivity edit = edit(account(home())).get();

        recordVideoBio(edit);
        // A denied camera permission starts no screen and, after a short idle, shows the settings
        // hint.
        answerPermission(edit, Manifest.permission.CAMERA, false);
        assertNull(nextScreen(edit));
        idleFor(100);
        assertTrue(texts(edit).toString(), texts(edit).contains("Please enable the permissions in Settings"));

        // A second attempt with the camera granted but the microphone denied must also start
        // nothing.
        recordVideoBio(edit);
        answerPermission(edit, Manifest.permission.CAMERA, true);
        answerPermission(edit, Manifest.permission.RECORD_AUDIO, false);
        assertNull(nextScreen(edit));
    }

    @Test
    public void theBioPreviewPlaysTheVideoAndDeletesIt() throws Exception {
        BackendServer.Account user = backend.addUser("959400009", "Aye Aye", "F", "01-02-1995", "2", null, "music_rock");
        // The video bio is made on the host and uploaded as another device, so the app must fetch
        // it itself.
        File mp4 = File.createTempFile("bio", ".mp4");
        writeMp4(mp4);
        uploadAsAnotherDevice(user, "video", Files.readAllBytes(mp4.toPath()));
        signedIn("959400009");
        ActivityController<EditProfileActivity> editCtl = edit(account(home()));
        EditProfileActivity edit = editCtl.get();
        // Here the local file is named by the user's unique id, not by a video id as in the
        // recording test.
        File local = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo"), user.uniqueId + ".mp4");

        // Comparing lengths waits for the whole download, not just the file's creation.
        waitFor("Home to fetch the own bio", () -> local.length() == mp4.length());
        assertTrue(edit.findViewById(R.id.activity_editProfileiv_bioplay).isShown());
        edit.findViewById(R.id.activity_editProfileiv_bioplay).performClick();
        editCtl.pause().stop();
        UserBioPreviewActivity preview = next(edit, UserBioPreviewActivity.class).get();
        VideoView player = preview.findViewById(R.id.activity_bio_videoView);
        // The player must play the local copy by its absolute path.
        assertEquals(local.getAbsolutePath(), shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());

        preview.findViewById(R.id.activity_bio_ivdeletebio).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        // The remove dialog's labels are the close control, the question and the action, in that
        // order.
        assertEquals(Arrays.asList("Close", "Do you want to remove your video bio?", "Remove"), texts(remove.getWindow().getDecorView()));
        remove.findViewById(R.id.dialog_tvaction).performClick();
        // The alert is polled until it shows exactly "Video deleted", which comes only after the
        // server answered.
        waitFor("the delete", () -> alertMessage() != null && alertMessage().equals("Video deleted"));

        // Both the backend and the stored profile must have an empty video list.
        assertEquals(0, backend.profile(user.uniqueId).getAsJsonArray("videoList").size());
        assertTrue(storedProfile().getVideoList().isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(preview.isFinishing());
    }

    // ---------------------------------------------------------------- the user's way there

    /** A user with a complete profile (Aye Aye, Mandalay, one photo, interest Rock) who signed in on this device. */
    private static BackendServer.Account signedInUser(String number) throws IOException {
        // Seeds the backend with the profile listed above, then signs this device in as that
        // number.
        BackendServer.Account user = backend.addUser(number, "Aye Aye", "F", "01-02-1995", "2", null, "music_rock");
        signedIn(number);
        return user;
    }

    /** Starts the app as the launcher does and follows the splash screen to Home. */
    private static HomeActivity home() {
        return follow(launchSplash(), HomeActivity.class);
    }

    /** Home's drawer icon. */
    private static ActivityController<AccountActivity> account(HomeActivity home) {
        // The drawer icon starts the Account screen; next builds it from the intent Home started.
        home.findViewById(R.id.homeToolbarDrawerOpen).performClick();
        return next(home, AccountActivity.class);
    }

    /** Account's "Edit profile"; the Account screen goes to the background. */
    private static ActivityController<EditProfileActivity> edit(ActivityController<AccountActivity> account) {
        account.get().findViewById(R.id.activity_account_tv_edit).performClick();
        // The Account screen is paused and stopped before the next screen is built, so back can
        // later restart and resume it.
        account.pause().stop();
        ActivityController<EditProfileActivity> edit = next(account.get(), EditProfileActivity.class);
        // Settling first lets the screen's own loads finish, so later clicks act on filled fields.
        settle();   // the screen's own loads are in before the user acts
        return edit;
    }

    /** The activity `from` started, created and resumed as the system would, with its controller. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // Fails with the source screen's name when nothing was started, and checks the class
        // before building the activity through setup.
        Intent next = nextScreen(from);
        assertNotNull(from.getClass().getSimpleName() + " started no activity", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The next activity `from` started, past the system's permission dialogs. */
    private static Intent nextScreen(Activity from) {
        // Drains permission-request intents from the started queue and answers the first other
        // intent, or null once the queue is empty.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Returns to a screen in the background; answers the screen then shown (it may have restarted itself). */
    private static <T extends Activity> T back(ActivityController<T> controller, Class<T> type) {
        // A screen may finish itself on resume and start a new copy; in that case the started copy
        // is followed and returned instead.
        controller.restart().resume();
        T activity = controller.get();
        return activity.isFinishing() ? follow(activity, type) : activity;
    }

    private static void assertOpens(Activity from, int viewId, Class<? extends Activity> expected) {
        // The view must be visible before it is clicked, so a hidden link fails here rather than
        // starting something unseen.
        View view = from.findViewById(viewId);
        assertTrue(view.isShown());
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** The "record video bio" row (its camera icon). */
    private static void recordVideoBio(EditProfileActivity edit) {
        // The icon must be visible, but the click goes to the row around it.
        assertTrue(edit.findViewById(R.id.activity_editProfileImg_captureVideo).isShown());
        edit.findViewById(R.id.activity_editProfileLinLay_captureVideoLay).performClick();
    }

    private static List<String> interestIds(JsonObject profile) {
        List<String> ids = new ArrayList<>();
        // Collects the "id" of each interest in the backend's order.
        for (com.google.gson.JsonElement e : profile.getAsJsonArray("interestS")) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /**
     * Only rows laid out as children are searched; if none has the exact text the method throws an
     * AssertionError.
     */
    private static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.recycler_locationSearchTv_name)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A front camera as the device reports it (720p video). */
    private static void frontCamera(Context context) {
        // The shadowed characteristics report a front lens, a 270-degree sensor and a single
        // 1280x720 output size.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(front);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 720)).build());
        // The camera is registered under id "1" with the device's camera manager.
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    }

    /** What the renderer does when a shown TextureView gets its surface (Robolectric draws none). */
    private static void surfaceAvailable(TextureView view) {
        // Passes the same texture both to the view and to its listener, with a 720x1280 portrait
        // size.
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 720, 1280);
    }

    private static String alertMessage() {
        // Returns null unless the latest dialog is a showing AlertDialog, so waitFor can poll it
        // until a message appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static ProfileDataModel storedProfile() {
        // The JSON is parsed on each call, so every read sees the app's latest write.
        return new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserProfileData(), UserProfilePojoModel.class)
                .getProfile();
    }

    private static ConfigurationModel storedConfiguration() {
        // Parsed on each call, like the stored profile above.
        return new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
    }

    // ---------------------------------------------------------------- media made on the host

    /** What the user's other device did: avi/v2, then the multipart upload to the URL it answered; the resource id. */
    private static String uploadAsAnotherDevice(BackendServer.Account user, String type, byte[] bytes) throws Exception {
        // The first request names the resource type and owner; the backend answers with the URL to
        // upload to.
        JsonObject create = new JsonObject();
        create.addProperty("type", type);
        create.addProperty("uniqueId", user.uniqueId);
        String url = post("postlogin/avi/v2", user.token, create).get("url").getAsString();
        // The multipart form carries a device id, a password equal to the SHA-256 hex of the
        // bytes, and the file itself.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("deviceId", "other")
                .addFormDataPart("password", sha256(bytes))
                .addFormDataPart("file", "upload", RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        // The upload is sent with the user's token; any status but 200 fails the test.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("Authorization", "Bearer " + user.token).post(body).build()).execute()) {
            assertEquals(200, response.code());
        }
        // The resource id is the URL's last path segment, for example "abc" from ".../abc".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static byte[] download(String url) throws IOException {
        // Downloads with the signed-in device's stored header, so the fetch is made as the app's
        // own user; only 200 is accepted.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("Authorization", AppSettingsUsingSharedPrefs.getInstance().getAuthenticationHeader()).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    private static byte[] png() throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 40x50 image, all black since the pixels are never set, encoded as PNG in memory.
        ImageIO.write(new BufferedImage(40, 50, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A small MP4 (one 720x1280 video track, 15 samples at 30 fps) built with the app's own mp4parser. */
    private static void writeMp4(File file) throws IOException {
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("bio") {
            // Each of the 15 samples is a six-byte buffer whose last byte is its index, so no two
            // samples are equal.
            private final List<Sample> samples = new ArrayList<>();
            private final TrackMetaData meta = new TrackMetaData();

            {
                for (int i = 0; i < 15; i++) {
                    samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{0, 0, 0, 2, 0x65, (byte) i})));
                }
                // At a timescale of 30000 and a duration of 1000 per sample, each sample lasts
                // 1/30 s, so 15 samples make half a second.
                meta.setTimescale(30000);
                meta.setWidth(720);
                meta.setHeight(1280);
            }

            @Override
            public SampleDescriptionBox getSampleDescriptionBox() {
                SampleDescriptionBox stsd = new SampleDescriptionBox();
                // The sample description holds one visual entry whose size matches the track's
                // 720x1280.
                VisualSampleEntry avc1 = new VisualSampleEntry(VisualSampleEntry.TYPE3);
                avc1.setWidth(720);
                avc1.setHeight(1280);
                stsd.addBox(avc1);
                return stsd;
            }

            @Override
            public long[] getSampleDurations() {
                // Every sample gets the same duration of 1000 ticks.
                long[] durations = new long[samples.size()];
                Arrays.fill(durations, 1000);
                return durations;
            }

            @Override
            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            @Override
            public String getHandler() {
                return "vide";
            }

            @Override
            public List<Sample> getSamples() {
                return samples;
            }

            @Override
            public void close() {
            }
        });
        // The builder lays out the movie's boxes, and the container is written through the
        // stream's channel.
        Container mp4 = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file)) {
            mp4.writeContainer(out.getChannel());
        }
    }

    private static String sha256(File file) throws IOException {
        // Hashes the whole file read into memory.
        return sha256(Files.readAllBytes(file.toPath()));
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder s = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, giving a 64-character string.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform, so the checked exception is wrapped
            // rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
