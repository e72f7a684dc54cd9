/*
 * Lists the server's subscription packs and runs two purchase paths: Google Play Billing
 * subscriptions and packs whose type is "OPERATOR". onCreate connects a BillingClient, wires the
 * RecyclerView to subsPackList and calls getPacks, whose response fills the list and refreshes the
 * adapter. A Play pack goes from querySkuDetails to launchBillingFlow, and the result arrives in
 * onPurchasesUpdated, which acknowledges the purchase, reports it through SubscriptionManager and
 * marks the pack pending with setStatus. An operator pack first shows a terms dialog, then calls
 * the operator subscribe API and opens the returned OTP page in WebViewActivity; when the user
 * comes back, onResume checks the status once through checkSubscriptionApi. The fields
 * currentPack, orderId and progressDialogCustom carry state between these asynchronous callbacks,
 * so a flow must set currentPack before any billing or OTP callback reads it.
 */
package com.dorlavio.mmr.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.adapter.SubsPackListAdapter;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.SubsPackModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subscription;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.dorlavio.mmr.utils.SubscriptionManager;
import com.dorlavio.mmr.utils.SubscriptionOtpDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PurchasesUpdatedListener because onCreate registers this activity with
 * setListener(this), so every Play purchase result is delivered to onPurchasesUpdated here.
 */
