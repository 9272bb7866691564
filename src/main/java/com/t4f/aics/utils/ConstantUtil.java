/*
 * Holds constants and process-wide mutable state shared through public static fields: init
 * parameters, listeners, the websocket service, display orientation and stashed messages. Any
 * class can read or overwrite these fields at any time. Nothing here synchronizes access or resets
 * the fields, so their values last for the life of the process.
 */
package com.t4f.aics.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.t4f.aics.bean.CustomDefineParams;
import com.t4f.aics.bean.EvaluationSystemBean;
import com.t4f.aics.bean.Message;
import com.t4f.aics.listener.IGetMessageListener;
import com.t4f.aics.listener.IUnreadMessageCountListener;
import com.t4f.aics.websocket.WebSocketService;

import java.util.ArrayList;
import java.util.HashMap;

public class ConstantUtil {
    public static long InitialTimestamp = 0;
    public static long BaseServerTimestamp;

    /**
     * Grid column counts, chosen by orientation: 4 in portrait, 7 in landscape.
     */
    public static final int GV_NUM_COLUMNS_PORTRAIT = 4;
    public static final int GV_NUM_COLUMNS_LANDSCAPE = 7;
    /**
     * Page size for each history message request.
     */
    public static final int GET_HISTORY_MESSAGE_COUNT_PER_TIME = 20;
    /**
     * Type strings for form components, from plain text through date ranges to uploads.
     */
    public static final String FORM_COMPONENTS_TYPE_TEXT = "text";
    public static final String FORM_COMPONENTS_TYPE_INPUT = "input";
    public static final String FORM_COMPONENTS_TYPE_NUMBER_INPUT = "number_input";
    public static final String FORM_COMPONENTS_TYPE_SELECT = "select";
    public static final String FORM_COMPONENTS_TYPE_MULTIPLE_SELECT = "multiple_select";
    public static final String FORM_COMPONENTS_TYPE_DATE = "date";
    public static final String FORM_COMPONENTS_TYPE_DATE_RANGE = "date_range";
    public static final String FORM_COMPONENTS_TYPE_UPLOAD = "upload";
    public static final String FORM_COMPONENTS_TYPE_PICTURE = "picture";
    public static final String FORM_COMPONENTS_TYPE_VIDEO = "video";
    public static final String FORM_COMPONENTS_TYPE_TEXTAREA = "textarea";
    public static final String INTENT_KEY_CONFIG_ID = "config_id";
    public static final String INTENT_KEY_PLAYER_ID = "player_id";
    public static final String INTENT_KEY_SERVER_ID = "server_id";
    public static final String GAME_NAME_BROADCAST_ACTION = "t4f_aics_game_name_update";

    public static final String URL_PREFIX_AICS_LIST = "aics://list";
    public static final String URL_PREFIX_AICS_COMMENT = "aics://comment";
    public static final String URL_PREFIX_AICS_DETAIL = "aics://detail";
    public static final String URL_PREFIX_AICS_FORM = "aics://form";
    public static final String URL_PREFIX_AICS_FILE_UPLOAD = "aics://log_upload";
    public static final String URL_PREFIX_AICS_RECHARGE_QUERY = "aics://recharge_record_query";
    /**
     * Wraps an HTML fragment into a full page; paragraph margins are zeroed so the text renders
     * without extra spacing.
     */
    public static final String HTML_HEADER = "<!DOCTYPE html><html><head><style>p { margin: 0; }</style></head><body>";
    public static final String HTML_FOOTER = "</body></html>";
    /**
     * TipsDialog.show() reads this flag to pick the dialog width, so it has to be kept in step
     * with the current orientation.
     */
    public static boolean isLandscape = false;
    public static boolean isDomestic;
    public static WebSocketService webSocketService;
    public static IGetMessageListener getMessageListener;
    public static IUnreadMessageCountListener unreadMessageCountListener, gameUnreadMessageCountListener;
    public static Context context;
    public static String gameNameFromServer = "", clientId = "";
    public static CustomDefineParams customDefineParams;
    public static Drawable gameCSAvatar;
    public static EvaluationSystemBean evaluationSystemBean;
    /**
     * Created once at class load and shared by every reader; clearing it is left to callers.
     */
    public static ArrayList<Message> tmpStashMessageList = new ArrayList<>();
    public static String tmpStashFormMessageId = "";

    public static class InitParams {
        public static String udid = "", gameId = "", nameAddress = "", accountToken = "", aicsUrl = "", gameVersion = "", gameLanguage = "", playerId = "", logFilePath = "";
        public static HashMap<String, Object> customParams;

        /**
         * Joins gameId, udid, nameAddress, accountToken, gameLanguage, playerId, logFilePath and
         * customParams, one per line. aicsUrl and gameVersion are left out, and a null
         * customParams prints as "null".
         */
        public static String toStr() {
            return gameId + "\n" + udid + "\n" + nameAddress + "\n" + accountToken + "\n" + gameLanguage + "\n" + playerId + "\n" + logFilePath + "\n" + customParams;
        }
    }

    public static class MessageErrorCode {
        public static int EXPIRED = 499;
        public static int NOT_RATED = 498;
    }
}
