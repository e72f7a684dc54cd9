package com.dorlavio.mmr.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.event.TPartyAnalytics
import com.dorlavio.mmr.model.profile.City
import com.dorlavio.mmr.model.profile.ProfileDataModel
import com.dorlavio.mmr.model.profile.UserProfilePojoModel
import com.dorlavio.mmr.model.profile.VideoModel
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.text.SimpleDateFormat

public class CreateProfileActivity : AppCompatActivity(), View.OnClickListener,
    DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {

    private val TAKE_PIC = 1
    private val TAG = "CreateProfile::"
    private val VIDEO_CAPTURE = 204

    lateinit var uiTv_selectCity: TextView
    lateinit var uiTv_selectDob: TextView
    lateinit var sharedPrefs: AppSettingsUsingSharedPrefs
    lateinit var uiEt_userName: EditText
    lateinit var uiEt_bio: EditText
    lateinit var uiImg_videoPreview: ImageView
    lateinit var uiImg_profileImagePreview: ImageView
    lateinit var uiIv_playBio: ImageView
    lateinit var uibtn_male: Button
    lateinit var uiBtn_female: Button
    lateinit var uiBtn_next: Button
    private var uiToolbarTitle: TextView? = null
    private var uiToolbarBack: ImageView? = null
    private var uiBioUploadText: TextView? = null

    private var selectedGender = ""
    private var mSelectedDOB = ""
    private var fileUri = ""
    @JvmField
    var biofileUri = ""
    lateinit var fileUploadUrl: String
    lateinit var biofileUploadUrl: String
    lateinit var userProfilePojoModel: UserProfilePojoModel
    lateinit var profileDataModel: ProfileDataModel
    var videoSizeinBytes = ""
    private var userId = ""
    lateinit var city: City
    lateinit var progressDialogCustom: ProgressDialog
    @JvmField
    var mybiothumbUrl = ""
    var videoId = ""
    lateinit var appEventAnalytics: AppEventAnalytics
    lateinit var tPartyAnalytics: TPartyAnalytics
    lateinit var myVideo: VideoModel
    var simpleDateFormat: SimpleDateFormat? = null
    lateinit var datePickerDialog: DatePickerDialog
    lateinit var uiCv_videoprev: CardView
    lateinit var uiRl_videoprev: RelativeLayout
    private var year = 0
    private var month = 0
    private var day = 0

    private var logManager: DebugLogManager? = null
    private var gson: Gson? = null
    private var isProfileReload = false
    private var isBioReload = false
    @JvmField
    var isDpUploaded = false
    @JvmField
    var isBioUpload = false
    @JvmField
    var selectImage = false
    @JvmField
    var takePhoto = false
    @JvmField
    var recordVideofromCamera = false
    private var outPutfileUri: Uri? = null

    private var selectedImageUri: Uri? = null
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private lateinit var resultLauncher1: ActivityResultLauncher<Intent>
    private lateinit var cropresultLauncher: ActivityResultLauncher<Intent>

    companion object {

        private const val SELECT_PICTURE = 100

        private var instance: CreateProfileActivity? = null

    }


    public fun getSelectedImageUri(): Uri? {
        return selectedImageUri
    }

    private lateinit var cropImageUri: Uri
    private lateinit var cropActivityResultLauncher: ActivityResultLauncher<Any>

    init {
        // Camera capture: the photo is saved as .profileImage/userProfile.jpg beside the external cache dir
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                logManager!!.logsForDebugging(
                    TAG,
                    "resultLauncher Capture Image before " + result.resultCode
                )
                if (result.resultCode == RESULT_OK) {

                    val path =
                        File(externalCacheDir?.parent, File.separator + ".profileImage")
                    val mypath = File(path, "userProfile.jpg")

                    logManager!!.logsForDebugging(
                        TAG,
                        "takeImageFromCamera Capture Image+" + Uri.fromFile(mypath)
                    )


                    crop_Method(Uri.fromFile(mypath))


                }
            }

        // Gallery pick: crop the chosen image
        resultLauncher1 =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                logManager!!.logsForDebugging(
                    TAG,
                    "resultLauncher Capture Image before " + result.resultCode
                )
                if (result.resultCode == RESULT_OK) {

                    val imageUri = result.data!!.data
                    logManager!!.logsForDebugging(TAG, "selectedImageUri " + imageUri)
                    if (null != imageUri) {
                        crop_Method(imageUri)
                    }

                }
            }


        cropresultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                logManager!!.logsForDebugging(
                    TAG,
                    "cropresultLauncher crop Image before " + result.resultCode
                )
                if (result.resultCode == RESULT_OK) {

                    val data: Intent? = result.data

                    val dir = File(externalCacheDir!!.absolutePath)
                    val mypath = File(dir, "userProfile.jpg")

                    crop_Method(Uri.fromFile(mypath))

                    logManager!!.logsForDebugging(TAG, "cropresultLauncher Capture Image")

                }
            }


    }


    fun onbackpressed() {
        if (!isProfileReload && !isBioReload) {
            if (fileUri == (profileDataModel.profileUrl ?: "")) {
                showMessageOK("Want to leave? Your Profiles not saved.")
            } else {
                showMessageOK("Want to leave? Your Profile is not saved.")
            }
        } else {
            finish()

        }
    }


    private val cropActivityResultContract = object : ActivityResultContract<Any, Uri?>() {
        override fun createIntent(context: Context, input: Any): Intent {
            return CropImage.activity(getSelectedImageUri())
                .setAspectRatio(4,5)
                .getIntent(this@CreateProfileActivity)
        }


        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {

            logManager?.logsForDebugging(
                TAG,
                "cropImageUri - > " + CropImage.getActivityResult(intent)?.uri
            )
            return CropImage.getActivityResult(intent)?.uri
        }

    }

}
