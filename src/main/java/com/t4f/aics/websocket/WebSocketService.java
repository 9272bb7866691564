package com.t4f.aics.websocket;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.t4f.aics.bean.Message;
import com.t4f.aics.bean.MessageReceiptBean;
import com.t4f.aics.bean.WebSocketConnectSuccessBean;
import com.t4f.aics.utils.CommonUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.SystemInfoUtil;
import com.t4f.aics.utils.ThreadPoolUtils;
import com.t4f.aics.utils.Utils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class WebSocketService extends Service {
    private static final String TAG = "aics.WebSocketService";

    /**
     * Shared by this service and GrayInnerService.
     */
    private final static int GRAY_SERVICE_ID = 1001;
    /**
     * RFC 6455 normal-closure code, reused here as the error code of a failed-send receipt.
     */
    private static final int WEB_SOCKET_CLOSE_NORMAL_CODE = 1000;
    public ChatWebSocketClient client;
    private final JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    private Timer timer;
    private final Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "WebSocketService onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "WebSocketService onStartCommand");
        // Every start command builds a new client and posts another 10s watchdog run.
        initSocketClient();
        mHandler.postDelayed(reconnectRunnable, 10_000);

        // Below API 18 the service goes foreground with a blank notification. From 18 to 25,
        // GrayInnerService is also started; it takes the same id and drops it again. From O onward
        // neither call is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, GrayInnerService.class));
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand again, with a null intent.
        return START_STICKY;
    }

    private void initSocketClient() {
        Log.d(TAG, "WebSocketService initSocketClient");
        client = new ChatWebSocketClient(URI.create(createURL())) {
            @Override
            public void onMessage(String message) {
                Log.i(TAG, "ChatWebSocketClient onMessage: " + message);
                // A payload that parses as a connect-success bean is the server's connection
                // reply; anything else is handled as a chat Message.
                WebSocketConnectSuccessBean webSocketConnectSuccessBean = WebSocketConnectSuccessBean.parseJSON(message);
                if (webSocketConnectSuccessBean == null) {
                    Message msg = Message.parseJSON(message);
                    Message.MessageSource source = msg.getMessageSource();
                    Message.MessageType type = msg.getMessageType();

                    // Server pings end here and never reach the listener.
                    if (source == Message.MessageSource.SYSTEM && type == Message.MessageType.PING) {
                        Log.i(TAG, "ChatWebSocketClient's message's source is system and message's type is ping, so return");
                        return;
                    }

                    if (ConstantUtil.getMessageListener != null) {
                        Log.d(TAG, "ConstantUtil.getMessageListener isn't null, and onReceiveMessage");
                        ConstantUtil.getMessageListener.onReceiveMessage(msg);
                    } else {
                        Log.e(TAG, "ConstantUtil.getMessageListener is null");
                        // With no listener registered, the unread count is refreshed instead of
                        // delivering the message.
                        CommonUtil.getUnreadMessageCount(WebSocketService.this);
                    }
                } else {
                    // The fields below are updated even when the server reports failure; only
                    // isDomestic depends on success.
                    if (webSocketConnectSuccessBean.isSuccess()) {
                        Log.i(TAG, "ChatWebSocketClient onMessage isDomestic: " + webSocketConnectSuccessBean.isDomestic());
                        ConstantUtil.isDomestic = webSocketConnectSuccessBean.isDomestic();
                    } else {
                        Log.e(TAG, "ChatWebSocketClient onMessage is not success, reason: " + webSocketConnectSuccessBean.getReason());
                    }

                    // A server timestamp of 0 or less falls back to the device clock.
                    // elapsedRealtime is captured at the same moment, so the two values stay
                    // paired.
                    ConstantUtil.BaseServerTimestamp = webSocketConnectSuccessBean.getServerTimestamp() > 0 ? webSocketConnectSuccessBean.getServerTimestamp() : System.currentTimeMillis();
                    ConstantUtil.InitialTimestamp = SystemClock.elapsedRealtime();

                    ConstantUtil.gameNameFromServer = webSocketConnectSuccessBean.getGameName();

                    ConstantUtil.evaluationSystemBean = webSocketConnectSuccessBean.getEvaluationSystemBean();

                    ConstantUtil.customDefineParams = webSocketConnectSuccessBean.getProjectVar();

                    Intent intent = new Intent("t4f_aics_game_name_update");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.i(TAG, "ChatWebSocketClient onOpen");
                // Replacing any earlier timer keeps one ping schedule per open. The first ping
                // goes 5s after open, then every 30s, sent from the timer's own thread.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = Message.createPingMessage();
                        sendMsg(Message.message2JsonStr(message));
                    }
                }, 5_000, 30_000);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "ChatWebSocketClient onClose, code:"+code+", reason: "+reason+", remote: "+remote);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "ChatWebSocketClient onError: " + ex.getMessage());
            }
        };
        // The auth header is fixed when the client is built, and a reconnect reuses it along with
        // the URL.
        client.addHeader("Authorization", Utils.headerValue());
        // 0 turns off the library's own lost-connection check. Liveness then rests on the 30s app
        // ping and the 10s watchdog.
        client.setConnectionLostTimeout(0);
        connect();
    }

    private String createURL() {
        String aicsUrl = ConstantUtil.InitParams.aicsUrl;
        // Only the scheme prefix matters here: http becomes ws, https becomes wss, and anything
        // else passes through unchanged.
        if (aicsUrl.startsWith("http://")) {
            aicsUrl = aicsUrl.replace("http://", "ws://");
        } else if (aicsUrl.startsWith("https://")) {
            aicsUrl = aicsUrl.replace("https://", "wss://");
        }
        // For example, gameId 42 and app version 2.1.0 give client_id "42:2.1.0".
        String client_id = ConstantUtil.InitParams.gameId + ":" + Utils.getVersionName(this);
        String customParamsEncoded="";
        try {
            JSONObject customParams;
            if (ConstantUtil.InitParams.customParams == null) {
                customParams = new JSONObject();
            } else {
                try {
                    customParams = new JSONObject(ConstantUtil.InitParams.customParams);
                } catch (Exception e) {
                    // the player id and language still go with the connection
                    customParams = new JSONObject();
                }
            }
            customParams.put("inGameLanguage", ConstantUtil.InitParams.gameLanguage);
            customParams.put("playerId", ConstantUtil.InitParams.playerId);
            // Only custom_params is URL-encoded. Any failure in this block leaves it an empty
            // string, and the rest of the URL is still built.
            customParamsEncoded = URLEncoder.encode(customParams.toString(), "UTF-8");
        } catch (Exception e) {
            //ignore
        }

        // A null or empty gameVersion falls back to the app's version name.
        String storeVersion  = (ConstantUtil.InitParams.gameVersion != null && !TextUtils.isEmpty(ConstantUtil.InitParams.gameVersion))? ConstantUtil.InitParams.gameVersion : Utils.getVersionName(this);

        return aicsUrl + "/ws?" +
                "bundle_id=" + Utils.getPackageName(this) + "&" +
                "store_version=" + storeVersion + "&" +
                "device_model=" + SystemInfoUtil.getSystemModel() + "&" +
                "device_type=" + SystemInfoUtil.getDeviceBrand() + "&" +
                "device_lang=" + SystemInfoUtil.getSystemLanguage() + "&" +
                "os_version=" + SystemInfoUtil.getSystemVersion() + "&" +
                "platform=android&" +
                "device_id=" + ConstantUtil.InitParams.udid + "&" +
                "game_id=" + ConstantUtil.InitParams.gameId + "&" +
                "client_id=" + client_id + "&" +
                "aics_sdk_version=1.3.8&" +
                "custom_params=" + customParamsEncoded;
    }

    private void connect() {
        // connectBlocking waits for the handshake, so it runs on the pool rather than the caller's
        // thread. Failures are only printed.
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                Log.d(TAG, "WebSocketService connect");
                client.connectBlocking();
            }  catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void sendMsg(String msg) {
        if (null != client && client.isOpen()) {
            Log.i(TAG, "send msg: " + msg);
            try {
                client.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The message is not queued or resent. Instead it is echoed back to the listener as a
            // FEEDBACK receipt with success false and error code 1000.
            Log.e(TAG, "send msg fail msg: " + msg);
            if (ConstantUtil.getMessageListener != null) {
                Message message = Message.parseJSON(msg);
                // a failed read-all message is not reported back to the listener
                if (message.getMessageType() == Message.MessageType.CHAT_READ_ALL) {
                    return;
                } else {
                    message.setMessageType(Message.MessageType.FEEDBACK);
                    MessageReceiptBean messageReceiptBean = new MessageReceiptBean();
                    messageReceiptBean.setSuccess(false);
                    messageReceiptBean.setErrCode(WEB_SOCKET_CLOSE_NORMAL_CODE);
                    messageReceiptBean.setErrorMsg("WebSocket is disconnected");
                    message.setMessageReceiptBean(messageReceiptBean);
                    ConstantUtil.getMessageListener.onReceiveMessage(message);
                }
            }

            // A closed client is reconnected in place. One still connecting or closing is closed
            // and replaced by a fresh client.
            if (client != null) {
                if(client.isClosed()){
                    reconnectWs();
                } else {
                    client.close();
                    initSocketClient();
                }
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Service onDestroy");
        closeConnect();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ConstantUtil.webSocketService = null;
        super.onDestroy();
    }

    public void closeConnect() {
        // Removing the watchdog first keeps it from rebuilding the client closed here. client is
        // cleared even if close throws.
        mHandler.removeCallbacks(reconnectRunnable);
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    /**
     * Runs every 10s on the handler's looper. A missing client is rebuilt, a closed one is
     * reconnected, and an open or connecting one is left alone. Removing before posting keeps a
     * single pending run.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                if (client.isClosed()) {
                    Log.d(TAG, "ChatWebSocketClient isClosed, ready to reconnect");
                    reconnectWs();
                }
            } else {
                initSocketClient();
            }
            Log.d(TAG, "ChatWebSocketClient ready to check webSocket's status after 10s");
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 10_000);
        }
    };

    private void reconnectWs() {
        // the watchdog checks again 10s after this reconnect
        mHandler.removeCallbacks(reconnectRunnable);
        mHandler.postDelayed(reconnectRunnable, 10_000);
        // reconnectBlocking reuses this client object, so the URL and header from its creation are
        // kept.
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                Log.e(TAG, "start reconnect ws");
                client.reconnectBlocking();
            }  catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public class JWebSocketClientBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }


    /**
     * Same check as the watchdog. The reconnect path reschedules the watchdog; the fresh-client
     * path does not.
     */
    public void onResumeReconnect() {
        if (client != null) {
            if(client.isClosed()){
                Log.d(TAG, "onResumeReconnect ChatWebSocketClient isClosed, ready to reconnect");
                reconnectWs();
            }
        } else {
            Log.d(TAG, "onResumeReconnect initSocketClient");
            initSocketClient();
        }
    }
}
