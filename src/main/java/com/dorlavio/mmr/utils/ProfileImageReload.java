/*
 * Loads a profile picture from a URL into an ImageView with Glide, sending an Authorization header
 * and showing one of seven bundled images as a placeholder while the load runs. A single shared
 * instance is reached through getInstance. The request listener toggles a caller-supplied reload
 * layout: it becomes visible when the load fails and gone when the image arrives, so the reload
 * control follows the outcome of the latest load.
 */
package com.dorlavio.mmr.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.HomeProfileAdapterView;

import java.util.Random;

public class ProfileImageReload {

    /**
     * Created lazily by getInstance on its first call and reused for every later call.
     */
    private static ProfileImageReload instance = null;
    private ProfileImageReload() {}

    private String LOG_TAG = "ProfileImageReload:::";

    public static ProfileImageReload getInstance() {
        if (instance == null) {
            instance = new ProfileImageReload();
        }
        return instance;
    }

    /**
     * Pool of placeholder drawables; one of them is picked at random for each load.
     */
    final int[] imageIds = {
            R.drawable.user_defaultbio_1, R.drawable.user_defaultbio_2,
            R.drawable.user_defaultbio_3, R.drawable.user_defaultbio_4,
            R.drawable.user_defaultbio_5, R.drawable.user_defaultbio_6, R.drawable.user_defaultbio_7
    };

    public void GlideProfileFirstLoad(String imageUrl, ImageView iv_profilePic, final LinearLayout ll_reload) {

        Log.d(LOG_TAG, "Image called-- " +imageUrl);

        HomeProfileAdapterView.getInstance().hideVideoIcons();

        Random rand = new Random();
        // nextInt(bound) returns 0 up to length minus one, so with these seven ids the index is 0
        // through 6.
        int index = rand.nextInt(imageIds.length);

        if(index > imageIds.length) {
            index = 0;
        }

        // The URL goes through changeIp first; when that returns null no GlideUrl is built and
        // Glide receives a null model.
        final String finalImageUrl = AppHelper.getInstance().changeIp(imageUrl);
        GlideUrl imageGlideUrl = null;

        if(finalImageUrl != null) {
            // The header value is read from shared preferences at call time, so each load carries
            // the authentication header stored at that moment.
            imageGlideUrl = new GlideUrl(finalImageUrl, new LazyHeaders.Builder()
                    .addHeader("Authorization", AppSettingsUsingSharedPrefs.getInstance().getAuthenticationHeader()).build());
        }

        // The request is bound to the application context rather than to the view's host, and the
        // random placeholder stays visible until the image cross-fades in.
        Glide.with(MyAppContext.getInstance())
                .load(imageGlideUrl)
                .placeholder(imageIds[index])
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        ll_reload.setVisibility(View.VISIBLE);
                        Log.d(LOG_TAG, "onLoadFailed() image url-- " +finalImageUrl+ " ::: iv_reload is visible:: " + ll_reload.isShown());
                        // Returning false lets Glide continue its usual failure handling for the
                        // target after the reload layout is shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // A successful load hides the reload control that an earlier failed load
                        // may have made visible.
                        ll_reload.setVisibility(View.GONE);
                        Log.d(LOG_TAG, "onResourceReady() image url:::" +finalImageUrl);
                        return false;
                    }
                }).disallowHardwareConfig().priority(Priority.NORMAL).into(iv_profilePic);


    }
}
