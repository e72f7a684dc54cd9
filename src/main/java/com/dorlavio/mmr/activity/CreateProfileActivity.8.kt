package com.dorlavio.mmr.activity

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.event.EventTypeKeys
import com.dorlavio.mmr.event.TPartyAnalytics
import com.dorlavio.mmr.model.profile.ProfileDataModel
import com.dorlavio.mmr.model.profile.UserProfilePojoModel
import com.dorlavio.mmr.model.profile.VideoModel
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.google.gson.Gson

@Suppress("PrivatePropertyName", "PropertyName")
class CreateProfileActivity : AppCompatActivity(), View.OnClickListener,
        DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {

    companion object {
        // Internal reference to the activity
        private var instance: CreateProfileActivity? = null
    }

    private val TAG = ""
    var mybiothumbUrl: String? = ""

    lateinit var biofileUploadUrl: String
    lateinit var sharedPrefs: AppSettingsUsingSharedPrefs
    private var userId: String? = ""
    lateinit var profileDataModel: ProfileDataModel
    lateinit var myVideo: VideoModel
    lateinit var uiIv_playBio: ImageView
    private var isBioReload: Boolean = false
    lateinit var uiImg_videoPreview: ImageView
    private var gson: Gson? = null
    private var logManager: DebugLogManager? = null
    private var videoSizeinBytes: String = ""
    private var videoId: String = ""
    lateinit var userProfilePojoModel: UserProfilePojoModel
    lateinit var appEventAnalytics: AppEventAnalytics
    lateinit var tPartyAnalytics: TPartyAnalytics
    lateinit var uiCv_videoprev: CardView
    lateinit var uiRl_videoprev: RelativeLayout
    override fun onStart() {
        super.onStart()
        DebugLogManager.getInstance().logsForDebugging(TAG, "onStart() -")
        appEventAnalytics.openScreen(EventTypeKeys.Screens.createProfile)
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.createProfile)

        userProfilePojoModel = gson!!.fromJson(sharedPrefs.userProfileData, UserProfilePojoModel::class.java)
        profileDataModel = userProfilePojoModel.profile

        if (profileDataModel.videoList != null && profileDataModel.videoList.size > 0 && profileDataModel.videoList.get(0) != null) {
            myVideo = profileDataModel.videoList.get(0) as VideoModel
            if (myVideo.thumbUrl != null && myVideo.thumbUrl.isNotEmpty() && !myVideo.thumbUrl.equals("", ignoreCase = true)) {
                if (!myVideo.thumbUrl.contains("deviceId")) {
                    mybiothumbUrl = myVideo.thumbUrl + "?deviceId=" + AppHelper.getInstance().deviceId + "&userId=" + userId

                }
                mybiothumbUrl = AppHelper.getInstance().changeIp(mybiothumbUrl)
                DebugLogManager.getInstance().logsForDebugging(TAG, "mybiothumbUrl -$mybiothumbUrl")
                AppHelper.getInstance().GlideImageViewerWithBlure(mybiothumbUrl, R.drawable.video_preview, uiImg_videoPreview)
                uiIv_playBio.visibility = View.VISIBLE
                uiRl_videoprev.visibility = View.GONE
                uiCv_videoprev.visibility = View.VISIBLE

            } else {
                DebugLogManager.getInstance().logsForDebugging(TAG, "video thumbUrl - empty")
                uiImg_videoPreview.setImageResource(R.drawable.video_preview)
                uiIv_playBio.visibility = View.GONE
                uiRl_videoprev.visibility = View.VISIBLE
                uiCv_videoprev.visibility = View.GONE
            }
        } else {
            DebugLogManager.getInstance().logsForDebugging(TAG, "video thumbUrl - empty")
            uiImg_videoPreview.setImageResource(R.drawable.video_preview)
            uiIv_playBio.visibility = View.GONE
            uiRl_videoprev.visibility = View.VISIBLE
            uiCv_videoprev.visibility = View.GONE
        }

        if (AppHelper.getInstance().isInternetOn) {
            updateDataOnUI()
        }
    }

    private fun setBioData() {
        val videoModelArray = ArrayList<VideoModel>()
        val myVideo = VideoModel()
        logManager!!.logsForDebugging(TAG, "setBioData() setThumbURL-$mybiothumbUrl")
        if (biofileUploadUrl != null) {
            videoId = AppHelper.getInstance().getResourceId(biofileUploadUrl)
            AppHelper.getInstance().renameFile(AppSettingsUsingSharedPrefs.getInstance().userUniqueId + ".mp4", "$videoId.mp4")
        }
        if (isBioReload) {
            myVideo.name = sharedPrefs.userUniqueId
            logManager!!.logsForDebugging(TAG, "setUserBio Data()-fileUploadUrl set here")
            myVideo.url = biofileUploadUrl
            myVideo.size = videoSizeinBytes
            myVideo.thumbUrl = mybiothumbUrl
            isBioReload = false
        } else if (profileDataModel.videoList != null && profileDataModel.videoList.size > 0) {
            myVideo.name = (profileDataModel.videoList.get(0) as VideoModel).name
            logManager!!.logsForDebugging(TAG, "setUserData()-url set here")
            myVideo.url = (profileDataModel.videoList.get(0) as VideoModel).url
            myVideo.thumbUrl = mybiothumbUrl
        } else {
            myVideo.name = sharedPrefs.userUniqueId
            logManager!!.logsForDebugging(TAG, "setUserBio()-fileUploadUrl set here")
            myVideo.url = biofileUploadUrl
            myVideo.size = videoSizeinBytes
            myVideo.thumbUrl = mybiothumbUrl
        }
        AppHelper.getInstance().isMybiouploaded = true
        videoModelArray.add(myVideo)
        if (profileDataModel == null) {
            profileDataModel = ProfileDataModel()
        }
        profileDataModel.videoList = videoModelArray


        userProfilePojoModel.profile = profileDataModel
        sharedPrefs.userProfileData = gson!!.toJson(userProfilePojoModel)

        dismissDialog()
    }
}
