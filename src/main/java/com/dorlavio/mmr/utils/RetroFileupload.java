/*
 * Runs a multipart upload on an AsyncTask worker thread. doInBackground calls uploadFile, which
 * posts a form with a purpose field and a fixed local XML file to a fixed URL using a blocking
 * OkHttp call and returns an empty string. Progress values passed to onProgressUpdate are logged
 * only when they change.
 */
package com.dorlavio.mmr.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class RetroFileupload extends AsyncTask<Void, Integer, String> {

    private String LOG_TAG = "UploadFileAsyncTask:::";

    private String publish_uri;
    private String publishfileUrl;
    private String shaKey;
    private Context mContext;

    private AppHelper appHelper;

    /**
     * Last progress value that was logged, used to skip repeats.
     */
    private int persentage = 0;

    private float totalSize;

    private boolean fileUploaded = false;

    public RetroFileupload(String publish_uri, String publishfileUrl, String shaKey, Context mContext) {
        this.publish_uri = publish_uri;
        this.publishfileUrl = publishfileUrl;
        this.shaKey = shaKey;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // Logs only when the value differs from the previous one, so updates of 10, 10, 12 produce
        // two log lines.
        if(progress[0] != persentage) {
            persentage = progress[0];
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "Upload progress - -" + progress[0] + "  file_uri " + publishfileUrl);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs off the main thread, where the blocking execute call inside uploadFile is allowed.
        return uploadFile("");
    }

    /**
     * Retrofit service shape for a multipart POST to the upload path, with a description part and
     * a file part.
     */
    public interface FileUploadService {
        @Multipart
        @POST("upload")
        Call<ResponseBody> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file);
    }

    /**
     * Builds the form, sends it synchronously and returns an empty string whether the request
     * succeeds, fails or throws.
     */
    public String uploadFile(String urlpath) {

        OkHttpClient client = new OkHttpClient();

        // The file part points at a relative path that OkHttp reads while writing the body, so a
        // missing file surfaces as an IOException from execute and is caught below.
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("purpose", "xyz store coupons")
                .addFormDataPart(
                        "xml",
                        "xyz_store_coupons.xml",
                        RequestBody.create(
                                MediaType.parse("application/xml"), new File("website/static/xyz_store_coupons.xml")
                        )
                )
                .build();

        Request request = new Request.Builder()
                .url("https://dummy....")
                .post(formBody)
                .build();

        try {
            // execute blocks until a response arrives or an IOException is thrown.
            okhttp3.Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Log.e("retro upload", "Got response from server for multipart request using OkHttp ");
            }
        } catch (IOException e) {
            // Failures are only logged; the caller still gets the empty string.
            Log.e("retro upload", "error in getting response for multipart request okhttp");

        }
        return "";
    }
}
