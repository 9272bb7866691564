/*
 * Parses the message the server sends after a WebSocket connection. It carries a success flag and
 * reason, client ip, a geographic location, server time and game name, plus rating and project
 * settings handed on to EvaluationSystemBean and CustomDefineParams. isDomestic checks the
 * location against "domestic". parseJSON returns null for any text without the
 * "geographic_location" substring, which lets a caller tell this message apart from other incoming
 * texts.
 */
package com.t4f.aics.bean;

import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketConnectSuccessBean {

    private boolean isSuccess;
    private String reason;
    private String ip;
    private String geographicLocation;
    private long serverTimestamp;
    private String gameName;
    private EvaluationSystemBean evaluationSystemBean;
    private CustomDefineParams projectVar;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Exact, case-sensitive match. After a successful parse a missing key gives "", so the result
     * is false.
     */
    public boolean isDomestic() {
        return geographicLocation.equals("domestic");
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public String getGameName() {
        return gameName;
    }

    public EvaluationSystemBean getEvaluationSystemBean() {
        return evaluationSystemBean;
    }

    public CustomDefineParams getProjectVar() {
        return projectVar;
    }

    public static WebSocketConnectSuccessBean parseJSON(String content) {
        // A cheap text check before parsing. Any message without this key is rejected with null
        // rather than an empty bean.
        if (!content.contains("geographic_location")) return null;
        WebSocketConnectSuccessBean bean = new WebSocketConnectSuccessBean();
        try {
            JSONObject contentJson = new JSONObject(content);
            // Each key has an explicit fallback, so absent values become false, "" or 0.
            bean.isSuccess = contentJson.optBoolean("success", false);
            bean.reason = contentJson.optString("reason", "");
            bean.ip = contentJson.optString("ip", "");
            bean.geographicLocation = contentJson.optString("geographic_location", "");
            bean.serverTimestamp = contentJson.optLong("server_timestamp", 0);
            bean.gameName = contentJson.optString("game_name", "");
            // rating_config is passed on as its string form ("" when absent), while project_var is
            // passed as a JSONObject that is null when absent or not an object.
            bean.evaluationSystemBean = EvaluationSystemBean.parse(contentJson.optString("rating_config", ""));
            bean.projectVar = CustomDefineParams.parse(contentJson.optJSONObject("project_var"));
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return bean;
    }
}
