package com.dorlavio.mmr.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.dorlavio.mmr.R
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog
import com.dorlavio.mmr.event.AppEventAnalytics
import com.dorlavio.mmr.event.TPartyAnalytics
import com.dorlavio.mmr.utils.AppHelper
import com.dorlavio.mmr.utils.DebugLogManager
import com.dorlavio.mmr.utils.RuntimePermissionsHelper
import com.google.android.material.snackbar.Snackbar
import java.io.File

class CreateProfileActivity : AppCompatActivity(), View.OnClickListener, DialogInterface.OnCancelListener,
    DatePickerDialog.OnDateSetListener {

    private val VIDEO_CAPTURE: Int
    @JvmField
    var takePhoto = false
    @JvmField
    var recordVideofromCamera: Boolean = false
    private var logManager: DebugLogManager? = null
    private val TAG: String
    private var outPutfileUri: Uri? = null
    private var selectedImageUri: Uri? = null
    lateinit var appEventAnalytics: AppEventAnalytics
    lateinit var tPartyAnalytics: TPartyAnalytics

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            0 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[ requestCode],true)
                    if (recordVideofromCamera) {
                        askForCameraPermissions()
                    } else {
                        isCameraPermissionsGranted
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
            val intent = Intent(this, RecordVideoActivity::class.java)
            intent.putExtra("isOpenForPlay", false)
            startActivityForResult(intent, VIDEO_CAPTURE)

        } else {
            logManager!!.logsForDebugging(TAG, "askForRecordingPermissions denied ")
        }
    }


    lateinit var cropresultLauncher: ActivityResultLauncher<Intent>
    private var cropImageUri: Uri? = null
    private lateinit var fileUri: String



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
        try {
            resultLauncher1.launch(photoPickerIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private lateinit var resultLauncher1: ActivityResultLauncher<Intent>
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>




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

    private fun takeImageFromCamera() {
        logManager!!.logsForDebugging(TAG, "takeImageFromCamera Capture Image")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imageFileNew = File(externalCacheDir?.parent, File.separator + ".profileImage" + File.separator + "userProfile.jpg")
        outPutfileUri = FileProvider.getUriForFile(this, packageName + ".provider", imageFileNew)
        logManager!!.logsForDebugging(TAG, "outPutfileUri $outPutfileUri")

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutfileUri)

        resultLauncher.launch(intent)
    }


    override fun onResume() {
        super.onResume()
    }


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

    private lateinit var cropActivityResultLauncher: ActivityResultLauncher<Any?>
    private fun crop_Method(imageUri: Uri) {
        this.selectedImageUri = imageUri
        cropActivityResultLauncher.launch(null)

    }




}
