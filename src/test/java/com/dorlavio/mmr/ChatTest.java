/*
 * Drives the app's chat screens under Robolectric against a running XMPP server and the backend
 * test server, with the other user played by a Smack client that the test logs in itself. Each
 * test makes fresh accounts from random numbers and signs the app in. The XMPP tests then start
 * the app's XmppConnectionService by hand through runServices, and connectApp waits until the app
 * is logged in and its send receiver is registered. Messages flow both ways: text typed in the app
 * lands in the peer's inbox queue, and the peer's messages show on screen, in the local message
 * store or as notifications. The Smack clients and the service made during a test are kept in
 * fields so that the @After method can close them.
 */
package com.dorlavio.mmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.BrowseProfilesDB.ChatMessageModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.activity.ChatActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.RecentActivity;
import com.dorlavio.mmr.activity.SplashActivity;
import com.dorlavio.mmr.activity.SubscriptionActivity;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.ChatMessageReceiver;
import com.dorlavio.mmr.utils.SubscriptionDialog;
import com.dorlavio.mmr.utils.XmppConnection;
import com.dorlavio.mmr.utils.XmppConnectionService;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import backend.BackendServer.Account;

/** Chat over XMPP (jobs J11, J12; jobs.md §3.4): the app against prosody, the other user a plain Smack client. */
public class ChatTest extends AppTest {

    /**
     * Unseeded, so each run gives newNumber different digits and the tests never reuse an earlier
     * run's accounts.
     */
    private static final Random RANDOM = new Random();
    // the Home card test's pair shares all of these, so the peer is the first card browse hands out
    private static final String[] PAIR_INTERESTS = {"movies_action", "movies_comedy", "movies_drama", "movies_horror",
            "travel_beach", "travel_pagoda"};

    /**
     * Set by runServices on the first start request and reused for later ones. It stays null in
     * tests that never run the service, which is why disconnect checks it before destroying.
     */
    private ServiceController<XmppConnectionService> service;
    /**
     * Every Smack connection opened by client. They are kept so that disconnect can close them
     * after each test, also when an assertion failed midway.
     */
    private final List<XMPPTCPConnection> clients = new ArrayList<>();

    /**
     * Closes the peer clients, then destroys the service and waits for XmppConnectionService's
     * static state to read DISCONNECTED. Because that state is static, the next test would
     * otherwise start with the old state still set.
     */
    @After
    public void disconnect() {
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
        if (service != null) {
            service.destroy();   // disconnects the app's connection on the service's thread
            waitFor("the app's XMPP connection to close", () -> XmppConnectionService.getState() == XmppConnection.ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Gives "95" followed by nine digits from 100000000 to 999999999, since nextInt(900000000)
     * returns 0 to 899999999. For example, a draw of 5 gives "95100000005", which has 11 digits.
     */
    private static String newNumber() {
        return "95" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** The app of a user who signed in before, started from SplashActivity, on the screen the splash hands over to. */
    private static HomeActivity launch(String number) throws Exception {
        signedIn(number);
        return start();
    }

    private static HomeActivity start() {
        return follow(launchSplash(), HomeActivity.class);
    }

    /** The host's part: runs the XmppConnectionService starts the app asked for, as the system would. */
    private void runServices() {
        // Drains every service start the app has queued on the shadow application. The first
        // intent builds and creates the service, and every intent, the first included, goes to
        // that one instance through startCommand.
        Application app = RuntimeEnvironment.getApplication();
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // Only the first request builds the service, so later start requests reach the
                // same instance rather than a second service.
                service = Robolectric.buildService(XmppConnectionService.class, start).create();
            }
            service.withIntent(start).startCommand(0, 1);
        }
    }

    private void connectApp() throws InterruptedException {
        runServices();
        // The app counts as connected only when the service reports AUTHENTICATED and a receiver
        // for the "dorlavio.sendmessage" action is registered on the application, not on either
        // alone.
        waitFor("the app to log in to XMPP", () -> XmppConnectionService.getState() == XmppConnection.ConnectionState.AUTHENTICATED
                && !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("dorlavio.sendmessage")).isEmpty());
        Thread.sleep(100);   // XmppConnection.connect adds its stanza listener right after that receiver
    }

    /** The chat screen as a card or a profile opens it (extra currentProfile). */
    private static ChatActivity openChat(Account peer) {
        // Passes the peer's backend profile as a JSON string under currentProfile. No uniqueId
        // extra is set here, unlike the chat opened from the Recent list.
        return open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("currentProfile", backend.profile(peer.uniqueId).toString()));
    }

