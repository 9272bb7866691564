/*
 * Opens an RFC 6455 WebSocket connection and only logs each lifecycle event. For secure
 * connections, newer Android versions keep the library's own SSL parameter handling, while older
 * ones check the URI host against the negotiated session with the platform's default hostname
 * verifier and fail on a mismatch.
 */
package com.t4f.aics.websocket;

import android.os.Build;
import android.util.Log;

import java.net.Socket;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @Description: websocket client
 */
public class ChatWebSocketClient extends WebSocketClient {

    private static final String TAG = "aics.ChatWebSocket";

    public ChatWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "onOpen: " + handshakedata.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "onMessage: " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.d(TAG, "onClose: " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.d(TAG, "onError: " + ex.getMessage());
    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        // Build.VERSION_CODES.N is API level 24, so older devices skip the library default and run
        // the manual check instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onSetSSLParameters(sslParameters);
        } else {
            verifyHostname();
        }
    }

    private void verifyHostname() {
        Socket socket = getSocket();
        if (!(socket instanceof SSLSocket)) {
            return;
        }
        String host = getURI().getHost();
        // getSession starts the TLS handshake if it has not yet run, so the server's certificate
        // is available for the comparison.
        SSLSession session = ((SSLSocket) socket).getSession();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
            throw new IllegalStateException("Hostname verification failed for " + host);
        }
    }
}
