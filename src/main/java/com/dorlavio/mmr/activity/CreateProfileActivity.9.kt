package com.dorlavio.mmr.activity

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.model.profile.ImageModel
import com.dorlavio.mmr.model.profile.ProfileDataModel
import com.dorlavio.mmr.model.profile.UserProfilePojoModel
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs
import com.dorlavio.mmr.utils.DebugLogManager
import com.dorlavio.mmr.utils.FileUpload
import com.google.gson.Gson
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import org.apache.commons.io.FileUtils

class CreateProfileActivity : AppCompatActivity(), View.OnClickListener,
    DialogInterface.OnCancelListener, DatePickerDialog.OnDateSetListener {
    lateinit var uiImg_profileImagePreview: ImageView
    lateinit var uiIv_playBio: ImageView
    lateinit var uiImg_videoPreview: ImageView
    lateinit var uiCv_videoprev: CardView
    lateinit var uiRl_videoprev: RelativeLayout
    private val TAG = ""
    private var logManager: DebugLogManager? = null
    private var gson: Gson? = null
    private var uiBioUploadText: TextView? = null
    var progressDialogCustom: ProgressDialog? = null
    lateinit var userProfilePojoModel: UserProfilePojoModel
    private var isProfileReload = false
    lateinit var fileUploadUrl: String
    private lateinit var fileUri: String
    var isDpUploaded = false
    var isBioUpload = false
    lateinit var biofileUri: String
    lateinit var sharedPrefs: AppSettingsUsingSharedPrefs
    lateinit var profileDataModel: ProfileDataModel
    private var cropImageUri: Uri? = null
    enum class UserGender {
        M, F
    }
    private fun setProfileImageData() {
        val imageModelList: MutableList<ImageModel> = ArrayList()
        val imageModel = ImageModel()
        if (isProfileReload) {
            imageModel.name = "userProfile"
            logManager!!.logsForDebugging(TAG, "setProfileImageData()-fileUploadUrl set here")
            imageModel.url = fileUploadUrl
            imageModel.size = "0"
            isProfileReload = false
            var ImageUrl: String? = fileUploadUrl
            if (!ImageUrl!!.contains("deviceId")) {
                ImageUrl = ImageUrl + "?deviceId=" + AppHelper.getInstance().deviceId + "&userId=" + userId
            }
            val finalImageUrl = AppHelper.getInstance().changeIp(ImageUrl)
            if (finalImageUrl != null) {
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

    fun updateBioThumb(myBioThumbUrl: String?) {
        DebugLogManager.getInstance().logsForDebugging(TAG, "updateBioThumb()-" + AppHelper.getInstance().isMybiouploaded)
        if (AppHelper.getInstance().isMybiouploaded) {
            sharedPrefs.setMybioThumbUrl(myBioThumbUrl)
            if (myBioThumbUrl != null && !myBioThumbUrl!!.isEmpty() && !myBioThumbUrl!!.contains("deviceId")) {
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

    fun dismissDialog() {
        if (progressDialogCustom != null && progressDialogCustom!!.isShowing) {
            logManager!!.logsForDebugging(TAG, "dismiss dialog")
            progressDialogCustom!!.dismiss()
        }
        if (RecordVideoActivity.getInstance() != null) {
            RecordVideoActivity.getInstance().dismissDialog()
        }
    }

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

    override fun onCancel(dialog: DialogInterface) {
    }

    private var userId: String? = null

    private inner class uploadProfilePic :
        AsyncTask<Void?, Void?, Void?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        protected override fun doInBackground(vararg params: Void?): Void? {
            if (isBioUpload) {
                logManager!!.logsForDebugging(TAG, "uploadProfile Bio::$biofileUri")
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
            cropImageUri = null
            dismissDialog()
        }

    }

    companion object {
        @JvmStatic
        var instance: CreateProfileActivity? = null
            private set

        fun hexStringFromData(bytes: ByteArray): String {
            val result = StringBuilder()
            for (b in bytes) {
                result.append(String.format("%02x", b))
            }
            return result.toString()
        }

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
}
