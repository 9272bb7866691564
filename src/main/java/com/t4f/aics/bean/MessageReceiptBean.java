/*
 * Parses a send receipt (success flag, error code and error text) from a JSON string.
 */
package com.t4f.aics.bean;

import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONObject;

public class MessageReceiptBean {
    private boolean isSuccess;
    private int errCode;
    private String errorMsg;

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * On any exception, including a null content or invalid JSON, the error is logged and the bean
     * keeps its defaults: false, 0 and a null message.
     */
    public static MessageReceiptBean parseJSON(String content) {
        MessageReceiptBean bean = new MessageReceiptBean();
        try {
            // Every backslash is removed before parsing, so escaped text such as
            // {\"success\":true} becomes valid JSON. A backslash inside a real string value is
            // removed as well.
            JSONObject object = new JSONObject(content.replaceAll("\\\\", ""));
            bean.isSuccess = object.optBoolean("success");
            bean.errCode = object.optInt("error_code");
            bean.errorMsg = object.optString("error_msg");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return bean;
    }
}
