/*
 * A started, unbound service runs all connection work on one HandlerThread, created on the first
 * start command. Each start posts connectIfDown. onDestroy posts the teardown to the same thread
 * and then quits it safely, so the teardown runs after any connect still queued. The static state
 * is shared with the connection code and read through getState, which reports null as
 * DISCONNECTED. START_NOT_STICKY means the system does not recreate the service after killing it.
 */
package com.dorlavio.mmr.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

/*
 * Runs the XMPP connection (utils.XmppConnection) on a background thread.
 * Started by AppHelper.startXmppConnection(); each start connects again if the connection is down.
 */
public class XmppConnectionService extends Service {

    private static final String TAG = "XmppConnectionService";

    // set by XmppConnection's connection listener
    public static XmppConnection.ConnectionState sConnectionState;

    private HandlerThread thread;
    private Handler handler;
    private XmppConnection connection;

    public static XmppConnection.ConnectionState getState() {
        return sConnectionState == null ? XmppConnection.ConnectionState.DISCONNECTED : sConnectionState;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (thread == null) {
            thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(this::connectIfDown);
        return START_NOT_STICKY;
    }

    // on the background thread
    private void connectIfDown() {
        XmppConnection.ConnectionState state = getState();
        // A connection that is authenticated or still connecting is left alone, so repeated starts
        // do not open parallel sessions.
        if (connection != null && (state == XmppConnection.ConnectionState.AUTHENTICATED
                || state == XmppConnection.ConnectionState.CONNECTING)) {
            return;
        }
        if (connection != null) {
            connection.disconnect();
        }
        // The state is set before connect() so that getState() callers on other threads see
        // CONNECTING during the attempt.
        sConnectionState = XmppConnection.ConnectionState.CONNECTING;
        connection = new XmppConnection(this);
        try {
            connection.connect();
        } catch (Exception e) {
            Log.w(TAG, "connect failed: " + e);
            sConnectionState = XmppConnection.ConnectionState.DISCONNECTED;
        }
        // Whatever connect() did or threw, a missing or unconnected conn1 ends as DISCONNECTED, so
        // the next start command tries again.
        if (connection.conn1 == null || !connection.conn1.isConnected()) {
            sConnectionState = XmppConnection.ConnectionState.DISCONNECTED;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.post(() -> {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                AppHelper.getInstance().setXmppConnection(null);
                sConnectionState = XmppConnection.ConnectionState.DISCONNECTED;
            });
            thread.quitSafely();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
