package com.t4f.aics.diagnose;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断结果.
 */
public class Result extends JsonObject {
    /**
     * 构造函数.
     *
     * @param json string json字符串.
     * @throws JSONException json异常.
     */
    public Result(String json) throws JSONException {
        super(json);
    }

    /**
     * 构造函数.
     */
    public Result() {
        // A fresh result starts as failed with no message. A diagnose has to mark success itself.
        this(false, null);
    }

    /**
     * 构造函数.
     *
     * @param isSucceed 是否成功诊断.
     * @param message   诊断相关消息.
     */
    public Result(boolean isSucceed, String message) {
        setSucceed(isSucceed)
                .setMessage(message);
    }

    /**
     * 设置当前诊断是否成功.
     *
     * @param isSucceed 是否成功诊断.
     * @return 当前实例.
     */
    public Result setSucceed(boolean isSucceed) {
        return putSafe(this, "succeed", isSucceed);
    }

    /**
     * 获取当前诊断的信息是否完整.
     *
     * @return true 完整的诊断信息.
     */
    public boolean isSucceed() {
        return super.optBoolean("succeed", false);
    }

    /**
     * 设置当前诊断的消息.
     *
     * @param message String 诊断说明信息.
     * @return 当前实例.
     */
    public Result setMessage(String message) {
        return putSafe(this, "message", message);
    }

    /**
     * 获取类型标识.
     *
     * @return 类型标识.
     */
    public String getType() {
        return super.optString("type", null);
    }

    /**
     * 设置类型标识.
     *
     * @param type 类型标识.
     * @return 当前实例.
     */
    public Result setType(String type) {
        return putSafe(this, "type", type);
    }

    /**
     * 获取来源.
     *
     * @return 来源。
     */
    public String getSource() {
        return super.optString("source", null);
    }

    /**
     * 设置结果来源.
     *
     * @param source 来源。
     * @return 当前实例
     */
    public Result setSource(String source) {
        return putSafe(this, "source", source);
    }

    /**
     * 获取当前诊断的消息.
     *
     * @return String 诊断说明信息.
     */
    public String getMessage() {
        return super.optString("message", "");
    }

    /**
     * 设置当前诊断的数据.
     *
     * @param data Object 诊断数据.
     * @return 当前实例.
     */
    public Result setData(Object data) {
        return putSafe(this, "data", data);
    }

    /**
     * 设置诊断开始时间.开始诊断时的毫秒值.
     *
     * @param startTime long 诊断开始时间.
     * @return 当前实例.
     */
    public Result setStartTime(long startTime) {
        return putSafe(this, "startTime", startTime);
    }

    /**
     * 获取诊断开始的时间.
     *
     * @param defValue long 默认值.
     * @return long 诊断开始时间(毫秒).
     */
    public long getStartTime(long defValue) {
        return super.optLong("startTime", defValue);
    }

    /**
     * 设置持续耗时(毫秒).
     *
     * @param duration long 耗时.
     * @return 当前实例.
     */
    public Result setDuration(long duration) {
        return putSafe(this, "duration", duration);
    }

    /**
     * 设置诊断结束时间(毫秒),据此计算持续耗时.
     *
     * @param endTime long 诊断结束时间(毫秒).
     * @return 当前实例.
     */
    public Result setEndTime(long endTime) {
        // The end time itself is never stored. Only the duration is derived, and only when both
        // times are positive. For example, start 1000 and end 1250 store a duration of 250. Call
        // setStartTime first, or nothing is written.
        if (endTime > 0) {
            // The -1 default makes a missing start time fail the check below, so an unset start
            // never yields a duration.
            final long startTime = getStartTime(-1);
            if (startTime > 0) {
                setDuration(endTime - startTime);
            }
        }
        return this;
    }

    /**
     * 获取持续耗时(毫秒).
     *
     * @param defValue long 默认值.
     * @return long 持续耗时.
     */
    public long getDuration(long defValue) {
        return optLong("duration", defValue);
    }

    /**
     * 获取当前诊断的数据.
     *
     * @param convertor 数据转换器.
     * @return 转换后的诊断数据.
     */
    public <T> T getData(Convertor<Object, T> convertor) {
        // Without a convertor this returns null. The convertor receives the raw "data" value,
        // which may be null.
        return (convertor != null) ? convertor.onConvertor(super.opt("data")) : null;
    }

    /**
     * 向当前诊断结果的UI区域添加key-value.
     *
     * @param key   String 键.
     * @param value String 值.
     * @return 当前实例.
     */
    public Result putUiData(String key, String value) {
        // A null or empty key is ignored. A null value removes the key instead of storing it.
        if (key != null && key.length() > 0) {
            try {
                // There is no "ui" object until the first key is added, so one is created here.
                // The whole object is then written back through setUiData.
                JSONObject uiData = getUiData();
                if (uiData == null) {
                    uiData = new JSONObject();
                }

                if (value == null) {
                    uiData.remove(key);
                } else {
                    uiData.put(key, value);
                }
                return setUiData(uiData);
            } catch (Exception ignored) {
            }
        }
        // If anything fails above, the instance is returned with its UI data unchanged.
        return this;
    }

    /**
     * 设置当前诊断结果数据的UI数据.
     *
     * @param uiData JSONObject ui数据.
     * @return 当前实例.
     */
    public Result setUiData(JSONObject uiData) {
        return super.putSafe(this, "ui", uiData);
    }

    /**
     * 获取当前诊断结果数据的UI数据.
     *
     * @return 当前诊断数据的UI数据.
     */
    public JSONObject getUiData() {
        return super.optJSONObject("ui");
    }
}
