/*
 * Offers a three-choice picker for a profile image: take a photo, choose from the gallery, or
 * cancel. onCreate inflates the layout, then uiInitialize binds the three text views, then
 * setClickListeners attaches their handlers, so the views exist before any listener is set. Each
 * handler checks whether the context given to the constructor is a CreateProfileActivity and
 * otherwise drives EditProfileActivity. It logs the choice to both analytics objects, sets that
 * activity's flags, starts the next step and dismisses the dialog.
 */
package com.dorlavio.mmr.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.CreateProfileActivity;
import com.dorlavio.mmr.activity.EditProfileActivity;

public class SelectImageDialog extends Dialog {

    private TextView ui_tvtakephoto,ui_tvchoosegallery,ui_tvcancel;
    /**
     * Used only to tell which profile activity opened the dialog. The handlers reach that activity
     * through its static getInstance, not through this reference.
     */
    private Context context;

    public SelectImageDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title bar is turned off and the window background made transparent before
        // setContentView, because window features must be requested before content is added. The
        // layout's own shape then shows without the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_seclectimage_layout);
        uiInitialize();
    }

    /**
     * Must run after setContentView, otherwise findViewById would return null and
     * setClickListeners would throw.
     */
    private void uiInitialize() {
        ui_tvtakephoto=(TextView)findViewById(R.id.dialogtv_img_takephoto_option);
        ui_tvchoosegallery=(TextView)findViewById(R.id.dialogtv_img_gallery_option);
        ui_tvcancel=(TextView)findViewById(R.id.dialog_tvcancel);
        setClickListeners();
    }

    private void setClickListeners() {
        // Cancel logs "cancel" and clears recordVideofromCamera and selectImage on the owning
        // activity without starting any picker.
        ui_tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any context other than CreateProfileActivity falls to the else branch and uses
                // EditProfileActivity's instance.
                if (context instanceof CreateProfileActivity) {
                    CreateProfileActivity.getInstance().appEventAnalytics.image("cancel");
                    CreateProfileActivity.getInstance().tPartyAnalytics.image("cancel");
                    CreateProfileActivity.getInstance().recordVideofromCamera=false;
                    CreateProfileActivity.getInstance().selectImage = false;
                }
                else
                {
                    EditProfileActivity.getInstance().appEventAnalytics.image("cancel");
                    EditProfileActivity.getInstance().tPartyAnalytics.image("cancel");
                    EditProfileActivity.getInstance().recordVideofromCamera=false;
                    EditProfileActivity.getInstance().selectImage = false;
                }

                dismiss();
            }
        });
        // Gallery sets takePhoto and recordVideofromCamera to false before calling chooseFile, so
        // both flags already hold when the activity begins the file pick.
        ui_tvchoosegallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CreateProfileActivity) {
                    CreateProfileActivity.getInstance().appEventAnalytics.image("gallery");
                    CreateProfileActivity.getInstance().tPartyAnalytics.image("gallery");
                    CreateProfileActivity.getInstance().takePhoto =  false;
                    CreateProfileActivity.getInstance().recordVideofromCamera=false;
                    CreateProfileActivity.getInstance().chooseFile();
                }
                else {
                    EditProfileActivity.getInstance().appEventAnalytics.image("gallery");
                    EditProfileActivity.getInstance().tPartyAnalytics.image("gallery");
                    EditProfileActivity.getInstance().takePhoto =  false;
                    EditProfileActivity.getInstance().recordVideofromCamera=false;
                    EditProfileActivity.getInstance().chooseFile();
                }
                dismiss();

            }
        });
        // Camera sets takePhoto to true and recordVideofromCamera to false, then calls
        // isCameraPermissionsGranted instead of opening the camera directly. What follows depends
        // on that activity method.
        ui_tvtakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CreateProfileActivity) {
                    CreateProfileActivity.getInstance().appEventAnalytics.image("camera");
                    CreateProfileActivity.getInstance().tPartyAnalytics.image("camera");
                    CreateProfileActivity.getInstance().takePhoto = true;
                    CreateProfileActivity.getInstance().recordVideofromCamera=false;
                    CreateProfileActivity.getInstance().isCameraPermissionsGranted();
                }
                else {
                    EditProfileActivity.getInstance().appEventAnalytics.image("camera");
                    EditProfileActivity.getInstance().tPartyAnalytics.image("camera");
                    EditProfileActivity.getInstance().takePhoto =  true;
                    EditProfileActivity.getInstance().recordVideofromCamera=false;
                    EditProfileActivity.getInstance().isCameraPermissionsGranted();
                }

                dismiss();

            }
        });

    }
}
