/*
 * Maps the common fields of a server reply from their JSON keys through Gson's SerializedName
 * annotations.
 */
package com.t4f.aics.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

// 基础的返回数据结构
public class BaseDataBean {
    @SerializedName("code")
    public String code;
    @SerializedName("error_code")
    public String errorCode;
    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("message")
    public String message;

    // 是否成功。
    // 以success=true 的值为成功的标准， 并且再判断errorMsg 是否为空，为空则成功。
    // errorMsg 不为空 时，可以显示其值
    @SerializedName("success")
    private boolean success;

    /**
     * Example: success true with error_msg "timeout" gives false, while success true with no
     * error_msg gives true.
     */
    public boolean isSuccess() {
        return success && TextUtils.isEmpty(errorMsg);
    }
}
