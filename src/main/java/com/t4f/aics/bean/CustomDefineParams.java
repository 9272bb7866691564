/*
 * Reads two customizable UI addresses, a background picture and a customer-service avatar, from a
 * JSON object. parse returns null only for a null object. A missing key leaves its field as an
 * empty string, and new instances start with empty strings, so the getters give an empty string
 * rather than null for an absent value.
 */
package com.t4f.aics.bean;

import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONObject;

public class CustomDefineParams extends BaseBean {
    /**
     * 自定义背景图地址
     */
    private String backgroundPicUrl = "";
    /**
     * 自定义客服头像地址
     */
    private String customerServiceAvatarUrl = "";

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public String getCustomerServiceAvatarUrl() {
        return customerServiceAvatarUrl;
    }

    public static CustomDefineParams parse(JSONObject result) {
        if (result == null) {
            return null;
        }
        CustomDefineParams customDefineParams = new CustomDefineParams();
        try {
            customDefineParams.backgroundPicUrl = result.optString("backgroundPicUrl", "");
            customDefineParams.customerServiceAvatarUrl = result.optString("customerServiceAvatarUrl", "");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return customDefineParams;
    }
}
