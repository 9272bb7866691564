/*
 * Adds the shared game, language and client identifiers to a request's parameter map, and turns a
 * map into an array of HttpPostParam name/value pairs. decodeResponse returns its input unchanged.
 */
package com.t4f.aics.http;

import android.content.Context;
import android.util.Log;

import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.ErrorUtils;

import java.util.HashMap;

public class HttpParamUtils {
    private static final String TAG = "aics.HttpParamUtils";
    private static final String K_SIGN = "sign";

    /**
     * 网络参数added
     *
     * @param context   context
     * @param mapParams mapParams
     */
    public static void addCommonParams(Context context, HashMap<String, Object> mapParams) {
        // A null context or map is logged and the call returns without changes; context is not
        // read otherwise.
        if (context == null) {
            Log.e(TAG, "context is null, return");
            return;
        }
        if (mapParams == null) {
            Log.e(TAG, "mapParams is null, return");
            return;
        }
        try {
            // put overwrites any value the caller already stored under these names.
            mapParams.put("game_id", ConstantUtil.InitParams.gameId);
            mapParams.put("language_code", ConstantUtil.InitParams.gameLanguage);
            mapParams.put("client_id", ConstantUtil.clientId);

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 获得封装过的参数request
     *
     * @param context   context
     * @param mapParams mapParams
     * @return 添加默认网络请求参数的实体类
     */
    public static HttpPostParam[] getPostParams(Context context,
                                                HashMap<String, Object> mapParams) {
        // Any exception is logged and null returned; a null map passes through addCommonParams
        // untouched, then mapParams.size() throws and the result is null.
        try {
            HttpParamUtils.addCommonParams(context, mapParams);
            HttpPostParam[] params = new HttpPostParam[mapParams.size()];

            for (int i = 0; i < mapParams.size(); i++) {
                // Indexes a fresh keySet().toArray() on each pass; String.valueOf below turns a
                // null value into "null".
                String key = mapParams.keySet().toArray()[i].toString();
                params[i] = new HttpPostParam(key, String.valueOf(mapParams
                        .get(key)));
            }
            return params;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * 原样返回response
     *
     * @param string response
     * @return 原样的String对象。
     */
    public static String decodeResponse(String string) {
        return string;
    }
}
