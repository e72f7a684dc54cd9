/*
 * Runs the screen where a user creates or edits a profile. It loads the stored profile JSON from
 * shared preferences, fills the form, and lets the user set gender, city, birth date, bio text, a
 * profile picture and a bio video. A picture moves through these steps: camera or gallery, then
 * the cropper, then compressImage, then a createResource request, then the uploadProfilePic
 * background upload. setFileUpload then records the new URL in the stored profile. The isBioUpload
 * flag, set before each createResource call, tells the upload task and setFileUpload whether an
 * image or a video is in flight. The next button validates the form and posts it through
 * createProfile.
 */
package com.dorlavio.mmr.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePicker
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.SpinnerDatePicker.SpinnerDatePickerDialogBuilder
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.event.EventTypeKeys
import com.dorlavio.mmr.event.TPartyAnalytics
import com.dorlavio.mmr.model.profile.City
import com.dorlavio.mmr.model.profile.ImageModel
import com.dorlavio.mmr.model.profile.ProfileDataModel
import com.dorlavio.mmr.model.profile.UserProfilePojoModel
import com.dorlavio.mmr.model.profile.VideoModel
import com.dorlavio.mmr.utils.ApiClient
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.dorlavio.mmr.utils.FileUpload
import com.dorlavio.mmr.utils.MyAppContext
import com.dorlavio.mmr.utils.RuntimePermissionsHelper
import com.dorlavio.mmr.utils.SelectImageDialog
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.apache.commons.io.FileUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles clicks from every form control through View.OnClickListener and the birth-date spinner
 * through OnDateSetListener. OnCancelListener is implemented with an empty body. The live instance
 * is also kept in the companion and returned by getInstance, so code holding that reference can
 * call public methods such as updateLocation, updateBioThumb or setFileUpload.
 */
