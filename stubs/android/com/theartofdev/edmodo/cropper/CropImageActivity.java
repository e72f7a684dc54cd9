// Stand-in for Android-Image-Cropper's CropImageActivity, which no registry here serves: no cropping UI; it
// centre-crops the source image to the requested aspect ratio (whole image if none), writes a JPEG into the
// cache dir and finishes with RESULT_OK and the result (read by CropImage.getActivityResult), or RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops on a background thread and then finishes at once, so the caller's onActivityResult arrives
 * shortly after launch with no user step. Any failure, including an unreadable or undecodable
 * source, ends as RESULT_CANCELED with nothing attached. The library's activity instead reports a
 * failed crop with its own error result code and the exception in the returned result.
 */
public class CropImageActivity extends Activity {

    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        new Thread(() -> {
            Uri result = null;
            try {
                result = crop(source, aspectX, aspectY);
            } catch (IOException | RuntimeException e) {
                Log.e("CropImageActivity", "cannot crop " + source, e);
            }
            Uri cropped = result;
            runOnUiThread(() -> {
                if (cropped != null) {
                    setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, cropped));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            });
        }).start();
    }

    private Uri crop(Uri source, int aspectX, int aspectY) throws IOException {
        // decode at most about MAX_SIDE pixels a side
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        // centre crop of the upright image, then rotate the cropped part upright
        boolean sideways = degrees == 90 || degrees == 270;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cropW = w, cropH = h;
        if (aspectX > 0 && aspectY > 0) {
            int ax = sideways ? aspectY : aspectX, ay = sideways ? aspectX : aspectY;
            if ((long) w * ay > (long) h * ax) {
                cropW = (int) ((long) h * ax / ay);
            } else {
                cropH = (int) ((long) w * ay / ax);
            }
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH, rotation, true);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
