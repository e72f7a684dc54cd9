/*
 * Connects this app to a chat server over XMPP, then turns incoming chat messages into in-app
 * broadcasts and sends outgoing ones when the UI asks by broadcast. The constructor reads the
 * login from default shared preferences. connect() reads the host settings from the stored user
 * profile JSON, builds a TCP connection that requires TLS, logs in, registers the send receiver
 * and the incoming-message listener, and turns on automatic reconnection. The ConnectionListener
 * callbacks write the current state into the static XmppConnectionService.sConnectionState.
 * disconnect() closes the connection and unregisters the receiver, so connect() must run before
 * any send broadcast can be handled.
 */
package com.dorlavio.mmr.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dorlavio.mmr.activity.ChatActivity;
import com.dorlavio.mmr.model.profile.ChatConf;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.mam.MamManager;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/*
* This is an xmpp helper class */

public class XmppConnection implements ConnectionListener {


    static ArrayList<String> messages = new ArrayList<String>();
    /**
     * Built by connect() and set to null by disconnect(); sendMessage and the reconnection calls
     * in the callbacks read it.
     */
    public AbstractXMPPConnection conn1;

    /**
     * Non-null only between setupUiThreadBroadCastMessageReceiver and disconnect(); the null check
     * in disconnect() stops a second unregister, which Android rejects with an
     * IllegalArgumentException.
     */
    private BroadcastReceiver uiThreadMessageReceiver;

    /**
     * Only the application context is kept, so the connection can outlive the Activity or Service
     * that created it; it is used for preferences, broadcasts and receiver registration.
     */
    private final Context mApplicationContext;
    private final String mPassword;
    private final String mUsername;
    private String jid;
    private static final String TAG = "DorlavioConnection";

    /**
     * Values the callbacks store: CONNECTED on connect or successful reconnect, AUTHENTICATED
     * after login, CONNECTING while waiting to reconnect, DISCONNECTED on close or failed
     * reconnect.
     */
    public enum ConnectionState {
        CONNECTED, AUTHENTICATED, CONNECTING, DISCONNECTING, DISCONNECTED;
    }

    public enum LoggedInState {
        LOGGED_IN, LOGGED_OUT;
    }

    /**
     * Create a new XmppConnection with the jid and password stored in the
     * default shared preferences. Note that server login does not happen until a call to connect()
     * is made.
     */
    public XmppConnection(Context context) {
        Log.d(TAG, "RoosterConnection Constructor called.");
        mApplicationContext = context.getApplicationContext();
        jid = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString("xmpp_jid", null);
        mPassword = PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getString("xmpp_password", null);

        // the jid should be in the form of username@xmppDomain
        // if it is not properly defined, then login would fail.

        if (jid != null) {
            // The whole stored jid, domain part included, is passed unchanged to login(); with no
            // stored jid the empty string is used, so the final field is set on both branches.
            mUsername = jid;
        } else {
            mUsername = "";
        }
    }

