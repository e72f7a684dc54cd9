package com.dorlavio.mmr.activity

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.event.TPartyAnalytics
import com.dorlavio.mmr.utils.ApiClient
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.DebugLogManager
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateProfileActivity : AppCompatActivity(), View.OnClickListener, DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {
    private val TAG: String = javaClass.simpleName
    private var logManager: DebugLogManager? = null
    private var isProfileReload = false
    private var isBioReload = false
    @JvmField
    var isBioUpload = false
    lateinit var appEventAnalytics: AppEventAnalytics
    lateinit var tPartyAnalytics: TPartyAnalytics
    lateinit var fileUploadUrl: String
    lateinit var biofileUploadUrl: String
    private var cropImageUri: Uri? = null


    /**
     * To create resources of image, video and bio file
     */
    fun createResourceRequest(jsonObject : JsonObject, type:String) {
        logManager!!.logsForDebugging(TAG, "createResource API request : $jsonObject")
        ApiClient.getApiService().createResource(jsonObject)
            .enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    logManager!!
                        .logsForDebugging(TAG, "createResource API response : " + response + ", url-> " + call.request())
                    if (response.isSuccessful) {
                        response.body()
                        logManager!!.logsForDebugging(TAG, "createResource API response : " + response.body()
                            .toString())
                        if (response.body()!!["status"].asString.equals("success",ignoreCase = true)) {
                            try {
                                if (jsonObject["type"].asString.equals("image",ignoreCase = true)) {
                                    fileUploadUrl = response.body()!!["url"].asString
                                    isProfileReload = true
                                    if (fileUploadUrl != null && fileUploadUrl!!.isNotEmpty() && !fileUploadUrl.equals(
                                            "null",ignoreCase = true
                                        )
                                    ) {
                                        fileUploadUrl = AppHelper.getInstance()
                                            .changeIp(fileUploadUrl)
                                        uploadProfilePic().execute()
                                    }
                                } else {
                                    biofileUploadUrl = response.body()!!["url"].asString
                                    isBioReload = true
                                    isBioUpload = true
                                    if (biofileUploadUrl != null && !biofileUploadUrl.equals("null",ignoreCase = true) && !biofileUploadUrl!!.isEmpty()) {
                                        biofileUploadUrl = AppHelper.getInstance()
                                            .changeIp(biofileUploadUrl)
                                        uploadProfilePic().execute()
                                    }
                                }
                            } catch (e: Exception) {
                                dismissDialog()
                                cropImageUri = null
                                e.printStackTrace()
                            }
                        } else {
                            dismissDialog()
                            cropImageUri = null
                            if (response.body()!!.has("isLogout")) {
                                if (response.body()!!["isLogout"].asString.equals(
                                        "true",
                                        ignoreCase = true
                                    )
                                ) {
                                    AppHelper.getInstance().logoutUser()
                                }
                            }

                            if (response.body()!!["reason"]
                                    .isJsonNull
                            ) {
                                if (AppHelper.getInstance().isFromCameraFrag) {
                                    AppHelper.getInstance()
                                        .showAlertDialog(this@CreateProfileActivity, resources.getString(R.string.generic_error))
                                }
                            } else {
                                val errorMessage = AppHelper.getInstance().convertUTF8ToString(
                                    response.body()!!["reason"].asString
                                )
                                if (AppHelper.getInstance().isFromCameraFrag) {
                                    AppHelper.getInstance().showAlertDialog(
                                        RecordVideoActivity.getInstance() as Context, errorMessage
                                    )
                                }
                            }


                            //post event
                            if (jsonObject["type"].asString.equals("image",ignoreCase = true))
                            {
                                appEventAnalytics!!.image("failed")
                                tPartyAnalytics!!.image("failed")
                            }
                            else{
                                appEventAnalytics!!.recordVideo("failed")
                                tPartyAnalytics!!.recordVideo("failed")
                            }
                        }
                    } else {


                        //post event
                        if (jsonObject["type"].asString.equals("image",ignoreCase = true))
                        {
                            appEventAnalytics!!.image("failed")
                            tPartyAnalytics!!.image("failed")
                        }
                        else{
                            appEventAnalytics!!.recordVideo("failed")
                            tPartyAnalytics!!.recordVideo("failed")
                        }

                        cropImageUri = null
                        logManager!!.logsForDebugging(TAG, "createResourceRequest dismiss dialog")
                        dismissDialog()
                        if (response.code() == 401) {
                            logManager!!
                                .logsForDebugging(
                                    TAG,
                                    "createResource() -- (response.code() == 401 unauthorized failure "
                                )
                        } else {
                            logManager!!
                                .logsForDebugging(TAG, "createResource() -- response.code() == " + response.code())
                            response.body()
                            // error responses usually carry no parsed body
                            if (response.body()?.has("reason") == true && response.body()!!["reason"] != null && response.body()!!["reason"].toString()
                                    .isNotEmpty()
                            ) Toast.makeText(
                                this@CreateProfileActivity,
                                AppHelper.getInstance()
                                    .convertUTF8ToString(response.body()!!["reason"].asString),
                                Toast.LENGTH_SHORT
                            ).show() else Toast.makeText(
                                this@CreateProfileActivity, getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    cropImageUri = null


                    //post event
                    if (type.equals("image",ignoreCase = true)) {
                        appEventAnalytics!!.image("failed")
                        tPartyAnalytics!!.image("failed")
                    }
                    else if (type.equals("video",ignoreCase = true)) {
                        appEventAnalytics!!.recordVideo("failed")
                        tPartyAnalytics!!.recordVideo("failed")
                    }

                    Log.e(TAG, "createResource:: Unable to submit post to API.")
                    Toast.makeText(this@CreateProfileActivity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    logManager!!.logsForDebugging(TAG, "createResourceRequest failed show dialog")
                    dismissDialog()

                }
            })
    }



    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object{
        private var instance: CreateProfileActivity? = null


        @JvmStatic
        fun getInstance(): CreateProfileActivity? {
            return instance
        }
    }

}
