/*
 * Dialog showing a message with an action label and two close controls. Closing just dismisses it.
 * The action dismisses it, logs a "delete" preview-video event to whichever profile creation or
 * editing screen has an instance, and, when hosted by UserBioPreviewActivity, asks that screen to
 * call its delete-resource API.
 */
package com.dorlavio.mmr.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.CreateProfileActivity;
import com.dorlavio.mmr.activity.EditProfileActivity;
import com.dorlavio.mmr.activity.UserBioPreviewActivity;

public class CustomDialog extends Dialog {
    private Context mContext;
    private TextView ui_tvmessage, ui_tvaction;
    private LinearLayout ui_llclose;
    private String message, btntext;
    private ImageView ui_ivclose;
    private boolean skip;

    /**
     * The message and label are only stored here; they are applied to the views in uiInitialize,
     * after onCreate has inflated the layout.
     */
    public CustomDialog(Context context, String alertmsg, String alertBtn) {
        super(context);
        this.mContext = context;
        message = alertmsg;
        btntext = alertBtn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.custom_dialog);
        uiInitialize();
    }

    private void uiInitialize() {
        ui_tvmessage = findViewById(R.id.dialogtitle);
        ui_tvaction = findViewById(R.id.dialog_tvaction);
        ui_llclose = findViewById(R.id.dialog_closelayout);
        ui_ivclose = findViewById(R.id.dialog_ivclose);
        // The texts are set right after findViewById, so these ids must exist in custom_dialog.
        ui_tvmessage.setText(message);
        ui_tvaction.setText(btntext);

        setClickListeners();

    }

    private void setClickListeners() {

        ui_llclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });

        ui_ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });

        ui_tvaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // CreateProfileActivity takes precedence: while it has an instance, the edit
                // screen's trackers are not called, and neither screen is called when neither has
                // an instance.
                if (CreateProfileActivity.getInstance() != null) {
                    CreateProfileActivity.getInstance().appEventAnalytics.previewVideo("delete");
                    CreateProfileActivity.getInstance().tPartyAnalytics.previewVideo("delete");
                } else if (EditProfileActivity.getInstance() != null) {
                    EditProfileActivity.getInstance().appEventAnalytics.previewVideo("delete");
                    EditProfileActivity.getInstance().tPartyAnalytics.previewVideo("delete");
                }

                // The delete call depends only on the hosting context, whichever analytics branch
                // ran.
                if (mContext instanceof UserBioPreviewActivity)
                {
                    ((UserBioPreviewActivity) mContext).callDeleteResourceApi();
                }



            }
        });


    }

}
