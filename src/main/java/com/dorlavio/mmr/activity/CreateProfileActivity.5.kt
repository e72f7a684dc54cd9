package com.dorlavio.mmr.activity

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.event.TPartyAnalytics
import com.dorlavio.mmr.model.profile.City
import com.dorlavio.mmr.model.profile.ProfileDataModel
import com.dorlavio.mmr.model.profile.UserProfilePojoModel
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.google.gson.Gson
import com.google.gson.JsonObject

class CreateProfileActivity : AppCompatActivity(), View.OnClickListener,
    DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {

    lateinit var uibtn_male: Button
    lateinit var uiBtn_female: Button
    lateinit var uiEt_userName: EditText
    lateinit var uiTv_selectDob: TextView
    lateinit var uiTv_selectCity: TextView
    lateinit var uiEt_bio: EditText
    private var selectedGender: String? = null
    private var mSelectedDOB: String? = null
    private var logManager: DebugLogManager? = null
    private var gson: Gson? = null
    private val TAG = CreateProfileActivity::class.java.simpleName
    lateinit var sharedPrefs: AppSettingsUsingSharedPrefs
    lateinit var profileDataModel: ProfileDataModel
    lateinit var userProfilePojoModel: UserProfilePojoModel
    var isDpUploaded = false
    var isBioUpload = false
    lateinit var city: City
    lateinit var tPartyAnalytics: TPartyAnalytics
    lateinit var appEventAnalytics: AppEventAnalytics

    enum class UserGender {
        M, F
    }

    companion object {
        private var instance: CreateProfileActivity? = null
    }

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

    fun setFileUpload(isDpUploaded: Boolean) {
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
}
