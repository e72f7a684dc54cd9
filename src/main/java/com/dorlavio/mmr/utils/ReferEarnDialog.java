/*
 * Shows a refer-and-earn popup with no title and a transparent window background, wiring its close
 * layout, close icon and share button so each one dismisses the dialog.
 */
package com.dorlavio.mmr.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavio.mmr.R;

public class ReferEarnDialog extends Dialog {
    private Context mContext;
    private LinearLayout uiLinLaydialogClose;
    private ImageView uiIvdialogclose;
    private Button uiBtnshare;

    public ReferEarnDialog(Context mContext) {
        super(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features are requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_referearn_popup);
        // Views are looked up only after the layout is set; called earlier, findViewById would
        // return null.
        uiInitialize();

    }

    private void uiInitialize() {
        uiLinLaydialogClose=findViewById(R.id.dialog_referearnLinlayclose);
        uiIvdialogclose=findViewById(R.id.dialog_referearnIvclose);
        uiBtnshare=findViewById(R.id.dialog_referearnbtnshare);

        // Listeners are attached right after the lookups, so every control is wired once onCreate
        // finishes.
        setClickListeners();
    }

    private void setClickListeners() {
        uiLinLaydialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        uiIvdialogclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The share button dismisses the dialog just like the two close controls; no share action
        // is started here.
        uiBtnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