@Suppress("PrivatePropertyName", "PropertyName")
public class CreateProfileActivity : AppCompatActivity(), View.OnClickListener,
    DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {

    private val TAKE_PIC = 1
    private val TAG = "CreateProfile::"
    /**
     * Request code passed to startActivityForResult when askForRecordingPermissions opens
     * RecordVideoActivity.
     */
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

    /**
     * Holds "M", "F" or an empty string. Empty means no gender is chosen yet, and
     * validateDataForRequest then stops with the select-gender alert.
     */
    private var selectedGender = ""
    /**
     * Birth-date text copied from uiTv_selectDob by validateDataForRequest. setUserData writes it
     * into the profile only when it is non-empty.
     */
    private var mSelectedDOB = ""
    /**
     * Path of the local picture to upload. onCreate points it at userProfile.jpg in the private
     * .userProfile directory, updateDataOnUI replaces it with the compressed crop, and
     * onbackpressed compares it with the stored profile image URL.
     */
    private var fileUri = ""
    @JvmField
    var biofileUri = ""
    /**
     * Upload targets taken from the "url" field of a successful createResource response, after
     * changeIp. Both are lateinit, so they must be assigned before uploadProfilePic,
     * setProfileImageData or setBioData read them; reading an unset lateinit throws.
     */
    lateinit var fileUploadUrl: String
    lateinit var biofileUploadUrl: String
    lateinit var userProfilePojoModel: UserProfilePojoModel
    lateinit var profileDataModel: ProfileDataModel
    /**
     * Size string copied into the new VideoModel by setBioData. It is public, and this class
     * assigns it nothing besides its initial empty value.
     */
    var videoSizeinBytes = ""
    /**
     * Unique id from the stored profile, appended as the userId query parameter to thumbnail and
     * image URLs.
     */
    private var userId = ""
    lateinit var city: City
    /**
     * The single progress dialog used by showDialog and closed by dismissDialog. It is created
     * lazily on the first showDialog call.
     */
    var progressDialogCustom: ProgressDialog? = null
    /**
     * Thumbnail URL of the current bio video, with deviceId/userId parameters and changeIp
     * applied. onStart refreshes it and setBioData copies it into the VideoModel it builds.
     */
    @JvmField
    var mybiothumbUrl: String? = ""
    /**
     * Resource id taken from a video URL by getResourceId. Both preview click handlers open
     * .profileVideo/<videoId>.mp4 using it.
     */
    var videoId = ""
    /**
     * Both analytics singletons receive the same events throughout: screen opens, permission
     * answers, and the outcomes of image and video uploads.
     */
    lateinit var appEventAnalytics: AppEventAnalytics
    lateinit var tPartyAnalytics: TPartyAnalytics
    lateinit var myVideo: VideoModel
    var simpleDateFormat: SimpleDateFormat? = null
    lateinit var datePickerDialog: DatePickerDialog
    lateinit var uiCv_videoprev: CardView
    lateinit var uiRl_videoprev: RelativeLayout
    /**
     * Last date picked in onDateSet. year stays 0 until the user picks a date, and showDate treats
     * a non-zero year as meaning a date was already chosen.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    private var logManager: DebugLogManager? = null
    private var gson: Gson? = null
    /**
     * isProfileReload is set when createResource returns an upload URL for an image; isBioReload
     * is set for a video. While either is true, onbackpressed closes without asking.
     * setProfileImageData and setBioData reset them after using the new URL.
     */
    private var isProfileReload = false
    private var isBioReload = false
    /**
     * True once the profile has a picture, either found by onCreate in the stored profile or set
     * after an upload. validateDataForRequest refuses to submit without it.
     */
    @JvmField
    var isDpUploaded = false
    /**
     * Chooses which file uploadProfilePic sends and which analytics event setFileUpload posts.
     * callCreateProfilePicResourceApi sets it false and callCreateProfileBioResourceApi sets it
     * true before each createResource call.
     */
    @JvmField
    var isBioUpload = false
    @JvmField
    var selectImage = false
    /**
     * Decides, in both storage-permission getters and in the result for codes 1 and 2, whether the
     * camera or the gallery is opened.
     */
    @JvmField
    var takePhoto = false
    /**
     * Set by both video controls. While it is true, a granted permission result re-enters the
     * askForCameraPermissions chain instead of the photo flow.
     */
    @JvmField
    var recordVideofromCamera = false
    private var outPutfileUri: Uri? = null

    /**
     * Source image for the cropper. crop_Method must set it before launching, because the crop
     * contract's createIntent reads it through getSelectedImageUri rather than through its input.
     */
    private var selectedImageUri: Uri? = null
    /**
     * These launchers are registered in init, which runs during construction and so before the
     * activity is STARTED, as registerForActivityResult requires. resultLauncher serves the
     * camera, resultLauncher1 the gallery, and cropresultLauncher cropping.
     */
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private lateinit var resultLauncher1: ActivityResultLauncher<Intent>
    private lateinit var cropresultLauncher: ActivityResultLauncher<Intent>

    companion object {

        private const val SELECT_PICTURE = 100

        // Internal reference to the activity
        private var instance: CreateProfileActivity? = null


        // Returns the activity last stored by setInstance1 in onCreate, or null before any was
        // created. @JvmStatic lets Java callers reach it as a static method.
        @JvmStatic
        fun getInstance(): CreateProfileActivity? {
            return instance
        }

        // Formats each byte as two lowercase hex digits. For a Byte argument %02x prints the
        // unsigned value, so the bytes 0x0a and 0xff (-1) give "0aff", and a 32-byte SHA-256
        // digest gives 64 characters. An empty array gives an empty string.
        fun hexStringFromData(bytes: ByteArray): String {
            val result = StringBuilder()
            for (b in bytes) {
                result.append(String.format("%02x", b))
            }
            return result.toString()
        }

        // Reads the whole file into memory with FileUtils and returns its SHA-256 digest as
        // lowercase hex; uploadProfilePic passes this to FileUpload along with the file. Returns
        // null after printing the error if the algorithm is missing or anything else fails, such
        // as a null or unreadable file.
        fun getSHA(fileName: File?): String? {
            val source: String
            return try {
                //Get the hash's bytes
                val bytes = MessageDigest.getInstance("SHA-256").digest(FileUtils.readFileToByteArray(fileName))
                // Convert it to hexadecimal format
                val hexString =
                    bytes.let { hexStringFromData(it) }
                source = hexString
                DebugLogManager.getInstance()
                    .logsForDebugging("getHashFromBytes", "hash Generated $source")
                source
            } catch (e: NoSuchAlgorithmException) {
                println("Exception thrown for incorrect algorithm: $e")
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }


    /**
     * Read by cropActivityResultContract.createIntent, which runs inside launch, so it sees the
     * value crop_Method stored just before.
     */
    public fun getSelectedImageUri(): Uri? {
        return selectedImageUri
    }

    /**
     * Cropped image waiting to be uploaded. A non-null value makes updateDataOnUI start an upload.
     * It is set back to null when the upload task ends or the createResource step fails, so a
     * later onStart finds nothing left to upload.
     */
    private var cropImageUri: Uri? = null
    /**
     * Registered at the end of onCreate, so crop_Method can only launch the cropper once onCreate
     * has run.
     */
    private lateinit var cropActivityResultLauncher: ActivityResultLauncher<Any?>

    /**
     * Runs during construction, before onCreate. The callbacks fire later, after onCreate has
     * assigned logManager, which they dereference with !!.
     */
    init {
        // Camera capture: the photo is saved as .profileImage/userProfile.jpg beside the external cache dir
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                logManager!!.logsForDebugging(
                    TAG,
                    "resultLauncher Capture Image before " + result.resultCode
                )
                // RESULT_OK means the camera wrote to the file takeImageFromCamera passed as
                // EXTRA_OUTPUT, so this path must stay identical to that one. Any other result
                // code is ignored.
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
                // result.data is dereferenced with !! only after RESULT_OK. The image Uri inside
                // it may still be null, and the crop is then skipped.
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

                    // Uses userProfile.jpg directly inside the external cache directory, not the
                    // .profileImage folder beside it that the camera path uses.
                    val dir = File(externalCacheDir!!.absolutePath)
                    val mypath = File(dir, "userProfile.jpg")

                    crop_Method(Uri.fromFile(mypath))

                    logManager!!.logsForDebugging(TAG, "cropresultLauncher Capture Image")

                }
            }


    }


    /**
     * Lower-case name, separate from the framework's onBackPressed, which the toolbar arrow calls.
     * If no upload URL was obtained in this session, it shows a leave-confirmation alert whose OK
     * finishes the activity; otherwise it finishes at once. The fileUri comparison only chooses
     * between two messages. It reads profileDataModel, so it must run after onCreate.
     */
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

    // "Want to leave?" alert whose OK closes the screen
    private fun showMessageOK(message: String) =
        AppHelper.getInstance().showAlertDialogWithFinishActivity(this, message)

    // The profile's image URL (first entry of its image list)
    private val ProfileDataModel.profileUrl: String?
        get() = imageList?.firstOrNull()?.url


    // Opens the cropper for the selected image and hands back the cropped image's Uri
    private val cropActivityResultContract = object : ActivityResultContract<Any?, Uri?>() {
        // Ignores the launch input and opens the cropper on getSelectedImageUri with a fixed 4:5
        // aspect ratio.
        override fun createIntent(context: Context, input: Any?): Intent {
            return CropImage.activity(getSelectedImageUri())
                .setAspectRatio(4,5)
                .getIntent(this@CreateProfileActivity)
        }


        // Returns the cropped image's Uri, or null when the intent carries no crop result, for
        // example after the user backs out. The callback registered in onCreate ignores null.
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {

            logManager?.logsForDebugging(
                TAG,
                "cropImageUri - > " + CropImage.getActivityResult(intent)?.uri
            )
            return CropImage.getActivityResult(intent)?.uri
        }

    }

    /**
     * Stores the picked values and shows them as day-month-year, padding values below 10 with a
     * zero. For example, monthOfYear 3 and dayOfMonth 7 in year Y give "07-03-Y", while 11 and 25
     * stay unpadded. validateDataForRequest later sends this text as the dob unchanged.
     */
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

    /**
     * The names "M" and "F" are the gender strings stored in the profile and sent to the server.
     */
    enum class UserGender {
        M, F
    }


    /**
     * Overwrites the static instance with whichever activity calls it; onCreate passes this.
     */
    fun setInstance1(instance: CreateProfileActivity) {
        CreateProfileActivity.instance = instance
    }

    /**
     * Steps must run in this order: setContentView before uiInitialize's findViewById calls,
     * uiInitialize before any view field is touched, and sharedPrefs and gson before the stored
     * profile is parsed. The stored profile JSON must exist, because its uniqueId and profile are
     * read without null checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_profile)
        setInstance1(this)
        MyAppContext.setInstance("CreateProfileActivity", this)

        appEventAnalytics = AppEventAnalytics.getInstance()
        tPartyAnalytics = TPartyAnalytics.getInstance()
        // Default picture path. It changes only after updateDataOnUI compresses a crop.
        fileUri =
            (AppHelper.getInstance().getPrivatePathDirectory(".userProfile") + "/userProfile" + ".jpg")
        // The video is named after the user's unique id until setBioData renames it after the
        // server's resource id.
        biofileUri =
            (AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + AppSettingsUsingSharedPrefs.getInstance().userUniqueId + ".mp4")

        uiInitialize()
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance()
        logManager = DebugLogManager.getInstance()
        simpleDateFormat = SimpleDateFormat("dd MM yyyy", Locale.US)
        gson = Gson()
        // The title starts as the sign-up text and is replaced further down for users whose
        // profile has isInterest.
        uiToolbarTitle!!.text = resources.getString(R.string.signup)
        // The arrow calls the framework onBackPressed, not onbackpressed.
        uiToolbarBack!!.setOnClickListener { onBackPressed() }
        userProfilePojoModel = gson!!.fromJson(
            sharedPrefs.userProfileData,
            UserProfilePojoModel::class.java
        )


        // The back arrow is shown only when isInterest is set. A later check hides it again when
        // isProfile is false.
        if (userProfilePojoModel.isInterest) {
            uiToolbarBack!!.visibility = View.VISIBLE
        } else {
            uiToolbarBack!!.visibility = View.INVISIBLE

        }

        userId = userProfilePojoModel.uniqueId
        profileDataModel = userProfilePojoModel.profile
        // When the intent has extras, a "name" extra, passed through convertStringToUTF8, replaces
        // the stored name before the form is filled.
        val extras = intent.extras
        if (extras != null) {
            profileDataModel.name = AppHelper.getInstance().convertStringToUTF8(extras.getString("name"))
        }

        // Any stored gender other than "M" (case-insensitive), including an unknown value, selects
        // female. A null gender leaves both buttons unselected and selectedGender empty.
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

        // city stays uninitialized when the profile has no city. The city click handler checks for
        // this with isInitialized.
        if (profileDataModel.cityS != null) {
            city = profileDataModel.cityS

            uiTv_selectCity.text = city.name
        }

        if (profileDataModel.name != null) uiEt_userName.setText(profileDataModel.name)
        if (profileDataModel.dobs != null) uiTv_selectDob.text = profileDataModel.dobs

        if (profileDataModel.bio != null) uiEt_bio.setText(profileDataModel.bio)

        // Only the first video is used. Its thumbnail gets deviceId and userId parameters unless
        // it already contains "deviceId", then goes through changeIp, so <thumb> becomes
        // <thumb>?deviceId=<device id>&userId=<userId>. The result is saved as the bio thumb URL,
        // which the preview click requires to be non-empty.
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
            // videoId names the local file that the preview handlers open.
            if (videoUrl != null && videoUrl.isNotEmpty()) {
                DebugLogManager.getInstance()
                    .logsForDebugging(TAG, "userProfilePojoModel videoUrl -$videoUrl")
                videoId = AppHelper.getInstance().getResourceId(videoUrl)
            }
        }

        // The first profile image gets the same query-parameter and changeIp treatment and is
        // shown with the default profile icon as placeholder.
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

        // For users with isInterest, the title and the next button switch to the edit-profile and
        // update texts.
        if (userProfilePojoModel.isInterest) {
            uiToolbarTitle!!.text = resources.getString(R.string.edit_profile)
            uiBtn_next.text = resources.getString(R.string.update)
        }

        if (!userProfilePojoModel.isProfile) {
            uiToolbarBack!!.visibility = View.INVISIBLE
        }


        // An image already in the profile satisfies validateDataForRequest's picture rule without
        // a new upload.
        if (profileDataModel.imageList != null && profileDataModel.imageList.size > 0) {
            isDpUploaded = true
        }

        // A non-null cropped Uri is kept in cropImageUri, and updateDataOnUI then compresses and
        // uploads it.
        cropActivityResultLauncher =
            registerForActivityResult(cropActivityResultContract) { result ->
                if (result != null) {
                    logManager?.logsForDebugging(TAG, "cropImageUri onCreate- > $result")
                    cropImageUri = result
                    updateDataOnUI()
                }
            }
    }

    /**
     * Public setter for the chosen city. It updates both the field whose id goes into the request
     * and the label that validateDataForRequest checks for emptiness.
     */
    fun updateLocation(city: City) {
        this.city = city
        uiTv_selectCity.text = city.name
    }

    /**
     * Binds every view and routes all clickable ones to onClick. The play icon starts hidden and
     * is shown once a thumbnail exists. The cursor move to the end of the name field is posted, so
     * it runs later, after onCreate has put the stored name in the field.
     */
    private fun uiInitialize() {
        uiToolbarTitle = findViewById<RelativeLayout>(R.id.createProfileToolbar).findViewById(R.id.toolbarTitle)
        uiToolbarBack = findViewById<RelativeLayout>(R.id.createProfileToolbar).findViewById(R.id.toolbarBackImg)

        uiBioUploadText = findViewById(R.id.activity_createProfileTv_bioUpload)
        val uiImg_selectProfPic = findViewById<ImageView>(R.id.activity_createProfileImg_selectImg)
        val uiImg_captureBio = findViewById<ImageView>(R.id.activity_createProfileImg_captureVideo)

        uiImg_videoPreview = findViewById(R.id.activity_createProfileImg_videoPreview)
        uiImg_profileImagePreview = findViewById(R.id.activity_createProfileImg_profileImagePreview)
        uibtn_male = findViewById(R.id.activity_createProfileBt_male)
        uiBtn_female = findViewById(R.id.activity_createProfileBt_female)
        uiBtn_next = findViewById(R.id.activity_createProfileBt_next)
        uiTv_selectCity = findViewById(R.id.activity_createProfileTv_city)
        uiTv_selectDob = findViewById(R.id.activity_createProfileTv_dob)
        uiEt_userName = findViewById(R.id.activity_createProfileEt_name)
        uiEt_userName.requestFocus()
        uiEt_userName.post { uiEt_userName.setSelection(uiEt_userName.text.length) }
        uiCv_videoprev = findViewById(R.id.videoViewcard)
        uiRl_videoprev = findViewById(R.id.videoViewrlayout)

        val uiLin_captureBio = findViewById<LinearLayout>(R.id.activity_createProfileLinLay_captureVideoLay)
        uiIv_playBio = findViewById(R.id.activity_createProfileiv_bioplay)

        uiEt_bio = findViewById(R.id.activity_createProfileEt_bio)

        uiImg_videoPreview.setOnClickListener(this)
        uiImg_captureBio.setOnClickListener(this)
        uiImg_selectProfPic.setOnClickListener(this)
        uiBtn_female.setOnClickListener(this)
        uibtn_male.setOnClickListener(this)
        uiTv_selectCity.setOnClickListener(this)
        uiBtn_next.setOnClickListener(this)
        uiTv_selectDob.setOnClickListener(this)
        uiLin_captureBio.setOnClickListener(this)
        uiImg_profileImagePreview.setOnClickListener(this)
        uiIv_playBio.setOnClickListener(this)
        uiIv_playBio.visibility = View.GONE
        // Both buttons start unselected; onCreate then selects one if the profile has a gender.
        setMaleAndFemaleSelection()
    }

    // Resets both gender buttons to the unselected look
    private fun setMaleAndFemaleSelection() {
        // Padding is set after the background because assigning a background drawable can replace
        // the view's padding.
        uibtn_male.background = ResourcesCompat.getDrawable(resources, R.drawable.rectangle_gray_bg, this.theme)
        uibtn_male.setPadding(36, 10, 20, 10)
        uibtn_male.setTextColor(resources.getColor(R.color.colorDarkGray))
        uibtn_male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_icon, 0)


        uiBtn_female.background = ResourcesCompat.getDrawable(resources, R.drawable.rectangle_gray_bg, this.theme)
        uiBtn_female.setTextColor(resources.getColor(R.color.colorDarkGray))
        uiBtn_female.setPadding(36, 10, 20, 10)
        uiBtn_female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_icon, 0)
    }

    /**
     * Builds a new SelectImageDialog on each click of either picture control.
     */
    private fun showImageDialog() {
        val imageDi = SelectImageDialog(this@CreateProfileActivity)
        if (!imageDi.isShowing) {
            imageDi.show()

        }
    }

    /**
     * Dispatches by view id. Every click, handled or not, ends by hiding the keyboard.
     */
    override fun onClick(view: View) {
        when (view.id) {

            R.id.activity_createProfileImg_selectImg -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileImg_selectImg")
                showImageDialog()
            }

            // Both video controls set recordVideofromCamera before starting the permission chain,
            // so a later permission result resumes video recording.
            R.id.activity_createProfileImg_captureVideo -> {
                recordVideofromCamera = true
                askForCameraPermissions()
            }

            // This preview opens only when a bio thumb URL is stored; the play icon below skips
            // that check. Both open UserBioPreviewActivity in play mode for
            // .profileVideo/<videoId>.mp4.
            R.id.activity_createProfileImg_videoPreview -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileImg_videoPreview")

                if (!sharedPrefs.getMybioThumbUrl().equals("", ignoreCase = true)) {
                    val openPreviewIntent = Intent(this@CreateProfileActivity, UserBioPreviewActivity::class.java)
                    val audioFile: File = File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4")
                    openPreviewIntent.putExtra("biourl", audioFile.absolutePath)
                    openPreviewIntent.putExtra("videoId", videoId)
                    openPreviewIntent.putExtra("isOpenForPlay", true)
                    startActivity(openPreviewIntent)
                }
            }

            R.id.activity_createProfileiv_bioplay -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileiv_bioplay")

                val openPreviewIntent = Intent(this@CreateProfileActivity, UserBioPreviewActivity::class.java)
                val audioFile: File = File(AppHelper.getInstance().getPrivatePathDirectory(".profileVideo") + "/" + videoId + ".mp4")
                openPreviewIntent.putExtra("biourl", audioFile.absolutePath)
                openPreviewIntent.putExtra("videoId", videoId)
                openPreviewIntent.putExtra("isOpenForPlay", true)
                startActivity(openPreviewIntent)
            }

            R.id.activity_createProfileBt_male -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileBt_male")
                setMaleAndFemaleSelection(UserGender.M.name)
            }
            R.id.activity_createProfileTv_city ->{
                logManager!!.logsForDebugging(TAG, "activity_createProfileBt_city")
                // The current city id is passed as selectedCityId only when city has been set.
                val openLocationIntent = Intent(this@CreateProfileActivity, com.dorlavio.mmr.activity.SearchLocationActivity::class.java)
                if (this::city.isInitialized) {
                    openLocationIntent.putExtra("selectedCityId", city.id)
                }
                startActivity(openLocationIntent)
            }

            R.id.activity_createProfileTv_dob -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileTv_dob")
                val calendar = Calendar.getInstance()
                val yy = calendar.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based (0 for January) and is passed on unchanged.
                val mm = calendar.get(Calendar.MONTH)
                val dd = calendar.get(Calendar.DATE)


                // Both branches cap the picker at today's month and day eighteen years back (yy -
                // 18). showDate also reopens at the last picked date when one exists, while
                // showDefaultDate starts at the cap.
                if (uiTv_selectDob.text != null && !(uiTv_selectDob.text.toString().length == 0)) {
                    showDate(yy - 18, mm, dd, R.style.SpinnerDatePickerDialogTheme)
                } else {
                    showDefaultDate(yy - 18, mm, dd, R.style.SpinnerDatePickerDialogTheme)
                }


            }

            R.id.activity_createProfileBt_female -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileBt_female")
                setMaleAndFemaleSelection(UserGender.F.name)
            }

            R.id.activity_createProfileBt_next -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileBt_okContinue")
                validateDataForRequest()

            }

            R.id.activity_createProfileLinLay_captureVideoLay -> {
                recordVideofromCamera = true
                askForCameraPermissions()
            }


            R.id.activity_createProfileImg_profileImagePreview ->{
                logManager!!.logsForDebugging(TAG, "activity_createProfileImg_profileImagePreview")

                showImageDialog()
            }
        }

        AppHelper.getInstance().hideKeyboard(this@CreateProfileActivity)
    }


    /**
     * With year still 0, the dialog starts at the given date. After a pick, it starts at the
     * stored year and day and at month - 1. The maximum is always the given date, so callers pass
     * the latest allowed birth date.
     */
    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        logManager!!.logsForDebugging(TAG, "day=$day")
        datePickerDialog = SpinnerDatePickerDialogBuilder()
                .context(this@CreateProfileActivity)
                .callback(this@CreateProfileActivity)
                .spinnerTheme(spinnerTheme)
                .defaultDate(if (this.year != 0) this.year else year, if (this.year != 0) month - 1 else monthOfYear, if (this.year != 0) day else dayOfMonth)
                .maxDate(year, monthOfYear, dayOfMonth)
                .build()
        datePickerDialog.show()
    }


    /**
     * Sets the JVM default Locale to the app language before building the dialog. That default
     * stays changed for the whole process afterwards.
     */
    fun showDefaultDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        val currentLanguage = AppHelper.getInstance().getAppLanguageCode()
        val locale = Locale(currentLanguage)
        Locale.setDefault(locale)
        datePickerDialog = SpinnerDatePickerDialogBuilder()
                .context(this@CreateProfileActivity)
                .callback(this@CreateProfileActivity)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .maxDate(year, monthOfYear, dayOfMonth)
                .build()
        datePickerDialog.show()
    }

    /**
     * Returns Unit. The line that only reads isStoragePermissionGrantedForCamera runs that getter
     * for its side effect, which opens the camera or gallery when code 2 passes.
     */
    fun isCameraPermissionsGranted(): Unit? {

        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(this@CreateProfileActivity, 0)) {
            isStoragePermissionGrantedForCamera
            DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isCameraPermissionsGranted()   granted")
        } else {
            DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isCameraPermissionsGranted()   need")

        }
        return Unit
    }

    /**
     * Request codes are the same indices passed to verifySingleRuntimePermission and used to look
     * up mPermissionKeys for analytics. Each group reports a grant or a denial to both analytics
     * objects. Only the first result is examined, and an empty result array, which is delivered
     * when the request is interrupted, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            0 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    // A grant for code 0 restarts the video chain, which rechecks codes 0, 1 and 7
                    // in turn; otherwise the photo path continues.
                    if (recordVideofromCamera) {
                        askForCameraPermissions()
                    } else {
                        isCameraPermissionsGranted()
                    }
                } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],false)
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],false)
                    DebugLogManager.getInstance().logsForDebugging(javaClass.name, "onRequestPermissionsResult()   need")
                    // After a denial, false means the system will not show its permission prompt
                    // again, so the Snackbar offers the app's settings page instead.
                    val showRationale = shouldShowRequestPermissionRationale(permissions[0])
                    DebugLogManager.getInstance().logsForDebugging(javaClass.name, "rationale $showRationale")
                    if (!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(javaClass.name, "onRequestPermissionsResult()   need")
                        Snackbar.make(findViewById(android.R.id.content), resources.getString(R.string.enable_settings),
                            Snackbar.LENGTH_LONG
                        )
                            .setAction(resources.getString(R.string.enable),
                                View.OnClickListener {
                                    // Opens this app's details page in system settings, in a new
                                    // task kept out of history and the recents list.
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                    intent.data =
                                        Uri.parse("package:" + packageName)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    startActivity(intent)
                                }).show()
                    }
                }
            }
            // Codes 1 and 2 resume whichever flow was in progress: video if recordVideofromCamera
            // is set, otherwise the camera if takePhoto is set, otherwise the gallery.
            1, 2 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    if (recordVideofromCamera) {
                        askForCameraPermissions()
                    } else if(takePhoto){
                        takeImageFromCamera()
                    }
                    else {
                        choosefromgallery()
                    }
                } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],false)
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],false)
                    DebugLogManager.getInstance().logsForDebugging(javaClass.name, "onRequestPermissionsResult()   need")
                    val showRationale = shouldShowRequestPermissionRationale(permissions[0])
                    DebugLogManager.getInstance().logsForDebugging(javaClass.name, "rationale $showRationale")
                    if (!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(javaClass.name, "onRequestPermissionsResult()   need")
                        Snackbar.make(findViewById(android.R.id.content), resources.getString(R.string.enable_settings),
                            Snackbar.LENGTH_LONG
                        )
                            .setAction(resources.getString(R.string.enable),
                                View.OnClickListener {
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                    intent.data =
                                        Uri.parse("package:" + packageName)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    startActivity(intent)
                                }).show()
                    }
                }
            }
            // Code 7 matters only for video; a grant reruns the whole chain, which can now reach
            // askForRecordingPermissions.
            7 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    if (recordVideofromCamera) {
                        askForCameraPermissions()
                    }
                } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],false)
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],false)
                    DebugLogManager.getInstance().logsForDebugging(javaClass.name, "onRequestPermissionsResult()   need")
                    val showRationale = shouldShowRequestPermissionRationale(permissions[0])
                    DebugLogManager.getInstance().logsForDebugging(javaClass.name, "rationale $showRationale")
                    if (!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(javaClass.name, "onRequestPermissionsResult()   need")
                        Snackbar.make(findViewById(android.R.id.content), resources.getString(R.string.enable_settings),
                            Snackbar.LENGTH_LONG
                        )
                            .setAction(resources.getString(R.string.enable),
                                View.OnClickListener {
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                    intent.data =
                                        Uri.parse("package:" + packageName)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    startActivity(intent)
                                }).show()
                    }
                }
            }
        }
    }

    /**
     * A property whose getter does work: each read checks code 2 and, when it passes, opens the
     * camera or gallery according to takePhoto. It has the same body as
     * isStoragePermissionGrantedForCamera but is public.
     */
    val isStoragePermissionGrantedRead: Unit
        get() {
            if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(
                    this,
                    2
                )
            ) {
                if(takePhoto){
                    takeImageFromCamera()
                }
                else {
                    choosefromgallery()
                }
                DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isStoragePermissionGrantedRead()   granted")
            } else {
                DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isStoragePermissionGrantedRead()   need")
            }
        }

    /**
     * First step of the video chain, which checks codes 0, then 1, then 7. Each step goes on only
     * when its check passes, and the grant branches of onRequestPermissionsResult restart the
     * chain from here.
     */
    private fun askForCameraPermissions() {
        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(
                this,
                0
            )
        ) {
            askForStoragePermissions()
        } else {
            logManager!!.logsForDebugging(TAG, "askForCameraPermissions denied ")
        }
    }

    private fun askForStoragePermissions() {
        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(
                this,
                1
            )
        ) {
            askForRecordingPermissions()
        } else {
            logManager!!.logsForDebugging(TAG, "askForStoragePermissions denied ")
        }
    }

    private fun askForRecordingPermissions() {
        if (RuntimePermissionsHelper.getInstance()
                .verifySingleRuntimePermission(this, 7)
        ) {
            // Opens the recorder in record mode (isOpenForPlay false) with VIDEO_CAPTURE as the
            // request code.
            val intent = Intent(this, RecordVideoActivity::class.java)
            intent.putExtra("isOpenForPlay", false)
            startActivityForResult(intent, VIDEO_CAPTURE)

        } else {
            logManager!!.logsForDebugging(TAG, "askForRecordingPermissions denied ")
        }
    }


    /**
     * Public entry that goes straight to the gallery pick without the permission checks.
     */
    fun chooseFile() {
        Log.i("Tag", "chooseFile")
        choosefromgallery()
    }

    private fun choosefromgallery(){
        val photoPickerIntent = if (Build.VERSION.SDK_INT >= 29) {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else {
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        // A launch failure, such as no app able to handle ACTION_PICK, is printed and otherwise
        // ignored.
        try {
            resultLauncher1.launch(photoPickerIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val isStoragePermissionGrantedForCamera: Unit
        get() {
            if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(this,
                    2
                )) {
                if(takePhoto){
                    takeImageFromCamera()
                }
                else {
                    choosefromgallery()
                }
                DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isStoragePermissionGrantedRead()   granted")
            } else {
                DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isStoragePermissionGrantedRead()   need")
            }
        }

    /**
     * Creates the .profileImage folder beside the external cache directory and shares
     * userProfile.jpg through FileProvider with the authority <package>.provider. getUriForFile
     * throws unless a provider with that authority covers this path. resultLauncher later reads
     * the same path.
     */
    private fun takeImageFromCamera() {
        logManager!!.logsForDebugging(TAG, "takeImageFromCamera Capture Image")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imageFileNew = File(externalCacheDir?.parent, File.separator + ".profileImage" + File.separator + "userProfile.jpg")
        imageFileNew.parentFile?.mkdirs()
        outPutfileUri = FileProvider.getUriForFile(this, packageName + ".provider", imageFileNew)
        logManager!!.logsForDebugging(TAG, "outPutfileUri $outPutfileUri")

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri)

        resultLauncher.launch(intent)
    }


    override fun onResume() {
        super.onResume()
    }


    /**
     * Called from the crop callback and from onStart. With a pending crop, it shows the upload
     * dialog, compresses the image into a file whose path becomes fileUri, and requests an upload
     * resource with that file's length as the size string; a 245760-byte file sends "245760".
     * Without a pending crop it does nothing.
     */
    private fun updateDataOnUI() {
        if (null != logManager) logManager!!.logsForDebugging(TAG, "cropImageUri updateDataOnUI- > $cropImageUri")
        if (cropImageUri != null) {
            showDialog(resources.getString(R.string.upload_image))
            fileUri = AppHelper.getInstance().compressImage(cropImageUri!!)
            val imageSizeinBytes = File(fileUri).length().toString() + ""
            if (null != logManager) logManager!!.logsForDebugging(
                TAG,
                "_ImageUri fileUri- > $fileUri  ,imageSizeinBytes -> $imageSizeinBytes"
            )
            callCreateProfilePicResourceApi(imageSizeinBytes)
        }
    }

    /**
     * Stores the source first, because the contract reads it when launch calls createIntent; the
     * null input is ignored.
     */
    private fun crop_Method(imageUri: Uri) {
        this.selectedImageUri = imageUri
        cropActivityResultLauncher.launch(null)

    }

    /**
     * Compares case-insensitively. Any string other than M or F changes nothing, and
     * selectedGender keeps its previous value.
     */
    private fun setMaleAndFemaleSelection(gen: String) {
        // Changing male button ui to selection and female button to normal
        if (gen.equals(UserGender.M.toString(), true)) {
            uibtn_male.background =
                ResourcesCompat.getDrawable(resources, R.drawable.rectangle_blue_bg, theme)
            uibtn_male.setPadding(36, 10, 20, 10)
            uibtn_male.setTextColor(resources.getColor(R.color.colorPrimaryDark))
            uibtn_male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_sel_icon, 0)
            uiBtn_female.background =
                ResourcesCompat.getDrawable(resources, R.drawable.rectangle_gray_bg, theme)
            uiBtn_female.setTextColor(resources.getColor(R.color.colorDarkGray))
            uiBtn_female.setPadding(36, 10, 20, 10)
            uiBtn_female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_icon, 0)
            selectedGender = "M"
        }
        // Changing female button ui to selection and male button to normal
        else if (gen.equals(UserGender.F.toString(), true)) {
            uibtn_male.background =
                ResourcesCompat.getDrawable(resources, R.drawable.rectangle_gray_bg, theme)
            uibtn_male.setTextColor(resources.getColor(R.color.colorDarkGray))
            uibtn_male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_icon, 0)
            uibtn_male.setPadding(36, 10, 20, 10)
            uiBtn_female.background =
                ResourcesCompat.getDrawable(resources, R.drawable.rectangle_blue_bg, theme)
            uiBtn_female.setPadding(36, 10, 20, 10)
            uiBtn_female.setTextColor(resources.getColor(R.color.colorPrimaryDark))
            uiBtn_female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_sel_icon, 0)
            selectedGender = "F"
        }
    }

    /**
     * Checks the name, gender, city label, date label and picture, in that order. The first one
     * missing gets an alert and nothing is sent. The city check reads the label text, while the
     * request takes city.id from the field. With a connection, it shows the validating dialog,
     * which createProfileRequest closes.
     */
    fun validateDataForRequest() {

        val mSelectedName = uiEt_userName.text.toString()
        val mSelectedGender = selectedGender
        mSelectedDOB = uiTv_selectDob.text.toString()
        val mSelectedCity = uiTv_selectCity.text.toString()
        val mSelectedBio = uiEt_bio.text.toString()

        if (mSelectedName.length < 1) {
            AppHelper.getInstance().showAlertDialog(
                this@CreateProfileActivity,
                resources.getString(R.string.enter_name)
            )
        } else if (mSelectedGender.equals("", true)) {
            AppHelper.getInstance().showAlertDialog(
                this@CreateProfileActivity,
                resources.getString(R.string.select_gender)
            )

        } else if (mSelectedCity.equals("", true)) {
            AppHelper.getInstance().showAlertDialog(
                this@CreateProfileActivity,
                resources.getString(R.string.select_your_city)
            )

        } else if (mSelectedDOB.equals("", true)) {
            AppHelper.getInstance().showAlertDialog(
                this@CreateProfileActivity,
                resources.getString(R.string.select_dob)
            )

        } else if (!isDpUploaded) {
            AppHelper.getInstance().showAlertDialog(
                this@CreateProfileActivity,
                resources.getString(R.string.upload_image_necessary)
            )

        } else {

            // Request body for createProfile. Name and bio pass through convertStringToUTF8, the
            // dob is sent exactly as displayed, and the language comes from the app setting.
            val valObject = JsonObject()
            valObject.addProperty("dob", mSelectedDOB)
            valObject.addProperty("requestSource", "APP")
            valObject.addProperty("uniqueId", sharedPrefs.userUniqueId)
            valObject.addProperty("city", city.id)
            valObject.addProperty("gender", mSelectedGender)
            valObject.addProperty("name", AppHelper.getInstance().convertStringToUTF8(mSelectedName))
            valObject.addProperty("deviceId", AppHelper.getInstance().deviceId)
            valObject.addProperty("language", AppHelper.getInstance().appLanguageCode)
            valObject.addProperty("bio", AppHelper.getInstance().convertStringToUTF8(mSelectedBio))

            if (AppHelper.getInstance().isInternetOn) {
                logManager!!.logsForDebugging(TAG, "validateDataForRequest show dialog")
                showDialog(resources.getString(R.string.validating))
                createProfileRequest(valObject)
            } else {
                logManager!!.logsForDebugging(TAG, "validateDataForRequest dismiss dialog")
                dismissDialog()
                Toast.makeText(this, getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Public hook that takes the outcome of an upload; isBioUpload chooses image or video handling
     * and analytics. On image success, the field isDpUploaded is first set from whether the stored
     * profile already had an image, then setProfileImageData records the new image and sets it
     * true. A failure only posts analytics and leaves the stored profile unchanged.
     */
    fun setFileUpload(isDpUploaded: Boolean) {
        // The parameter carries the upload result and shadows the field, which is written through
        // this.isDpUploaded.
        if (isDpUploaded) {
            if (!this.isBioUpload) {
                appEventAnalytics.image("success")
                tPartyAnalytics.image("success")
                this.isDpUploaded =
                    !(profileDataModel == null || profileDataModel.imageList == null || profileDataModel.imageList.size <= 0)
                setProfileImageData()
            } else {
                appEventAnalytics.recordVideo("success")
                tPartyAnalytics.recordVideo("success")
                setBioData()
            }
        } else {
            if (!this.isBioUpload) {
                appEventAnalytics.image("failed")
                tPartyAnalytics.image("failed")
            } else {
                appEventAnalytics.recordVideo("failed")
                tPartyAnalytics.recordVideo("failed")
            }
        }
    }

    /**
     * Copies the form into profileDataModel and saves the whole profile JSON to shared
     * preferences. city must already be set. The dob is overwritten only when mSelectedDOB, filled
     * by validateDataForRequest, is non-empty.
     */
    fun setUserData() {
        profileDataModel.name = AppHelper.getInstance().convertStringToUTF8(
            uiEt_userName.text.toString()
        )

        profileDataModel.gender = selectedGender

        profileDataModel.setCityS(city)

        profileDataModel.bio = AppHelper.getInstance().convertStringToUTF8(
            uiEt_bio.text.toString()
        )

        if (!mSelectedDOB.equals("", true)) {
            profileDataModel.dobs = mSelectedDOB
        }
        userProfilePojoModel.profile = profileDataModel
        sharedPrefs.setUserProfileData(gson!!.toJson(userProfilePojoModel))
    }

    /**
     * Posts the form asynchronously. Retrofit delivers these callbacks on the Android main thread,
     * so they can update views directly.
     */
    private fun createProfileRequest(jsonObject: JsonObject) {
        logManager!!.logsForDebugging(TAG, "createProfile API request : $jsonObject")
        val callCreateProfileAPI = ApiClient.getApiService().createProfile(jsonObject)
        callCreateProfileAPI.enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    logManager!!.logsForDebugging(TAG, "createProfile API response : " + response.body().toString())
                    // A successful HTTP response must carry a "status" field. On "success" the
                    // form is saved, isProfile is set and saved again, and users without
                    // isInterest move on to InterestActivity before this screen finishes.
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
                        // For any other status, an "isLogout" field takes precedence. Without it,
                        // a non-null "reason" is shown and reported to analytics.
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
                            // toString on the JSON element keeps the quotes, so a reason x is
                            // shown as "x" including its quote marks.
                            val message = response.body()!!.get("reason").toString()
                            if (message.isNotEmpty())
                                Toast.makeText(this@CreateProfileActivity,
                                        AppHelper.getInstance().convertUTF8ToString(response.body()!!.get("reason").toString()), Toast.LENGTH_SHORT).show()
                            AppHelper.getInstance().logoutUser()
                        }
                        logManager!!.logsForDebugging(TAG, "createProfile() -- response.code() == " + response.code())
                    }
                } else {
                    // HTTP errors are reported to analytics by status code. A 401 clears all
                    // preferences and returns to LoginActivity.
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
                // Closes the dialog that validateDataForRequest opened, for every response, even
                // after finish.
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

    /**
     * Declares an image resource named userProfilePic.jpeg with the given byte size. isBioUpload
     * is cleared first, so the upload task and setFileUpload treat the next upload as the picture.
     * It replaces the dialog from updateDataOnUI with the uploading one, or closes it when
     * offline.
     */
    private fun callCreateProfilePicResourceApi(imageSize: String) {
        val createProfileRequest = JsonObject()
        createProfileRequest.addProperty("type", "image")
        createProfileRequest.addProperty("size", imageSize)
        createProfileRequest.addProperty("name", "userProfilePic.jpeg")
        createProfileRequest.addProperty("deviceId", AppHelper.getInstance().getDeviceId())
        createProfileRequest.addProperty("uniqueId", sharedPrefs!!.getUserUniqueId())
        createProfileRequest.addProperty("requestSource", "APP")
        isBioUpload = false
        // Uses isWorkingInternetPersent here, while validateDataForRequest and onStart use
        // isInternetOn.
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

    /**
     * Public counterpart for the video: the resource is named <userUniqueId>.mp4 and isBioUpload
     * is set. It sends without a connection check and shows no dialog of its own.
     */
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

    /**
     * To create resources of image, video and bio file
     */
    fun createResourceRequest(jsonObject : JsonObject, type:String) {
        // Asks the server for an upload URL. The request's own "type" field decides the success
        // branch; the type argument is used only in onFailure.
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
                        // On "success", the returned "url" is stored and the matching reload flag
                        // set. When the URL is non-empty and not the text "null", it goes through
                        // changeIp and a new uploadProfilePic task uploads the file.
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
                                // Any exception here, for example from a missing "url", closes the
                                // dialog and drops the pending crop.
                                dismissDialog()
                                cropImageUri = null
                                e.printStackTrace()
                            }
                        } else {
                            // On a non-success status, the pending crop is dropped. "isLogout" is
                            // read as a string and compared with "true". Alerts appear only when
                            // isFromCameraFrag is set, and a reason text is then shown on the
                            // RecordVideoActivity instance.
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
                        // HTTP error: getErrorBody parses the error body. A 401 is only logged
                        // here. Other codes toast the body's "reason" when present and non-empty,
                        // and a generic message otherwise.
                        val errorBody = AppHelper.getInstance().getErrorBody(response)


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
                            // error responses carry their JSON in the error body
                            if (errorBody?.has("reason") == true && errorBody!!["reason"] != null && errorBody!!["reason"].toString()
                                    .isNotEmpty()
                            ) Toast.makeText(
                                this@CreateProfileActivity,
                                AppHelper.getInstance()
                                    .convertUTF8ToString(errorBody!!["reason"].asString),
                                Toast.LENGTH_SHORT
                            ).show() else Toast.makeText(
                                this@CreateProfileActivity, getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Network failure: the type argument picks the analytics event, and any type other
                // than image or video posts none.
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

    /**
     * Runs on every return to this screen, so it reloads the profile from shared preferences,
     * picking up changes other screens saved, and redraws the video preview. The blurred thumbnail
     * card is shown when the first video has a thumbnail; otherwise the capture layout is shown. A
     * pending crop is uploaded when the connection is on.
     */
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
                mybiothumbUrl = myVideo.thumbUrl
                // Same rule as in onCreate: <thumb> without "deviceId" becomes
                // <thumb>?deviceId=<device id>&userId=<userId>, then goes through changeIp.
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

    /**
     * Builds a one-element video list. After a fresh upload (isBioReload) it takes the new URL and
     * size and clears the flag. Otherwise it keeps the first stored video's name and URL, or falls
     * back to the upload URL when none is stored. The thumbnail is always mybiothumbUrl. The list
     * replaces the profile's videos, the profile is saved, and the dialog is closed.
     */
    private fun setBioData() {
        val videoModelArray = ArrayList<VideoModel>()
        val myVideo = VideoModel()
        logManager!!.logsForDebugging(TAG, "setBioData() setThumbURL-$mybiothumbUrl")
        // videoId comes from the upload URL, and the local video is renamed from
        // <userUniqueId>.mp4 to <videoId>.mp4, the name the preview handlers build.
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
        // Shared flag read by updateBioThumb, which stores and shows a new thumbnail only once
        // this is set.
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

    /**
     * Builds a one-element image list, replaces the profile's images with it, sets isDpUploaded
     * and saves the profile. After a fresh upload, it uses fileUploadUrl with size "0" and clears
     * isProfileReload.
     */
    private fun setProfileImageData() {
        val imageModelList: ArrayList<ImageModel> = ArrayList()
        val imageModel = ImageModel()
        if (isProfileReload) {
            imageModel.name = "userProfile"
            logManager!!.logsForDebugging(TAG, "setProfileImageData()-fileUploadUrl set here")
            imageModel.url = fileUploadUrl
            imageModel.size = "0"
            isProfileReload = false
            var ImageUrl: String? = fileUploadUrl
            // <url> without "deviceId" becomes <url>?deviceId=<device id>&userId=<userId> before
            // changeIp.
            if (!ImageUrl!!.contains("deviceId")) {
                ImageUrl = ImageUrl + "?deviceId=" + AppHelper.getInstance().deviceId + "&userId=" + userId
            }
            val finalImageUrl = AppHelper.getInstance().changeIp(ImageUrl)
            if (finalImageUrl != null) {
                // The Authorization header from preferences is attached through GlideUrl. Both
                // listener methods close the upload dialog and return false, so Glide still sets
                // the placeholder or image on the view itself.
                val headers: Headers =
                    LazyHeaders.Builder().addHeader(
                        "Authorization",
                        AppSettingsUsingSharedPrefs.getInstance().getAuthenticationHeader()
                    )
                        .build()
                val glideUrl = GlideUrl(finalImageUrl, headers)
                val glideImage = Glide.with(
                    applicationContext!!
                )
                    .load(glideUrl)
                    .placeholder(R.drawable.profilepicdefault_icon)
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            DebugLogManager.getInstance()
                                .logsForDebugging(
                                    TAG,
                                    "GlideImageViewer() onLoadFailed - ImageUrl $finalImageUrl"
                                )
                            dismissDialog()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            DebugLogManager.getInstance()
                                .logsForDebugging(
                                    TAG,
                                    "GlideImageViewer() onResourceReady - ImageUrl $finalImageUrl"
                                )
                            dismissDialog()
                            return false
                        }
                    })
                glideImage.into(uiImg_profileImagePreview)
            }
        } else {
            // Without a fresh upload, the first stored image is kept. When none is stored,
            // fileUploadUrl is used and must already be set.
            if (profileDataModel.getImageList() != null && profileDataModel.getImageList().size > 0) {
                imageModel.name = profileDataModel.getImageList().get(0).name
                logManager!!.logsForDebugging(TAG, "setProfileImageData()-url set here")
                imageModel.url = profileDataModel.getImageList().get(0).url
            } else {
                imageModel.name = "userProfile"
                logManager!!.logsForDebugging(TAG, "setProfileImageData()-fileUploadUrl set here")
                imageModel.url = fileUploadUrl
                imageModel.size = "0"
            }
        }
        imageModelList.add(imageModel)
        if (profileDataModel == null) {
            profileDataModel = ProfileDataModel()
        }
        profileDataModel.setImageList(imageModelList)
        isDpUploaded = true
        userProfilePojoModel.setProfile(profileDataModel)
        sharedPrefs.setUserProfileData(gson!!.toJson(userProfilePojoModel))
    }

    /**
     * Public method that stores a new thumbnail URL only after setBioData has marked the bio as
     * uploaded. A URL that already contains "deviceId" is stored but not displayed here. The
     * upload label switches to the change-video text in every case.
     */
    fun updateBioThumb(myBioThumbUrl: String?) {
        DebugLogManager.getInstance().logsForDebugging(TAG, "updateBioThumb()-" + AppHelper.getInstance().isMybiouploaded)
        if (AppHelper.getInstance().isMybiouploaded) {
            sharedPrefs.setMybioThumbUrl(myBioThumbUrl)
            if (myBioThumbUrl != null && !myBioThumbUrl!!.isEmpty() && !myBioThumbUrl!!.contains("deviceId")) {
                // <thumb> becomes <thumb>?deviceId=<device id>&userId=<userId>, then goes through
                // changeIp before loading.
                val bioThumUrl =
                    myBioThumbUrl + "?deviceId=" + AppHelper.getInstance().deviceId + "&userId=" + userId

                DebugLogManager.getInstance().logsForDebugging(TAG, "updateBioThumb()-$bioThumUrl")

                val changedUrl = AppHelper.getInstance().changeIp(bioThumUrl)
                DebugLogManager.getInstance()
                    .logsForDebugging(TAG, "updateBioThumb()--myBioThumbUrl ::$changedUrl")
                AppHelper.getInstance().GlideImageViewer(
                    changedUrl,
                    R.drawable.video_preview,
                    uiImg_videoPreview
                )
                uiIv_playBio.setVisibility(View.VISIBLE)
                uiRl_videoprev.setVisibility(View.GONE)
                uiCv_videoprev.setVisibility(View.VISIBLE)
            }
        }
        uiBioUploadText!!.setText(resources.getString(R.string.change_video))
    }

    /**
     * Closes this screen's progress dialog if it is showing, and also tells any live
     * RecordVideoActivity to close its own dialog. It does nothing to a dialog that is not
     * showing.
     */
    fun dismissDialog() {
        if (progressDialogCustom != null && progressDialogCustom!!.isShowing) {
            logManager!!.logsForDebugging(TAG, "dismiss dialog")
            progressDialogCustom!!.dismiss()
        }
        if (RecordVideoActivity.getInstance() != null) {
            RecordVideoActivity.getInstance().dismissDialog()
        }
    }

    /**
     * Reuses one non-cancelable ProgressDialog. If it is already visible, it is dismissed and
     * shown again with the new message, so consecutive steps replace the text instead of stacking
     * dialogs.
     */
    fun showDialog(message: String) {
        logManager!!.logsForDebugging(TAG, "showDialog - msg -:$message")
        if (progressDialogCustom == null) progressDialogCustom = ProgressDialog(this)
        if (progressDialogCustom!!.isShowing) {
            logManager!!.logsForDebugging(TAG, "Already showing dismiss first ")
            progressDialogCustom!!.dismiss()
        }
        progressDialogCustom!!.setMessage(message)
        progressDialogCustom!!.setCancelable(false)
        progressDialogCustom!!.show()
        logManager!!.logsForDebugging(TAG, "Show dialog finally ")
    }

    /**
     * Required by OnCancelListener and does nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
    }


    /**
     * Background task for a single file upload. doInBackground runs off the main thread and,
     * according to isBioUpload, uploads either the video at biofileUri to biofileUploadUrl or the
     * picture at fileUri to fileUploadUrl. onPostExecute runs on the main thread, drops the
     * pending crop and closes the dialog.
     */
    private inner class uploadProfilePic :
        AsyncTask<Void?, Void?, Void?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        protected override fun doInBackground(vararg params: Void?): Void? {
            if (isBioUpload) {
                logManager!!.logsForDebugging(TAG, "uploadProfile Bio::$biofileUri")
                // FileUpload receives the target URL, the local path, the file's SHA-256 hex
                // digest (null if reading failed) and this activity.
                FileUpload(biofileUploadUrl, biofileUri, getSHA(File(biofileUri)), this@CreateProfileActivity).uploadFile()
            } else {
                logManager!!.logsForDebugging(TAG, "uploadProfilePic::$fileUri")
                FileUpload(fileUploadUrl, fileUri, getSHA(File(fileUri)), this@CreateProfileActivity).uploadFile()
            }
            return null
        }

        protected override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            logManager!!.logsForDebugging(TAG, "uploadProfile dismiss dialog")
            // Runs after uploadFile returns, whatever its outcome, so the crop is not uploaded
            // again from onStart.
            cropImageUri = null
            dismissDialog()
        }

    }
}
