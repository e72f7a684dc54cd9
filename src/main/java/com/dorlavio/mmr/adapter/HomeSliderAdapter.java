/*
 * Shows a profile's photos as swipeable pages, each with the main image, a bio-video thumbnail and
 * a two-dot indicator. instantiateItem builds a page from the image at its position and, when
 * videos exist, from the first video's thumbnail. setPrimaryItem then points the shared
 * sliderImage and bioThumbnailLayout fields at the page on screen, so showUserBio flips that page
 * between photo and bio thumbnail and moves the highlighted dot. Tapping play opens
 * UserBioPreviewActivity with the profile id, while a separate path downloads the bio video with
 * Retrofit, writes it to a private .mp4 file and opens the preview with that file's path.
 */
package com.dorlavio.mmr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.UserBioPreviewActivity;
import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.VideoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeSliderAdapter extends PagerAdapter {

    private String LOG_TAG = "HomeSliderAdapter::";
    private ArrayList<ImageModel> images;
    private ArrayList<VideoModel> videos;
    private Activity activity;
    private LinearLayout uiLInLay_indicator;
    /**
     * Thumbnail URL of the first video, reset each time a page is built while videos exist, and
     * read later by callGetResourceApi to build the download request.
     */
    private String videoUrl = "";
    private List<String> imageUrl;
    /**
     * Refer to the views of one page only; instantiateItem and setPrimaryItem both overwrite them,
     * and showUserBio acts on whichever page they last referred to.
     */
    private ImageView sliderImage;
    private RelativeLayout bioThumbnailLayout;
    /**
     * Created on the first addBottomDots call and attached to the indicator layout held at that
     * moment; later calls recolour these same two dots.
     */
    private TextView[] dotsTextView;
    private String currentProfileId = "";

    public HomeSliderAdapter(Activity activity, ArrayList<ImageModel> images, ArrayList<VideoModel> videos, String currentProfileId) {
        this.activity = activity;
        this.images = images;
        this.videos = videos;
        this.currentProfileId = currentProfileId;
    }
    /**
     * images stays null with this constructor, so getCount reports zero pages.
     */
    public HomeSliderAdapter(Activity activity, List<String> imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager builds neighbouring pages ahead of time, so the last instantiated page is
        // often not the visible one; re-pointing the fields here keeps showUserBio acting on the
        // page on screen.
        super.setPrimaryItem(container, position, object);
        View view = (View) object;
        sliderImage = view.findViewById(R.id.stack_homeUserProfileImage_userProfile);
        bioThumbnailLayout = view.findViewById(R.id.stack_homeUserProfileRl_userBio);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.stack_home_user_profile_image, container, false);

        sliderImage = view.findViewById(R.id.stack_homeUserProfileImage_userProfile);
        uiLInLay_indicator = view.findViewById(R.id.stack_homeUserProfileLinLay_Indicator);
        ImageView sliderThumbnailImage = view.findViewById(R.id.stack_homeUserProfileImage_userBioThumbnail);
        bioThumbnailLayout = view.findViewById(R.id.stack_homeUserProfileRl_userBio);
        ImageView playAudio = view.findViewById(R.id.stack_homeUserProfileImage_userBioPlay);

        String vUrl = "";
        // With videos present, every page's thumbnail comes from the first video whatever its
        // position, and dot 0 is highlighted; without videos the thumbnail falls back to the image
        // at this position.
        if (videos != null && videos.size() > 0) {
            addBottomDots(0);
            videoUrl = videos.get(0).getThumbUrl();
            // the stored videoUrl stays without the query string; it is appended again for downloads
            String thumbUrl = videoUrl;
            // A URL already containing "deviceId" is used unchanged, so the parameters are not
            // added twice; otherwise ".../v.jpg" becomes
            // ".../v.jpg?deviceId=<device>&userId=<user>" before changeIp.
            if (!videoUrl.contains("deviceId")) {
                thumbUrl = videoUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
            }
            vUrl = AppHelper.getInstance().changeIp(thumbUrl);

            AppHelper.getInstance().GlideImageViewer(vUrl, R.drawable.user_defaultbio, sliderThumbnailImage);
        } else {
            String url = images.get(position).getUrl();
            if (!url.contains("deviceId")){
                url = url + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
            }
            vUrl = AppHelper.getInstance().changeIp(url);

            AppHelper.getInstance().GlideImageViewer(vUrl, R.drawable.user_defaultbio, sliderThumbnailImage);

        }
        // Every new page starts with the photo shown and the bio thumbnail hidden; showUserBio is
        // what swaps them.
        sliderImage.setVisibility(View.VISIBLE);
        bioThumbnailLayout.setVisibility(View.GONE);

        // position is within images here because getCount returns images.size().
        String url = images.get(position).getUrl();
        if (!url.contains("deviceId")){
            url = url + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
        }
        String imgUrl = AppHelper.getInstance().changeIp(url);
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "image-"+ imgUrl);

        AppHelper.getInstance().GlideImageViewer(imgUrl, R.drawable.user_defaultbio, sliderImage);


        // Passes only the profile id; openFullScreenBio instead passes a local file path under
        // "biourl".
        playAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previewIntent = new Intent(activity, UserBioPreviewActivity.class);
                previewIntent.putExtra("currentProfileId", currentProfileId);
                activity.startActivity(previewIntent);
            }
        });

        // The page is added before it is returned because destroyItem later removes this same view
        // from the container.
        container.addView(view);

        return view;
    }


    private void openFullScreenBio(String path){
        Intent previewIntent = new Intent(activity, UserBioPreviewActivity.class);
        previewIntent.putExtra("biourl", path);
        activity.startActivity(previewIntent);
    }

    private void callGetResourceApi(){
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource API request : ");

        String vUrl = videoUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId() + "&type=download";


        Call<ResponseBody> call = ApiClient.getResourceApiService().getResource(vUrl);
        // enqueue returns at once; the file is written and the preview opened later in onResponse,
        // and only for a 2xx response.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource API response : " + response.body());

                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "server contacted and has file");

                    boolean writtenToDisk = writeResponseBodyToDisk(response.body());

                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "file download was a success? " + writtenToDisk);
                } else if (response.code() == 401) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource() -- (response.code() == 401 unauthorized failure ");

                } else {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource() -- response.code() == " + response.code());

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures are only logged; nothing is retried.
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "GetResource:: Unable to submit GetResource to API." + t.getMessage() + "  " + call.clone());

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            // The target path depends only on the profile id, and FileOutputStream truncates an
            // existing file, so a later download of the same profile overwrites the earlier one.
            File futureStudioIconFile = new File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + currentProfileId + ".mp4");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the server sends no length; the value is used only in
                // the progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    // read returns up to 4096 bytes, or -1 at end of stream, and only the bytes
                    // actually read are written; a 10000-byte body arrives as 4096, 4096, 1808,
                    // then -1.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                // The preview opens only after the whole body is written and flushed, so it
                // receives a complete file.
                openFullScreenBio(futureStudioIconFile.getAbsolutePath());

                return true;
            } catch (IOException e) {
                e.printStackTrace();

                // A read or write failure returns false without opening the preview; finally still
                // closes both streams.
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Reached when closing a stream in finally throws; that exception replaces the earlier
            // return, so even a fully written file yields false.
            e.printStackTrace();

            return false;
        }
    }

    public void showUserBio(){
        // isShown also requires every ancestor to be visible, so a page whose container is hidden
        // falls into the second branch and is reset to the photo.
        if(sliderImage != null &&  sliderImage.isShown()){
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "sliderImage-"+ sliderImage.isShown());
            sliderImage.setVisibility(View.GONE);
            bioThumbnailLayout.setVisibility(View.VISIBLE);
            // Dot 1 marks the bio side and dot 0 the photo side.
            addBottomDots(1);
        }else if (sliderImage != null) {
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "no sliderImage-"+ sliderImage.isShown());
            sliderImage.setVisibility(View.VISIBLE);
            bioThumbnailLayout.setVisibility(View.GONE);
            addBottomDots(0);
        }

    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    private void addBottomDots(int currentPage) {
        // Only the first call builds the dots; removeAllViews clears whatever the inflated
        // indicator held before the two bullets are added.
        if (dotsTextView == null) {
            dotsTextView = new TextView[2];
            uiLInLay_indicator.removeAllViews();
            for (int i = 0; i < dotsTextView.length; i++) {
                dotsTextView[i] = new TextView(activity);
                dotsTextView[i].setText(Html.fromHtml("&#8226;"));
                dotsTextView[i].setTextSize(20);
                dotsTextView[i].setTextColor(activity.getResources().getColor(R.color.colorWhite));
                uiLInLay_indicator.addView(dotsTextView[i]);
            }
        }
        // A currentPage outside 0 to 1 leaves both dots gray.
        for (int i = 0; i < dotsTextView.length; i++) {
            if (i == currentPage) {
                dotsTextView[i].setTextColor(activity.getResources().getColor(R.color.colorWhite));
            } else {
                dotsTextView[i].setTextColor(activity.getResources().getColor(R.color.colorDarkGray));
            }
        }

    }

}
