/*
 * Shows a dialog for entering a subscription OTP for one pack and order. It cannot be closed by
 * back press or an outside touch, only by its close icon. showDialog keeps the pack, position and
 * order id, shows the dialog and starts a three-minute countdown. While it runs, resend is dimmed
 * and inactive; when it ends, resend calls SubscriptionActivity.callSubscribe again for the same
 * pack.
 */
package com.dorlavio.mmr.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.SubscriptionActivity;
import com.dorlavio.mmr.model.SubsPackModel;

public class SubscriptionOtpDialog extends Dialog {

    private SubsPackModel packModel;
    private int pos;
    private String orderId;
    private EditText enterOtp;
    private ImageView otpCancel;
    private TextView otpResend, otpOk, timer;

    public SubscriptionOtpDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.bottom_otp_layout);

        uiInitialize();

        enterOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)  {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is enabled only once at least 4 digits are entered
                if (s.length() < 4) {
                    // OK does nothing below four characters because its listener is removed;
                    // dimming alone would leave it clickable.
                    otpOk.setOnClickListener(null);
                    otpOk.setAlpha(0.4f);
                }
                else {
                    otpOk.setAlpha(1.0f);
                    otpOk.setOnClickListener(v -> {
                    });
                }
            }
        });
    }

    private void uiInitialize() {
        enterOtp = (EditText) findViewById(R.id.bottomSheet_otpEt_otp);
        otpCancel = (ImageView) findViewById(R.id.dialog_subsIvclose);
        otpResend = (TextView) findViewById(R.id.bottomSheet_otpTv_resend);
        otpOk = (TextView) findViewById(R.id.bottomSheet_otp_ok);
        timer = (TextView) findViewById(R.id.bottomSheet_otp_timer);
        otpOk.setAlpha(0.4f);
        setClickListeners();
    }

    private void setClickListeners() {
        otpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(SubsPackModel packModel, int pos, String orderId) {
        this.orderId = orderId;
        this.packModel = packModel;
        this.pos = pos;
        // show() comes first because it runs onCreate, which finds the views the countdown
        // updates; started earlier, onTick would reach null views.
        show();
        startTimer(pos, orderId);
    }

    /**
     * Each call starts an independent 180 s countdown that ticks every second. A tick shows whole
     * seconds left by integer division, so 179600 ms shows 179, and it disables resend again on
     * every tick.
     */
    public void startTimer(int pos, String orderId) {
        CountDownTimer countDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer.setText("" + millisUntilFinished / 1000);
                timer.setTextColor(getContext().getColor(R.color.colorGreen));
                otpResend.setAlpha(0.4f);
                otpResend.setOnClickListener(null);
                timer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // At zero the number is hidden and resend is enabled again; it reuses the pos and
                // orderId passed here and the stored packModel.
                timer.setVisibility(View.GONE);
                otpResend.setAlpha(1);
                otpResend.setOnClickListener(v -> {
                    SubscriptionActivity.getInstance().callSubscribe(packModel, pos, orderId);
                });
            }
        };
        countDownTimer.start();
    }
}
