/*
 * Parses work order status, current provider, order number and chat permission from a JSON string.
 */
package com.t4f.aics.bean;

import com.t4f.aics.utils.ErrorUtils;

import org.json.JSONObject;

public class WorkOrderInfo extends BaseBean {
    private String status;
    private String currentProvider;
    private String workOrderNo;
    private boolean canChat;

    public String getStatus() {
        return status;
    }

    public String getCurrentProvider() {
        return currentProvider;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public static WorkOrderInfo parseJSON(String contentInfo) {
        WorkOrderInfo workOrderInfo = new WorkOrderInfo();
        try {
            // All backslashes are removed first so that escaped JSON text parses. On any failure,
            // including null input, the error is logged and the fields stay null or false.
            JSONObject info = new JSONObject(contentInfo.replaceAll("\\\\", ""));
            workOrderInfo.status = info.optString("status");
            workOrderInfo.currentProvider = info.optString("current_provider");
            // The JSON key "work_order" fills workOrderNo.
            workOrderInfo.workOrderNo = info.optString("work_order");
            workOrderInfo.canChat = info.optBoolean("can_chat");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return workOrderInfo;
    }
}
