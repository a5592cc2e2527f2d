/*
 * Wraps one OkHttp WebSocket at a time and forwards its open, text, binary, close and failure
 * callbacks to a single Listener. connect replaces the socket field. Every forwarding callback
 * first checks that its socket is still the one in that field, so events of a replaced or cleared
 * socket are dropped. send and disconnect act on the current field. The OkHttpClient is static and
 * shared by all instances.
 */
package com.welletix.jkysim.android_websockets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The IM long connection, over OkHttp's WebSocket. Listener calls come on OkHttp's threads; once
 * disconnect() has run, nothing more of that socket reaches the listener.
 */
public class WebSocketClient {

    /**
     * Binary frames reach it as a byte array copied from the ByteString, and any failure reaches
     * it as an Exception.
     */
    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    /**
     * One client for every instance, so all connections share its pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Listener listener;
    /**
     * Null before connect and after disconnect; the identity checks in the callbacks compare
     * against it.
     */
    private WebSocket socket;

    public WebSocketClient(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Calling this again without disconnect opens a new socket and overwrites the field; the
     * earlier socket is not closed here, and its events simply stop being forwarded.
     */
    public synchronized void connect() {
        socket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (isCurrent(webSocket)) {
                    listener.onConnect();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (webSocket == socket) {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (webSocket == socket) {
                    listener.onMessage(bytes.toByteArray());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close frame with the same code so the closing handshake
                // finishes and onClosed follows; the listener is not called at this stage.
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (webSocket == socket) {
                    listener.onDisconnect(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (isCurrent(webSocket)) {
                    // OkHttp reports a Throwable; a non-Exception such as an Error is wrapped so
                    // the listener always receives an Exception.
                    listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            }
        });
    }

    /** Returns false when there is no open socket to queue the frame on. */
    public boolean send(String frame) {
        // OkHttp's send returns false when the socket is closing or closed or its outgoing queue
        // is full; true means only that the frame was queued.
        return socket != null && socket.send(frame);
    }

    public void disconnect() {
        if (socket != null) {
            // 1000 is the normal-closure code; clearing the field right after makes the identity
            // checks drop the close and failure callbacks that follow.
            socket.close(1000, null);
            socket = null;
        }
    }

    private synchronized boolean isCurrent(WebSocket webSocket) {
        return webSocket == socket;
    }
}
