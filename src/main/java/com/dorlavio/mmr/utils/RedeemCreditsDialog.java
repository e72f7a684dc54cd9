/*
 * Shows a dialog that walks the user through a redemption in two submit presses and then posts it
 * to the server. The first press reads the chosen redeem option and, depending on its type,
 * replaces the option group with either a group of packs or a group of recharge amounts plus name
 * and phone fields. The second press reads the chosen pack or amount, checks it, sends it through
 * redeemRefBalance and closes the dialog. Radio buttons are created at run time with an id offset
 * per group (options from 1000, packs from 10, amounts from 100), and the submit handler subtracts
 * the same offset to get back the list index. The server reply is handled after the dialog has
 * closed, through the caller's context.
 */
package com.dorlavio.mmr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.dorlavio.mmr.model.DingRecharge;
import com.dorlavio.mmr.model.DisplayOptions;
import com.dorlavio.mmr.model.PackModel;
import com.dorlavio.mmr.model.RedeemModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedeemCreditsDialog extends Dialog {

    private String LOG_TAG = "RedeemCreditsDialog::";
    private Button cancelBtn, submitBtn;
    private RadioGroup ui_rg_packoptins, ui_rg_amountoptins, ui_rg_redeemoptions;
    private LinearLayout ui_ll_enterdetails;
    private EditText ui_etphoneno, ui_etname;
    /**
     * Filled by the text watchers and the submit handler; all start as empty strings, so an empty
     * amount means no pack or amount has been picked yet.
     */
    private String phoneNo = "", amount = "", name = "";
    private List<PackModel> packs = new ArrayList<>();
    private List<DisplayOptions> list = new ArrayList<>();
    private List<DingRecharge> dingCoupons = new ArrayList<>();

    private Context context;
    private DebugLogManager logManager;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private ProgressDialogCustom progressDialogCustom;
    private PackModel packModel;

    /**
     * The three lists feed the option, pack and amount groups; their order must stay the same as
     * when the buttons were built, because a button's list index is recovered from its id.
     */
    public RedeemCreditsDialog(Context context, List<DisplayOptions> mList,
                               List<PackModel> packs, List<DingRecharge> mCoupons) {
        super(context);
        this.context = context;
        list = mList;
        this.packs = packs;
        dingCoupons = mCoupons;
    }

    public DisplayOptions displayOption;
    /**
     * Set once the second group is shown, so a later press without a selection cannot add the pack
     * or amount buttons again.
     */
    private boolean goingToRedeem = false;
    /**
     * Type of the chosen redeem option; "dingRecharge" (any case) selects the amount-and-details
     * path, any other non-empty value selects the pack path.
     */
    private String type = "";
    public DingRecharge dingModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.dialog_redeemnow);
        // Back presses and outside taps do not close the dialog; only the cancel button or a
        // submit that sends the request does.
        setCancelable(false);
        final Typeface font = ResourcesCompat.getFont(context, R.font.sfpro_regular);

        logManager = DebugLogManager.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        progressDialogCustom = new ProgressDialogCustom(context);

        // init views
        cancelBtn = findViewById(R.id.button_cancel);
        submitBtn = findViewById(R.id.button_submit);
        ui_etphoneno = findViewById(R.id.et_no);
        ui_etname = findViewById(R.id.et_name);
        ui_ll_enterdetails = findViewById(R.id.ll_userdetails);
        ui_rg_redeemoptions = findViewById(R.id.rg_redeemoptions);
        ui_rg_amountoptins = findViewById(R.id.rg_amountoptions);
        ui_rg_packoptins = findViewById(R.id.rg_packoptions);

        // set custom fonts
        cancelBtn.setTypeface(font);
        submitBtn.setTypeface(font);
        ui_etphoneno.setTypeface(font);
        ui_etname.setTypeface(font);

        // Only the option group is filled here; the pack or amount group is filled on the first
        // submit press.
        addOptionsRadioButtons(list);


        ui_etphoneno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps phoneNo in step with the field so the submit handler reads it without
                // touching the view; clearing the field leaves an empty string.
                phoneNo = editable.toString();
            }
        });

        ui_etname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                name = editable.toString();
            }
        });

        // on submit click
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                int intRedeemAmount;


                int selectedId = ui_rg_redeemoptions.getCheckedRadioButtonId();

                RadioButton radioButton = (RadioButton) findViewById(selectedId);

                if (radioButton != null) {
                    // Option buttons have ids of 1000 plus their index, so for example id 1002
                    // maps to list entry 2.
                    displayOption = list.get(radioButton.getId() - 1000);
                    type = displayOption.getType();
                }

                selectedId = ui_rg_packoptins.getCheckedRadioButtonId();

                radioButton = (RadioButton) findViewById(selectedId);

                if (radioButton != null) {
                    // Pack buttons have ids of 10 plus their index; the chosen pack's price
                    // becomes the amount to redeem.
                    packModel = packs.get(radioButton.getId() - 10);
                    amount = String.valueOf(packModel.getPrice());
                }


                // Read after the pack group, so if both groups had a selection the recharge amount
                // would replace the pack price.
                selectedId = ui_rg_amountoptins.getCheckedRadioButtonId();

                radioButton = (RadioButton) findViewById(selectedId);

                if (radioButton != null) {
                    // Amount buttons have ids of 100 plus their index, so id 101 is the second
                    // recharge entry.
                    dingModel = dingCoupons.get(radioButton.getId() - 100);
                    amount = String.valueOf(dingModel.getAmount());
                }



                if (AppHelper.getInstance().isInternetOn()) {

                    // A non-empty amount means a pack or amount was chosen on the second pass; an
                    // empty one means this press is the first pass that reveals the next group.
                    if (amount != null && !amount.isEmpty()) {
                        // Integer.valueOf throws NumberFormatException when the stored balance or
                        // the amount string is not a plain integer.
                        int intAvailAmount = Integer.valueOf(AppSettingsUsingSharedPrefs.getInstance().getAvailableBalance());
                        intRedeemAmount = Integer.valueOf(amount);


                        logManager.logsForDebugging(LOG_TAG, "available amount==" + intAvailAmount);
                        logManager.logsForDebugging(LOG_TAG, "redeem amount==" + intRedeemAmount);

                        // For recharge the name must be set, the balance must be strictly greater
                        // than the amount and the phone must not be empty; with a balance of 50
                        // and an amount of 50 the not-enough-balance message is shown.
                        if(type.equalsIgnoreCase("dingRecharge")) {

                            if (name != null && !name.isEmpty()) {

                                if (intAvailAmount > intRedeemAmount) {

                                    if (phoneNo != null && phoneNo.length() == 0) {
                                        Toast.makeText(context, context.getString(R.string.no_valid_no), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // redeemRefBalance only queues the request, so dismiss
                                        // runs straight away and the reply is handled later
                                        // through context.
                                        redeemRefBalance();
                                        dismiss();
                                    }
                                } else {

                                    if (phoneNo != null && phoneNo.length() == 0) {
                                        Toast.makeText(context, context.getString(R.string.no_valid_no), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.no_enough_redeembalance), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            else {
                                Toast.makeText(context, context.getString(R.string.no_valid_name), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // Other types go straight to the request with no name, phone or
                            // balance check here.
                            redeemRefBalance();
                            dismiss();
                        }

                    } else {

                        // Reached on a press with no amount: an option must have been chosen and
                        // the second group not yet shown, otherwise the generic message appears,
                        // for example on a second press with nothing picked.
                        if (type != null && !type.isEmpty() && !goingToRedeem) {

                            if(type.equalsIgnoreCase("dingRecharge")) {
                                // Recharge path: show the name and phone fields and the amount
                                // group, hide the option group.
                                ui_ll_enterdetails.setVisibility(View.VISIBLE);
                                ui_rg_packoptins.setVisibility(View.GONE);
                                ui_rg_amountoptins.setVisibility(View.VISIBLE);
                                ui_rg_redeemoptions.setVisibility(View.GONE);
                                addAmountRadioButtons(dingCoupons);
                                goingToRedeem = true;
                            }
                            else {
                                // Pack path: only the pack group stays visible.
                                ui_ll_enterdetails.setVisibility(View.GONE);
                                ui_rg_amountoptins.setVisibility(View.GONE);
                                ui_rg_packoptins.setVisibility(View.VISIBLE);
                                ui_rg_redeemoptions.setVisibility(View.GONE);
                                addPacksRadioButtons(packs);
                                goingToRedeem = true;
                            }


                        } else {
                            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // on cancel click
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the name field's window token, which belongs to the dialog window that both input
        // fields share.
        imm.hideSoftInputFromWindow(ui_etname.getWindowToken(), 0);
    }

    private void openNewDialog() {
        CreditsDialog newDialog = new CreditsDialog(context, type);
        newDialog.show();
    }

    /**
     * Redeem coins
     */
    public void redeemRefBalance() {

        // Builds the request from stored user data, the current type and the values collected by
        // the submit handler.
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("uniqueId",
                AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        requestObject.addProperty("deviceId",
                AppHelper.getInstance().getDeviceId());
        requestObject.addProperty("language",
                AppHelper.getInstance().getAppLanguageCode());
        requestObject.addProperty("requestSource",
                "APP");
        requestObject.addProperty("type", type);
        requestObject.addProperty("amount", amount);
        requestObject.addProperty("name", name);
        // packid is sent as an empty string when no pack was picked, as on the recharge path.
        if(packModel != null) {
            requestObject.addProperty("packid", packModel.getPackId());
        } else {
            requestObject.addProperty("packid", "");
        }
        // ding_number is sent for every type, empty when the phone field was never filled.
        requestObject.addProperty("ding_number", phoneNo);

        logManager.logsForDebugging(LOG_TAG, "redeemRefBalance: - Request " + requestObject.toString());

        // The progress dialog stays up until one of the two callbacks runs.
        progressDialogCustom.show();

        // The stored configuration is parsed now so it can be updated with a redeemed pack if the
        // server returns one.
        ConfigurationModel configurationModel = new Gson().fromJson(sharedPrefs.getUserConfigurationData(),
                ConfigurationModel.class);

        Call<JsonObject> jsonObjectCall = ApiClient.getClient().create(ApiInterface.class).redeemRefBalance(requestObject);

        jsonObjectCall.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first so the progress dialog closes on every reply; a null body then
                // shows nothing further.
                progressDialogCustom.dismiss();

                logManager.logsForDebugging(LOG_TAG, "redeemRefBalance: - Response Code" + response.code());
                JsonObject jsonObjectResponse = response.body();
                String responseStatus = "";

                if (response != null && jsonObjectResponse != null) {

                    logManager.logsForDebugging(LOG_TAG, "redeemRefBalance: - Response " + response.body().toString());

                    if (jsonObjectResponse.has("status")) {
                        responseStatus = jsonObjectResponse.get("status").getAsString();
                    }

                    // A reply without status keeps the empty string, which counts as failure and
                    // shows the generic error.
                    if (responseStatus.equalsIgnoreCase("success")) {

                        // The coupon history is refreshed only when the dialog was opened from
                        // RedeemCouponsActivity.
                        if (context instanceof RedeemCouponsActivity) {
                            ((RedeemCouponsActivity) context).getReferralCouponsHistory();
                        }

                        String description = "";

                        if (jsonObjectResponse.has("responseData")) {
                            JsonObject jsonObjectResponseData = jsonObjectResponse.get("responseData").getAsJsonObject();

                            // The alert is shown only when responseData carries msg; a successful
                            // reply without it shows nothing.
                            if(jsonObjectResponseData.has("msg")) {
                                description = jsonObjectResponseData.get("msg").getAsString();

                                if(jsonObjectResponseData.has("resp")) {

                                    JsonObject resp = jsonObjectResponseData.get("resp").getAsJsonObject();

                                    if (resp.has("packStatus")) {

                                        // The pack is saved into the stored configuration only
                                        // when packStatus is SUCCESS and redeemedPack is present,
                                        // so later reads of that configuration see it.
                                        if(resp.get("packStatus").getAsString().equalsIgnoreCase("SUCCESS")) {

                                            if(resp.has("redeemedPack")) {
                                                RedeemModel redeemModel = new Gson().fromJson(resp.get("redeemedPack"), RedeemModel.class);
                                                configurationModel.setRedeemedPack(redeemModel);
                                                sharedPrefs.setUserConfigurationData(new Gson().toJson(configurationModel));
                                            }
                                        }
                                    }
                                }

                                // The message is decoded with convertUTF8ToString before display,
                                // the same way as the button labels.
                                description = AppHelper.getInstance().convertUTF8ToString(description);

                                AppHelper.getInstance().showAlertDialog(context,
                                        description);


                            }
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and unreadable replies close the progress dialog and show the
                // generic error.
                progressDialogCustom.dismiss();
                Toast.makeText(context, context.getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one button per display option; the list order fixes each button's id and so which
     * option the submit handler reads.
     */
    public void addOptionsRadioButtons(List<DisplayOptions> name) {

        for (int i = 0; i < name.size(); i++) {
            // dynamically creating RadioButton and adding to RadioGroup.
            RadioButton rb = new RadioButton(context);
            // Offset 1000 is the value the submit handler subtracts to find the option.
            rb.setId(i + 1000);
            rb.setTextSize(18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0,0,0,15);
            rb.setLayoutParams(params);
            rb.setText(AppHelper.getInstance().convertUTF8ToString(name.get(i).getDisplayName()));
            ui_rg_redeemoptions.addView(rb);

        }
    }

    public void addPacksRadioButtons(List<PackModel> name) {

        for (int i = 0; i < name.size(); i++) {
            // dynamically creating RadioButton and adding to RadioGroup.
            RadioButton rb = new RadioButton(MyAppContext.getInstance());
            // Id is 10 plus index, so the first pack gets 10; the submit handler subtracts 10.
            rb.setId(i+10);
            rb.setTextSize(18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0,0,0,15);
            rb.setLayoutParams(params);
            rb.setText(AppHelper.getInstance().convertUTF8ToString(name.get(i).getPackName()));
            ui_rg_packoptins.addView(rb);

        }
    }

    public void addAmountRadioButtons(List<DingRecharge> name) {

        for (int i = 0; i < name.size(); i++) {
            // dynamically creating RadioButton and adding to RadioGroup.
            RadioButton rb = new RadioButton(MyAppContext.getInstance());
            // Id is 100 plus index; the submit handler subtracts 100 to find the DingRecharge
            // entry.
            rb.setId(i+100);
            rb.setTextSize(18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0,0,0,15);
            rb.setLayoutParams(params);
            // The label is the recharge info text, decoded the same way as the other groups.
            rb.setText(AppHelper.getInstance().convertUTF8ToString(name.get(i).getRechargeInfo()));
            ui_rg_amountoptins.addView(rb);

        }
    }
}
