package com.dorlavio.mmr.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.SpinnerDatePicker.SpinnerDatePickerDialogBuilder
import com.dorlavio.mmr.model.profile.City
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.dorlavio.mmr.utils.RuntimePermissionsHelper
import com.dorlavio.mmr.utils.SelectImageDialog
import java.io.File
import java.util.Calendar
import java.util.Locale

class CreateProfileActivity : AppCompatActivity(), View.OnClickListener, DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {

    private val TAG = this::class.java.simpleName

    private lateinit var uiToolbarTitle: TextView
    private lateinit var uiToolbarBack: ImageView
    private lateinit var uiBioUploadText: TextView
    lateinit var uiTv_selectDob: TextView
    lateinit var uiBtn_next: Button
    lateinit var uiTv_selectCity: TextView
    lateinit var uiBtn_female: Button
    lateinit var uibtn_male: Button

    lateinit var uiImg_videoPreview: ImageView
    lateinit var uiImg_profileImagePreview: ImageView

    lateinit var uiEt_userName: EditText
    lateinit var uiEt_bio: EditText

    lateinit var uiCv_videoprev: CardView
    lateinit var uiRl_videoprev: RelativeLayout
    lateinit var uiIv_playBio: ImageView
    private var videoId: String? = null

    private var day = 0
    private var month = 0
    private var year = 0

    lateinit var sharedPrefs: AppSettingsUsingSharedPrefs
    var recordVideofromCamera = false

    lateinit var datePickerDialog: DatePickerDialog
    private var logManager: DebugLogManager? = null

    lateinit var city: City

    fun updateLocation(city: City) {
        this.city = city
        uiTv_selectCity.text = city.name
    }

    enum class UserGender {
        M, F
    }

    companion object {
        private var instance: CreateProfileActivity? = null
    }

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
        setMaleAndFemaleSelection()
    }

    // Resets both gender buttons to the unselected look
    private fun setMaleAndFemaleSelection() {
        uibtn_male.background = ResourcesCompat.getDrawable(resources, R.drawable.rectangle_gray_bg, this.theme)
        uibtn_male.setPadding(36, 10, 20, 10)
        uibtn_male.setTextColor(resources.getColor(R.color.colorDarkGray))
        uibtn_male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male_icon, 0)


        uiBtn_female.background = ResourcesCompat.getDrawable(resources, R.drawable.rectangle_gray_bg, this.theme)
        uiBtn_female.setTextColor(resources.getColor(R.color.colorDarkGray))
        uiBtn_female.setPadding(36, 10, 20, 10)
        uiBtn_female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female_icon, 0)
    }

    private fun showImageDialog() {
        val imageDi = SelectImageDialog(this@CreateProfileActivity)
        if (!imageDi.isShowing) {
            imageDi.show()

        }
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.activity_createProfileImg_selectImg -> {
                logManager!!.logsForDebugging(TAG, "activity_createProfileImg_selectImg")
                showImageDialog()
            }

            R.id.activity_createProfileImg_captureVideo -> {
                recordVideofromCamera = true
                askForCameraPermissions()
            }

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
                val mm = calendar.get(Calendar.MONTH)
                val dd = calendar.get(Calendar.DATE)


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


    fun showDate(year: Int, monthOfYear: Int, dayOfMonth: Int, spinnerTheme: Int) {
        logManager!!.logsForDebugging(TAG, "day=$day")
        datePickerDialog = SpinnerDatePickerDialogBuilder()
                .context(this@CreateProfileActivity)
                .callback(this@CreateProfileActivity)
                .spinnerTheme(spinnerTheme)
                .defaultDate(this.year, month - 1, day)
                .maxDate(year, monthOfYear, dayOfMonth)
                .build()
        datePickerDialog.show()
    }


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

    fun isCameraPermissionsGranted(): Unit? {

        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(this@CreateProfileActivity, 0)) {
            isStoragePermissionGrantedForCamera()
            DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isCameraPermissionsGranted()   granted")
        } else {
            DebugLogManager.getInstance().logsForDebugging(javaClass.name, "isCameraPermissionsGranted()   need")

        }
        return Unit
    }

}
