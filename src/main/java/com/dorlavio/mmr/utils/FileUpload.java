/*
 * Uploads one local file as a multipart POST (device id, a password field and the file) on an
 * AsyncTask worker thread, and reports percent progress through publishProgress to
 * onProgressUpdate. On HTTP 200 it reads the reply body, then posts a runnable to the main looper.
 * That runnable parses the JSON, updates bio thumbnail state on whichever profile screen the
 * context is, and reports the upload result there. Other statuses and exceptions report failure
 * straight from the worker thread. The persentage field is shared: onProgressUpdate writes it, and
 * the success runnable requires it to equal 100 before reporting. callDeleteResourceApi separately
 * asks the server, through Retrofit, to delete the resource named by the URI's last path segment.
 */
package com.dorlavio.mmr.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorlavio.mmr.activity.CreateProfileActivity;
import com.dorlavio.mmr.activity.EditProfileActivity;
import com.dorlavio.mmr.activity.RecordVideoActivity;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs with no input parameters, publishes Integer progress percentages and produces the server
 * reply or error text as a String.
 */
public class FileUpload extends AsyncTask<Void, Integer, String> {

    private String LOG_TAG = "UploadFileAsyncTask:::";
    private String publish_uri = "";
    private String publishfileUrl = "";
    private String shaKey = "";
    /**
     * Last percentage seen by onProgressUpdate; the success runnable in uploadFile checks it for
     * exactly 100.
     */
    private int persentage = 0;
    private Context mContext;

    /**
     * Total multipart content length in bytes, set before the request runs so that the progress
     * lambda can divide by it.
     */
    private float totalSize;
    private AppHelper appHelper;

    private boolean fileUploaded = false;

