package com.dorlavio.mmr.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.model.profile.UserProfilePojoModel
import com.dorlavio.mmr.utils.ApiClient
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateProfileActivity : AppCompatActivity(), View.OnClickListener, DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {
    private val TAG: String = javaClass.simpleName
    private var logManager: DebugLogManager? = null
    lateinit var appEventAnalytics: AppEventAnalytics
    lateinit var sharedPrefs: AppSettingsUsingSharedPrefs
    lateinit var userProfilePojoModel: UserProfilePojoModel
    private var gson: Gson? = null
    @JvmField
    var isBioUpload: Boolean = false

    companion object {
        private var instance: CreateProfileActivity? = null
    }

    private fun createProfileRequest(jsonObject: JsonObject) {
        logManager!!.logsForDebugging(TAG, "createProfile API request : $jsonObject")
        val callCreateProfileAPI = ApiClient.getApiService().createProfile(jsonObject)
        callCreateProfileAPI.enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    logManager!!.logsForDebugging(TAG, "createProfile API response : " + response.body().toString())
                    val status = response.body()!!.get("status")!!.asString
                    if (status.equals("success", ignoreCase = true)) {
                        setUserData()
                        userProfilePojoModel!!.isProfile = true
                        userProfilePojoModel!!.profile = profileDataModel
                        sharedPrefs!!.setUserProfileData(gson!!.toJson(userProfilePojoModel))

                        if (!userProfilePojoModel!!.isInterest) {
                            val interestIntent = Intent(this@CreateProfileActivity, InterestActivity::class.java)
                            startActivity(interestIntent)
                        }
                        finish()
                        logManager!!.logsForDebugging(TAG, "createProfile() status- $status")
                    } else {
                        var isLogout = false
                        if (response.body()!!.has("isLogout")) {
                            isLogout = response.body()!!.get("isLogout")!!.asBoolean
                            DebugLogManager.getInstance().logsForDebugging(TAG, "createAccount() -- isLogout() == $isLogout")
                        } else {
                            if (!response.body()!!.get("reason")!!.isJsonNull) {
                                val reason = AppHelper.getInstance().convertUTF8ToString(response.body()!!.get("reason")!!.asString)
                                Toast.makeText(this@CreateProfileActivity, reason, Toast.LENGTH_SHORT).show()
                                appEventAnalytics!!.apiFailure("createAccount", reason)
                            } else {
                                appEventAnalytics!!.apiFailure("createAccount", "reason not found")
                            }
                        }
                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "createAccount() -- logoutUser")
                            val message = response.body()!!.get("reason").toString()
                            if (message.isNotEmpty())
                                Toast.makeText(this@CreateProfileActivity,
                                        AppHelper.getInstance().convertUTF8ToString(response.body()!!.get("reason").toString()), Toast.LENGTH_SHORT).show()
                            AppHelper.getInstance().logoutUser()
                        }
                        logManager!!.logsForDebugging(TAG, "createProfile() -- response.code() == " + response.code())
                    }
                } else {
                    appEventAnalytics!!.apiFailure("createAccount", response.code().toString() + "")
                    if (response.code() == 401) {
                        logManager!!.logsForDebugging(TAG, "createProfile() -- (response.code() == 401 unauthorized failure ")
                        sharedPrefs!!.deletAllDataFromSharedPreference()
                        val intent = Intent(this@CreateProfileActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
                logManager!!.logsForDebugging(TAG, "createProfileRequest dismiss dialog")
                dismissDialog()
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                dismissDialog()
                appEventAnalytics!!.apiFailure("createAccount", t.message)
                logManager!!.logsForDebugging(TAG, "createProfile:: Unable to submit post to API.")
                Toast.makeText(this@CreateProfileActivity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun callCreateProfilePicResourceApi(imageSize: String) {
        val createProfileRequest = JsonObject()
        createProfileRequest.addProperty("type", "image")
        createProfileRequest.addProperty("size", imageSize)
        createProfileRequest.addProperty("name", "userProfilePic.jpeg")
        createProfileRequest.addProperty("deviceId", AppHelper.getInstance().getDeviceId())
        createProfileRequest.addProperty("uniqueId", sharedPrefs!!.getUserUniqueId())
        createProfileRequest.addProperty("requestSource", "APP")
        isBioUpload = false
        if (AppHelper.getInstance().isWorkingInternetPersent) {
            val title = resources.getString(R.string.uploading_image)
            showDialog(title)
            createResourceRequest(createProfileRequest, "image")
        } else {
            logManager!!.logsForDebugging(TAG, "callCreateProfilePicResourceApi dismiss dialog")
            dismissDialog()
            Toast.makeText(this@CreateProfileActivity, resources.getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show()
        }
    }

    fun callCreateProfileBioResourceApi(videoSizeinBytes: String) {
        val name = sharedPrefs!!.getUserUniqueId() + ".mp4"
        val createProfileRequest = JsonObject()
        createProfileRequest.addProperty("type", "video")
        createProfileRequest.addProperty("size", videoSizeinBytes)
        createProfileRequest.addProperty("name", name)
        createProfileRequest.addProperty("deviceId", AppHelper.getInstance().getDeviceId())
        createProfileRequest.addProperty("uniqueId", sharedPrefs!!.getUserUniqueId())
        createProfileRequest.addProperty("requestSource", "APP")
        isBioUpload = true

        logManager!!.logsForDebugging(TAG, "callCreateProfileBioResourceApi show dialog")
        createResourceRequest(createProfileRequest, "video")
    }


}