public class SubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Prefix for the messages this class sends to DebugLogManager and Log.
     */
    private String TAG = "SubscriptionActivity:: ";
    public AppEventAnalytics appEventAnalytics;
    public TPartyAnalytics tPartyAnalytics;
    private RelativeLayout uiToolbar,uiToolbarRoot;
    private ImageView uiToolbarBack;
    private TextView uiToolbarTitle,uiTvTermsCond,timer,otpCancel,otpOk,otpResend;
    /**
     * OTP entry dialog, built once in uiInitialize; subscribeApi shows it for operator packs and
     * verifySubApi cancels it after a successful verification.
     */
    private SubscriptionOtpDialog otpdialog;
    /**
     * Shared progress dialog; most request methods replace it with a new instance just before
     * enqueueing, and that request's callbacks dismiss whichever instance the field holds at that
     * moment.
     */
    private ProgressDialogCustom progressDialogCustom;
    private DebugLogManager logManager;
    private SubsPackListAdapter subsPackListAdapter;
    /**
     * Backing list that the adapter shares; getPacksApi appends to it and the non-operator branch
     * of purchaseSubscriptions reads from it by position.
     */
    private List<SubsPackModel> subsPackList;
    /**
     * Assigned only in verifyBillingList, from the first SkuDetails entry returned.
     */
    private SkuDetails clickedSku;
    /**
     * Pack of the purchase in progress; set by purchaseSubscriptions, querySkuDetails and
     * verifyBillingList, and read by onPurchasesUpdated and verifySubApi. It stays null until a
     * pack is chosen, so those callbacks depend on one of the setters running first.
     */
    private SubsPackModel currentPack;
    private BottomSheetDialog bottomSheetDialog;
    private RecyclerView uiRv_subsVertical;
    private Button bt;
    private EditText enterOtp;

    private int packPos;

    /**
     * Row and view click callbacks handed to the adapter; onPackListItemClick creates them, and
     * both only log.
     */
    private RecyclerViewClickListener subsListListener;
    static final String ITEM_SKU_ADREMOVAL = "googlesubscription_2";
    private SubscriptionManager subscriptionManager;
    private Snackbar mySnackbar;
    private Dialog termDialog;

    /**
     * Play Billing connection, built and started in onCreate; used for product queries, launching
     * the flow and acknowledging purchases.
     */
    private BillingClient mBillingClient;
    /**
     * Order id returned by the subscribe endpoints. The billing flow sends it as the account id,
     * and it is passed to notifySub and to the pending-pack saves. It is empty until a subscribe
     * call succeeds.
     */
    private String orderId = "";
    /**
     * OTP page URL from the operator subscribe response; openSubscriptionPage loads it.
     */
    private String operatorSubOtpUrl = "";
    private boolean isPackExist = false;
    /**
     * Set to true when the user accepts the operator terms. onResume reads it once, after
     * returning from the OTP web page, to trigger a status check, and then clears it.
     */
    private boolean fromWebView = false;

    /**
     * Dismisses bottomSheetDialog when its sheet is dragged to the hidden state, so no empty
     * dialog window is left behind; slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    // ---- singleton object declaration ---------------------------------
    private static SubscriptionActivity instance = null;

    /**
     * Writes the static field through the instance; onCreate calls it so getInstance returns the
     * latest created screen.
     */
    private void setInstance(SubscriptionActivity instance) {
        this.instance = instance;
    }

    /**
     * Returns null until some SubscriptionActivity has run onCreate.
     */
    public static SubscriptionActivity getInstance() {
        return instance;
    }

    /**
     * Returns the stored activity, or, when none is stored, constructs one with new and stores
     * that object.
     */
    public static SubscriptionActivity instance() {
        if (instance == null) {
            instance = new SubscriptionActivity();
        }
        return instance;
    }

    /**
     * The order of these steps matters: the views must exist before the adapter is attached, and
     * onPackListItemClick must run before the adapter is built, because the adapter receives
     * subsListListener, which is null until that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        setInstance(SubscriptionActivity.this);

        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        progressDialogCustom = new ProgressDialogCustom(this);
        logManager = DebugLogManager.getInstance();
        subsPackList = new ArrayList<>();

        uiInitialize();
        onPackListItemClick();
        subsPackListAdapter = new SubsPackListAdapter(this, subsPackList, subsListListener);
        setRecyclerViews();

        // Singleton that later records pending packs and reports purchases to the server.
        subscriptionManager = SubscriptionManager.getInstance();

        // enablePendingPurchases lets the client report purchases that are not yet paid, and
        // setListener(this) sends results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(SubscriptionActivity.this)
                .enablePendingPurchases().setListener(this).build();

        // The connection is asynchronous, and its result and any disconnection are only logged;
        // nothing here retries, so later billing calls assume the setup has finished.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                logManager.logsForDebugging(TAG, "onBillingSetupFinished:: ");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    logManager.logsForDebugging(TAG, "onBillingSetupFinished:: OK");
                } else {
                    logManager.logsForDebugging(TAG, "onBillingSetupFinished:: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                logManager.logsForDebugging(TAG, "onBillingServiceDisconnected");
            }
        });

        // The pack list is requested at once, in parallel with the billing connection, because it
        // depends only on the app's own server.
        getPacks();

        // Registers this activity with MyAppContext under the "Subscription" key; onResume
        // registers it again under a different key.
        MyAppContext.setInstance("Subscription", this);
    }

    /**
     * The app language is applied again on every start, so strings resolved after this point
     * follow the chosen app language even if the system locale differs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setLanguage();
    }

    /**
     * Builds a Locale from the app language code, makes it the JVM default and pushes it into this
     * activity's Resources. For example, the code "fr" makes later getString calls return French
     * resources where they exist; views already inflated keep their text.
     */
    public void setLanguage() {
        Resources res = getResources();
        String languageCode = AppHelper.getInstance().getAppLanguageCode();
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }


    /**
     * Finds the toolbar, list and terms views, sets the toolbar colour and title, builds the OTP
     * dialog and attaches the click handlers.
     */
    public void uiInitialize() {
        uiToolbar = findViewById(R.id.subscriptionToolbar);
        uiToolbarRoot = uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        uiRv_subsVertical = findViewById(R.id.activity_subscriptionRv_vertical);

        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);

        uiToolbarTitle.setText(R.string.subscriptions);

        // Built once here and shown later by subscribeApi for operator packs.
        otpdialog = new SubscriptionOtpDialog(SubscriptionActivity.this);

        uiTvTermsCond = findViewById(R.id.activity_subscriptionTv_tc);

        // On API 21 and above, back goes through onBackPressed with a slide transition; on older
        // versions the activity simply finishes.
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 21) {
                    SubscriptionActivity.this.onBackPressed();
                    SubscriptionActivity.this.overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
                } else {
                    SubscriptionActivity.this.finish();
                }
            }
        });

        // Opens the terms page in WebViewActivity with the current language appended as a query
        // parameter. When offline, it only shows a toast and starts no activity.
        uiTvTermsCond.setOnClickListener(v -> {
            if (AppHelper.getInstance().isInternetOn()) {
                Intent i = new Intent(SubscriptionActivity.this, WebViewActivity.class);
                i.putExtra("toolbar_title", getString(R.string.terms_condition));
                i.putExtra("url", "http://mm.app.example/termsandcondition.php?&lang="
                        + AppHelper.getInstance().getAppLanguageCode());
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                Toast.makeText(SubscriptionActivity.this, getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
            }
        });

        // Whether the refer container is shown, and what it holds, is decided by
        // AppHelper.validateReferUi.
        RelativeLayout layout = findViewById(R.id.activity_subscriptionCv_referContainer);
        AppHelper.getInstance().validateReferUi(SubscriptionActivity.this, layout);
    }

    /**
     * Runs after onCreate and on each return to the screen, including the return from the operator
     * OTP page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyAppContext.setInstance("subs activity", this);

        // The flag is cleared right after the check so that later resumes do not repeat the status
        // request.
        if (fromWebView) {
            checkSubscriptionApi();
            fromWebView = false;
        }

        // Screen-open analytics fire on every resume, not just the first.
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.subscribe);
        appEventAnalytics.openScreen(EventTypeKeys.Screens.subscribe);
    }

    /**
     * Vertical linear list backed by subsPackListAdapter; this must run after the adapter is
     * created in onCreate.
     */
    public void setRecyclerViews() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        uiRv_subsVertical.setLayoutManager(mLayoutManager);
        uiRv_subsVertical.setItemAnimator(new DefaultItemAnimator());
        uiRv_subsVertical.setAdapter(subsPackListAdapter);
    }

    /**
     * Only builds the listener object; onCreate must call this before creating the adapter so that
     * the adapter gets a non-null listener.
     */
    public void onPackListItemClick() {
        subsListListener = new RecyclerViewClickListener() {
            @Override
            public void onRowClicked(int position) {
                logManager.logsForDebugging(TAG, "rowclicked");
            }

            @Override
            public void onViewClicked(TextView v, RelativeLayout layout, int position) {
                logManager.logsForDebugging(TAG, "viewClicked");
            }
        };
    }

    /**
     * Reads the pending pack id that SubscriptionManager saved from an earlier purchase and marks
     * that row pending. Nothing is marked when the id is null or empty. getPacksApi calls this
     * only after the list is filled, so that the adapter can find the row.
     */
    private void myPreviousPack() {
        String packId = SubscriptionManager.getInstance().pendingPackId();
        if (packId != null && !packId.isEmpty())
            setStatus(SubscriptionManager.orderStatusEnum.pending.toString(), packId);
    }

    /**
     * Chooses the purchase path by pack type, compared without regard to case. For an "OPERATOR"
     * pack it stores currentPack and shows the terms dialog when online. For any other type it
     * looks up the pack in subsPackList by position, not through the argument, and starts the Play
     * query.
     */
    public void purchaseSubscriptions(SubsPackModel subsPackModelList, int position) {
        if (subsPackModelList.getPackType().equalsIgnoreCase("OPERATOR")) {
            Gson gson = new Gson();
            ConfigurationModel configurationModel = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
            String link = configurationModel.getSubscriptionUrl();
            // Set before the dialog opens because the accept handler passes currentPack to
            // callOperatorSubscribe.
            currentPack = subsPackModelList;
            if (AppHelper.getInstance().isInternetOn()) {
                operatorTermDialog(position);
                // Applies the app locale again after the terms dialog and its WebView are built.
                setLanguage();
            } else {
                Toast.makeText(SubscriptionActivity.this, getString(R.string.no_internet_alert), Toast.LENGTH_SHORT).show();
            }
        } else {
            querySkuDetails(subsPackList.get(position));
        }
    }

    /**
     * Stores the pack as currentPack first, because onPurchasesUpdated reads it when the result
     * arrives. It then asks Play for that pack's product id as a SUBS product and launches the
     * purchase screen for the first offer.
     */
    public void querySkuDetails(SubsPackModel mSelectedPack) {
        currentPack = mSelectedPack;
        String id = mSelectedPack.getProductId();
        logManager.logsForDebugging(TAG, "querySkuDetails--id->" + id);

        // A query for exactly one product: the pack's productId with type SUBS.
        final ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.from(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // Runs asynchronously. Only an OK result with at least one product leads to a purchase
        // screen; any other result is dropped without a message to the user.
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            // Process the result.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                    productDetailsList != null && productDetailsList.size() > 0) {

                logManager.logsForDebugging(TAG, "querySkuDetails " + productDetailsList.get(0).getTitle());

                // Only the first returned product is used, which matches the single id queried
                // above.
                ProductDetails productDetails = productDetailsList.get(0);

                try {
                    // Takes the token of the first subscription offer. If the offer details are
                    // null or empty, this throws, the catch below prints the trace, and no
                    // purchase screen opens.
                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            ImmutableList.from(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                            // retrieve a value for "offerToken" by calling productDetails.getSubscriptionOfferDetails()
                                            .setOfferToken(offerToken)
                                            .build()
                            );

                    // orderId goes in as the account id; it is the empty string when no subscribe
                    // call has stored one.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setObfuscatedAccountId(orderId)
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // Launch the billing flow
                    BillingResult responseCode = mBillingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);
                    logManager.logsForDebugging(TAG, "response code::" + responseCode.getResponseCode());
                    logManager.logsForDebugging(TAG, "response debug message::" + responseCode.getDebugMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Logged right after the query is sent, before its callback runs.
        Log.i(TAG, "querySkuDetailsAsync");
    }

    /**
     * Shows the terms page in a full-screen dialog with a WebView. Accepting starts the operator
     * subscription for currentPack; declining only closes the dialog. position is captured by the
     * accept handler.
     */
    private void operatorTermDialog(final int position) {
        termDialog = new Dialog(this);
        termDialog.setContentView(R.layout.dialog_operator_term_layout);

        WebView view = (WebView) termDialog.findViewById(R.id.tc_webview);
        Button decline = (Button) termDialog.findViewById(R.id.checkbox_decline);
        Button accept = (Button) termDialog.findViewById(R.id.checkbox_accept);

        view.loadUrl("http://mm.app.example/termsandcondition.php?&lang="
                + AppHelper.getInstance().getAppLanguageCode());
        view.getSettings().setJavaScriptEnabled(true);
        setLanguage();
        // Returning true after loading the URL keeps every link the user taps inside this dialog's
        // WebView, instead of handing it to another app.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Sets fromWebView before sending the request so that the onResume after the OTP page runs
        // the status check. The empty order id makes the request a first attempt, not a resend.
        accept.setOnClickListener(v -> {
            termDialog.dismiss();
            fromWebView = true;
            callOperatorSubscribe(currentPack, position, "");
        });

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termDialog.dismiss();
            }
        });

        // The dialog fills the screen, giving the terms page the full width and height.
        termDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        termDialog.show();
    }

    /**
     * Builds the operator subscribe request. The orderId parameter hides the field of the same
     * name, and the request gets an "orderId" property only when the parameter is non-empty. For
     * example, the accept handler passes "", so the request carries only device, source, language,
     * user and pack ids.
     */
    public void callOperatorSubscribe(SubsPackModel subsPackModel, int pos, String orderId) {
        Boolean isResend = false;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("packId", subsPackModel.getPackId());

        if (orderId != null && !orderId.isEmpty()) {
            jsonObject.addProperty("orderId", orderId);
            isResend = true;
        }
        // When online, a new progress dialog is stored in the field and shown before the call, and
        // the callbacks dismiss that instance. When offline, only an alert is shown and no request
        // is sent.
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom = new ProgressDialogCustom(SubscriptionActivity.this);
            progressDialogCustom.show();
            operatoreSubscribeApi(jsonObject, pos, subsPackModel, isResend);
        } else {
            AppHelper.getInstance().showAlertDialog(SubscriptionActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /**
     * Handles the operator subscribe response. A "success" status with a non-null, non-empty
     * orderId stores that id in the field and, if the body contains operatorSubOtpUrl, opens that
     * page. A null or empty id shows a generic error snackbar. A non-success status goes through
     * the logout or reason handling below.
     */
    private void operatoreSubscribeApi(JsonObject jsonObject, int pos, SubsPackModel subsPackModel, Boolean isResend) {

        logManager.logsForDebugging(TAG, "operatoreSubscribeApi request : " + jsonObject);
        Call<JsonObject> call = ApiClient.getApiService().operatorSubscribe(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "operatoreSubscribeApi API response : " + response.body().toString());
                    // The status check ignores case, so "SUCCESS" and "success" take the same
                    // branch.
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        if (!response.body().get("orderId").isJsonNull()) {
                            // The field is written here, so later code that uses orderId
                            // (notifySub, the pending-pack saves) sees this server id.
                            orderId = response.body().get("orderId").getAsString();
                            if (orderId != null && !orderId.equalsIgnoreCase("")) {
                                if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                                    appEventAnalytics.subscriptionOtp("success");
                                    tPartyAnalytics.subscriptionOtp("success");
                                }
                                // The OTP page opens and the progress dialog closes only when the
                                // body contains operatorSubOtpUrl.
                                if (response.body().has("operatorSubOtpUrl")) {
                                    operatorSubOtpUrl = response.body().get("operatorSubOtpUrl").getAsString();
                                    openSubscriptionPage();
                                    progressDialogCustom.dismiss();
                                }
                            } else {
                                logManager.logsForDebugging(TAG, "subscribeApi  order id is empty");
                                mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.generic_error, Snackbar.LENGTH_INDEFINITE);
                                mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                                mySnackbar.show();
                                progressDialogCustom.dismiss();
                            }
                        } else {
                            if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                                appEventAnalytics.subscriptionOtp("fail");
                                tPartyAnalytics.subscriptionOtp("fail");
                            }
                            logManager.logsForDebugging(TAG, "subscribeApi  order id is null");
                            mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.generic_error, Snackbar.LENGTH_INDEFINITE);
                            mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                            mySnackbar.show();
                            progressDialogCustom.dismiss();
                        }
                    } else {
                        if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                            appEventAnalytics.subscriptionOtp("fail");
                            tPartyAnalytics.subscriptionOtp("fail");
                        }
                        progressDialogCustom.dismiss();
                        boolean isLogout = false;

                        if (response.body().has("isLogout")) {
                            isLogout = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- isLogout() == " + isLogout);
                        } else if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), reason, Snackbar.LENGTH_INDEFINITE);
                            mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                            mySnackbar.show();
                        } else {
                            mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.generic_error, Snackbar.LENGTH_INDEFINITE);
                            mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                            mySnackbar.show();
                        }
                        // On logout, the toast text comes from the reason element's toString, run
                        // through convertUTF8ToString.
                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            Toast.makeText(SubscriptionActivity.this, AppHelper.getInstance().
                                    convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    progressDialogCustom.dismiss();
                }
            }

            // Network or parsing failure: closes the progress dialog, shows a generic toast and
            // records a failed OTP step for operator packs.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
                Toast.makeText(SubscriptionActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(TAG, "Connection:: Unable to submit post to API. " + t.getMessage());

                if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                    appEventAnalytics.subscriptionOtp("fail");
                    tPartyAnalytics.subscriptionOtp("fail");
                }
            }
        });
    }

    /**
     * Closes the terms dialog if it is still open, then opens the server-supplied OTP URL in
     * WebViewActivity with the back icon hidden. Returning from that activity triggers the
     * fromWebView check in onResume.
     */
    private void openSubscriptionPage() {
        if (termDialog != null)
            termDialog.dismiss();
        Intent i = new Intent(SubscriptionActivity.this, WebViewActivity.class);
        i.putExtra("url", operatorSubOtpUrl);
        i.putExtra("showbackicon", false);
        i.putExtra("toolbar_title", getString(R.string.subscribe_text));
        startActivity(i);
    }

    /**
     * Same request building as callOperatorSubscribe, but sent to the regular subscribe endpoint.
     * A non-empty orderId argument is added to the request and marks it as a resend.
     */
    public void callSubscribe(SubsPackModel subsPackModel, int pos, String orderId) {
        Boolean isResend = false;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("packId", subsPackModel.getPackId());

        if (orderId != null && !orderId.isEmpty()) {
            jsonObject.addProperty("orderId", orderId);
            isResend = true;
        }
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom = new ProgressDialogCustom(SubscriptionActivity.this);
            progressDialogCustom.show();
            subscribeApi(jsonObject, pos, subsPackModel, isResend);
        } else {
            AppHelper.getInstance().showAlertDialog(SubscriptionActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /**
     * On success with an order id, operator packs get the OTP dialog, and other packs continue to
     * querySkuDetails, so the new orderId reaches the billing flow as the account id. In that Play
     * branch the progress dialog stays open until onPurchasesUpdated dismisses it.
     */
    private void subscribeApi(JsonObject jsonObject, int pos, SubsPackModel subsPackModel, Boolean isResend) {

        logManager.logsForDebugging(TAG, "subscribeApi request : " + jsonObject);
        Call<JsonObject> call = ApiClient.getApiService().subscribe(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "subscribe API response : " + response.body().toString());
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        if (!response.body().get("orderId").isJsonNull()) {
                            orderId = response.body().get("orderId").getAsString();
                            if (orderId != null && !orderId.equalsIgnoreCase("")) {
                                if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                                    progressDialogCustom.dismiss();
                                    // The OTP dialog receives the pack, its position and the new
                                    // order id, which it needs to verify or resend.
                                    otpdialog.showDialog(subsPackModel, pos, orderId);
                                    appEventAnalytics.subscriptionOtp("success");
                                    tPartyAnalytics.subscriptionOtp("success");
                                } else {
                                    querySkuDetails(subsPackModel);
                                }
                            } else {
                                logManager.logsForDebugging(TAG, "subscribeApi  order id is empty");
                                mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.generic_error, Snackbar.LENGTH_INDEFINITE);
                                mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                                mySnackbar.show();
                                progressDialogCustom.dismiss();
                            }
                        } else {
                            if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                                appEventAnalytics.subscriptionOtp("fail");
                                tPartyAnalytics.subscriptionOtp("fail");
                            }
                            logManager.logsForDebugging(TAG, "subscribeApi  order id is null");
                            mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.generic_error, Snackbar.LENGTH_INDEFINITE);
                            mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                            mySnackbar.show();
                            progressDialogCustom.dismiss();
                        }
                    } else {
                        if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                            appEventAnalytics.subscriptionOtp("fail");
                            tPartyAnalytics.subscriptionOtp("fail");
                        }
                        progressDialogCustom.dismiss();
                        boolean isLogout = false;

                        if (response.body().has("isLogout")) {
                            isLogout = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- isLogout() == " + isLogout);
                        } else if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                            String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                            mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), reason, Snackbar.LENGTH_INDEFINITE);
                            mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                            mySnackbar.show();
                        } else {
                            mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.generic_error, Snackbar.LENGTH_INDEFINITE);
                            mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                            mySnackbar.show();
                        }
                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                            Toast.makeText(SubscriptionActivity.this, AppHelper.getInstance().
                                    convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    progressDialogCustom.dismiss();
                    boolean isLogout = false;

                    if (errorBody.has("isLogout")) {
                        isLogout = errorBody.get("isLogout").getAsBoolean();
                        DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- isLogout() == " + isLogout);
                    } else if (errorBody.has("reason") && !errorBody.get("reason").isJsonNull()) {
                        String reason = AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").getAsString());
                        mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), reason, Snackbar.LENGTH_INDEFINITE);
                        mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                        mySnackbar.show();
                    } else {
                        mySnackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.generic_error, Snackbar.LENGTH_INDEFINITE);
                        mySnackbar.setAction(R.string.ok, new SubscriptionActivity.cancelListener());
                        mySnackbar.show();
                    }
                    if (isLogout) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- logoutUser");
                        AppHelper.getInstance().logoutUser();
                        Toast.makeText(SubscriptionActivity.this, AppHelper.getInstance().
                                convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
                Toast.makeText(SubscriptionActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(TAG, "Connection:: Unable to submit post to API. " + t.getMessage());

                if (subsPackModel.getPackType().equalsIgnoreCase("OPERATOR")) {
                    appEventAnalytics.subscriptionOtp("fail");
                    tPartyAnalytics.subscriptionOtp("fail");
                }
            }
        });
    }

    /**
     * Requests the pack list for this device and user. When offline, it shows an alert, sends no
     * request, and the list stays empty.
     */
    public void getPacks() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom = new ProgressDialogCustom(SubscriptionActivity.this);
            progressDialogCustom.show();
            getPacksApi(jsonObject);
        } else {
            AppHelper.getInstance().showAlertDialog(SubscriptionActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /**
     * The progress dialog closes first in every response path. A successful body with a non-empty
     * "packs" array is added to the list and triggers the pending-pack lookup. Failures are
     * checked for a blocked user first, then for logout.
     */
    private void getPacksApi(JsonObject jsonObject) {

        logManager.logsForDebugging(TAG, "getPacksApi request : " + jsonObject);
        Call<JsonObject> call = ApiClient.getApiService().getPacks(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialogCustom.dismiss();
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "getPacks API response : " + response.body().toString());
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        // Skips a JSON null or an exactly empty array, "[]", so the adapter and
                        // the pending-pack lookup run only when there is data.
                        if (!response.body().get("packs").isJsonNull() && !"[]".equals(response.body().get("packs").toString())) {
                            Type listType = new TypeToken<ArrayList<SubsPackModel>>() {}.getType();
                            // Gson turns the array into SubsPackModel objects, which are appended
                            // to the existing list; calling getPacks again would add the rows a
                            // second time.
                            subsPackList.addAll(new Gson().fromJson(response.body().get("packs").toString(), listType));
                            subsPackListAdapter.notifyDataSetChanged();

                            myPreviousPack();
                        }
                    } else {
                        boolean isBlocked = false;
                        boolean isLogout = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(SubscriptionActivity.this, AppHelper.getInstance().
                                    convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- isLogout() == " + isLogout);
                            }
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                            }
                        }
                    }
                } else {
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    boolean isBlocked = false;
                    boolean isLogout = false;
                    if (errorBody.has("isBlocked")) {
                        isBlocked = errorBody.get("isBlocked").getAsBoolean();
                        DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- (isBlocked() == " + isBlocked);
                    }
                    if (isBlocked) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(SubscriptionActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (errorBody.has("isLogout")) {
                            isLogout = errorBody.get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- isLogout() == " + isLogout);
                        }
                        if (isLogout) {
                            DebugLogManager.getInstance().logsForDebugging(TAG, "getPacks() -- logoutUser");
                            AppHelper.getInstance().logoutUser();
                        }
                    }
                }
            }

            // Network failure: the list stays as it was and a generic toast is shown.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
                Toast.makeText(SubscriptionActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(TAG, "Connection:: Unable to submit post to API. " + t.getMessage());
            }
        });
    }

    /**
     * Receives every Play purchase result. It closes the progress dialog, then either reports each
     * purchase or reports a cancel or error. Every branch reads currentPack, so it must have been
     * set by the flow that launched the purchase.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        progressDialogCustom.dismiss();

        logManager.logsForDebugging(TAG, "successful purchase..." + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // A purchase that is not yet acknowledged is acknowledged first and reported in the
            // acknowledgement callback. An already acknowledged purchase is reported at once. Both
            // mark the pack pending and save it with the current orderId.
            for (Purchase purchase : list) {
                logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: " + billingResult.getResponseCode());
                logManager.logsForDebugging(TAG, "successful purchase...");
                if (purchase != null) {
                    // Only the first product id of the purchase is read, and only for logging.
                    String sku = purchase.getProducts().get(0);
                    logManager.logsForDebugging("dev", "Purchased SKU: " + sku);
                    // Play Billing refunds subscription purchases that are not acknowledged, so
                    // acknowledgement comes before the success report.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                // After a successful acknowledgement, the row is marked pending,
                                // the pack is saved with orderId, and the server is told the
                                // purchase succeeded. A failed acknowledgement shows an alert and
                                // reports the purchase as failed.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    setStatus(SubscriptionManager.orderStatusEnum.pending.toString(), currentPack.getPackId());
                                    subscriptionManager.savePendingPackFromNotify(currentPack.getPackId(), orderId);
                                    logManager.logsForDebugging(TAG, "Purchase acknowledged :: " + billingResult.getResponseCode());
                                    subscriptionManager.notifySub(purchase, billingResult.getResponseCode() + "",
                                            true, orderId, currentPack.getPackId());
                                } else {
                                    AppHelper.getInstance().showAlertDialog(SubscriptionActivity.this, getString(R.string.something_went_wrong));
                                    subscriptionManager.notifySub(purchase, billingResult.getResponseCode() + "",
                                            false, orderId, currentPack.getPackId());
                                }
                            }
                        };

                        logManager.logsForDebugging(TAG, "order id :: " + orderId);
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                    } else {
                        setStatus(SubscriptionManager.orderStatusEnum.pending.toString(), currentPack.getPackId());
                        subscriptionManager.savePendingPackFromNotify(currentPack.getPackId(), orderId);
                        subscriptionManager.notifySub(purchase, billingResult.getResponseCode() + "",
                              true, orderId, currentPack.getPackId());

                        logManager.logsForDebugging(TAG, "Purchase acknowledged to server:: ");
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (list != null)
                SubscriptionManager.getInstance().notifySub(list.get(0), billingResult.getResponseCode() + "",
                        false, orderId, currentPack.getPackId());
            else
                SubscriptionManager.getInstance().notifySub(null, billingResult.getResponseCode() + "",
                        false, orderId, currentPack.getPackId());
            logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: User cancelled" + billingResult.getResponseCode());
        } else {
            if (list != null)
                SubscriptionManager.getInstance().notifySub(list.get(0), billingResult.getResponseCode() + "",
                        false, orderId, currentPack.getPackId());
            else
                SubscriptionManager.getInstance().notifySub(null, billingResult.getResponseCode() + "",
                        false, orderId, currentPack.getPackId());
            logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: other " + billingResult.getResponseCode());
        }
    }

    /**
     * Queries the pack's product id through the SkuDetails API. The loop body runs once for each
     * returned entry; each time it takes the first entry as clickedSku, sets currentPack from
     * subsPackList at position and calls callSubscribe with an empty order id.
     */
    private void verifyBillingList(SubsPackModel subsPackModelList, int position) {
        List<String> skuList = new ArrayList<>();
        skuList.add(subsPackModelList.getProductId());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.ProductType.SUBS);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            logManager.logsForDebugging(TAG, "verifyBillingList " + skuDetailsList.get(i).getTitle());
                            clickedSku = skuDetailsList.get(0);
                            currentPack = subsPackList.get(position);
                            callSubscribe(currentPack, position, "");
                        }
                    } else {
                        logManager.logsForDebugging(TAG, "verifyBillingList failed");
                    }
                });
    }

    /**
     * Sends the status request only when online, with no message when offline. It reuses whichever
     * progress dialog instance the field holds at this point.
     */
    public void checkSubscriptionApi() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            if (progressDialogCustom != null)
                progressDialogCustom.show();
            getSubscriptionStatus(jsonObject);
        }
    }

    /**
     * On a "success" status, the returned subscription is written into the saved configuration
     * JSON. A true status shows the success alert and closes the screen; a false status shows the
     * pending alert and keeps the screen open. A non-success status, a null body, a non-2xx
     * response or a network failure all show the pending alert and close the screen.
     */
    private void getSubscriptionStatus(JsonObject jsonObject) {

        logManager.logsForDebugging(TAG, "checksubscription request : " + jsonObject);
        Call<JsonObject> call = ApiClient.getApiService().checksubscription(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressDialogCustom != null)
                    progressDialogCustom.dismiss();
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "checkSubscription API response : " + response.body().toString());
                    if (response.body() != null) {
                        if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                            Subscription subscription = new Gson().fromJson(response.body().get("subscription"), Subscription.class);
                            ConfigurationModel configurationModel = new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().
                                    getUserConfigurationData(), ConfigurationModel.class);
                            // Keeps the other configuration fields, replacing only the
                            // subscription part before saving it back to shared preferences.
                            configurationModel.setSubscription(subscription);

                            AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(new Gson().toJson(configurationModel));

                            logManager.logsForDebugging(TAG, "checkSubscription API response subscription.getStatus() : " + subscription.getStatus());

                            if (subscription.getStatus()) {
                                logManager.logsForDebugging(TAG, "checkSubscription API response subscription.getStatus() : if" + subscription.getStatus());
                                AppHelper.getInstance().showAlertDialogWithFinishActivity(SubscriptionActivity.this, getString(R.string.sub_status_successful));
                            } else {
                                logManager.logsForDebugging(TAG, "checkSubscription API response subscription.getStatus() : else" + subscription.getStatus());
                                AppHelper.getInstance().showAlertDialog(SubscriptionActivity.this, getString(R.string.sub_status_pending));
                            }
                        } else {
                            AppHelper.getInstance().showAlertDialogWithFinishActivity(SubscriptionActivity.this, getString(R.string.sub_status_pending));
                        }
                    } else {
                        AppHelper.getInstance().showAlertDialogWithFinishActivity(SubscriptionActivity.this, getString(R.string.sub_status_pending));
                    }
                } else {
                    AppHelper.getInstance().showAlertDialogWithFinishActivity(SubscriptionActivity.this, getString(R.string.sub_status_pending));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialogCustom != null)
                    progressDialogCustom.dismiss();
                AppHelper.getInstance().showAlertDialogWithFinishActivity(SubscriptionActivity.this, getString(R.string.sub_status_pending));
                logManager.logsForDebugging(TAG, "checkSubscription - onFailure()");
            }
        });
    }

    /**
     * Sends the order id and the OTP the user entered for verification. The progress dialog is
     * replaced and shown first; when offline, only an alert is shown.
     */
    public void callVerifySub(String orderId, String Otp) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("otp", Otp);

        if (AppHelper.getInstance().isWorkingInternetPersent()) {
            progressDialogCustom = new ProgressDialogCustom(SubscriptionActivity.this);
            progressDialogCustom.show();
            verifySubApi(jsonObject);
        } else {
            AppHelper.getInstance().showAlertDialog(SubscriptionActivity.this, getResources().getString(R.string.no_internet_alert));
        }
    }

    /**
     * On success, closes the OTP dialog, marks currentPack pending, stores the returned
     * subscription in the saved configuration and saves the pending pack with the orderId field.
     * Non-success statuses follow the logout or reason handling; non-2xx responses and network
     * failures only close the progress dialog.
     */
    public void verifySubApi(JsonObject jsonObject) {
        logManager.logsForDebugging(TAG, "verifySub request : " + jsonObject);
        Call<JsonObject> call = ApiClient.getApiService().verifySub(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialogCustom.dismiss();
                if (response.isSuccessful()) {
                    logManager.logsForDebugging(TAG, "verifySub API response : " + response.body().toString());
                    if (response.body() != null) {
                        if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                            otpdialog.cancel();
                            setStatus(SubscriptionManager.orderStatusEnum.pending.toString(), currentPack.getPackId());
                            Subscription subscription = new Gson().fromJson(response.body().get("subscription"), Subscription.class);
                            ConfigurationModel configurationModel = new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().
                                    getUserConfigurationData(), ConfigurationModel.class);
                            configurationModel.setSubscription(subscription);

                            AppSettingsUsingSharedPrefs.getInstance().setUserConfigurationData(new Gson().toJson(configurationModel));
                            // Uses the orderId field stored by the subscribe response, not the id
                            // that was sent in this request.
                            SubscriptionManager.getInstance().savePendingPackID(currentPack.getPackId(), orderId);
                            if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String successmsg = response.body().get("reason").getAsString();
                            }
                        } else {
                            // With an "isLogout" key present, no reason toast is shown before
                            // logout; otherwise the reason or a generic error is shown in a toast.
                            boolean isLogout = false;

                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- isLogout() == " + isLogout);
                            } else if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String reason = AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").getAsString());
                                Toast.makeText(SubscriptionActivity.this, reason, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SubscriptionActivity.this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                            }
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(TAG, "verifySub() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(SubscriptionActivity.this, AppHelper.getInstance().
                                        convertUTF8ToString(response.body().get("reason").getAsString()).toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
                logManager.logsForDebugging(TAG, "verifySub - onFailure()");
            }
        });
    }

    /**
     * Dismisses the progress dialog, then lets the adapter mark the row whose pack id matches with
     * the given status. Billing callbacks, verification and the pending-pack lookup call it.
     */
    public void setStatus(String status, String packId) {
        logManager.logsForDebugging(TAG, "setStatus() packId " + packId);
        progressDialogCustom.dismiss();
        subsPackListAdapter.setStatus(status, packId);
    }

    /**
     * Action for the error snackbars; it dismisses whichever snackbar the mySnackbar field holds,
     * which is the one shown most recently.
     */
    public class cancelListener implements View.OnClickListener {
        public void onClick(View v) {
            mySnackbar.dismiss();
        }
    }
}
