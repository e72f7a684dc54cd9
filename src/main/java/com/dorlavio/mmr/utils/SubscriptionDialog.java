/*
 * Shows a subscription prompt in an untitled dialog with a transparent background and two actions.
 * Tapping the card opens SubscriptionActivity, and tapping the close icon only dismisses the
 * dialog. onCreate sets up the window and content before uiInitialize binds the views and attaches
 * the handlers.
 */
package com.dorlavio.mmr.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.SubscriptionActivity;

public class SubscriptionDialog extends Dialog {
    private CardView uiCvsubs;
    private ImageView uiIvdialogclose;


    public SubscriptionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_getsubscription);
        uiInitialize();
    }

    /**
     * Runs after setContentView so that findViewById can find both views in the inflated layout.
     */
    private void uiInitialize() {
        uiCvsubs=(CardView)findViewById(R.id.dialog_subs_cv);
        uiIvdialogclose=(ImageView)findViewById(R.id.dialog_subsIvclose);

        setClickListeners();
    }

    private void setClickListeners() {
        uiCvsubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SubscriptionActivity is started from the dialog's own context, and then the
                // dialog is dismissed so it is not left open over the new screen.
                getContext().startActivity(new Intent(getContext(),SubscriptionActivity.class));
                dismiss();
            }
        });

        uiIvdialogclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
