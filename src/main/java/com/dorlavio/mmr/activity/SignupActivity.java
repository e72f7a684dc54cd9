/*
 * Drives one email screen that works in two modes, sign-in and sign-up, and posts the credentials
 * to a single register endpoint that tells the two apart by a mode string. Text watchers and focus
 * listeners on the three inputs call validateInputError, which sets error hints and tints and then
 * runs the validateUsername, validatePassword, validateConfirmPassword chain; that chain turns the
 * submit button on or off by attaching or removing its click listener. On a successful reply the
 * profile, unique id and token go into shared preferences, a one-time referral request may be
 * sent, and a runtime permission check leads to the next screen. Typed input is kept in shared
 * preferences and in fields so a mode switch or a language change, which re-inflates the layout,
 * can restore it. clearAllData wipes that input on create, back, destroy and before leaving for
 * the next screen.
 */
package com.dorlavio.mmr.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppConfigData;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.dorlavio.mmr.utils.RuntimePermissionsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Prefix passed with every debug log line written by this activity.
     */
    private String LOG_TAG = "SignupActivity::";
    private RelativeLayout uiRltoolbar;
    private ImageView uiToolbarBack;
    private TextView uiToolbarTitle, uiTv_errorPass, uiTv_errorConfPass;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private EditText uiEt_username, uiEt_Password, uiEt_ConfirmPassword;
    private String userMobile = "";
    /**
     * In-memory copies of the two password fields, filled by updateOldInputData and read back by
     * fillUserdataifany after the layout is rebuilt; the email copy lives in shared preferences
     * instead.
     */
    private String enteredPassword = "";
    private String enteredConfirmPassword = "";
    private DebugLogManager logManager;
    private UserProfilePojoModel userProfilePojoModel;
    /**
     * Mode flag, seeded from the "signUp" intent extra and then flipped by enableSignUpview and
     * enableSignInview; it decides whether the confirm field takes part in button validation, in
     * the click-time match check and in updateOldInputData.
     */
    private boolean isSignUp = false;
    private LinearLayout uill_signUp, uill_signIn;
    private ProgressDialogCustom progressDialogCustom;
    private TextInputLayout uiTvConfirmPassword;
    private Button uiBtn_signup;
    /**
     * Holds "SIGNUP" or "SIGNIN" and is sent as registrationType and to the register analytics
     * event; it stays empty only until uiInitialize runs one of the mode methods.
     */
    private String type = "";
    private int inputFiledStatus = 0;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Names used by showPopup's reflection: the PopupMenu field to look up, and the method called
     * on the object that field holds.
     */
    private static String POPUP_CONSTANT = "mPopup";
    private static String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    private Toolbar uiToolbar;
    private TextView uiTv_errorEmail, uiTvsignup, uiTvsignin;

    /**
     * First link of the button chain, rerun after every validateInputError call: an empty email
     * disables the button, and otherwise the password rules decide.
     */
    private void validateUsername() {
        if (uiEt_username.getText().toString().isEmpty()) {
            disableSubmitButton();
        } else {
            validatePassword();
        }
    }

    /**
     * The password needs at least six characters. In sign-in mode that is enough to enable the
     * button; in sign-up mode the confirm field is checked next. Example: "abc12" (length 5)
     * disables the button and "abc123" enables it in sign-in.
     */
    private void validatePassword() {
        if (!uiEt_username.getText().toString().isEmpty()) {
            if (!uiEt_Password.getText().toString().isEmpty() && uiEt_Password.getText().length() >= 6) {
                if (isSignUp) {
                    validateConfirmPassword();
                } else {
                    enableSubmitButton();
                }

            } else {
                disableSubmitButton();
            }
        } else {
            disableSubmitButton();
        }
    }

    /**
     * Only emptiness and length are checked here, not equality, so password "abc123" with confirm
     * "xyz789" still enables the button; the exact match is enforced later by checkPasswordMatch
     * when the button is tapped.
     */
    private void validateConfirmPassword() {
        if (!uiEt_username.getText().toString().isEmpty()) {
            if (!uiEt_Password.getText().toString().isEmpty() && uiEt_Password.getText().length() >= 6) {
                if (!uiEt_ConfirmPassword.getText().toString().isEmpty() && uiEt_ConfirmPassword.getText().length() >= 6) {
                    enableSubmitButton();
                } else {
                    disableSubmitButton();
                }
            } else {
                disableSubmitButton();
            }
        } else {
            disableSubmitButton();
        }
    }

    /**
     * The register event is recorded with the typed email and the current mode before the request
     * is built, so it is logged even when the connectivity check then blocks the call.
     */
    private void proceedtosignUp() {
        appEventAnalytics.register(uiEt_username.getText().toString(), type);
        callRegisterOtpApi();
    }

    /*
     * enable submit button.
     * */
    private void enableSubmitButton() {
        // The enabled state is expressed by the listener, not by setEnabled; each call replaces
        // the previous listener, so only one handler is active however often the chain reruns.
        uiBtn_signup.setAlpha(1f);
        uiBtn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.getInstance().hideKeyboard(SignupActivity.this);
                checkPasswordMatch();
            }
        });
    }

    /*
     * disable submit button.
     * */
    private void disableSubmitButton() {
        // Removing the listener makes taps on the dimmed button do nothing, while the view itself
        // stays enabled.
        uiBtn_signup.setOnClickListener(null);
        uiBtn_signup.setAlpha(0.4f);

    }

    /**
     * Checks done at tap time: the email pattern comes first and shows its own alert on failure,
     * then sign-up mode needs an exact match between confirm and password before the request goes
     * out.
     */
    private void checkPasswordMatch() {
        if (isValidUsername()) {
            if (isSignUp) {
                if (uiEt_ConfirmPassword.getText().toString().equals(uiEt_Password.getText().toString())) {
                    proceedtosignUp();
                } else {
                    AppHelper.getInstance().showAlertDialog(SignupActivity.this, "Confirm Password not matched");
                }
            } else {
                proceedtosignUp();
            }
        }

    }

    private boolean isValidUsername() {
        if (uiEt_username.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+")) {
            return true;
        }
        AppHelper.getInstance().showAlertDialog(this, getString(R.string.invalid_email));
        return false;
    }

    /**
     * Callers must start this activity with an extras bundle, since getBoolean is called on it
     * directly; a missing "signUp" key reads as false and opens sign-in mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        Bundle bundle = getIntent().getExtras();
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        if (bundle.getBoolean("signUp")) {
            isSignUp = true;
        }
        progressDialogCustom = new ProgressDialogCustom(this);
        // Clearing runs before uiInitialize, so fillUserdataifany finds an empty stored email and
        // empty password copies, leaves the fields blank and starts with the button disabled.
        clearAllData();
        uiInitialize();
        if (isSignUp) {
            appEventAnalytics.openScreen(EventTypeKeys.Screens.signUp);
            tPartyAnalytics.openScreen(EventTypeKeys.Screens.signUp);
        } else {
            appEventAnalytics.openScreen(EventTypeKeys.Screens.signIn);
            tPartyAnalytics.openScreen(EventTypeKeys.Screens.signIn);
        }


    }

    /*
     * initialization
     * */
    private void uiInitialize() {
        // Binds every view field and must follow setContentView; updateLanguage calls it again
        // after re-inflating, so all fields point at the new views and the listeners are attached
        // afresh. fillUserdataifany runs before the mode method, so that method's
        // updateOldInputData snapshot sees the restored text.
        uiToolbar = (Toolbar) findViewById(R.id.signupToolbar);
        uiRltoolbar = (RelativeLayout) findViewById(R.id.activitysignupToolbar);
        uiToolbarTitle = (TextView) uiRltoolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = (ImageView) uiRltoolbar.findViewById(R.id.toolbarBackImg);
        uiBtn_signup = (Button) findViewById(R.id.activity_otpVerificationBt_verifyOtp);
        uiEt_username = (EditText) findViewById(R.id.activity_signupEt_email);
        uiEt_Password = (EditText) findViewById(R.id.activity_signupEt_password);
        uiEt_ConfirmPassword = (EditText) findViewById(R.id.activity_signupEt_confirmpassword);
        uiTvConfirmPassword = (TextInputLayout) findViewById(R.id.activity_signuptf_confirmpassword);
        uill_signUp = (LinearLayout) findViewById(R.id.activitysignup_linearlaysignup);
        uiTv_errorEmail = (TextView) findViewById(R.id.activity_signUpTv_errorEmail);
        uiTv_errorPass = (TextView) findViewById(R.id.activity_signUpTv_errorPass);
        uiTv_errorConfPass = (TextView) findViewById(R.id.activity_signUpTv_errorConfPass);
        uiTvsignup = (TextView) findViewById(R.id.activity_signuptv);
        uill_signIn = (LinearLayout) findViewById(R.id.activitysignup_linearlaysignin);
        uiTvsignin = (TextView) findViewById(R.id.activitysignup_tvsignin);
        // This default title is overwritten straight away by whichever mode method runs below.
        uiToolbarTitle.setText(getString(R.string.sign_in));
        uiToolbar.inflateMenu(R.menu.lang_option_menu);
        fillUserdataifany();
        if (isSignUp) {
            enableSignUpview();
        } else {
            enableSignInview();
        }
        setClickListener();
    }

    /**
     * Shows the confirm field and the sign-in link, hides the sign-up link and sets the mode
     * fields; the closing updateOldInputData saves whatever is currently typed.
     */
    private void enableSignUpview() {

        uiToolbarTitle.setText(getString(R.string.signup));
        uiTvConfirmPassword.setVisibility(View.VISIBLE);
        uiEt_ConfirmPassword.setVisibility(View.VISIBLE);
        uiBtn_signup.setText(getString(R.string.signup));
        uiTvsignup.setVisibility(View.GONE);
        uill_signIn.setVisibility(View.VISIBLE);
        uill_signUp.setVisibility(View.GONE);
        type = "SIGNUP";
        isSignUp = true;
        appEventAnalytics.openScreen(EventTypeKeys.Screens.signUp);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.signUp);
        updateOldInputData();
    }

    /**
     * Mirror of enableSignUpview: it hides the confirm field, shows the sign-up link and sets the
     * mode to sign-in, then snapshots the input.
     */
    private void enableSignInview() {
        uiBtn_signup.setText(getString(R.string.sign_in));
        uiTvsignup.setVisibility(View.GONE);
        uiToolbarTitle.setText(getString(R.string.sign_in));
        uiTvConfirmPassword.setVisibility(View.GONE);
        uiEt_ConfirmPassword.setVisibility(View.GONE);
        uill_signIn.setVisibility(View.GONE);
        isSignUp = false;
        type = "SIGNIN";
        uill_signUp.setVisibility(View.VISIBLE);
        appEventAnalytics.openScreen(EventTypeKeys.Screens.signIn);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.signIn);
        updateOldInputData();

    }

    /**
     * Restores saved input and sets the button from whether the saved values are non-empty,
     * without the length or pattern rules. It runs before setClickListener attaches the text
     * watchers to these views, so the setText calls do not reach validateInputError, and the state
     * chosen here lasts until the next edit or focus change.
     */
    private void fillUserdataifany() {
        if (!sharedPrefs.getUserEmail().isEmpty()) {
            uiEt_username.setText(sharedPrefs.getUserEmail());
        }
        if (!enteredPassword.isEmpty()) {
            uiEt_Password.setText(enteredPassword);
        }
        if (!enteredConfirmPassword.isEmpty()) {
            uiEt_ConfirmPassword.setText(enteredConfirmPassword);
        }
        if (isSignUp) {
            if (!sharedPrefs.getUserEmail().isEmpty() && !enteredConfirmPassword.isEmpty() && !enteredPassword.isEmpty()) {
                enableSubmitButton();
            } else {
                disableSubmitButton();
            }
        } else {
            if (!sharedPrefs.getUserEmail().isEmpty() && !enteredPassword.isEmpty()) {
                enableSubmitButton();
            } else {
                disableSubmitButton();
            }
        }

    }

    /**
     * Resets the stored email, passwords and sign-up flag in shared preferences and the in-memory
     * password copies; it is called on create, back, destroy and before opening the next screen.
     */
    private void clearAllData() {
        sharedPrefs.setUserEmail("");
        sharedPrefs.setPassword("");
        sharedPrefs.setConfirmPassword("");
        sharedPrefs.setisSignUp(false);
        enteredPassword = "";
        enteredConfirmPassword = "";
    }

    private void setClickListener() {
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Lollipop on, the back arrow goes through onBackPressed, which clears after
                // finishing; older versions clear and finish directly, so stored input is wiped
                // either way.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    onBackPressed();
                } else {
                    clearAllData();
                    finish();
                }
            }
        });

        // The sign-in row and its text both switch to sign-in mode, hiding the keyboard first.
        uill_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.getInstance().hideKeyboard(SignupActivity.this);
                enableSignInview();
            }
        });
        uiTvsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.getInstance().hideKeyboard(SignupActivity.this);
                enableSignInview();
            }
        });
        uiEt_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The email error hides as soon as the text changes; checkUsernameForerror shows
                // it again when the password field gains focus.
                uiTv_errorEmail.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateInputError(1);
            }
        });
        // Each password edit runs the type-2 branch, which also empties the confirm field.
        uiEt_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                uiTv_errorPass.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateInputError(2);
            }
        });
        // Focus gain validates the email styling first; gain and loss both run the type-2 branch,
        // so leaving the password field also clears the confirm field.
        uiEt_Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    checkUsernameForerror();

                }
                validateInputError(2);
            }
        });
        // Confirm edits run the type-3 prefix check as the user types.
        uiEt_ConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                validateInputError(3);
            }
        });

        // On focus gain the confirm field gets three checks: the prefix check, the email pattern,
        // and the full equality check in checkConfirmPasswordForError.
        uiEt_ConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    validateInputError(3);
                    checkUsernameForerror();
                    checkConfirmPasswordForError();
                }
            }
        });
        // The flag is set before the keyboard is hidden and the view switched. The button is
        // disabled when confirm is empty because sign-in mode may have enabled it on the password
        // alone.
        uill_signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSignUp = true;
                AppHelper.getInstance().hideKeyboard(SignupActivity.this);
                if (uiEt_ConfirmPassword.getText().toString().isEmpty()) {
                    disableSubmitButton();
                }
                enableSignUpview();

            }
        });

    }


    /**
     * The argument selects the field that changed: 1 for email, 2 for password, 3 for confirm.
     * Each branch adjusts hints and tints, and every path ends in validateUsername, so the button
     * state is recomputed after any edit.
     */
    private void validateInputError(int type) {
        if (type == 1) {
            ColorStateList normaltint;
            uiTv_errorPass.setVisibility(View.INVISIBLE);
            uiTv_errorConfPass.setVisibility(View.INVISIBLE);
            normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
            uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
            // In the email branch, a password of five characters or fewer locks the confirm field;
            // this branch never unlocks it, and only the type-2 branch does so once the password
            // passes five.
            if (uiEt_Password.getText().length() <= 5) {
                uiEt_ConfirmPassword.setEnabled(false);

            }
        } else if (type == 2) {
            ColorStateList normaltint;
            normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
            uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
            uiTv_errorConfPass.setVisibility(View.INVISIBLE);
            // Any password change empties the confirm field. That setText fires the confirm
            // watcher, which runs validateInputError(3) inside this call; the empty-confirm branch
            // there resets the tint, then both calls finish with validateUsername.
            uiEt_ConfirmPassword.setText("");
            // Thresholds: length 0 stays neutral; lengths 1 to 5 show the password error and lock
            // confirm; 6 or more unlock confirm. Example: "abc" shows the error and "abcdef"
            // unlocks confirm.
            if (uiEt_Password.getText().length() == 0) {
                normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
                uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
                uiTv_errorConfPass.setVisibility(View.INVISIBLE);
            } else if (uiEt_Password.getText().length() <= 5) {
                uiEt_ConfirmPassword.setEnabled(false);
                uiTv_errorPass.setVisibility(View.VISIBLE);
            } else {
                uiEt_ConfirmPassword.setEnabled(true);
                uiTv_errorPass.setVisibility(View.INVISIBLE);
            }
            checkUsernameForerror();


        } else if (type == 3) {
            ColorStateList normaltint;
            String strPass = uiEt_Password.getText().toString();
            String strConfirmPass = uiEt_ConfirmPassword.getText().toString();
            if (!strConfirmPass.isEmpty()) {
                // While typing, confirm only has to be a prefix of the password. Example: with
                // password "secret1", confirm "sec" shows no error but "sex" turns the field red.
                if (!strPass.startsWith(strConfirmPass)) {
                    uiTv_errorConfPass.setVisibility(View.VISIBLE);
                    normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorRed));
                    uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
                } else {
                    normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
                    uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
                    uiTv_errorConfPass.setVisibility(View.INVISIBLE);
                }
            } else {
                normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
                uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
                uiTv_errorConfPass.setVisibility(View.INVISIBLE);
            }
        }
        validateUsername();
    }

    /*
     * api call to verify email.
     * */
    private void callRegisterOtpApi() {
        // Sign-in and sign-up share this body and endpoint and differ only in registrationType.
        // The progress dialog is shown only when the connectivity check passes, and the response
        // callbacks dismiss it.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("deviceType", "ANDROID");
        jsonObject.addProperty("registrationMethod", "EMAIL");
        jsonObject.addProperty("registrationMode", "APP");
        jsonObject.addProperty("registrationType", type);
        jsonObject.addProperty("password", uiEt_Password.getText().toString());
        jsonObject.addProperty("email", uiEt_username.getText().toString());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();
            verifyUsernameFromServer(jsonObject);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /*
     * check for error on confirm password.
     * */
    public void checkConfirmPasswordForError() {
        // Unlike the prefix check in validateInputError, this needs full equality, so a partly
        // typed but correct confirm shows the error here.
        ColorStateList normaltint;
        if (!uiEt_ConfirmPassword.getText().toString().isEmpty()) {
            if (!uiEt_ConfirmPassword.getText().toString().equals(uiEt_Password.getText().toString())) {
                uiTv_errorConfPass.setVisibility(View.VISIBLE);
                normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorRed));
                uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
            } else {
                normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
                uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
                uiTv_errorConfPass.setVisibility(View.INVISIBLE);
            }
        } else {
            normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
            uiEt_ConfirmPassword.setBackgroundTintList(normaltint);
            uiTv_errorConfPass.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * check for error on username.
     * */
    public void checkUsernameForerror() {
        // Tints the email field red and shows its error only for a non-empty value that fails the
        // same pattern isValidUsername uses; an empty field goes back to the primary tint.
        ColorStateList normaltint;
        if (!uiEt_username.getText().toString().isEmpty()) {
            if (!uiEt_username.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+")) {
                uiTv_errorEmail.setVisibility(View.VISIBLE);
                normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorRed));
                uiEt_username.setBackgroundTintList(normaltint);
            } else {
                uiTv_errorEmail.setVisibility(View.INVISIBLE);
                normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
                uiEt_username.setBackgroundTintList(normaltint);
            }
        } else {
            normaltint = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
            uiEt_username.setBackgroundTintList(normaltint);
        }
    }


    private void verifyUsernameFromServer(JsonObject jsonObject) {
        // the password is kept out of the log
        JsonObject loggedRequest = jsonObject.deepCopy();
        // The logged copy comes from deepCopy, so removing the password from it leaves the body
        // that is actually sent unchanged.
        loggedRequest.remove("password");
        logManager.logsForDebugging(LOG_TAG, "registerUser request : " + loggedRequest);
        Call<JsonObject> getMember = ApiClient.getApiService().registerUser(jsonObject);
        getMember.enqueue(new Callback<JsonObject>() {
            // Status "success" stores the session and moves on; "failure" shows an alert; any
            // other status is checked for block and logout flags; a non-2xx reply is handled by
            // HTTP code.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // the auth token is kept out of the log
                    JsonObject loggedResponse = response.body().deepCopy();
                    // The token is removed only from the logged copy; the original body still
                    // supplies it to the preferences below.
                    loggedResponse.remove("token");
                    logManager.logsForDebugging(LOG_TAG, "registerUser API response : " + loggedResponse.toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {

                        try {
                            // The body is turned into a string, parsed by org.json and then mapped
                            // by Gson into the profile model; JSONException from that parse is
                            // caught below.
                            String jsonString = response.body().toString();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            Gson gson = new Gson();
                            userProfilePojoModel = gson.fromJson(jsonObject.toString(), UserProfilePojoModel.class);
                            // isLogin is set to true before saving, so sendBasicConfigRequest's
                            // check on the stored copy passes.
                            userProfilePojoModel.setIsLogin(true);
                            // A stored id that differs from the new one wipes saved data, except
                            // app config, and drops the cached UserProfileTrack instance so the
                            // earlier account's data does not carry over. An empty stored id, as
                            // on a first login, skips the wipe.
                            if (!sharedPrefs.getUserUniqueId().isEmpty() &&
                                    !sharedPrefs.getUserUniqueId().equalsIgnoreCase(userProfilePojoModel.getUniqueId())) {
                                AppSettingsUsingSharedPrefs.getInstance().deletAllDataWithoiutAppConfig();
                                UserProfileTrack.instance = null;
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, " delete all called ");
                            }
                            // Builds the profile to store: mute and visible flags go into
                            // preferences, a missing unique id is filled from the top level, the
                            // email comes from the field and msisdn joins the stored country code
                            // with userMobile. Without a profile in the reply, a new one is built
                            // from those same values.
                            if (null != userProfilePojoModel.getProfile()) {
                                sharedPrefs.setIsMute(userProfilePojoModel.getProfile().getMute());
                                sharedPrefs.setIsVisible(userProfilePojoModel.getProfile().getVisible());
                                ProfileDataModel profile = userProfilePojoModel.getProfile();
                                if (userProfilePojoModel.getProfile().getUniqueId() == null) {
                                    profile.setUniqueId(userProfilePojoModel.getUniqueId());
                                }
                                profile.setEmail(uiEt_username.getText().toString());
                                profile.setMsisdn(sharedPrefs.getCountryCode() + userMobile);
                                userProfilePojoModel.setProfile(profile);
                            } else {
                                ProfileDataModel profile = new ProfileDataModel();
                                profile.setUniqueId(userProfilePojoModel.getUniqueId());
                                profile.setMsisdn(sharedPrefs.getCountryCode() + userMobile);
                                profile.setEmail(uiEt_username.getText().toString());
                                userProfilePojoModel.setProfile(profile);
                            }

                            // The profile, unique id and token are saved before the referral call
                            // and the permission step, because callReferralApi reads the unique id
                            // back from preferences.
                            sharedPrefs.setUserProfileData(gson.toJson(userProfilePojoModel));
                            sharedPrefs.setUserUniqueId(response.body().get("uniqueId").getAsString());
                            sharedPrefs.setAuthenticationHeader(response.body().get("token").getAsString());
                            // The referral request goes out at most once per mark: only while it
                            // is not yet marked as hit and a non-empty referrer URL is stored;
                            // saveReferrerUrl sets the mark on success.
                            if (!AppSettingsUsingSharedPrefs.getInstance().getIsReferredHit() &&
                                    null != AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl() && !AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl().isEmpty()) {
                                callReferralApi();
                            }
                            // May open the next screen right away; otherwise the flow continues in
                            // onRequestPermissionsResult.
                            askForStoragePermissions();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The reason is decoded when present and used only for the log line.
                        String reason = response.body().has("reason") && !response.body().get("reason").isJsonNull()
                                ? AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString()) : "";
                        logManager.logsForDebugging(LOG_TAG, "verifyUsernameFromServer() status- " + status + " reason - " + reason);
                        // This sits outside the try block, so it runs even if the parse above
                        // threw; it works from whatever profile is stored at that point.
                        sendBasicConfigRequest();
                        progressDialogCustom.dismiss();
                    } else if (status.equalsIgnoreCase("failure")) {
                        // A "failure" reply shows the server's reason, or a generic message when
                        // none is sent, and skips the dialog if the activity is already finishing.
                        progressDialogCustom.dismiss();
                        if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), reason);
                            if (!SignupActivity.this.isFinishing()) {
                                AppHelper.getInstance().showAlertDialog(SignupActivity.this, reason);
                            }
                        } else {
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), "");
                            if (!SignupActivity.this.isFinishing()) {
                                AppHelper.getInstance().showAlertDialog(SignupActivity.this, getResources().getString(R.string.generic_error));
                            }
                        }
                    } else {
                        // Any other status: a blocked account is logged out and shown a toast;
                        // otherwise an alert that finishes this activity is shown, followed by
                        // logoutUser when isLogout is true.
                        progressDialogCustom.dismiss();
                        boolean isblocked = false;
                        if (response.body().has("isBlocked")) {
                            isblocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer() -- (isBlocked() == " + isblocked);
                        }
                        if (isblocked) {
                            logManager.logsForDebugging(LOG_TAG, "verifyOtpFromServer() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(SignupActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean isLogout = false;
                            if (response.body().has("isLogout") && !response.body().get("isLogout").isJsonNull()) {
                                if (response.body().has("isLogout")) {
                                    isLogout = response.body().get("isLogout").getAsBoolean();
                                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "VERIFYUSERNAME() -- isLogout() == " + isLogout);
                                }
                            }

                            if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                if (!SignupActivity.this.isFinishing()) {
                                    AppHelper.getInstance().showAlertDialogWithFinishActivity(SignupActivity.this, reason);
                                }
                                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), reason);
                            } else {
                                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), "");
                                if (!SignupActivity.this.isFinishing()) {
                                    AppHelper.getInstance().showAlertDialogWithFinishActivity(SignupActivity.this, getResources().getString(R.string.generic_error));
                                }
                            }
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "VERIFYUSERNAME() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(SignupActivity.this, response.body().get("reason").toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    progressDialogCustom.dismiss();
                    // HTTP 401 wipes all stored preferences and returns to the intro screen,
                    // finishing this one; other codes only show a toast. Both report the code to
                    // analytics.
                    if (response.code() == 401) {
                        logManager.logsForDebugging(LOG_TAG, "verifyUsernameFromServer() -- (response.code() == 401 unauthorized failure ");
                        sharedPrefs.deletAllDataFromSharedPreference();
                        startActivity(new Intent(SignupActivity.this, IntroPageActivity.class));
                        finish();
                    } else {
                        logManager.logsForDebugging(LOG_TAG, "verifyUsernameFromServer() -- response.code() == " + response.code());
                        Toast.makeText(SignupActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), "" + response.code());
                }
                // Final dismiss at the end of onResponse, whichever branch ran.
                progressDialogCustom.dismiss();
            }

            // Covers cases where no HTTP response was read: the message goes to analytics and the
            // user sees both a toast and an alert.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.register.name(), t.getMessage());
                logManager.logsForError(LOG_TAG, "verifyUsernameFromServer:: Unable to submit post to API.");
                Toast.makeText(SignupActivity.this, "something went wrong!! try again..", Toast.LENGTH_SHORT).show();
                AppHelper.getInstance().showAlertDialog(SignupActivity.this, getResources().getString(R.string.generic_error));

            }
        });


    }

    private void sendBasicConfigRequest() {
        // Re-reads the profile just saved and requests the BASIC app configuration only when that
        // stored copy is marked logged in; a missing stored profile skips the request.
        Gson gson = new Gson();
        userProfilePojoModel = gson.fromJson(sharedPrefs.
                getUserProfileData(), UserProfilePojoModel.class);
        if (null != userProfilePojoModel) {
            if (userProfilePojoModel.getIsLogin()) {
                AppConfigData.getInstance().callAppConfigurationApi(AppConfigData.ConfigReqType.BASIC, false);
            }
        }
    }

    private void callReferralApi() {
        // Sends the stored referrer URL along with device details and the unique id saved moments
        // earlier; with no connection an alert is shown and the mark stays unset.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceName", AppHelper.getInstance().getDeviceName());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("referrerUrl", AppSettingsUsingSharedPrefs.getInstance().getReferrerUrl());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("requestSource", "APP");
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            saveReferrerUrl(jsonObject);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }
    }

    public void saveReferrerUrl(JsonObject jsonObject) {
        logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API request : " + jsonObject.toString());
        Call<JsonObject> getMember = ApiClient.getApiService().referRequest(jsonObject);
        getMember.enqueue(new Callback<JsonObject>() {
            // Status "success" marks the referral as sent so later logins skip it; any other
            // status or HTTP error is only reported to analytics.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API response : " + response);
                if (response.isSuccessful()) {
                    String status = response.body().get("status").getAsString();
                    String reason = response.body().get("reason").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(true);

                    } else {
                        if (reason != null) {
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), reason);
                        } else {
                            appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), "");
                        }
                    }
                } else {
                    appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), "" + response.code());
                }
            }

            // A network failure resets the mark to false, so the next successful login tries the
            // referral again.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForDebugging(LOG_TAG, "saveReferrerUrl API failed ");
                appEventAnalytics.apiFailure(EventTypeKeys.ApiRequestUrl.referrallink.name(), t.getMessage());
                AppSettingsUsingSharedPrefs.getInstance().setIsReferredHit(false);
            }
        });
    }

    /*
     * builds the OTP request; only shows progress and records the resend event.
     * */
    private void callSendOtpApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("countryCallingCode", AppSettingsUsingSharedPrefs.getInstance().getCountryCodeWithoutPlus());
        jsonObject.addProperty("countryName", sharedPrefs.getCountryName());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("deviceName", AppHelper.getInstance().getDeviceName());
        jsonObject.addProperty("deviceType", "ANDROID");
        // The number is the stored country code value joined directly with userMobile.
        jsonObject.addProperty("number", sharedPrefs.getCountryCodeWithoutPlus() + userMobile);
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom.show();

        } else {
            AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.no_internet_alert));
        }

        // The resend events are recorded whether or not the connectivity check passed.
        appEventAnalytics.resendOtp();
        tPartyAnalytics.resendOtp();
    }

    /**
     * Only the view id for resend is handled, and it just hides the keyboard; other ids do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_otpVerificationTv_resend:
                AppHelper.getInstance().hideKeyboard(this);
                break;
        }
    }


    public void openHomeActivity() {
        // Destination: no profile leads to CreateProfileActivity, a profile without interests to
        // InterestActivity, and both to HomeActivity. The clear-task flags stop back from
        // returning to this screen, and stored input is wiped first.
        Intent motionActivityIntent = null;
        if (userProfilePojoModel.getIsProfile()) {
            if (userProfilePojoModel.getIsInterest()) {
                motionActivityIntent = new Intent(SignupActivity.this, HomeActivity.class);
            } else {
                motionActivityIntent = new Intent(SignupActivity.this, InterestActivity.class);
            }
        } else {
            motionActivityIntent = new Intent(SignupActivity.this, CreateProfileActivity.class);
        }
        motionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clearAllData();
        startActivity(motionActivityIntent);
        finish();
    }

    /**
     * Only request code 1 is handled, matching askForStoragePermissions; the same code is used as
     * the index into RuntimePermissionsHelper.mPermissionKeys for analytics.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != 1) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                    // Only a grant moves on to the next screen; a denial leaves the user on this
                    // screen.
                    openHomeActivity();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                    // After a denial, a false rationale means the system will not ask again, so a
                    // snackbar offers to open this app's settings page instead.
                    boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRationale);

                    if (!showRationale) {
                        DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                        Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_LONG)
                                .setAction("ENABLE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // The "package:" URI with this app's package name makes
                                        // the settings intent open this app's details page.
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        startActivity(intent);

                                    }
                                });
                        snack.show();
                    } else {
                        Manifest.permission.CAMERA.equals(permissions);
                    }
                }
                break;
        }
    }

    private void askForStoragePermissions() {
        // A true result from the helper opens the next screen at once; a false result leaves that
        // step to onRequestPermissionsResult, which opens it only after a grant.
        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(SignupActivity.this, 1)) {
            openHomeActivity();
        } else {
            logManager.logsForDebugging(LOG_TAG, "askForStoragePermissions denied ");
        }
    }

    /**
     * The selected item's title is stored as the language and reported to analytics before the
     * layout is rebuilt; returning false leaves the click unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        sharedPrefs.setlanguage(item.getTitle().toString());
        appEventAnalytics.languageSettings(item.getTitle().toString());
        tPartyAnalytics.languageSettings(item.getTitle().toString());
        updateLanguage();
        return false;
    }

    /**
     * Shows the language popup anchored at the view whose id matches the tapped item.
     */
    public boolean onMenuItemSelect(MenuItem item) {
        showPopup(findViewById(item.getItemId()));
        return true;
    }

    public void showPopup(View v) {
        // Reflection finds PopupMenu's field named by POPUP_CONSTANT and calls the method named by
        // POPUP_FORCE_SHOW_ICON on the object it holds, so item icons are shown; any exception is
        // printed and the popup is shown without icons.
        PopupMenu popup = new PopupMenu(this, v);
        try {
            for (Field field : popup.getClass().getDeclaredFields()) {
                if (field.getName().equals(POPUP_CONSTANT)) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            POPUP_FORCE_SHOW_ICON, boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.getMenuInflater().inflate(R.menu.language_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu resource that uiInitialize puts on the toolbar.
        getMenuInflater().inflate(R.menu.lang_option_menu, menu);
        return true;
    }

    /*
     * update language .
     * */
    private void updateLanguage() {
        // Input is saved first because setContentView below creates fresh, empty views. The
        // activity is not recreated, so isSignUp survives, and uiInitialize restores the input
        // into the new views and reapplies the mode.
        updateOldInputData();
        Resources resources = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "langCode::" + langCode);
        // The language code becomes the process default locale and the resources configuration, so
        // strings loaded by the re-inflated layout use the new language.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        setContentView(R.layout.activity_signup);
        uiInitialize();
    }

    /*
     * refresh activity.
     * */
    private void refreshActivity() {
        // Restarts the activity with its original intent and no transition animations; the new
        // instance goes through onCreate, which clears stored input.
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Clears stored input when the activity is destroyed; a language change rebuilds the layout in
     * place and does not pass through here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logManager.logsForDebugging(LOG_TAG, "onDestroy()");
        clearAllData();

    }

    /**
     * super finishes the activity before stored input is cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearAllData();
    }

    private void updateOldInputData() {
        // Email goes to shared preferences and passwords to fields. Confirm is captured only in
        // sign-up mode, so switching from sign-in keeps the earlier confirm copy, which
        // fillUserdataifany may then restore.
        String strusername = uiEt_username.getText().toString();
        String strpassword = uiEt_Password.getText().toString();
        sharedPrefs.setUserEmail(strusername);
        enteredPassword = strpassword;
        if (isSignUp) {
            String strConfirmpassword = uiEt_ConfirmPassword.getText().toString();
            enteredConfirmPassword = strConfirmpassword;
        }


    }
}
