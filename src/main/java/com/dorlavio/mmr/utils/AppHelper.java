/*
 * Process-wide helper, reached through a lazily created singleton, that covers device and app
 * details, network state, URL and text conversion, time formatting, subscription checks, private
 * media files, Glide image loading, dialogs, notifications and session teardown. Each method that
 * needs a Context asks MyAppContext at call time instead of holding one, and settings are read
 * from AppSettingsUsingSharedPrefs the same way. The singleton also carries mutable state that all
 * callers share: the upload and camera flags, the XMPP connection handed in through
 * setXmppConnection, and the update dialog that stops forceUpdate from stacking copies. Logout and
 * ban go through one teardown that clears that state, stops the chat service and restarts the app
 * on a fresh task.
 */
package com.dorlavio.mmr.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.AccountBannedActivity;
import com.dorlavio.mmr.activity.IntroPageActivity;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.dorlavio.mmr.activity.ReferEarnActivity;
import com.dorlavio.mmr.activity.SettingActivity;
import com.dorlavio.mmr.model.RedeemModel;
import com.dorlavio.mmr.model.configuration.AppUpdateStatus;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Interest;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.configuration.Subscription;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.jivesoftware.smack.AbstractXMPPConnection;

import retrofit2.Response;

/*
 * App-wide helpers: device/app info, network state, media URLs and files, dialogs,
 * notifications, XMPP start, logout and subscription checks. Works on MyAppContext's current Context.
 */
public class AppHelper {

    private static final String TAG = "AppHelper";
    private static final String NOTIFICATION_CHANNEL = "mmr_notifications";
    /**
     * Longest side, in pixels, that compressImage leaves on a profile image; it sets both the
     * sampling loop's stopping point and the final scale factor.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * Created on the first getInstance call and kept for the life of the process, so every field
     * below is shared by all callers.
     */
    private static AppHelper instance;

    /**
     * Process-wide flags that callers set and read; clearUserSession resets the three
     * upload-related ones on logout, while isTesting is not touched there.
     */
    public boolean isTesting = false;
    public boolean isFromCameraFrag;
    public boolean isMybiouploaded;
    public boolean uploadVideo;
    /**
     * Holds the last result of getAvailableInternalMemorySize, as a formatted size string, until
     * that method is called again.
     */
    public String availablememory = "";

    /**
     * Set from outside through setXmppConnection and set back to null by clearUserSession, so
     * after a logout it is null until the next connection is handed in.
     */
    private AbstractXMPPConnection xmppConnection;
    /**
     * Kept so forceUpdate can see that an update dialog is already on screen and not open a second
     * one.
     */
    private AlertDialog updateDialog;

    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so helpers always use whatever Context
     * MyAppContext holds at that moment.
     */
    private Context context() {
        return MyAppContext.getInstance();
    }

    private AppSettingsUsingSharedPrefs prefs() {
        return AppSettingsUsingSharedPrefs.getInstance();
    }

