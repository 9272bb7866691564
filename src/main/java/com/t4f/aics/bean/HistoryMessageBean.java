/*
 * Builds the JSON request text for a batch of history messages before a given timestamp, with the
 * batch size taken from ConstantUtil.
 */
package com.t4f.aics.bean;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMessageBean {
    private String direction;
    private long timestamp;
    private int count;

    /**
     * If a put fails, the error is logged and the keys written so far are still serialized and
     * returned.
     */
    public static String createHistoryMessageStr(long timestamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("direction", "before");
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("count", ConstantUtil.GET_HISTORY_MESSAGE_COUNT_PER_TIME);
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return jsonObject.toString();
    }
}