    /**
     * Throws if the chat configuration is missing, the host cannot be resolved or the port is not
     * a number, but any failure inside connect or login is caught and only logged, so the method
     * can return with no session and still registers the listeners below.
     */
    public void connect() throws IOException, XMPPException, SmackException {

        Gson gson = new Gson();
        String userProfileMyString = AppSettingsUsingSharedPrefs.getInstance().getUserProfileData();
        UserProfilePojoModel userObj = gson.fromJson(userProfileMyString, UserProfilePojoModel.class);
        ChatConf chatConf = userObj.getChatConf();
        if (chatConf != null)
            DebugLogManager.getInstance().logsForDebugging(TAG,chatConf.toString());
        else
            throw new IOException("Chat configuration is missing");

        String hostIp;
        // When isTesting is set, a fixed address replaces the host from the chat configuration;
        // the XMPP domain still comes from the configuration.
        if (AppHelper.getInstance().isTesting){

            //  this is a test server ip
            hostIp = "172.20.12.111";

        }else {

            //this is the real hostip
            hostIp = chatConf.getHostIp();

        }

        /**
         * Create the XMPPTCPConnection for interacting with the server using
         * the supplied configuration
         */

        DomainBareJid serviceName = JidCreate.domainBareFrom(chatConf.getXmppDomain());
        // Resolves the host name, or parses a literal address, before the connection is built; an
        // UnknownHostException is an IOException and leaves connect().
        InetAddress addr = InetAddress.getByName(hostIp);

        // Delegates to the platform's default HTTPS verifier, so the server certificate must match
        // the host name being connected to.
        HostnameVerifier verifier = new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

        Log.d(TAG, "Connecting to server ");

        // TLS is required, so a server that cannot negotiate it fails the connection;
        // Integer.parseInt throws NumberFormatException for a non-numeric port string.
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHost(hostIp)
                .setPort(Integer.parseInt(chatConf.getHostPort()))
                 .setResource(chatConf.getResource())
                 .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setXmppDomain(serviceName)
                .setHostnameVerifier(verifier)
                .setHostAddress(addr)
                .setProxyInfo(null)
                .build();


        conn1 = new XMPPTCPConnection(config);


        // Each request that waits for a server reply, such as login, gives up after 10000 ms,
        // which is 10 seconds.
        conn1.setReplyTimeout(10000);


        MamManager mamManager = MamManager.getInstanceFor(conn1);


        DebugLogManager.getInstance().logsForDebugging(TAG,"Username : " + mUsername);
        DebugLogManager.getInstance().logsForDebugging(TAG,"Password : ****");

        // The listener is added before connect() so that connected() and authenticated() fire
        // during the connect and login calls below.
        try {


            // Set the listener.
            conn1.addConnectionListener(this);

            try {
                Log.d(TAG, "Calling connect() ");
                conn1.connect();

                // Only reached when connect() returned normally; if it throws, the login is
                // skipped and the outer catch logs the error.
                conn1.login(mUsername, mPassword);
                Log.d(TAG, " login() Called ");


            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            Log.w("app", e.toString());
        }


        //From here we will going to listen for newMessages

        setupUiThreadBroadCastMessageReceiver();


        // Passes normal, chat or headline messages that have a body or an XHTML-IM extension;
        // myFilter also requires the sender to be a full JID, one with a resource.
        StanzaFilter filter = new AndFilter(MessageTypeFilter.NORMAL_OR_CHAT_OR_HEADLINE, new OrFilter(MessageWithBodiesFilter.INSTANCE, new StanzaExtensionFilter("html", "http://jabber.org/protocol/xhtml-im")));
        StanzaFilter myFilter = new AndFilter(filter, FromTypeFilter.ENTITY_FULL_JID);

        StanzaListener packetListener = new StanzaListener() {

            @Override
            public void processStanza(Stanza packet) {
                // The cast holds because the filter lets only Message stanzas through.
                Message message = (Message) packet;

                // An XHTML-IM message with no plain body passes the filter but is dropped here.
                if (message.getBodies().isEmpty()) {
                    return;
                }

                String fromName = message.getFrom().toString();
                String from;
                // Strips the resource: "user@host/res" splits on "/" and keeps "user@host" in
                // from, used only for logging; the broadcast below still carries the full
                // fromName.
                if (fromName.contains("/")) {


                    from = fromName.split("/")[0];

                    DebugLogManager.getInstance().logsForDebugging(TAG, "The real jid is :" + from);
                    DebugLogManager.getInstance().logsForDebugging(TAG, "The message is from :" + fromName);

                } else {
                    from = fromName;
                }

                System.out.println("New message from " + fromName + ": " + message.getBody());
                System.out.println("New message subject " + fromName + ": " + message.getSubject());

                System.out.println(message.getPacketID());
                System.out.println(message.getStanzaId());

                System.out.println(message.toString());

                // Ends holding the last body; the empty check above means there is at least one,
                // so body is not null when its text is read for the broadcast.
                Iterator<Message.Body> i = message.getBodies().iterator();
                Message.Body body = null;
                while (i.hasNext()) {
                    body = i.next();
                    System.out.println("special message:" + body.getMessage());
                }

                // Ends holding the last subject, or null when the message has none, which is why
                // the extra below is guarded.
                Message.Subject subject = null;
                Iterator<Message.Subject> j = message.getSubjects().iterator();
                while (j.hasNext()) {
                    subject = j.next();
                    System.out.println("special subject:" + subject.getSubject());
                }

                System.out.println(Stanza.getDefaultLanguage());

                // setPackage limits delivery to receivers in this app; extras are b_from, b_body
                // and, when present, subjects.
                Intent intent = new Intent("dorlavio.newmessage");

                intent.setPackage(mApplicationContext.getPackageName());
                intent.putExtra("b_from", fromName);
                intent.putExtra("b_body", body.getMessage());


                if (subject != null) {
                    if (subject.getSubject() != null)
                        intent.putExtra("subjects", subject.getSubject());
                }


                mApplicationContext.sendBroadcast(intent);

                String messageId = message.getStanzaId();
                Log.d(TAG, "Received message from :" + from + " broadcast sent. " + message.toString());
            }
        };

        // Register the listener
        conn1.addSyncStanzaListener(packetListener, myFilter);

        //This is used to setup automatic reconnection

        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(conn1);
        // The static call changes the default for connections created later;
        // enableAutomaticReconnection switches it on for this connection, and the delay between
        // attempts grows with random jitter.
        ReconnectionManager.setEnabledPerDefault(true);
        reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
        reconnectionManager.enableAutomaticReconnection();
    }

    public static ArrayList<String> getMessages() {
        return messages;
    }

    /**
     * Listens for "dorlavio.sendmessage" and reads the extras messageId, b_body, b_to and
     * subjects, the same names used for incoming broadcasts.
     */
    private void setupUiThreadBroadCastMessageReceiver() {
        uiThreadMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //Check if the Intents purpose is to send the message.

                String action = intent.getAction();
                if (action.equals("dorlavio.sendmessage")) {
                    //Send the message.
                    sendMessage(intent.getStringExtra("messageId"), intent.getStringExtra("b_body"), intent.getStringExtra("b_to"), intent.getStringExtra("subjects"));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("dorlavio.sendmessage");
        // From API 33 a runtime receiver can take an export flag; RECEIVER_NOT_EXPORTED keeps
        // other apps from sending broadcasts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplicationContext.registerReceiver(uiThreadMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mApplicationContext.registerReceiver(uiThreadMessageReceiver, filter);
        }
    }

    private void sendMessage(String messageId, String body, String toJid, String subject) {
        Log.d(TAG, "Sending message to :" + toJid);
        Log.d(TAG, "message Id :" + messageId);
        // Each send looks up the shared ChatManager for the current connection and opens a chat
        // with the recipient's bare JID.
        ChatManager chatManager = ChatManager.getInstanceFor(conn1);
        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(toJid);

        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        Chat newChat = chatManager.chatWith(jid);
        try {
            // use Chat to send message to roster contact
            Message message;
            // Addressed to the bare JID with type chat, so the server picks which of the
            // recipient's resources receives it.
            message = new Message(jid, Message.Type.chat);

            message.setBody(body);
            message.setSubject(subject);
            newChat.send(message);

            // Runs only after send() returned without an exception, so the chat screen marks this
            // messageId as sent only then.
            ChatActivity.getInstance().updateMessageStatus(messageId);

        } catch (SmackException.NotConnectedException e) {
            Toast.makeText(ChatActivity.getInstance(), "Xmpp Connection Error", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InterruptedException e) {
            Toast.makeText(ChatActivity.getInstance(), "Interrupted Exception Error", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Disconnect from the server.  This unregisters the message broadcast receiver,
     * disconnects and closes the connection.
     */
    public void disconnect() {

        Log.d(TAG, "Disconnecting from server ");

        // Closes the connection whenever it exists; the check further down repeats the close only
        // if it still reports being connected.
        if (conn1 != null) {
            Log.d(TAG, "Disconnected");
            conn1.disconnect();
        }

        // Save logged in state
        PreferenceManager.getDefaultSharedPreferences(mApplicationContext)
                .edit()
                .putBoolean("xmpp_logged_in", false)
                .commit();

        if (conn1 != null && conn1.isConnected()) {
            Log.d(TAG, "Disconnected call");
            conn1.disconnect();
        }

        // Cleared so the next connect() builds a fresh connection with its own listeners.
        conn1 = null;


        // Unregister the message broadcast receiver.
        if (uiThreadMessageReceiver != null) {
            mApplicationContext.unregisterReceiver(uiThreadMessageReceiver);
            uiThreadMessageReceiver = null;
        }
    }

    @Override
    public void connected(XMPPConnection connection) {

        // Also hands the live connection to AppHelper so other code can reach it once the socket
        // is up.
        XmppConnectionService.sConnectionState = ConnectionState.CONNECTED;

        Log.d(TAG, "Connected Successfully");
        AppHelper.getInstance().setXmppConnection(this.conn1);

    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {

        XmppConnectionService.sConnectionState = ConnectionState.AUTHENTICATED;
        Log.d(TAG, "Authenticated Successfully");

        // Login is done at this point, so the UI is told and the message receiver component is
        // enabled.
        showContactListActivityWhenAuthenticated();

    }

    @Override
    public void connectionClosed() {

        XmppConnectionService.sConnectionState = ConnectionState.DISCONNECTED;

        Log.d(TAG, "Connectionclosed()");

        // After a normal close, automatic reconnection is turned on again for this connection.
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(conn1);
        ReconnectionManager.setEnabledPerDefault(true);
        reconnectionManager.enableAutomaticReconnection();

    }

    @Override
    public void connectionClosedOnError(Exception e) {

        // Only the state and log change here; reconnection after an error is left to the
        // ReconnectionManager set up in connect().
        XmppConnectionService.sConnectionState = ConnectionState.DISCONNECTED;

        Log.d(TAG, "ConnectionClosedOnError, error " + e.toString());


    }

    public void reconnectingIn(int seconds) {

        XmppConnectionService.sConnectionState = ConnectionState.CONNECTING;

        Log.d(TAG, "ReconnectingIn() ");

    }

    public void reconnectionSuccessful() {

        XmppConnectionService.sConnectionState = ConnectionState.CONNECTED;

        Log.d(TAG, "ReconnectionSuccessful()");
    }

    public void reconnectionFailed(Exception e) {

        XmppConnectionService.sConnectionState = ConnectionState.DISCONNECTED;

        Log.d(TAG, "ReconnectionFailed()");
    }


    private void showContactListActivityWhenAuthenticated() {
        // Package-restricted broadcast the UI can listen for to know login has finished.
        Intent i = new Intent("dorlavio.uiauthenticated");

        i.setPackage(mApplicationContext.getPackageName());
        mApplicationContext.sendBroadcast(i);

        PackageManager pm = null;
        try {
            pm = MyAppContext.getInstance().getPackageManager();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Enables the ChatMessageReceiver manifest component, a setting that persists;
        // DONT_KILL_APP keeps the app's process running when the component state changes.
        pm.setComponentEnabledSetting(new ComponentName(
                MyAppContext.getInstance(), ChatMessageReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Log.d(TAG, "Sent the broadcast that we are authenticated");
    }

 }
