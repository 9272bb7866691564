/*
 * Starts the customer-service SDK. init stores the game's parameters in ConstantUtil's static
 * fields. When no aicsUrl is given it first asks CommonUtil for the server address; otherwise it
 * goes straight on to start and bind WebSocketService. Once the service binds, the instance is
 * kept in ConstantUtil.webSocketService, the listener hears of success and the unread count is
 * fetched. The open methods start the home, chat and redemption-code screens directly and do not
 * check that init has run.
 */
package com.t4f.aics;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.t4f.aics.bean.BaseBean;
import com.t4f.aics.listener.IBaseBeanListener;
import com.t4f.aics.listener.IUnreadMessageCountListener;
import com.t4f.aics.ui.activity.HomeActivity;
import com.t4f.aics.ui.activity.IMActivity;
import com.t4f.aics.ui.activity.RedemptionCodeActivity;
import com.t4f.aics.utils.CommonUtil;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.Utils;
import com.t4f.aics.websocket.WebSocketService;

import java.util.HashMap;

/**
 * The SDK's entry: the game initialises it once, then opens its screens
 */
public class AICSManager {

    /**
     * Sets the game's parameters, finds the AICS server (through nameAddress when aicsUrl is empty)
     * and connects the chat service; the listener hears whether it succeeded.
     * gameCSAvatar and unreadMessageCountListener may be null.
     */
    public static void init(Context context, boolean isLandscape, String gameId, String udid, String accountToken,
                            String gameVersion, String gameLanguage, String playerId, String logFilePath,
                            HashMap<String, Object> customParams, String nameAddress, String aicsUrl,
                            Drawable gameCSAvatar, IUnreadMessageCountListener unreadMessageCountListener,
                            IBaseBeanListener listener) {
        // The application context is kept rather than the caller's, so the static fields and the
        // bound service never hold on to a caller that may be an Activity.
        Context appContext = context.getApplicationContext();
        ConstantUtil.context = appContext;
        ConstantUtil.isLandscape = isLandscape;
        // The game id and whatever Utils.getVersionName returns are joined by a colon: for
        // example, "42" and "1.2.0" give "42:1.2.0".
        ConstantUtil.clientId = gameId + ":" + Utils.getVersionName(appContext);
        ConstantUtil.InitParams.gameId = gameId;
        ConstantUtil.InitParams.udid = udid;
        ConstantUtil.InitParams.accountToken = accountToken;
        ConstantUtil.InitParams.gameVersion = gameVersion;
        ConstantUtil.InitParams.gameLanguage = gameLanguage;
        ConstantUtil.InitParams.playerId = playerId;
        ConstantUtil.InitParams.logFilePath = logFilePath;
        ConstantUtil.InitParams.customParams = customParams;
        ConstantUtil.InitParams.nameAddress = nameAddress;
        // A null aicsUrl is stored as empty, so the check below treats null and empty alike and
        // later reads of it never see null.
        ConstantUtil.InitParams.aicsUrl = aicsUrl == null ? "" : aicsUrl;
        ConstantUtil.gameCSAvatar = gameCSAvatar;
        ConstantUtil.gameUnreadMessageCountListener = unreadMessageCountListener;

        // Without a fixed url, the address is looked up first and the service is bound only if the
        // lookup succeeds. On failure the listener gets the lookup's result and no service is
        // started.
        if (TextUtils.isEmpty(ConstantUtil.InitParams.aicsUrl)) {
            CommonUtil.getAicsServerAddress(result -> {
                if (result.isSuccess()) {
                    bindWebSocketService(appContext, listener);
                } else if (listener != null) {
                    // The failure is posted to the main looper, so the listener hears it on the UI
                    // thread whatever thread the lookup callback runs on.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
                }
            });
        } else {
            // With aicsUrl given, the lookup is skipped and the service is bound at once.
            bindWebSocketService(appContext, listener);
        }
    }

    private static void bindWebSocketService(Context context, IBaseBeanListener listener) {
        Intent intent = new Intent(context, WebSocketService.class);
        // Starting the service before binding keeps it running after this connection unbinds.
        // BIND_AUTO_CREATE creates it if it is not yet running.
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // From here until the connection is lost, the service instance is shared through
                // ConstantUtil.
                ConstantUtil.webSocketService = ((WebSocketService.JWebSocketClientBinder) service).getService();
                // Success is reported only once the service is connected, so the listener never
                // hears success before webSocketService is set.
                if (listener != null) {
                    BaseBean result = new BaseBean();
                    result.setSuccess(true);
                    listener.onResult(result);
                }
                // The unread count is fetched after the listener is told, each time a connection
                // is made.
                CommonUtil.getUnreadMessageCount(context);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared when the connection is lost, so readers of ConstantUtil.webSocketService
                // must expect null until it connects again.
                ConstantUtil.webSocketService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static void openHome(Context context) {
        start(context, new Intent(context, HomeActivity.class));
    }

    public static void openChat(Context context) {
        start(context, new Intent(context, IMActivity.class));
    }

    public static void openRedemptionCode(Context context, String configId, String serverId, String playerId) {
        // The three ids travel as intent extras under ConstantUtil's keys. Null values are put as
        // they are.
        start(context, new Intent(context, RedemptionCodeActivity.class)
                .putExtra(ConstantUtil.INTENT_KEY_CONFIG_ID, configId)
                .putExtra(ConstantUtil.INTENT_KEY_SERVER_ID, serverId)
                .putExtra(ConstantUtil.INTENT_KEY_PLAYER_ID, playerId));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK. From an Activity, the new screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
