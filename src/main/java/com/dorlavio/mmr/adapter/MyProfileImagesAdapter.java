/*
 * Pages the user's profile pictures in a ViewPager: each page is a new centre-cropped ImageView
 * added to the container on instantiate and removed on destroy. The ImageView itself is the page
 * key, so isViewFromObject only compares identity.
 */
package com.dorlavio.mmr.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;

import java.util.ArrayList;

/*
 * Pages of the user's own profile pictures (account screen slider).
 * */
public class MyProfileImagesAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<ImageModel> images;

    public MyProfileImagesAdapter(Activity activity, ArrayList<ImageModel> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = images.get(position).getUrl();
        // A URL already carrying deviceId is used as is; otherwise deviceId and userId are
        // appended, and changeIp is applied to the result either way.
        if (!url.contains("deviceId")) {
            url = url + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
        }
        AppHelper.getInstance().GlideImageViewer(AppHelper.getInstance().changeIp(url), R.drawable.user_defaultbio, imageView);
        container.addView(imageView);
        // The view is returned as the page key that isViewFromObject and destroyItem receive.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