    //region device and app info
    public String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public String getAppLanguageCode() {
        AppSettingsUsingSharedPrefs prefs = prefs();
        // Falls back to the fixed code "mm" only when no settings instance exists.
        return prefs != null ? prefs.getlanguage() : "mm";
    }

    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionName : "";
    }

    /**
     * versionCode is deprecated in favour of a long version code; the int value is still read for
     * callers that expect an int.
     */
    @SuppressWarnings("deprecation")
    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * Shared by both version getters; a NameNotFoundException becomes null, which they turn into
     * an empty name or a code of 0.
     */
    private PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // SIM operator "MCCMNC", empty when there is none
    public String getMccMnc() {
        // getSimOperator gives MCC followed by MNC as one string of digits; with no SIM it is
        // empty, and a null manager or null reply also becomes an empty string.
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator != null ? operator : "";
    }

    public String getPrimaryMcc() {
        String operator = getMccMnc();
        // The MCC is always the first three digits, so "41401" gives "414"; anything shorter than
        // three characters gives an empty string.
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public String getPrimaryMnc() {
        String operator = getMccMnc();
        // Whatever follows the MCC, two or three digits, so "41401" gives "01"; a three-character
        // operator has no MNC and gives an empty string.
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceInfo() {
        return getDeviceName() + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Measures free space on the data partition, which holds app-private storage, formats it
        // for the current locale (for example "1.23 GB") and caches it in availablememory.
        availablememory = Formatter.formatFileSize(context(), stat.getAvailableBytes());
        return availablememory;
    }
    //endregion

    //region network
    @SuppressWarnings("deprecation")
    public boolean isInternetOn() {
        // Reports only whether the active network says it is connected; it does not check that the
        // internet can actually be reached, and isWorkingInternetPersent returns the same answer.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public boolean isWorkingInternetPersent() {
        return isInternetOn();
    }

    // The JSON object that an unsuccessful reply carries in its error body (its body() is null), or null
    public JsonObject getErrorBody(Response<?> response) {
        try {
            // An error body can be read only once, so this works on a fresh response; a missing
            // body, unreadable text, or JSON that is not an object all end in the catch and give
            // null.
            return JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
    //endregion

    //region urls and text
    // Points a server-returned media/upload URL at the configured API server (scheme, host and port)
    public String changeIp(String url) {
        AppSettingsUsingSharedPrefs prefs = prefs();
        if (url == null || prefs == null) {
            return url;
        }
        // The base URL is read on every call, so changing the configured server (the tests do this
        // per backend) takes effect right away.
        Uri base = Uri.parse(prefs.getApiBaseUrl());
        Uri uri = Uri.parse(url);
        // If either URL is relative or has no host, the input is returned unchanged rather than
        // half-rewritten.
        if (base.getScheme() == null || base.getEncodedAuthority() == null
                || uri.getScheme() == null || uri.getEncodedAuthority() == null) {
            return url;
        }
        // Only the scheme and authority (host and port) are replaced; path, query and fragment
        // stay the same, so a media path keeps its name on the new server.
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    // Last path segment of a resource URL (its name on the server)
    public String getResourceId(String url) {
        if (url == null) {
            return null;
        }
        // Query and fragment are cut off first, so ".../media/abc.mp4?t=1#x" gives "abc.mp4"; a
        // string with no slash is returned whole, because lastIndexOf gives -1 and the substring
        // starts at 0.
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // Text fields travel URL-encoded (UTF-8) to and from the server
    public String convertStringToUTF8(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Form-style encoding: a space becomes "+" and non-ASCII text becomes percent escapes
            // of its UTF-8 bytes.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public String convertUTF8ToString(String text) {
        if (text == null) {
            return null;
        }
        // callers also pass JsonElement.toString(), which keeps the JSON quotes
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            // Only one pair of surrounding quotes is removed, so "\"a%20b\"" becomes a%20b before
            // decoding and the method returns "a b".
            text = text.substring(1, text.length() - 1);
        }
        try {
            // Both "+" and "%20" decode to a space; a malformed escape such as a lone "%" raises
            // IllegalArgumentException, and the text is then returned undecoded but already
            // stripped of its quotes.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
    //endregion

    //region time
    public String getHourAgoFormatedTime(long time) {
        // MINUTE_IN_MILLIS sets the smallest unit used, so anything under a minute is shown in
        // minutes and nothing finer.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public String getSimpleFormattedtTime(long time) {
        // Today's times show only the clock, as in "03:05 PM"; any other day shows the date, as in
        // "07 Mar 2024", in the device locale.
        String pattern = DateUtils.isToday(time) ? "hh:mm a" : "dd MMM yyyy";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public long getLocalTimeMilliseconds(long utcMillis) {
        // Uses the zone offset in effect at that instant, so daylight saving is handled; in a zone
        // six and a half hours ahead it adds 23,400,000 ms.
        return utcMillis + TimeZone.getDefault().getOffset(utcMillis);
    }
    //endregion

    //region data
    // A positive notification channel id not yet used by a chat
    public int generateRandomChannelId() {
        // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and adding 1 gives a range of 1 to
        // MAX_VALUE - 1, so the id is always positive; the loop draws again while the local
        // database already has a chat with that id.
        Random random = new Random();
        int id;
        do {
            id = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        } while (UserProfileTrack.instance().isChannelIdExists(id));
        return id;
    }

    // Every subcategory of every interest, by id
    public HashMap<String, Subcategory> setAllInterstInSingleList(List<Interest> interests) {
        // When two interests contain a subcategory with the same id, the one met later replaces
        // the earlier one in the map.
        HashMap<String, Subcategory> all = new HashMap<>();
        if (interests != null) {
            for (Interest interest : interests) {
                if (interest.getSubcategory() != null) {
                    for (Subcategory subcategory : interest.getSubcategory()) {
                        all.put(subcategory.getId(), subcategory);
                    }
                }
            }
        }
        return all;
    }

    /**
     * The configuration is kept as JSON text in settings and parsed again on every call; malformed
     * JSON gives null, and every caller then treats the feature as off.
     */
    private ConfigurationModel storedConfiguration() {
        AppSettingsUsingSharedPrefs prefs = prefs();
        if (prefs == null) {
            return null;
        }
        try {
            return new Gson().fromJson(prefs.getUserConfigurationData(), ConfigurationModel.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    // An active subscription: status true and validity (epoch ms) still ahead
    public boolean isSubscribed() {
        ConfigurationModel config = storedConfiguration();
        Subscription subscription = config != null ? config.getSubscription() : null;
        // A missing configuration or subscription counts as not subscribed.
        return subscription != null && isActiveUntil(subscription.getStatus(), subscription.getValidityTimeStamp());
    }

    // A redeemed pack: status true and validity (epoch ms) still ahead
    public boolean isPackRedeemed() {
        ConfigurationModel config = storedConfiguration();
        RedeemModel pack = config != null ? config.getRedeemedPack() : null;
        return pack != null && isActiveUntil(pack.getStatus(), pack.getValidityTimeStamp());
    }

    private static boolean isActiveUntil(Boolean status, Long validityTimeStamp) {
        // Boolean.TRUE.equals lets a null status count as inactive without unboxing; a validity
        // stamp equal to now already counts as expired.
        return Boolean.TRUE.equals(status) && validityTimeStamp != null && validityTimeStamp > System.currentTimeMillis();
    }
    //endregion

    //region files
    // A folder under the app's own files dir, created if needed
    public String getPrivatePathDirectory(String name) {
        Context context = context();
        // App-specific external storage needs no permission but may be unavailable (no media
        // mounted), so internal files storage is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders; the absolute path is returned
            // whether or not the folder could be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    // The file if it exists, else null
    public File isFileExist(Context context, String fileName, String dirPath) {
        // Builds the path from dirPath and fileName; the Context argument plays no part in the
        // result.
        File file = new File(dirPath, fileName);
        return file.exists() ? file : null;
    }

    // Renames a file of the video folder (the own bio once the server has named it)
    public void renameFile(String oldName, String newName) {
        // Works only inside .profileVideo, so both names are bare file names, not paths.
        String dir = getPrivatePathDirectory(".profileVideo");
        File from = new File(dir, oldName);
        File to = new File(dir, newName);
        // Nothing happens when the source is missing or when both names point to the same file; in
        // that second case deleting the target would delete the source.
        if (from.exists() && !from.equals(to)) {
            // The target is deleted first because File.renameTo may not overwrite an existing file
            // on every platform.
            to.delete();
            from.renameTo(to);
        }
    }

    public static void deleteFileFromFolder(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    // The user's own bio video, null if there is none
    public File getUserBioPath() {
        // The own bio is stored as "<user unique id>.mp4" in .profileVideo, the same folder where
        // other users' bios are saved under their video ids.
        File file = new File(getPrivatePathDirectory(".profileVideo"), prefs().getUserUniqueId() + ".mp4");
        return file.exists() ? file : null;
    }

    public void deleteBioVideo() {
        File file = getUserBioPath();
        if (file != null) {
            file.delete();
        }
    }

    public void deleteTempBioFolder() {
        // The .tempprofileVideo folder itself is removed too; the next getPrivatePathDirectory
        // call for it creates it again.
        deleteRecursively(new File(getPrivatePathDirectory(".tempprofileVideo")));
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the recursion stops
        // there and only the delete below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are removed first because File.delete only removes a folder once it is empty.
        file.delete();
    }

    // Scales the image down to MAX_IMAGE_SIDE and writes it as JPEG to .userProfile/userProfile.jpg; returns that path
    public String compressImage(Uri imageUri) {
        // Every call writes to the same file, so each new profile image replaces the last one.
        File out = new File(getPrivatePathDirectory(".userProfile"), "userProfile.jpg");
        ContentResolver resolver = context().getContentResolver();
        try {
            // The first pass only reads the image size into bounds and allocates no pixels; the
            // stream is then reopened because the first pass has used it up.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(imageUri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the image would still be at least MAX_IMAGE_SIDE after
            // halving: for 4000 px, 4000/2 = 2000 gives 2, then 4000/4 = 1000 is below 1024, so
            // the decode is at half size, about 2000 px.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("cannot decode " + imageUri);
            }
            // Sampling only reaches powers of two, so this exact scale finishes the job: a 2000 x
            // 1500 decode gets 1024/2000 = 0.512 and becomes 1024 x 768. Images already within the
            // limit are not enlarged.
            float scale = (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            // JPEG quality 80 out of 100.
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
        } catch (IOException | SecurityException e) {
            DebugLogManager.getInstance().logsForError(TAG, "compressImage: " + e);
        }
        // The path is returned even when a step above failed; the file there is then missing or
        // still holds an earlier image.
        return out.getAbsolutePath();
    }

    // Dumps the app's log (logcat) to a new file
    public File createLogFile() {
        // Uses a timestamped name, so each dump gets a new file in .logs.
        File file = new File(getPrivatePathDirectory(".logs"), "log_" + System.currentTimeMillis() + ".txt");
        try {
            file.createNewFile();
            // "-d" makes logcat write what is in its buffer and exit, and waitFor blocks the
            // calling thread until the file has been written.
            Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", file.getAbsolutePath()}).waitFor();
        } catch (IOException | InterruptedException e) {
            DebugLogManager.getInstance().logsForError(TAG, "createLogFile: " + e);
        }
        return file;
    }
    //endregion

    //region images
    public void GlideImageViewer(String url, int placeholder, ImageView imageView) {
        // The three viewer methods share glideRequest; only the blur variants add a transform, and
        // GlideImageViewerWithBlure just forwards to GlideImageViewerWithBlur.
        glideRequest(url, placeholder, imageView).into(imageView);
    }

    public void GlideImageViewerWithBlur(String url, int placeholder, ImageView imageView) {
        glideRequest(url, placeholder, imageView).transform(new BlurTransformation()).into(imageView);
    }

    public void GlideImageViewerWithBlure(String url, int placeholder, ImageView imageView) {
        GlideImageViewerWithBlur(url, placeholder, imageView);
    }

    // Media URLs need the Authorization header; no URL shows the placeholder
    private RequestBuilder<Drawable> glideRequest(String url, int placeholder, ImageView imageView) {
        // A null or empty URL leaves the model null, so Glide loads nothing and the placeholder,
        // which is also set as the error image, stays in the view.
        Object model = null;
        if (url != null && !url.isEmpty()) {
            model = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Authorization", prefs().getAuthenticationHeader()).build());
        }
        // The load is tied to the application context rather than to the view's activity, so Glide
        // does not stop or clear it with that activity's lifecycle.
        return Glide.with(imageView.getContext().getApplicationContext())
                .load(model)
                .placeholder(placeholder)
                .error(placeholder);
    }

    // Blur by scaling down and back up with filtering
    private static class BlurTransformation extends BitmapTransformation {
        /**
         * Glide builds disk-cache keys from these bytes, so blurred results are stored apart from
         * unblurred ones and all BlurTransformation instances share one key.
         */
        private static final byte[] ID = "com.dorlavio.mmr.utils.AppHelper.BlurTransformation".getBytes(StandardCharsets.UTF_8);

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Shrinking to a tenth and scaling back up with filtering smears detail: 800 x 600
            // becomes 80 x 60, then 800 x 600 again. Math.max keeps images narrower than 10 px at
            // a size of at least 1 px.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / 10),
                    Math.max(1, toTransform.getHeight() / 10), true);
            // The result keeps the source size; outWidth and outHeight are not used, so any sizing
            // is left to the view.
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID);
        }

        @Override
        public boolean equals(Object o) {
            // Every instance is equal and shares one hash code, so Glide's memory cache treats any
            // two blur requests for the same URL as the same resource.
            return o instanceof BlurTransformation;
        }

        @Override
        public int hashCode() {
            return BlurTransformation.class.hashCode();
        }
    }
    //endregion

    //region ui
    public void hideKeyboard(Activity activity) {
        // When no view has focus, the decor view is used so there is still a window token to hide
        // the keyboard from.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // A dialog needs a live activity; other contexts get a toast
    private static boolean canShowDialog(Context context) {
        // Adding a dialog window to a finishing or destroyed activity fails, and a non-activity
        // context cannot host one at all.
        return context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    public void showAlertDialog(Context context, String message) {
        // Dialogs and toasts have to be created on the main thread, so a call from any other
        // thread is posted there and goes through these checks again when it runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // FileUpload calls this from its worker thread
            new Handler(Looper.getMainLooper()).post(() -> showAlertDialog(context, message));
            return;
        }
        if (!canShowDialog(context)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // OK closes the activity
    public void showAlertDialogWithFinishActivity(Context context, String message) {
        // When no dialog can be shown, the screen still closes after the toast if the context is
        // an activity, so the caller gets the same outcome either way.
        if (!canShowDialog(context)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        // Not cancelable, so back or an outside tap cannot dismiss the dialog without the screen
        // closing; the cast in the listener holds because canShowDialog has already confirmed an
        // Activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> ((Activity) context).finish())
                .show();
    }

    // Settings confirmations: type 1 = logout, 2 = delete account
    public void showActionAlert(SettingActivity activity, String message, String positiveText, String negativeText, int type) {
        // Unlike the other dialogs, nothing is shown here, not even a toast, when the activity
        // cannot host a dialog.
        if (!canShowDialog(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    // Any type other than 1 or 2 makes the positive button just close the dialog.
                    if (type == 1) {
                        logoutUser();
                    } else if (type == 2) {
                        activity.callDeleteAccount();
                    }
                })
                .setNegativeButton(negativeText, null)
                .show();
    }

    // Result of a subscription order
    public void subResponseDialog(Context context, String reason) {
        if (!canShowDialog(context)) {
            Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.subscriptions)
                .setMessage(reason)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    // A coupon was won (push while the app is in front); the user can go to the coupons
    public void winPopupResponse(Context context, String alert) {
        if (!canShowDialog(context)) {
            Toast.makeText(context, alert, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(alert)
                .setPositiveButton(R.string.core_view_coupons,
                        (dialog, which) -> context.startActivity(new Intent(context, RedeemCouponsActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // FORCEUPDATE: the dialog stays until the app is updated; SKIPUPDATE: it can be skipped (remembered)
    public void forceUpdate(Activity activity, AppUpdateStatus status) {
        if (status == null || !canShowDialog(activity) || (updateDialog != null && updateDialog.isShowing())) {
            return;
        }
        // Any action other than "SKIPUPDATE" in any letter case, including none, is handled as a
        // forced update.
        boolean skippable = "SKIPUPDATE".equalsIgnoreCase(status.getAppUpdateAction());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(textOr(status.getTitleMessage(), activity.getString(R.string.updateTitle)))
                .setMessage(textOr(status.getUpdateMessage(), activity.getString(R.string.updateavailableMessage)))
                .setCancelable(skippable)
                .setPositiveButton(textOr(status.getPrimaryButtonText(), activity.getString(R.string.updatebtntext)), null);
        // Only a skippable update gets a second button, and pressing it saves the skip in
        // settings.
        if (skippable) {
            builder.setNegativeButton(textOr(status.getSecondaryButtonText(), activity.getString(R.string.skiptext)),
                    (dialog, which) -> prefs().skipForceUpdate(true));
        }
        // The builder's positive listener is null, and getButton returns a button only after
        // show(). Setting the listener on the button afterwards replaces the builder's
        // dismiss-on-click, so the store opens and the dialog stays up; for a forced update the
        // user cannot get past it.
        updateDialog = builder.show();
        // the update button opens the store and leaves the dialog up
        updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> openStore(activity));
    }

    private String textOr(String serverText, String fallback) {
        // Server-provided texts arrive URL-encoded and are decoded here; a null or empty one is
        // replaced by the local string resource.
        return serverText != null && !serverText.isEmpty() ? convertUTF8ToString(serverText) : fallback;
    }

    private static void openStore(Activity activity) {
        // The market: scheme opens the store app; when no app handles it, the store's web page
        // opens in a browser instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    // The refer-and-earn banner shows only when the configuration enables referral
    public void validateReferUi(Activity activity, RelativeLayout layout) {
        if (layout == null) {
            return;
        }
        ConfigurationModel config = storedConfiguration();
        boolean enabled = config != null && config.isEnableReferral();
        layout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // When referral is off the click listener is removed as well as the layout hidden, so the
        // state of an earlier call does not linger on a reused layout.
        layout.setOnClickListener(enabled ? v -> activity.startActivity(new Intent(activity, ReferEarnActivity.class)) : null);
    }

    // Calls when CALL_PHONE is granted, else opens the dialer with the number
    public void openDailer(Context context, String number) {
        // ACTION_CALL starts the call directly and needs CALL_PHONE; without that permission
        // ACTION_DIAL only fills in the dialer, which needs no permission.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets this work from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    //endregion

    //region notifications
    public void showNotification(Context context, String title, String body, Intent intent) {
        // The int cast keeps the low 32 bits of the clock, so notifications posted in different
        // milliseconds get different ids and do not replace each other; the id can be negative.
        postNotification(context, (int) System.currentTimeMillis(), title, body, intent);
    }

    // Posts a notification (id replaces an earlier one) whose tap starts the intent
    void postNotification(Context context, int id, String title, String body, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist from API 26; creating one that already exists does not reset its
        // importance, so it can be done before every post.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The flags are added to the caller's Intent object, so the caller sees them too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists from API 23 and is required (or FLAG_MUTABLE) on API 31 and later.
        // The request code is the notification id, so each notification keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras when an id is reused.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags))
                .build();
        // Posting with an id that is already showing replaces that notification.
        manager.notify(id, notification);
    }
    //endregion

    //region xmpp and session
    // XmppConnection reads the credentials from the default preferences
    public void startXmppConnection(String jid, String password) {
        // When either credential is missing, nothing is saved and the service is not started.
        if (jid == null || password == null) {
            return;
        }
        Context context = context();
        // The credentials are queued with apply() before the service starts, so a read from the
        // same process afterwards already sees them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("xmpp_jid", jid)
                .putString("xmpp_password", password)
                .apply();
        context.startService(new Intent(context, XmppConnectionService.class));
    }

    public AbstractXMPPConnection getXmppConnection() {
        return xmppConnection;
    }

    public void setXmppConnection(AbstractXMPPConnection connection) {
        xmppConnection = connection;
    }

    /**
     * The two logout paths differ only in the screen that starts the new task.
     */
    public void logoutUser() {
        clearUserSession();
        startClean(IntroPageActivity.class);
    }

    public void logoutBlockedUser() {
        clearUserSession();
        startClean(AccountBannedActivity.class);
    }

    // Stops chat and drops the signed-in user's profile and lists; the user id and chats stay
    // (a different user signing in later wipes everything, SignupActivity/OtpVerificationActivity)
    private void clearUserSession() {
        // Order here: stop the chat service, drop the in-memory connection and the stored XMPP
        // credentials, empty the local tables tied to the session, then clear the profile settings
        // and the upload flags.
        Context context = context();
        context.stopService(new Intent(context, XmppConnectionService.class));
        xmppConnection = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("xmpp_jid")
                .remove("xmpp_password")
                .apply();
        // Only the tables named for logout are emptied; other local data, including chats, stays
        // on the device.
        UserProfileTrack.instance().truncateLogoutTables();
        prefs().deletonlyUserProfileData();
        isMybiouploaded = false;
        isFromCameraFrag = false;
        uploadVideo = false;
    }

    private void startClean(Class<? extends Activity> activityClass) {
        Context context = context();
        Intent intent = new Intent(context, activityClass);
        // CLEAR_TASK empties the back stack so back cannot return to a signed-in screen; it has
        // effect only together with NEW_TASK, which also allows a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
    //endregion
}
