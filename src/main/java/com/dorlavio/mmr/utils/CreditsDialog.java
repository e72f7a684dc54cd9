/*
 * Dialog that takes an amount to redeem, checks it against the locally stored available balance,
 * and sends a redeem request tagged with the type given to the constructor. A text watcher copies
 * the field into `amount`. Submit hides the keyboard, checks connectivity, compares the amounts,
 * enqueues the request and dismisses. The asynchronous response then refreshes the host's coupon
 * history when the host is a RedeemCouponsActivity and toasts the server's message.
 */
package com.dorlavio.mmr.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditsDialog extends Dialog {

    private Context context;
    private EditText ui_etamount;
    private Button cancelBtn, submitBtn;
    /**
     * Mirrors the amount field's text; it starts empty, so submit does nothing until something is
     * typed.
     */
    private String amount="";
    /**
     * Sent unchanged as the request's "type" field.
     */
    private String type="";
    private DebugLogManager logManager;
    private String LOG_TAG="MagicCallCreditsDialog::";

    public CreditsDialog(Context context, String type) {
        super(context);
        this.context=context;
        this.type=type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_credits);
        // Back press and outside taps don't close the dialog; only the cancel button or a submit
        // that passes the balance check dismisses it.
        setCancelable(false);
        logManager=DebugLogManager.getInstance();

        cancelBtn=(Button)findViewById(R.id.button_cancel);
        submitBtn=(Button)findViewById(R.id.button_submit);
        ui_etamount=(EditText)findViewById(R.id.et_amount);
        ui_etamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the latest text so the submit and request code read `amount` instead of
                // querying the view.
                amount=editable.toString();

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (AppHelper.getInstance().isInternetOn()) {

                    // With an empty amount the click only hides the keyboard: no toast, no
                    // request.
                    if(amount!=null&&!amount.isEmpty()) {
                        // Both values are parsed as ints; e.g. a balance of "100" with amount "40"
                        // passes (100 >= 40) and sends the request, while "150" shows the
                        // not-enough-balance toast.
                        int avaiable_amount = Integer.valueOf(AppSettingsUsingSharedPrefs.getInstance().getAvailableBalance());
                        int redeem_amount = Integer.valueOf(amount);
                        logManager.logsForDebugging(LOG_TAG,"available amount=="+avaiable_amount);
                        logManager.logsForDebugging(LOG_TAG,"redeem amount=="+redeem_amount);

                        // An amount equal to the whole balance is allowed.
                        if (avaiable_amount >= redeem_amount) {
                            redeemRefBalance();
                            // Dismisses right after enqueueing; the callbacks use only `context`,
                            // so their toasts still appear after the dialog is gone.
                            dismiss();
                        } else {
                            Toast.makeText(context, context.getString(R.string.no_enough_redeembalance), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void hideKeyboard(){
        InputMethodManager inputMethodManager=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the soft keyboard without extra conditions.
        inputMethodManager.hideSoftInputFromWindow(ui_etamount.getWindowToken(),0);
    }

    public void redeemRefBalance(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("amount", amount);
        // This field is always sent as an empty string.
        jsonObject.addProperty("paytm_number", "");

        logManager.logsForDebugging(LOG_TAG,"redeemRefBalance: - Request "+ jsonObject.toString());

        // Runs asynchronously; on Android, Retrofit delivers callbacks on the main thread by
        // default, which lets them show toasts and call the activity.
        Call<JsonObject> response = ApiClient.getClient().create(ApiInterface.class).redeemRefBalance(jsonObject);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                logManager.logsForDebugging(LOG_TAG,"redeemRefBalance: - Response Code"+ response.code());
                JsonObject jsonObject=response.body();

                // A missing body, as Retrofit gives for non-2xx codes, ends the callback silently
                // with no toast.
                if(response!=null&&jsonObject!=null)
                {
                    logManager.logsForDebugging(LOG_TAG,"redeemRefBalance: - Response "+ response.body().toString());

                    // Defaults to empty, so a reply without "status" falls to the generic error
                    // toast.
                    String status= "";

                    if (jsonObject.has("status"))
                    {
                        status=jsonObject.get("status").getAsString();
                    }

                    if (status.equalsIgnoreCase("success"))
                    {
                        // The history refresh happens only when the dialog was opened from that
                        // activity.
                        if(context instanceof RedeemCouponsActivity)
                        {
                            ((RedeemCouponsActivity)context).getReferralCouponsHistory();
                        }

                        // A success reply without "responseData" or its "msg" shows no toast at
                        // all.
                        if(jsonObject.has("responseData")){

                            JsonObject responseDataobj=jsonObject.get("responseData").getAsJsonObject();

                            if (responseDataobj.has("msg"))
                            {
                                String message=responseDataobj.get("msg").getAsString();
                                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                            }

                        }

                    }else {
                        Toast.makeText(context,context.getString(R.string.generic_error) , Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures get the same generic error toast as a non-success
                // status.
                Toast.makeText(context, context.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
