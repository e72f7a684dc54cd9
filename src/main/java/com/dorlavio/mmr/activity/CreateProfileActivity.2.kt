package com.dorlavio.mmr.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePicker
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.event.TPartyAnalytics
import com.dorlavio.mmr.model.profile.City
import com.dorlavio.mmr.model.profile.ImageModel
import com.dorlavio.mmr.model.profile.ProfileDataModel
import com.dorlavio.mmr.model.profile.UserProfilePojoModel
import com.dorlavio.mmr.model.profile.VideoModel
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.dorlavio.mmr.utils.MyAppContext
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage
import android.content.DialogInterface
import java.text.SimpleDateFormat
import java.util.Locale

class CreateProfileActivity : AppCompatActivity(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {
    private val TAG = CreateProfileActivity::class.java.simpleName
    lateinit var uiTv_selectCity: TextView
    lateinit var uiEt_userName: EditText
    lateinit var uiEt_bio: EditText
    lateinit var uiTv_selectDob: TextView
    lateinit var uiImg_profileImagePreview: ImageView
    lateinit var uiRl_videoprev: RelativeLayout
    lateinit var uiCv_videoprev: CardView
    lateinit var uiIv_playBio: ImageView
    lateinit var uiImg_videoPreview: ImageView
    lateinit var uiBtn_next: Button

    var selectedImageUri: Uri? = null
    private var fileUri: String? = null
    lateinit var biofileUri: String
    private var logManager: DebugLogManager? = null
    private var uiToolbarBack: ImageView? = null
    private var uiToolbarTitle: TextView? = null

    private var simpleDateFormat: SimpleDateFormat? = null
    private var year = 0
    private var month = 0
    private var day = 0
    @JvmField
    var isDpUploaded: Boolean = false

    private var gson: Gson? = null
    lateinit var userProfilePojoModel: UserProfilePojoModel
    lateinit var profileDataModel: ProfileDataModel
    lateinit var tPartyAnalytics: TPartyAnalytics
    lateinit var appEventAnalytics: AppEventAnalytics
    lateinit var city: City

    private var uiBioUploadText: TextView? = null
    private var userId: String = ""
    private var videoId: String = ""


    private var cropImageUri: Uri? = null
    private lateinit var cropActivityResultLauncher: ActivityResultLauncher<Any>

    // Opens the cropper for the selected image and hands back the cropped image's Uri
    private val cropActivityResultContract = object : ActivityResultContract<Any, Uri?>() {
        override fun createIntent(context: Context, input: Any): Intent {
            return CropImage.activity(selectedImageUri).getIntent(context)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return CropImage.getActivityResult(intent)?.uri
        }
    }
    lateinit var sharedPrefs: AppSettingsUsingSharedPrefs

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        this.year = year
        this.month = monthOfYear
        this.day = dayOfMonth
        var monthNo = monthOfYear.toString() + ""
        var dayNo = dayOfMonth.toString() + ""
        if (this.month < 10) {
            monthNo = "0" + this.month
        }
        if (this.day < 10) {
            dayNo = "0$dayOfMonth"
        }

        uiTv_selectDob.text = "$dayNo-$monthNo-$year"
    }

    enum class UserGender {
        M, F
    }

    companion object {
        var instance: CreateProfileActivity? = null
            private set
    }


    fun setInstance1(instance: CreateProfileActivity) {
        CreateProfileActivity.instance = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_profile)
        setInstance1(this)
        MyAppContext.setInstance("CreateProfileActivity", this)

        appEventAnalytics = AppEventAnalytics.getInstance()
        tPartyAnalytics = TPartyAnalytics.getInstance()
        fileUri =
            (AppHelper.getInstance().getPrivatePathDirectory(".userProfile") + "/userProfile" + ".jpg")
        biofileUri =
            (AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + AppSettingsUsingSharedPrefs.getInstance().userUniqueId + ".mp4")

        uiInitialize()
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance()
        logManager = DebugLogManager.getInstance()
        simpleDateFormat = SimpleDateFormat("dd MM yyyy", Locale.US)
        gson = Gson()
        uiToolbarTitle!!.text = resources.getString(R.string.signup)
        uiToolbarBack!!.setOnClickListener { onBackPressed() }
        userProfilePojoModel = gson!!.fromJson(
            sharedPrefs.userProfileData,
            UserProfilePojoModel::class.java
        )


        if (userProfilePojoModel.isInterest) {
            uiToolbarBack!!.visibility = View.VISIBLE
        } else {
            uiToolbarBack!!.visibility = View.INVISIBLE

        }

        userId = userProfilePojoModel.uniqueId
        profileDataModel = userProfilePojoModel.profile
        val extras = intent.extras
        if (extras != null) {
            profileDataModel.name = AppHelper.getInstance().convertStringToUTF8(extras.getString("name"))
        }

        if (profileDataModel.gender != null) {
            if (profileDataModel.gender.equals(
                    UserGender.M.toString(),
                    ignoreCase = true
                )
            ) {
                setMaleAndFemaleSelection(UserGender.M.toString())
            } else {
                setMaleAndFemaleSelection(UserGender.F.toString())
            }
        }

        if (profileDataModel.cityS != null) {
            city = profileDataModel.cityS

            uiTv_selectCity.text = city.name
        }

        if (profileDataModel.name != null) uiEt_userName.setText(profileDataModel.name)
        if (profileDataModel.dobs != null) uiTv_selectDob.text = profileDataModel.dobs

        if (profileDataModel.bio != null) uiEt_bio.setText(profileDataModel.bio)

        if (profileDataModel.videoList != null && (profileDataModel.videoList.size) > 0) {
            var thumbUrl: String? = null

            val videoUrl =
                (profileDataModel.videoList[0] as VideoModel).url

            uiBioUploadText!!.text = resources.getString(R.string.change_video)
            thumbUrl = (profileDataModel.videoList[0] as VideoModel).thumbUrl

            if (thumbUrl != null && thumbUrl.isNotEmpty()) {
                if (!thumbUrl.contains("deviceId")) {
                    thumbUrl =
                        thumbUrl + "?deviceId=" + AppHelper.getInstance().deviceId + "&userId=" + userId
                }
                DebugLogManager.getInstance()
                    .logsForDebugging(TAG, "userProfilePojoModel thumbUrl -$thumbUrl")
                thumbUrl = AppHelper.getInstance().changeIp(thumbUrl)

                sharedPrefs.setMybioThumbUrl(thumbUrl)

                uiIv_playBio.visibility = View.VISIBLE

                AppHelper.getInstance().GlideImageViewer(
                    thumbUrl,
                    R.drawable.video_preview, uiImg_videoPreview
                )

            }
            if (videoUrl != null && videoUrl.isNotEmpty()) {
                DebugLogManager.getInstance()
                    .logsForDebugging(TAG, "userProfilePojoModel videoUrl -$videoUrl")
                videoId = AppHelper.getInstance().getResourceId(videoUrl)
            }
        }

        if (profileDataModel.imageList != null && profileDataModel.imageList.size > 0) {
            val imagePath = (profileDataModel.imageList[0] as ImageModel).url
            var changePath: String? = imagePath
            if (!imagePath.contains("deviceId")) {
                changePath =
                    imagePath + "?deviceId=" + AppHelper.getInstance().deviceId + "&userId=" + userId
            }
            changePath = AppHelper.getInstance().changeIp(changePath)
            AppHelper.getInstance().GlideImageViewer(
                changePath,
                R.drawable.profilepicdefault_icon,
                uiImg_profileImagePreview
            )

        }

        if (userProfilePojoModel.isInterest) {
            uiToolbarTitle!!.text = resources.getString(R.string.edit_profile)
            uiBtn_next.text = resources.getString(R.string.update)
        }

        if (!userProfilePojoModel.isProfile) {
            uiToolbarBack!!.visibility = View.INVISIBLE
        }


        if (profileDataModel.imageList != null && profileDataModel.imageList.size > 0) {
            isDpUploaded = true
        }

        cropActivityResultLauncher =
            registerForActivityResult(cropActivityResultContract) { result ->
                if (result != null) {
                    logManager?.logsForDebugging(TAG, "cropImageUri onCreate- > $result")
                    cropImageUri = result
                    updateDataOnUI()
                }
            }
    }
}