    /** A connection made on the server by a user's app earlier (what ChatActivity's first message adds). */
    private static void connect(String token, String bParty) throws Exception {
        // Posts an "add" of type "chat" for bParty under the given user's token and fails unless
        // the server answers status "success". The Recent test uses it to seed connections in both
        // directions.
        JsonObject body = new JsonObject();
        body.addProperty("operation", "add");
        body.addProperty("bParty", bParty);
        body.addProperty("type", "chat");
        assertEquals("success", post("postlogin/connection", token, body).get("status").getAsString());
    }

    /** The other user's phone: a plain Smack client logged in as that user. */
    private XMPPTCPConnection client(Account account, LinkedBlockingQueue<Message> inbox) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(account.jabberId, account.password)
                .setXmppDomain("localhost").setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(xmpp.port())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier()).build());
        // Recorded before connecting, so a connect or login that throws still leaves the
        // connection for disconnect to close.
        clients.add(c);
        c.connect().login();
        // Each incoming chat message for this user is queued in inbox, where tests poll it with a
        // timeout to see what the app sent.
        ChatManager.getInstanceFor(c).addIncomingListener((from, message, chat) -> inbox.add(message));
        return c;
    }

    /**
     * The subject carries the sender's metadata. Tests pass "name::millis::chat" for messages the
     * app should accept, and other text for one it should drop.
     */
    private static void send(XMPPTCPConnection from, Account to, String body, String subject) throws Exception {
        EntityBareJid jid = JidCreate.entityBareFrom(to.jabberId + "@localhost");
        Message message = new Message(jid, Message.Type.chat);
        message.setBody(body);
        message.setSubject(subject);
        ChatManager.getInstanceFor(from).chatWith(jid).send(message);
    }

    /**
     * Sets the input, taps send, then idles the main looper so that whatever the click posted
     * there (toast, list update, stored message) has run before the caller asserts.
     */
    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatui_input)).setText(text);
        chat.findViewById(R.id.chatui_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waitFor with the frames the screen draws (the layout pass runs on the main looper's clock). */
    private static void waitForScreen(String what, BooleanSupplier cond) {
        // Each poll first moves the main looper's clock on by 20 ms, so layout and RecyclerView
        // binding can happen between checks.
        waitFor(what, () -> {
            idleFor(20);
            return cond.getAsBoolean();
        });
    }

    /**
     * The app's local messages for one peer. Tests check their count and each message's sent
     * status: 1 after a delivered send, 2 after a failed one.
     */
    private static List<ChatMessageModel> stored(String peerId) {
        return UserProfileTrack.instance().getAllUserMessages(peerId);
    }

    /**
     * The whole path from Home: the shared interests put the peer on card 0, and the card's chat
     * button opens the chat. The typed message must reach the peer with a "name::digits::chat"
     * subject, and the server must record the connection. The peer's replies then show in the open
     * chat and, once the app is in the background, as a notification.
     */
    @Test
    public void chatWithACardsUser() throws Exception {
        String myNumber = newNumber();
        Account me = backend.addUser(myNumber, "Mya Mya", "F", "01-01-1995", "1", null, PAIR_INTERESTS);
        Account peer = backend.addUser(newNumber(), "Kyaw Kyaw", "M", "02-02-1993", "1", null, PAIR_INTERESTS);
        LinkedBlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
        // The peer logs in before the app starts, so its inbox already listens when the first
        // message goes out.
        XMPPTCPConnection peerPhone = client(peer, peerInbox);

        HomeActivity home = launch(myNumber);
        connectApp();
        RecyclerView cards = home.findViewById(R.id.activity_homeCardStackView);
        // Card 0 has no view holder until the stack has laid out, so the screen is drawn before it
        // is read.
        waitForScreen("the cards", () -> cards.findViewHolderForAdapterPosition(0) != null);
        View top = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kyaw Kyaw", ((TextView) top.findViewById(R.id.stack_homeProfileTv_name)).getText().toString());
        top.findViewById(R.id.stack_homeProfileImg_chat).performClick();
        ChatActivity chat = follow(home, ChatActivity.class);
        assertTrue(texts(chat).contains("Kyaw Kyaw"));

        type(chat, "Mingalaba!");
        // Waits up to 10 seconds; null means nothing arrived, and the next assertion fails with
        // that message.
        Message got = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("the peer got no message", got);
        assertEquals("Mingalaba!", got.getBody());
        // Sender name, digits and "chat" joined by "::". Passing the subject as the failure
        // message shows what did arrive if it doesn't match.
        assertTrue(got.getSubject(), got.getSubject().matches("Mya Mya::\\d+::chat"));
        // The server records the connection some time after the first send, so this waits rather
        // than checking at once.
        waitFor("the connection on the server", () -> backend.connections(me.uniqueId).contains(peer.uniqueId));
        waitForScreen("the sent message on screen", () -> texts(chat).contains("Mingalaba!"));
        assertEquals(1, stored(peer.uniqueId).get(0).getMessageSentStatus());

        send(peerPhone, me, "Hello, how are you?", "Kyaw Kyaw::" + System.currentTimeMillis() + "::chat");
        waitForScreen("the reply on the open chat", () -> texts(chat).contains("Hello, how are you?"));
        // Two stored messages: the app's own and the peer's reply.
        assertEquals(2, stored(peer.uniqueId).size());

        toBackground();   // the chat stays open beneath: the next message is notified
        send(peerPhone, me, "Still there?", "Kyaw Kyaw::" + System.currentTimeMillis() + "::chat");
        waitFor("the notification", () -> !notifications().isEmpty());
        assertEquals("Still there?", shadowOf(notifications().get(0)).getContentText().toString());
    }

    /**
     * The send fails because the service has not run: a toast, status 2 and a failed mark. The
     * test then connects and retries from the dialog that the failed bubble opens, and checks that
     * the message arrives, its status turns to 1 and the mark clears.
     */
    @Test
    public void messageSentOfflineFailsAndIsRetried() throws Exception {
        String myNumber = newNumber();
        backend.addUser(myNumber, "Thida", "F", "03-03-1996", "2", null, "food_mohinga");
        Account peer = backend.addUser(newNumber(), "Zaw", "M", "04-04-1994", "2", null, "food_mohinga");
        LinkedBlockingQueue<Message> peerInbox = new LinkedBlockingQueue<>();
        client(peer, peerInbox);
        signedIn(myNumber);
        ChatActivity chat = openChat(peer);   // asks for the XMPP service, which has not run yet

        type(chat, "Are you there?");
        assertEquals("Message not sent", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored(peer.uniqueId).get(0).getMessageSentStatus());
        waitForScreen("the failed mark", () -> texts(chat).contains("Not sent. Tap to retry"));

        connectApp();
        RecyclerView list = chat.findViewById(R.id.chatui_messages);
        // Child 0 is the bubble of the one message on screen.
        list.getChildAt(0).findViewById(R.id.chatui_bubble).performClick();
        TextView retry = ShadowDialog.getLatestDialog().findViewById(R.id.dialogtv_failed_retry);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        // The retry's toast is posted to the main looper, so it is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        Message got = peerInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("the peer got no message", got);
        assertEquals("Are you there?", got.getBody());
        assertEquals(1, stored(peer.uniqueId).get(0).getMessageSentStatus());
        waitForScreen("the failed mark to go", () -> !texts(chat).contains("Not sent. Tap to retry"));
    }

    /**
     * The eleventh message in one chat and a fourth chat are both refused with the subscription
     * prompt. Once a purchase is set on the server and Home reloads it, both go through.
     */
    @Test
    public void freeChatsAndMessagesThenTheSubscriptionPrompt() throws Exception {
        String myNumber = newNumber();
        Account me = backend.addUser(myNumber, "Hnin", "F", "05-05-1997", "3", null, "sports_running");
        Account[] peers = new Account[4];
        for (int i = 0; i < peers.length; i++) {
            peers[i] = backend.addUser(newNumber(), "Peer" + i, "M", "06-06-1990", "3", null, "sports_running");
        }
        signedIn(myNumber);   // policy "3_10": 3 chats, 10 messages each

        ChatActivity first = openChat(peers[0]);
        for (int i = 1; i <= 11; i++) {
            type(first, "message " + i);
        }
        // Eleven typed but ten stored: the eleventh is the one over the limit.
        assertEquals(10, stored(peers[0].uniqueId).size());
        assertPrompt(first);
        ChatActivity chat = null;
        // Peers 1 to 3 are the second to fourth chats. The loop keeps the last screen, whose
        // prompt is then checked.
        for (int i = 1; i <= 3; i++) {
            chat = openChat(peers[i]);
            type(chat, "hi");
        }
        assertEquals(1, stored(peers[1].uniqueId).size());
        assertEquals(1, stored(peers[2].uniqueId).size());
        // Peer 3's is the fourth chat, one over the limit of three, so nothing is stored for it.
        assertEquals(0, stored(peers[3].uniqueId).size());
        assertPrompt(chat);

        // Sets a purchase for the user only on the server; the app sees it once Home reloads the
        // subscription.
        backend.setPurchase(me.uniqueId, "1");
        start();   // the app opened again: Home refreshes the subscription
        waitFor("the subscription", () -> AppHelper.getInstance().isSubscribed());
        type(openChat(peers[3]), "hi");
        type(openChat(peers[0]), "message 11");
        // Subscribed, the once refused fourth chat and eleventh message are both stored: 1 and 11.
        assertEquals(1, stored(peers[3].uniqueId).size());
        assertEquals(11, stored(peers[0].uniqueId).size());
    }

    /**
     * The latest dialog must be a SubscriptionDialog that is showing, and tapping its limit text
     * must start SubscriptionActivity from this chat screen.
     */
    private static void assertPrompt(ChatActivity chat) {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof SubscriptionDialog && prompt.isShowing());
        tapText(prompt.getWindow().getDecorView(), "You have reached your free limit");
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With the app connected and no chat open, a message whose subject lacks the metadata makes
     * nothing. A valid one becomes a single notification titled with the sender and is stored, and
     * the intent the notification would send opens the chat showing it.
     */
    @Test
    public void messageWhileTheChatIsClosedIsNotified() throws Exception {
        String myNumber = newNumber();
        Account me = backend.addUser(myNumber, "Aye", "F", "07-07-1998", "4", null, "music_pop");
        Account peer = backend.addUser(newNumber(), "Min Thu", "M", "08-08-1992", "4", null, "music_pop");
        XMPPTCPConnection peerPhone = client(peer, new LinkedBlockingQueue<>());
        launch(myNumber);
        connectApp();
        // on a device the manifest receiver (disabled in the manifest) gets dorlavio.newmessage only once the app
        // enabled it; Robolectric delivers to it regardless
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ChatMessageReceiver.class)));

        send(peerPhone, me, "spam", "no metadata");   // not name::time::type: ignored
        send(peerPhone, me, "Are you free tonight?", "Min Thu::" + System.currentTimeMillis() + "::chat");
        waitFor("the notification", () -> !notifications().isEmpty());
        // Exactly one notification, so the "no metadata" message produced none.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Min Thu", shadowOf(notification).getContentTitle().toString());
        assertEquals("Are you free tonight?", shadowOf(notification).getContentText().toString());
        List<ChatMessageModel> messages = stored(peer.uniqueId);
        assertEquals(1, messages.size());
        assertEquals("Are you free tonight?", messages.get(0).getMessage());

        // Opens the chat with the very intent saved in the notification's PendingIntent, as a tap
        // would deliver it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ChatActivity chat = open(ChatActivity.class, tap);
        waitForScreen("the message in the chat", () -> texts(chat).containsAll(List.of("Min Thu", "Are you free tonight?")));
    }

    /**
     * Seeds two connections this user made and one made to this user, then checks that Recent
     * shows all three names, puts the newer chat above the older, and opens the older from
     * position 1.
     */
    @Test
    public void recentListsConnectionsAndChatsNewestFirst() throws Exception {
        String myNumber = newNumber();
        Account me = backend.addUser(myNumber, "Su Su", "F", "09-09-1995", "5", null, "food_teashop");
        Account older = backend.addUser(newNumber(), "Older Chat", "M", "01-02-1991", "5", null, "food_teashop");
        Account newer = backend.addUser(newNumber(), "Newer Chat", "M", "01-03-1991", "5", null, "food_teashop");
        Account admirer = backend.addUser(newNumber(), "Admirer", "M", "01-04-1991", "5", null, "food_teashop");
        String token = signedIn(myNumber).get("token").getAsString();
        connect(token, older.uniqueId);
        // Keeps the two connections at different times, so that newest first has a definite order.
        Thread.sleep(5);
        connect(token, newer.uniqueId);
        // Made by the admirer towards this user, with the admirer's own token.
        connect(admirer.token, me.uniqueId);

        HomeActivity home = start();
        home.findViewById(R.id.homeToolbarRecentOpen).performClick();
        RecentActivity recent = follow(home, RecentActivity.class);
        waitForScreen("the lists", () -> texts(recent).containsAll(List.of("Older Chat", "Newer Chat", "Admirer")));
        List<String> shown = texts(recent);
        assertTrue(shown.toString(), shown.indexOf("Newer Chat") < shown.indexOf("Older Chat"));

        RecyclerView chats = recent.findViewById(R.id.activity_recentRv_vertical);
        // Position 1 holds the older chat, since the newer one comes first.
        chats.findViewHolderForAdapterPosition(1).itemView.performClick();
        ChatActivity chat = follow(recent, ChatActivity.class);
        assertEquals(older.uniqueId, chat.getIntent().getStringExtra("uniqueId"));
        assertTrue(texts(chat).contains("Older Chat"));
    }
}