    /**
     * filePath is the local file to send. mContext is only tested with instanceof to pick which
     * profile activity singleton receives results.
     */
    public FileUpload(String publish_uri, String filePath, String shaKey, Context mContext) {
        this.publish_uri = publish_uri;
        this.publishfileUrl = filePath;
        this.shaKey = shaKey;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // setting progress percentage
        if (progress[0] != persentage) {
            persentage = progress[0];
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "Upload progress - -" + progress[0] + "  file_uri " + publishfileUrl);
        }


    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();
    }

    /**
     * The result is the reply body on 200 or on another status, or the exception text if the
     * request fails. Any exception escaping the inner try is rethrown as a RuntimeException.
     */
    @SuppressWarnings("deprecation")
    public String uploadFile() {
        // Held in an array so the main-thread callback can read and update it
        String[] responseString = {null};

        try {
            // Default trust managers validate the server certificate
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());

            BasicHttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);


            SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext);

            // The timeouts the client actually uses come from this RequestConfig: 30,000 ms to
            // connect and 30,000 ms of socket inactivity.
            RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeoutConnection).setSocketTimeout(timeoutSocket).build();
            // Redirects are not followed, so a 3xx reply falls into the non-200 branch and is
            // reported as a failed upload.
            HttpClient httpClient = HttpClientBuilder.create().disableRedirectHandling().setSSLSocketFactory(sslSocketFactory).setDefaultRequestConfig(requestConfig).build();
            HttpPost httppost = new HttpPost(publish_uri);

            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, publish_uri);
            httppost.addHeader("Authorization", AppSettingsUsingSharedPrefs.getInstance().getAuthenticationHeader());

            try {
                // Each write callback turns bytes sent into a percent, e.g. 2,500,000 of 5,000,000
                // bytes gives (2,500,000 / 5,000,000) * 100 = 50.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(bytes -> publishProgress((int) ((bytes / totalSize) * 100)));
                entity.addPart("deviceId", new StringBody(AppHelper.getInstance().getDeviceId()));
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "filePath:" + publishfileUrl);
                entity.addPart("password", new StringBody(shaKey));

                File sourceFile = new File(publishfileUrl);
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "publishfileUrl - " + publishfileUrl);

                // Adding file data to http body
                entity.addPart("file", new FileBody(sourceFile));

                // Must run before execute, because the progress lambda reads totalSize while the
                // entity is being written.
                totalSize = entity.getContentLength();
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "file type->" + new FileBody(sourceFile) + "--" + sourceFile);
                httppost.setEntity(entity);

                // Blocks the worker thread while the entity is streamed, which is when the
                // progress callbacks fire.
                HttpResponse response = httpClient.execute(httppost);

                HttpEntity httpEntity = response.getEntity();


                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "" + response.getStatusLine().getStatusCode());

                final int statusCode = response.getStatusLine().getStatusCode();

                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, response.getStatusLine().getReasonPhrase() + " here");


                if (statusCode == 200) {

                    Gson gson = new Gson();
                    // Reads the stored profile into the model and writes it back as serialized by
                    // Gson; nothing from the upload reply is merged into it.
                    UserProfilePojoModel mProfileModel = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserProfileData(), UserProfilePojoModel.class);
                    // store user data in shared preferences
                    AppSettingsUsingSharedPrefs.getInstance().setUserProfileData(gson.toJson(mProfileModel));
                    // The body is read here on the worker thread, before posting, and the runnable
                    // reads it through the shared array.
                    responseString[0] = EntityUtils.toString(httpEntity);
                    // Activity state and views are changed in this runnable, so it is posted to
                    // the main looper rather than run on the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "file uploaded");
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "responseString-" + responseString[0]);
                            try {
                                JSONObject jsonObj = new JSONObject(responseString[0]);
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "jsonObj-" + jsonObj);
                                if (mContext instanceof CreateProfileActivity) {
                                    // Thumbnail handling and closing the recording screen happen
                                    // only when the create screen marked this as a bio upload.
                                    if (CreateProfileActivity.getInstance().isBioUpload) {

                                        RecordVideoActivity.getInstance().closeActivity();
                                        if (jsonObj.has("thumbUrl")) {
                                            String thumbUrl = jsonObj.getString("thumbUrl");
                                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "My Bio Thumb URL-" + thumbUrl);
                                            if (thumbUrl != null && !thumbUrl.isEmpty()) {
                                                AppHelper.getInstance().isMybiouploaded = true;
                                                CreateProfileActivity.getInstance().mybiothumbUrl = thumbUrl;
                                                CreateProfileActivity.getInstance().updateBioThumb(thumbUrl);
                                            }
                                        }
                                    }
                                } else if (mContext instanceof EditProfileActivity) {
                                    if (EditProfileActivity.getInstance().isBioUpload) {
                                        RecordVideoActivity.getInstance().closeActivity();
                                        if (jsonObj.has("thumbUrl")) {
                                            String thumbUrl = jsonObj.getString("thumbUrl");
                                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "My Bio Thumb URL-" + thumbUrl);
                                            if (thumbUrl != null && !thumbUrl.isEmpty()) {
                                                AppHelper.getInstance().isMybiouploaded = true;
                                                EditProfileActivity.getInstance().mybiothumbUrl = thumbUrl;
                                                EditProfileActivity.getInstance().updateBioThumb(thumbUrl);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d("Error", e.toString());
                            }

                            // If the last reported progress was below 100, neither true nor false
                            // is passed to setFileUpload.
                            if (persentage == 100) {
                                // Case-sensitive substring test anywhere in the body, so "success"
                                // in lower case counts as a failure.
                                if (responseString[0].contains("SUCCESS")) {
                                    if (mContext instanceof CreateProfileActivity) {
                                        CreateProfileActivity.getInstance().setFileUpload(true);
                                    } else if (mContext instanceof EditProfileActivity) {
                                        EditProfileActivity.getInstance().setFileUpload(true);
                                    }
                                } else {
                                    if (mContext instanceof CreateProfileActivity) {
                                        CreateProfileActivity.getInstance().setFileUpload(false);
                                    } else if (mContext instanceof EditProfileActivity) {
                                        EditProfileActivity.getInstance().setFileUpload(false);
                                    }
                                }
                            }

                            responseString[0] = "Error occurred! Http Status Code: " + statusCode;

                        }
                    });

                } else {
                    // Covers every status other than 200, including redirects and 401.
                    responseString[0] = EntityUtils.toString(httpEntity);

                    if (mContext instanceof CreateProfileActivity) {
                        CreateProfileActivity.getInstance().setFileUpload(false);
                    } else if (mContext instanceof EditProfileActivity) {
                        EditProfileActivity.getInstance().setFileUpload(false);
                    }
                    Log.e(LOG_TAG, "failed to upload on server -" + statusCode + " responseString-" + responseString[0]);
                }

            } catch (IOException e) {
                e.printStackTrace();

                if (mContext instanceof CreateProfileActivity) {
                    CreateProfileActivity.getInstance().setFileUpload(false);
                } else if (mContext instanceof EditProfileActivity) {
                    EditProfileActivity.getInstance().setFileUpload(false);
                }

                responseString[0] = e.toString();

                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, " exception ::" + e);
                // Throwable.toString gives just the class name only when the message is null, so
                // this alert appears only for a timeout without a message.
                if (e.toString().equalsIgnoreCase("java.net.SocketTimeoutException")) {
                    AppHelper.getInstance().showAlertDialog(MyAppContext.getInstance(), "Unable to upload bio please try again after sometime");
                }
            } catch (Exception e) {
                if (mContext instanceof CreateProfileActivity) {
                    CreateProfileActivity.getInstance().setFileUpload(false);
                } else if (mContext instanceof EditProfileActivity) {
                    EditProfileActivity.getInstance().setFileUpload(false);
                }
                responseString[0] = e.toString();
                e.printStackTrace();
            }


        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return responseString[0];
    }

    /**
     * The file name is the text after the last '/', e.g. ".../media/abc.mp4" gives "abc.mp4". A
     * URI with no '/' gives lastIndexOf -1, so substring(0) returns the whole string.
     */
    public void callDeleteResourceApi() {
        Log.d(LOG_TAG, "DeleteResource API request : ");

        String fileName = publish_uri.substring(publish_uri.lastIndexOf('/') + 1);
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, ":::" + fileName);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());

        Call<JsonObject> mApiClient = ApiClient.getApiService().deleteImageResource(
                AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),
                fileName, jsonObject);

        // Sends asynchronously and returns at once; the outcome is only logged, apart from the
        // forced logout case.
        mApiClient.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();

                    if (status.equalsIgnoreCase("success")) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource status- " + status);
                    } else {
                        // response status is not "success"
                        boolean isLogout = false;
                        if (response.body().has("isLogout")) {
                            isLogout = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "callDeleteResourceApi() -- (isLogout() == " + isLogout);
                        }

                        // check logoutUser
                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "callDeleteResourceApi() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            // toString on a Gson element keeps JSON quoting, so a string reason
                            // reaches the converter with its surrounding quotes.
                            Toast.makeText(MyAppContext.getInstance(), AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (response.code() == 401) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource() -- (response.code() == 401 unauthorized failure ");
                } else {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource() -- response.code() == " + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "DeleteResource:: Unable to submit delete to API.");
            }
        });
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e(LOG_TAG, "Response from server: " + result);

        super.onPostExecute(result);

        appHelper = AppHelper.getInstance();

        if (mContext instanceof CreateProfileActivity) {
            if (CreateProfileActivity.getInstance().isDpUploaded) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "file uploaded successfully");
            }
        } else if (mContext instanceof EditProfileActivity) {
            if (EditProfileActivity.getInstance().isDpUploaded) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "file uploaded successfully");
            }
        }

    }

}
