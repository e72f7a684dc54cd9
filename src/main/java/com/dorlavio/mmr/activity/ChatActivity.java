/*
 * Runs a one-to-one chat screen for a single peer profile over XMPP. On every start it resolves
 * the peer from the intent extras or the local store, restores or builds the peer's chat-history
 * record, and repaints the conversation from locally stored messages. It then arms the ChatView
 * listeners. Outgoing messages are gated by subscription status or a per-event usage policy,
 * written locally with a sent status, and handed off as an app-local broadcast. The first message
 * to a peer also registers the connection with the server through Retrofit, and a static reference
 * exposes the most recently created activity to other code.
 */
package com.dorlavio.mmr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlavio.chatui.ChatView;
import com.dorlavio.chatui.ChatViewClickListener;
import com.dorlavio.chatui.models.ChatMessage;
import com.dorlavio.mmr.BrowseProfilesDB.ChatHistoryModel;
import com.dorlavio.mmr.BrowseProfilesDB.ChatMessageModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.event.EventTypeKeys;
import com.dorlavio.mmr.event.TPartyAnalytics;
import com.dorlavio.mmr.model.NotificationModel;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.SubEvents;
import com.dorlavio.mmr.model.configuration.Subscription;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.HandleNotifications;
import com.dorlavio.mmr.utils.MyAppContext;
import com.dorlavio.mmr.utils.ProgressDialogCustom;
import com.dorlavio.mmr.utils.RuntimePermissionsHelper;
import com.dorlavio.mmr.utils.SubscriptionDialog;
import com.dorlavio.mmr.utils.XmppConnection;
import com.dorlavio.mmr.utils.XmppConnectionService;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.mam.MamManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that also serves as the click listener for its toolbar views and as the
 * ChatViewClickListener, so every toolbar tap is routed through the single onClick switch below.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener, ChatViewClickListener{

    private RelativeLayout uiToolbar;
    private TextView uiToolbarTitle;
    private ImageView uiProfilePic, uiToolbarBack,uiToolbarCall;
    private Gson gson;
    /**
     * Peer being chatted with; init fills it from the local store or the intent extras, and
     * getProfileRequest may replace it after a server fetch.
     */
    private ProfileDataModel currentProfile;
    /**
     * Peer's unique id; it keys the restriction counters, the stored messages and the chat-history
     * record in UserProfileTrack.
     */
    private String uniqueId;
    private ProgressDialogCustom progressDialogCustom;
    private UserProfilePojoModel myProfile;
    private int userIcon;
    /**
     * Locally stored messages for uniqueId, loaded in LoadChatData.onPostExecute and replayed into
     * the ChatView.
     */
    private List<ChatMessageModel> userMsgList;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Conversation summary row for this peer (name, icon, last message, unread count, connection
     * status). A connection status of 0 makes the next send call the add-connection API, and
     * connectionRequest sets it to 1 when the server reports success.
     */
    private ChatHistoryModel chatHistoryModel;
    /**
     * Archived XMPP messages collected by getChatHistory, oldest page first; LoadChatData writes
     * each one into the local store.
     */
    private List<Message> chatList;
    private String jabberId, password, senderJabberId;
    /**
     * Last activity passed to setInstance from onCreate; it is static, so it outlives any one
     * screen until another call replaces it.
     */
    private static ChatActivity instance = null;
    private UserProfileTrack userProfileTrack;
    private AppSettingsUsingSharedPrefs sharedPrefs;
    private DebugLogManager logManager;
    /**
     * True between onStart and onStop, so it tells whether a chat screen is currently in the
     * started state.
     */
    static boolean isActive = false;
    private SubscriptionDialog subscriptionDialog;
    private ConfigurationModel configurationModel;
    private List<SubEvents> subEvents;
    private Subscription subsModel;
    private SubEvents chatSubEvent;
    /**
     * Limits parsed from the chat event policy in onCreate: chatAllowed caps how many distinct
     * users may be chatted with, and messageAllowed caps messages to a user already tracked. Both
     * stay 0 when no policy is found.
     */
    private int chatAllowed;
    private int messageAllowed;
    private ChatView chatView;
    private String senderPic;
    private String titleName;
    private BroadcastReceiver mBroadcastReceiver;
    private String TAG = "ChatActivity ::";
    private  Boolean isEnd =false;

    /**
     * Starts with an empty SubEvents, so chatSubEvent is never null even when the configuration
     * has no chat event.
     */
    public ChatActivity() {
        chatSubEvent = new SubEvents();
    }

    private void setInstance(ChatActivity chatActivity) {
        instance = chatActivity;
    }

    public static ChatActivity getInstance() {
        return instance;
    }

    /**
     * Returns the registered activity; when none is registered it builds a bare ChatActivity
     * object that the system never started and stores it as the instance.
     */
    public static ChatActivity instance() {
        if (instance == null) {
            instance = new ChatActivity();
        }
        return instance;
    }

    /**
     * Runs init("") on every start, so coming back to the screen clears the ChatView and reloads
     * the peer and messages from scratch; the analytics calls after it rely on init having set
     * currentProfile.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        init("");
        appEventAnalytics.openScreen(EventTypeKeys.Screens.chat);
        tPartyAnalytics.openScreen(EventTypeKeys.Screens.chat);

        // Reports the chat opening together with the current XMPP connection state as a string, so
        // the event records whether the client was connected at that moment.
        appEventAnalytics.chat(currentProfile.getUniqueId(), XmppConnectionService.getState().toString());
        tPartyAnalytics.chat(currentProfile.getUniqueId(), XmppConnectionService.getState().toString());

    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Builds views and shared helpers before onStart runs init, which needs chatView, gson,
     * sharedPrefs and userProfileTrack to exist already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setInstance(this);
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        logManager = DebugLogManager.getInstance();
        userProfileTrack = UserProfileTrack.instance();
        sharedPrefs = AppSettingsUsingSharedPrefs.getInstance();
        uiInitialize();
        gson = new Gson();
        progressDialogCustom = new ProgressDialogCustom(this);
        chatList = new ArrayList<>();
        // A fresh Gson is used here only to parse the stored configuration JSON; the field created
        // just above is the one the other methods use.
        Gson gson = new Gson();
        configurationModel = gson.fromJson(sharedPrefs.getUserConfigurationData(), ConfigurationModel.class);

        // Subscription and events are taken only when the configuration and both parts are
        // present; otherwise subEvents stays null and the policy loop is skipped.
        if (configurationModel != null && configurationModel.getSubscription() != null && configurationModel.getSubEvents() != null) {
            subsModel = configurationModel.getSubscription();
            subEvents = configurationModel.getSubEvents();
        }

        if (subEvents != null) {
            // Scans every event and matches "chat" case-insensitively; if more than one matches,
            // the last one's values win.
            for (SubEvents subEvents : subEvents) {
                if (subEvents.getEvent().equalsIgnoreCase("chat")) {
                    chatSubEvent = subEvents;
                    if (subEvents.getPolicy() != null) {
                        // The policy has the form "<chats>_<messages>". For example "3_10" gives
                        // chatAllowed 3 and messageAllowed 10.
                        String[] policyArray = subEvents.getPolicy().split("_");
                        chatAllowed = Integer.parseInt(policyArray[0]);
                        messageAllowed = Integer.parseInt(policyArray[1]);
                    }
                }
            }
        }

    }

    /**
     * Decides whether the user may send. A redeemed pack or an active subscription always allows
     * it. Otherwise the configuration must allow the policy, and then a known peer is allowed
     * while its message count is below messageAllowed, while a new peer is allowed while the
     * number of chatted users is below chatAllowed. For example, with messageAllowed 10 and 9
     * messages stored it returns true and records the use, and with 10 stored it returns false.
     * Each allowed call updates the restriction counters, so calling it also consumes quota.
     */
    public boolean isChatAllowed() {
        if (AppHelper.getInstance().isPackRedeemed()  || AppHelper.getInstance().isSubscribed()) {
            return true;
        }else if (configurationModel.isPolicyAllow()) {
            // logic to check user has exceeded limit or not
            if (userProfileTrack.isUserExistRestriction(uniqueId)) {
                logManager.logsForDebugging(TAG, "isUserExistRestriction: " + true);

                if (messageAllowed > userProfileTrack.getUserMessagesCount(uniqueId)) {
                    logManager.logsForDebugging(TAG, "getUserMessagesCount: " + messageAllowed);
                    userProfileTrack.saveAndUpdateUserRestriction(uniqueId);
                    return true;
                }
            } else {
                // A peer with no restriction entry counts as a new conversation, so the global
                // count of chatted users is checked instead of the per-user message count.
                if (chatAllowed > userProfileTrack.chattedUsersCount()) {
                    logManager.logsForDebugging(TAG, "chattedUsersCount: " + chatAllowed);
                    userProfileTrack.saveAndUpdateUserRestriction(uniqueId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only when no XMPP connection object exists. With internet it starts a connection if
     * credentials were copied in init, and without internet it closes the screen.
     */
    public void checkInternetAndXmppConnection() {
        if (AppHelper.getInstance().getXmppConnection() == null) {
            if (AppHelper.getInstance().isInternetOn()) {
                if (jabberId != null && password != null) {
                    AppHelper.getInstance().startXmppConnection(jabberId, password);
                }
            } else {
               finish();
            }
        }
    }

    /**
     * Looks up the toolbar children inside the toolbar layout and routes their taps to onClick;
     * the refer-and-earn area is handed to AppHelper to configure.
     */
    public void uiInitialize() {
        uiToolbar = (RelativeLayout) findViewById(R.id.chatToolbar);
        uiToolbarTitle = (TextView) uiToolbar.findViewById(R.id.chattoolbarTitle);
        uiToolbarBack = (ImageView) uiToolbar.findViewById(R.id.chattoolbarBackImg);
        uiToolbarCall = (ImageView) uiToolbar.findViewById(R.id.chattoolbarActionImg);
        uiProfilePic = (ImageView) uiToolbar.findViewById(R.id.chattoolbarPic);
        chatView= findViewById(R.id.chat_activityCV_chat_view);

        uiToolbarBack.setOnClickListener(this);
        uiToolbarCall.setOnClickListener(this);
        uiToolbarTitle.setOnClickListener(this);
        uiProfilePic.setOnClickListener(this);

        RelativeLayout referLayout = (RelativeLayout) findViewById(R.id.activity_chatReferEarn_container);
        AppHelper.getInstance().validateReferUi(this, referLayout);
    }

    /**
     * Installs the ChatView callbacks. init calls this on every start, so each start sets the
     * listeners again.
     */
    public void chatUi() {
        chatView.setOnSentMessageListener(new ChatView.OnSentMessageListener() {
            @Override
            public boolean sendMessage(ChatMessage chatMessage) {
                if(!AppHelper.getInstance().isInternetOn()){
                    AppHelper.getInstance().showAlertDialog(ChatActivity.this,getResources().getString(R.string.no_internet_alert));
                    return false;
                }
                if(isChatAllowed()) {
                    // Sends only when the XMPP state is AUTHENTICATED; any other state stores the
                    // message as failed and tries to reconnect.
                    if (XmppConnectionService.getState().equals(XmppConnection.ConnectionState.AUTHENTICATED)) {
                        logManager.logsForDebugging(TAG, "The client is connected to the server,Sending Message");
                        // The history record can be null here when init left it unset, for example
                        // while a profile fetch is still pending, so a minimal record is built
                        // from currentProfile with connection status 0.
                        if (chatHistoryModel == null) {
                            chatHistoryModel = new ChatHistoryModel();
                            chatHistoryModel.setName(currentProfile.getName());
                            chatHistoryModel.setUniqueId(currentProfile.getUniqueId());
                            if (currentProfile.getImageList() != null && currentProfile.getImageList().size() != 0) {
                                chatHistoryModel.setIcon(currentProfile.getImageList().get(0).getUrl());
                            }
                            chatHistoryModel.setConnectionStatus(0);
                        }
                        // Connection status 0 means the server has not yet confirmed the
                        // connection, so the add-connection API runs with a progress dialog that
                        // connectionRequest dismisses on every outcome; the message is still sent
                        // without waiting for the reply.
                        if (chatHistoryModel.getConnectionStatus() == 0) {
                            progressDialogCustom.show();
                            addConnectUserApi(currentProfile.getUniqueId(), "chat");
                            appEventAnalytics.chatInitiated();
                            tPartyAnalytics.chatInitiated();
                        }
                        // Updates the summary row before the send so the conversation list shows
                        // this message as the latest with no unread count.
                        chatHistoryModel.setCreatedDate(System.currentTimeMillis());
                        chatHistoryModel.setUnreadMessageCount(0);
                        chatHistoryModel.setLastMessage(chatMessage.getMessage());
                        userProfileTrack.saveUpdateChatUser(chatHistoryModel);
                        // A random UUID identifies the message both in the local store and in the
                        // broadcast, so later status updates can find the stored row by this id.
                        String messageId = UUID.randomUUID().toString();
                        // Written with sent status 1; LoadChatData shows SENT rows as delivered
                        // unless their status is 2.
                        userProfileTrack.writeMessage(messageId, chatMessage.getMessage(),
                                ChatMessage.Type.SENT.toString(),
                                myProfile.getUniqueId(), senderJabberId,
                                System.currentTimeMillis(), 1);
                        // The broadcast is limited to this app's package; the subject carries "<my
                        // name>::<millis>::chat", whose middle part LoadChatData reads back as the
                        // message time.
                        Intent intent = new Intent("dorlavio.sendmessage");
                        intent.putExtra("messageId", messageId);
                        intent.putExtra("b_body", chatMessage.getMessage());
                        intent.putExtra("b_to", senderJabberId + "@localhost");
                        intent.putExtra("subjects", myProfile.getProfile().getName() + "::" + System.currentTimeMillis() + "::chat");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        chatMessage.setSent(true);
                        chatMessage.setMessageId(messageId);
                    } else {
                        // Offline-from-XMPP path: the message is marked unsent and stored with
                        // status 2, so after a reload it is shown as failed and can be retried by
                        // tapping it.
                        chatMessage.setSent(false);
                        Toast.makeText(ChatActivity.this, getResources().getString(R.string.message_not_sent), Toast.LENGTH_LONG).show();
                        String messageId = UUID.randomUUID().toString();
                        chatMessage.setMessageId(messageId);
                        userProfileTrack.writeMessage(messageId, chatMessage.getMessage(), ChatMessage.Type.SENT.toString(), myProfile.getUniqueId(), senderJabberId, System.currentTimeMillis(), 2);
                        DebugLogManager.getInstance().logsForDebugging(TAG, "jabberId: " + jabberId);
                        // Starts a new connection attempt with the stored credentials; the
                        // analytics calls below record the state read right after that call.
                        AppHelper.getInstance().startXmppConnection(jabberId, password);
                        appEventAnalytics.xmppConnection(XmppConnectionService.getState().toString());
                        tPartyAnalytics.xmppConnection(XmppConnectionService.getState().toString());
                    }
                }else {
                    // The dialog is created lazily once and reused; it is shown only when not
                    // already visible, so repeated blocked sends do not stack dialogs.
                    if(subscriptionDialog==null){
                        subscriptionDialog= new SubscriptionDialog(ChatActivity.this);
                    }
                    if(subscriptionDialog!=null && !subscriptionDialog.isShowing()){
                        subscriptionDialog.show();
                    }
                }
                return true;
            }
        });
        // Retry requests from the ChatView are only logged and answered with 0; retries actually
        // happen through the failed-message tap handler below.
        chatView.setOnRetryMessageListener(new ChatView.OnRetryMessageListener() {
            @Override
            public int retryMessage(ChatMessage chatMessage) {
                logManager.logsForDebugging(TAG, "setOnRetryMessageListener() chatMessage- " + chatMessage.getMessage() + " MessageId-: " + chatMessage.getMessageId());
                return 0;
            }
        });
        // Tapping a failed message offers a retry only while sending is still allowed;
        // isChatAllowed also counts the check against the quota.
        chatView.setOnMessageClickListener(new ChatView.OnMessageClickListener() {
            @Override
            public void handleFailedMessage(ChatMessage chatMessage) {
                if(isChatAllowed()&&!chatMessage.isSent()){
                    retryActionDialog(chatMessage);
                }
            }
        });
    }
    /**
     * Shows a title-less dialog with retry and cancel; retry resends through retryChatMessage and
     * passes its result code to the ChatView so it can update the bubble.
     */
    private void retryActionDialog(ChatMessage chatMessage){
        logManager.logsForDebugging(TAG,"DIALOG SHOW");
        final Dialog dialog = new Dialog(ChatActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failedmessage_layout);
        TextView retry=  dialog.findViewById(R.id.dialogtv_failed_retry);
        TextView cancel=  dialog.findViewById(R.id.dialogtv_failed_cancel);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatView.retryMessageView(chatMessage, retryChatMessage(chatMessage));
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Resends an already stored message under its original id. It returns 1 after broadcasting it
     * and -1 when offline or not authenticated; in the latter case a reconnection is started, and
     * the message must be retried again later.
     */
    private int retryChatMessage(ChatMessage chatMessage){
        if (!AppHelper.getInstance().isInternetOn()) {
            AppHelper.getInstance().showAlertDialog(ChatActivity.this, getResources().getString(R.string.no_internet_alert));
            return -1;
        }
        if (XmppConnectionService.getState().equals(XmppConnection.ConnectionState.AUTHENTICATED)) {
            Intent intent= new Intent("dorlavio.sendmessage");
            intent.putExtra("messageId",chatMessage.getMessageId());
            intent.putExtra("b_body", chatMessage.getMessage());
            intent.putExtra("b_to", senderJabberId +"@localhost");
            // A new timestamp goes into the subject, so a retried message carries the retry time,
            // not the first attempt's time.
            intent.putExtra("subjects",myProfile.getProfile().getName()+"::"+System.currentTimeMillis()+"::chat");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            chatMessage.setSent(true);
            Toast.makeText(ChatActivity.this, getResources().getString(R.string.message_sent), Toast.LENGTH_LONG).show();
            return 1;
        }else {
            AppHelper.getInstance().startXmppConnection(jabberId,password);
            appEventAnalytics.xmppConnection(XmppConnectionService.getState().toString());
            tPartyAnalytics.xmppConnection(XmppConnectionService.getState().toString());
            return -1;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Call button: when the peer has a caller id it logs an outgoing-call entry stamped
            // with the local HH:mm time, both in storage and in the view, then opens the dialer or
            // requests the call permission.
            case R.id.chattoolbarActionImg:
                if (currentProfile != null) {
                    if (currentProfile.getCallerId() != null) {
                        String messageId = UUID.randomUUID().toString();
                        userProfileTrack.writeMessage(messageId, getResources().getString(R.string.outgoing_call) + new SimpleDateFormat("HH:mm").format(new Date()), ChatMessage.Type.CALL.toString(), myProfile.getUniqueId(), senderJabberId, System.currentTimeMillis(), 1);

                        isPermissionGrantedForCall(getInstance(), currentProfile.getCallerId());
                        chatView.addMessage(new ChatMessage(messageId, getResources().getString(R.string.outgoing_call) + new SimpleDateFormat("HH:mm").format(new Date()), System.currentTimeMillis(), ChatMessage.Type.CALL, true));
                    }
                }
                // Runs even when no call entry was written, and needs currentProfile to be
                // non-null for the analytics lines after it.
                userProfileTrack.saveUpdateChatUser(chatHistoryModel);
                appEventAnalytics.callAttemptwithCid(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(), currentProfile.getUniqueId(), currentProfile.getCallerId());
                tPartyAnalytics.callAttempt(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(), currentProfile.getUniqueId());
                break;
            case R.id.chattoolbarBackImg:
                // On Lollipop and later the back action runs with a slide transition; older
                // versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onBackPressed();
                    overridePendingTransition(R.anim.slideinright, R.anim.slideinleft);
                }else {
                    finish();
                }
                break;
            // Tapping the title or the picture opens the same profile screen for this peer with
            // source "chat".
            case R.id.chattoolbarTitle:
                Intent msgActIntent = new Intent(ChatActivity.this, UserProfileActivity.class);
                msgActIntent.putExtra("uniqueId", uniqueId);
                msgActIntent.putExtra("source", "chat");
                startActivity(msgActIntent);
                break;
            case R.id.chattoolbarPic:
                Intent intent = new Intent(ChatActivity.this, UserProfileActivity.class);
                intent.putExtra("uniqueId", uniqueId);
                intent.putExtra("source", "chat");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Registers this activity with MyAppContext and reapplies the app's chosen language to the
     * resources on each resume, so strings loaded afterwards use that locale.
     */
    @Override
    protected void onResume() {
        super.onResume();
        logManager.logsForDebugging(TAG," RESUMED ");
        MyAppContext.setInstance("chat activity", this);

        Resources resources = getResources();
        String languageCodePref = AppHelper.getInstance().getAppLanguageCode();
        Locale conf = new Locale(languageCodePref);
        Locale.setDefault(conf);
        Configuration config = new Configuration();
        config.locale = conf;
        resources.updateConfiguration(config, resources.getDisplayMetrics());

    }

    /**
     * Handles an incoming message. It is shown inline only when it comes from the open peer and
     * the app is in the foreground, and then the unread count stays at 0 because the user is
     * looking at it. A message from another peer, or any message while in the background, becomes
     * a system notification instead.
     */
    public void updateChatView(String messageId,NotificationModel notificationModel){
        if(notificationModel.getJabberId().equalsIgnoreCase(senderJabberId)) {
            if(!HandleNotifications.getInstance().appIsBackground) {
                ChatMessage message = new ChatMessage(messageId, notificationModel.getMessage(), System.currentTimeMillis(), ChatMessage.Type.RECEIVED, true);
                chatView.addMessage(message);
                chatHistoryModel.setUnreadMessageCount(0);
                chatHistoryModel.setLastMessage(notificationModel.getMessage());
                userProfileTrack.saveUpdateChatUser(chatHistoryModel);
            }else {
                HandleNotifications.getInstance().showNotification(notificationModel);
            }
        }else {
            HandleNotifications.getInstance().showNotification(notificationModel);
        }
    }
    /**
     * Pulls this peer's archived messages from the server with Message Archive Management. It
     * starts at the last page of 30 and walks back page by page, so chatList ends oldest first.
     * For example, pages A (newest), B and C end up as C, B, A. It needs a live XMPP connection,
     * and every Smack error is thrown to the caller.
     */
    public void getChatHistory() throws
            XMPPException.XMPPErrorException, SmackException.NotConnectedException, InterruptedException, SmackException.NoResponseException, SmackException.NotLoggedInException, XmppStringprepException {
        chatList = new ArrayList<>();
        List<Message> msgList = new ArrayList<>();
        MamManager m = MamManager.getInstanceFor(AppHelper.getInstance().getXmppConnection());


        MamManager.MamQuery mamQuery = m.queryArchive(
                MamManager.MamQueryArgs.builder()
                        .limitResultsToJid(JidCreate.entityBareFrom(currentProfile.getJabberId() + "@localhost"))
                        .setResultPageSizeTo(30)
                        .queryLastPage()
                        .build()
        );

        boolean ispagecomplete;

        // walk back through the archive pages, prepending older pages
        do {
            msgList = new ArrayList<>();
            for (Message message : mamQuery.getMessages()) {
                System.out.println("from:" + message.getFrom());
                System.out.println("to:" + message.getTo());

                System.out.println(message.getBody());
                msgList.add(message);

            }

            ispagecomplete = mamQuery.isComplete();
            System.out.println("ispagecomplete:" + ispagecomplete);
            // Prepends the page just read: the current list is copied, cleared, and refilled with
            // the new page followed by the copy.
            List<Message> temp = new ArrayList<>(chatList);
            chatList = new ArrayList<>();
            chatList.addAll(msgList);
            chatList.addAll(temp);

            // Asks for the previous 30 only while the server says the archive is not complete; the
            // loop ends when a page reports completion.
            if(!ispagecomplete) {
                mamQuery.pagePrevious(30);
            }

        } while (!ispagecomplete);
    }

    /**
     * Reloads the conversation. Any archived messages in chatList are first written to the local
     * store, then every stored message for this peer is replayed into the ChatView on the UI
     * thread.
     */
    private class LoadChatData extends AsyncTask<Void, Void, Void> {

        ProgressDialogCustom dialogCustom;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            for (Message msg : chatList) {
                Message.Body mybody=null;
                Message.Subject subject=null;
                // Only the last body and the last subject of each message are kept; earlier ones
                // are just printed.
                for (Iterator<Message.Body> iter = msg.getBodies().iterator(); iter.hasNext(); ) {
                    mybody = iter.next();
                    System.out.println("special message:" + mybody.getMessage());
                }
                for (Iterator<Message.Subject> iter = msg.getSubjects().iterator(); iter.hasNext(); ) {
                    subject = iter.next();
                    System.out.println("special Subject:" + subject.getSubject());
                }
                String []subjectArray=null;
                if(subject!=null) {
                    // Subjects follow "<name>::<millis>::chat", so a split like ["Ana",
                    // "1700000000000", "chat"] gives the time at index 1; a missing or one-part
                    // subject stores the message with time 0.
                    subjectArray = subject.getSubject().split("::");
                }
                if (subjectArray==null || subjectArray.length==1) {
                    userProfileTrack.writeMessage(UUID.randomUUID().toString(),
                            mybody.getMessage(),
                            ChatMessage.Type.RECEIVED.toString(),
                            msg.getFrom().toString(), msg.getTo().toString(), 0L, 1);
                }else {
                    userProfileTrack.writeMessage(UUID.randomUUID().toString(),
                            mybody.getMessage(),
                            ChatMessage.Type.RECEIVED.toString(),
                            msg.getFrom().toString(), msg.getTo().toString(),  Long.parseLong(subjectArray[1]), 1);
                }
            }

            // Reads everything stored for this peer, including the archive rows just written, and
            // maps each row's source string to a bubble type.
            userMsgList = userProfileTrack.getAllUserMessages(uniqueId);
            if (userMsgList != null) {
                for (ChatMessageModel message : userMsgList) {
                    logManager.logsForDebugging(TAG,"onPostExecute() userMsgList != null - otherUser - " +  message.getSenderUniqueId() + " - otherUserName - " +  message.getSenderName());
                    logManager.logsForDebugging(TAG,"onPostExecute() self UID- " + myProfile.getUniqueId());

                    if (message.getMessageSource().contains(ChatMessage.Type.SENT.toString())) {
                        // Status 2 marks a send that failed while disconnected, so it is drawn as
                        // unsent and becomes tappable for retry.
                        if (message.getMessageSentStatus() == 2) {
                            chatView.addMessage(new ChatMessage(message.getMessageId(),
                                    message.getMessage(),
                                    message.getMessageDate(),
                                    ChatMessage.Type.SENT, false));
                        } else {
                            chatView.addMessage(new ChatMessage(message.getMessageId(),message.getMessage(),
                                    message.getMessageDate(),ChatMessage.Type.SENT, true));
                        }
                    } else if (message.getMessageSource().contains(ChatMessage.Type.RECEIVED.toString())) {
                        chatView.addMessage(new ChatMessage(message.getMessageId(),message.getMessage(),
                                message.getMessageDate(),ChatMessage.Type.RECEIVED, true));
                    } else if (message.getMessageSource().contains(ChatMessage.Type.CALL.toString())) {
                        chatView.addMessage(new ChatMessage(message.getMessageId(),message.getMessage(),
                                message.getMessageDate(),ChatMessage.Type.CALL, true));
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (userMsgList != null) {
                DebugLogManager.getInstance().logsForDebugging("size: ", "" + userMsgList.size());
                if (userMsgList.size() == 0 && AppHelper.getInstance().isInternetOn()) {
                    XmppConnectionService.getState().equals(XmppConnection.ConnectionState.AUTHENTICATED);
                }
            }
            return null;
        }
    }

    /**
     * Builds the request for the peer's profile from this user's id, language and device, and
     * sends it through getProfileRequest.
     */
    public void getProfileApi(String searchUniqueId) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("uniqueId", sharedPrefs.getUserUniqueId());
        jsonParams.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonParams.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonParams.addProperty("requestSource", "APP");
        jsonParams.addProperty("searchProfile", searchUniqueId);
        getProfileRequest(jsonParams);
    }

    public void getProfileRequest(JsonObject parameters) {
        logManager.logsForDebugging(TAG, "getProfile API request : " + parameters.toString());
        ApiClient.getApiService().getProfile(parameters).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "getProfile API response : " + response.toString());
                if (response.isSuccessful()) {
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, response.body().toString());
                        UserProfilePojoModel profilePojoModel = gson.fromJson(response.body().toString(), UserProfilePojoModel.class);
                        currentProfile = profilePojoModel.getProfile();
                        uiToolbarTitle.setText(currentProfile.getName());
                        chatHistoryModel = new ChatHistoryModel();
                        chatHistoryModel.setName(currentProfile.getName());
                        chatHistoryModel.setUniqueId(currentProfile.getUniqueId());

                        if(currentProfile.getImageList() != null && currentProfile.getImageList().size() != 0) {
                            chatHistoryModel.setIcon(currentProfile.getImageList().get(0).getUrl());
                        }
                        chatHistoryModel.setConnectionStatus(0);
                        chatHistoryModel.setUnreadMessageCount(0);
                        userProfileTrack.saveUpdateChatUser(chatHistoryModel);
                        userProfileTrack.setProfile(currentProfile);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                AppHelper.getInstance().showAlertDialog(ChatActivity.this, getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Asks the server to add the peer as a connection; the type is "chat" from the send path, and
     * the paging values are fixed at page 0 of size 10.
     */
    public void addConnectUserApi(String searchUniqueId, String type) {
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("operation", "add");
        jsonParams.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonParams.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonParams.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonParams.addProperty("pageIndex", 0);
        jsonParams.addProperty("pageSize", 10);
        jsonParams.addProperty("requestSource", "APP");
        jsonParams.addProperty("bParty", searchUniqueId);
        jsonParams.addProperty("type", type);
        connectionRequest(jsonParams);
    }

    /**
     * Sends the add-connection request and dismisses the send path's progress dialog on every
     * outcome. Success sets connection status 1 and saves it, so later sends skip this call. A
     * blocked flag logs the user out as blocked. An isLogout flag logs them out. Other failures
     * are only reported to analytics.
     */
    public void connectionRequest(JsonObject parameters) {
        logManager.logsForDebugging(TAG, "add Connection API request : " + parameters.toString());
        ApiClient.getApiService().connectionRequest(parameters).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "add Connection API response : " + response);

                if (response.isSuccessful()) {
                    progressDialogCustom.dismiss();
                    Log.i(TAG, "add Connection API response : " + response.body().toString());
                    if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                        chatHistoryModel.setConnectionStatus(1);
                        userProfileTrack.saveUpdateChatUser(chatHistoryModel);
                    } else {
                        boolean isBlocked = false;
                        if (response.body().has("isBlocked")) {
                            isBlocked = response.body().get("isBlocked").getAsBoolean();
                            logManager.logsForDebugging(TAG, "connectionRequest() -- (isBlocked() == " + isBlocked);
                        }
                        if (isBlocked) {
                            logManager.logsForDebugging(TAG, "connectionRequest() -- logout blockedUser");
                            AppHelper.getInstance().logoutBlockedUser();
                            Toast.makeText(ChatActivity.this, AppHelper.getInstance().convertUTF8ToString(response.body().get("reason").toString()), Toast.LENGTH_SHORT).show();
                        } else {
                            // isLogout defaults to false, so a failure body without that key only
                            // records the failure reason, or a placeholder when the reason is
                            // missing or JSON null.
                            boolean isLogout = false;
                            if (response.body().has("isLogout")) {
                                isLogout = response.body().get("isLogout").getAsBoolean();
                                DebugLogManager.getInstance().logsForDebugging(TAG, "connectionRequest() -- isLogout() == " + isLogout);

                            } else {
                                if (response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                    appEventAnalytics.apiFailure("connection",response.body().get("reason").getAsString());
                                } else {
                                    appEventAnalytics.apiFailure("connection",  " reason not found ");
                                }
                            }
                            if (isLogout) {
                                DebugLogManager.getInstance().logsForDebugging(TAG, "blockRequest() -- logoutUser");
                                AppHelper.getInstance().logoutUser();
                                Toast.makeText(ChatActivity.this, response.body().get("reason").toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // Non-2xx replies are parsed from the error body, which may be null; only a
                    // blocked flag in it causes a logout, and the HTTP status code is always
                    // reported as the failure reason.
                    JsonObject errorBody = AppHelper.getInstance().getErrorBody(response);
                    progressDialogCustom.dismiss();
                    boolean isBlocked = false;
                    if (errorBody != null && errorBody.has("isBlocked")) {
                        isBlocked = errorBody.get("isBlocked").getAsBoolean();
                        logManager.logsForDebugging(TAG, "connectionRequest() -- (isBlocked() == " + isBlocked);
                    }
                    if (isBlocked) {
                        logManager.logsForDebugging(TAG, "connectionRequest() -- logout blockedUser");
                        AppHelper.getInstance().logoutBlockedUser();
                        Toast.makeText(ChatActivity.this, AppHelper.getInstance().convertUTF8ToString(errorBody.get("reason").toString()), Toast.LENGTH_SHORT).show();

                    }
                    appEventAnalytics.apiFailure("connection",response.code()+"");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialogCustom.dismiss();
                appEventAnalytics.apiFailure("connection",t.getMessage());
                Toast.makeText(ChatActivity.this, "something went wrong", Toast.LENGTH_LONG).show();
                Log.e(TAG, "Connection:: Unable to submit post to API. " + t.getMessage());

            }
        });
    }

    /**
     * Marks the stored message with this id through UserProfileTrack; the id is the UUID given to
     * the message when it was sent.
     */
    public void updateMessageStatus(String messageId) {
        userProfileTrack.updateMessageData(messageId);
    }

    /**
     * Resolves the peer and rebuilds the screen. An empty uid means the peer id comes from the
     * "uniqueId" extra, and a non-empty one replaces it. When no id is available the peer is
     * parsed from the "currentProfile" JSON extra. It needs intent extras to be present and,
     * further on, a stored user profile and a non-null currentProfile.
     */
    public void init(String uid) {
        Bundle extras = getIntent().getExtras();
        if (uid.isEmpty()) {
            uniqueId = extras.getString("uniqueId");
            DebugLogManager.getInstance().logsForDebugging(TAG, "uniqueId : " + uniqueId);
        }else{
            uniqueId=uid;
        }
        if(uniqueId!=null){
            currentProfile =userProfileTrack.getProfile(uniqueId);
        }else{
            currentProfile = gson.fromJson(extras.getString("currentProfile"), ProfileDataModel.class);
            uniqueId=currentProfile.getUniqueId();
        }
        // Clears the view before reloading so repeated starts do not duplicate bubbles.
        chatView.clearMessages();
        if (currentProfile != null) {
            // The call button is visible only when the peer has a non-empty caller id; it is
            // hidden but keeps its space otherwise.
            if (currentProfile.getCallerId() != null && !currentProfile.getCallerId().equalsIgnoreCase("")) {
                DebugLogManager.getInstance().logsForDebugging(TAG, "callerId-" + currentProfile.getCallerId());
                uiToolbarCall.setVisibility(View.VISIBLE);
                uiToolbarCall.setImageDrawable(getResources().getDrawable(R.drawable.call_white_icon));

            }else{
                uiToolbarCall.setVisibility(View.INVISIBLE);
            }
        }else{
            uiToolbarCall.setVisibility(View.INVISIBLE);
        }
        chatHistoryModel = userProfileTrack.getChatUserHistory(uniqueId);

        myProfile = gson.fromJson(sharedPrefs.getUserProfileData(), UserProfilePojoModel.class);
        DebugLogManager.getInstance().logsForDebugging(TAG, "MY PROFILE :: " + myProfile.toString());
        // Credentials are copied only when not authenticated, and only then may the screen close
        // for lack of internet.
        if (!XmppConnectionService.getState().equals(XmppConnection.ConnectionState.AUTHENTICATED)) {
            jabberId = myProfile.getJabberId();
            password = myProfile.getPassword();
            checkInternetAndXmppConnection();
        }
        DebugLogManager.getInstance().logsForDebugging(TAG, "Current PROFILE :: " + currentProfile.toString());
        // With no stored history, a peer without an id is fetched from the server, while a known
        // peer gets a new in-memory record with connection status 0 that is not saved yet.
        if (chatHistoryModel == null || chatHistoryModel.getUniqueId() == null) {
            if (currentProfile.getUniqueId() == null) {
                getProfileApi(uniqueId);
            } else {
                chatHistoryModel = new ChatHistoryModel();
                chatHistoryModel.setUnreadMessageCount(0);
                if (currentProfile.getImageList() != null && currentProfile.getImageList().size() != 0) {
                    chatHistoryModel.setIcon(currentProfile.getImageList().get(0).getUrl());
                }
                chatHistoryModel.setUniqueId(currentProfile.getUniqueId());
                chatHistoryModel.setName(currentProfile.getName());
                chatHistoryModel.setConnectionStatus(0);

            }
        } else {
            // An existing record is refreshed from currentProfile when the profile has an id, so a
            // changed name or first image reaches the summary row.
            if (currentProfile.getUniqueId() != null) {
                chatHistoryModel.setUnreadMessageCount(0);
                if (currentProfile.getImageList() != null && currentProfile.getImageList().size() != 0) {
                    chatHistoryModel.setIcon(currentProfile.getImageList().get(0).getUrl());
                }
                chatHistoryModel.setUniqueId(currentProfile.getUniqueId());
                chatHistoryModel.setName(currentProfile.getName());
            }
        }
        // Only records with connection status 1 are saved here; a new conversation is first saved
        // by the send path or the profile fetch.
        if (chatHistoryModel != null && chatHistoryModel.getConnectionStatus() == 1) {
            userProfileTrack.saveUpdateChatUser(chatHistoryModel);
        }

        // The peer's XMPP address base is taken from the history record's uniqueId, so
        // senderJabberId stays null until some record exists.
        if (chatHistoryModel != null) {
            senderPic = chatHistoryModel.getIcon();
            titleName = chatHistoryModel.getName();
            senderJabberId = chatHistoryModel.getUniqueId();
        }
        uiToolbarTitle.setText(titleName);
        // Appends the deviceId and userId query parameters once, using the existing "deviceId"
        // text as a guard against adding them twice, then lets AppHelper rewrite the host part.
        if (senderPic != null) {
            if (!senderPic.contains("deviceId")) {
                senderPic += "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                senderPic = AppHelper.getInstance().changeIp(senderPic);
            }
        }
        AppHelper.getInstance().GlideImageViewer(senderPic, R.drawable.profilepicdefault_icon, uiProfilePic);
        chatUi();
        // Starts the message reload last, after the listeners are in place and the view has been
        // cleared.
        new LoadChatData().execute();


    }

    /**
     * Opens the dialer at once when the check for permission key 6 passes; otherwise nothing else
     * happens here, and the dialer opens only if onRequestPermissionsResult later receives request
     * code 6 with a grant.
     */
    public void isPermissionGrantedForCall(Activity activity, String callerId) {

        if (RuntimePermissionsHelper.getInstance().verifySingleRuntimePermission(activity, 6)) {
            AppHelper.getInstance().openDailer(getApplicationContext(), callerId);
            DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "isStoragePermissionGrantedRead()   granted");

        } else {
            DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "isStoragePermissionGrantedRead()   need");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6) {
            // The request code doubles as the index into mPermissionKeys for the analytics label;
            // a grant opens the dialer for the current peer's caller id.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), true);
                AppHelper.getInstance().openDailer(ChatActivity.this, currentProfile.getCallerId());
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                appEventAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);
                tPartyAnalytics.appPermission(RuntimePermissionsHelper.mPermissionKeys[requestCode].toString(), false);

                DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                // After a denial, a false rationale result usually means the user chose not to be
                // asked again, so a snackbar offers to open this app's system settings page
                // instead.
                boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "rationale " + showRequestPermission);
                if (!showRequestPermission) {
                    DebugLogManager.getInstance().logsForDebugging(getClass().getName(), "onRequestPermissionsResult()   need");
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.enable_settings),
                            Snackbar.LENGTH_LONG)
                            .setAction(getResources().getString(R.string.enable),
                                    new View.OnClickListener() {
                                        @Override public void onClick(View view) {
                                            // Opens the app-details settings page as a new task
                                            // that stays out of history and the recents list, so
                                            // returning lands back on the chat.
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivity(intent);
                                        }
                                    })
                            .show();
                }
            }
        }
    }

    @Override
    public void onViewClicked(RelativeLayout relativeLayout, int i) {

    }
}
