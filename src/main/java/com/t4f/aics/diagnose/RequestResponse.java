package com.t4f.aics.diagnose;

import android.util.Base64;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 请求响应类.
 */
public class RequestResponse extends JsonObject {
    /**
     * 构造函数.
     */
    public RequestResponse() {
    }

    /**
     * 构造函数.
     *
     * @param json string 可以转化为json的字符串.
     * @throws JSONException json异常.
     */
    public RequestResponse(String json) throws JSONException {
        super(json);
    }

    /**
     * 设置是否请求成功.
     *
     * @param succeed true 成功.
     * @return 当前实例.
     */
    public RequestResponse setSucceed(boolean succeed) {
        return putSafe(this, "succeed", succeed);
    }

    /**
     * 获取请求是否成功.
     *
     * @return true 成功.
     */
    public boolean isSucceed() {
        return super.optBoolean("succeed", false);
    }

    /**
     * 设置请求响应码.
     *
     * @param httpCode int 服务端返回码.
     * @return 当前实例.
     */
    public RequestResponse setHttpCode(int httpCode) {
        return putSafe(this, "httpCode", httpCode);
    }

    /**
     * 获取请求响应码.
     *
     * @return int 服务端返回码.
     */
    public int getHttpCode() {
        // Returns -1 when no code was stored, so callers can tell "never set" from any real HTTP
        // status.
        return super.optInt("httpCode", -1);
    }

    /**
     * 设置请求的响应数据. 如果是byte数组类型,进行base64编码.其它类型调用toString方法.
     *
     * @param data 结果数据本身.
     * @return 当前实例.
     */
    public RequestResponse setData(Object data) {
        // Every non-null value is stored as URL-safe Base64 text so that getData can decode it
        // back to bytes. A null, or an empty string or array, is stored as null.
        if (data == null) {
            return putSafe(this, "data", null, true);
        } else if (data instanceof byte[]) {
            final byte[] dataBytes = (byte[]) data;
            // An empty array is stored as null rather than as an empty string, so getData returns
            // null for it too.
            if (null != data && dataBytes.length > 0) {
                data = Base64.encode(dataBytes, Base64.URL_SAFE);
            } else {
                data = null;
            }
            return putSafe(this, "data", data != null ? new String((byte[]) data) : null, true);
        } else if (data instanceof String) {
            return setData(((String) data).getBytes());
        } else {
            return setData(data.toString());
        }
    }

    /**
     * 设置请求结果简述消息.
     *
     * @param message String 简述消息.
     * @return 当前实例.
     */
    public RequestResponse setMessage(String message) {
        return putSafe(this, "message", message);
    }

    /**
     * 获取请求结果简述消息.
     *
     * @return String 简述消息.
     */
    public String getMessage() {
        return super.optString("message", "");
    }

    /**
     * 添加响应的请求头.
     *
     * @param headers 请求头.
     * @return 当前实例.
     */
    public RequestResponse putHeaders(Map<String, List<String>> headers) {
        return this;
    }

    /**
     * 获取请求的响应数据为String.
     *
     * @return String 结果数据的字符串值.
     */
    public String getDataAsText() {
        final byte[] data = getData();
        // Empty decoded data gives null here, not "", which matches how setData stores empty
        // input.
        return (data == null || data.length <= 0) ? null : new String(data);
    }

    /**
     * 获取请求的响应数据.
     *
     * @return byte[] 请求的响应数据.
     */
    public byte[] getData() {
        String dataText = super.optString("data", null);
        // Mirrors setData: an absent or empty "data" field decodes to null, never to an empty
        // array.
        return (dataText == null || dataText.length() <= 0) ? null : Base64.decode(dataText, Base64.URL_SAFE);
    }
}
