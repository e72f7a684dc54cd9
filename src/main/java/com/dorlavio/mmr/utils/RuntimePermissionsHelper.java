package com.dorlavio.mmr.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/*
 * Asks for one runtime permission by key; the key is also the request code that
 * the activities' onRequestPermissionsResult switch on.
 */
public class RuntimePermissionsHelper {

    // index = key = request code
    public static final String[] mPermissionKeys = {
            Manifest.permission.CAMERA,                                  // 0 photo / video
            Manifest.permission.WRITE_EXTERNAL_STORAGE,                  // 1 storage (up to API 28)
            Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE,         // 2 gallery
            Manifest.permission.READ_PHONE_STATE,                        // 3 phone state
            Manifest.permission.POST_NOTIFICATIONS,                      // 4 notifications (API 33+)
            Manifest.permission.READ_EXTERNAL_STORAGE,                   // 5 read storage (up to API 32)
            Manifest.permission.CALL_PHONE,                              // 6 call
            Manifest.permission.RECORD_AUDIO                             // 7 video bio sound
    };

    private static RuntimePermissionsHelper instance;

    public static RuntimePermissionsHelper getInstance() {
        if (instance == null) {
            instance = new RuntimePermissionsHelper();
        }
        return instance;
    }

    // true if granted (or not a runtime permission on this API level); otherwise asks and returns false
    public boolean verifySingleRuntimePermission(Activity activity, int key) {
        String permission = mPermissionKeys[key];
        if (!isRuntimePermission(permission)
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, key);
        return false;
    }

    private static boolean isRuntimePermission(String permission) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 23) {
            return false;
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return sdk <= 28;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return sdk <= 32;
        }
        if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)
                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
            return sdk >= 33;
        }
        return true;
    }
}
