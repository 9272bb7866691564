/*
 * Callback for a send attempt, giving the success flag, error code and text, and the message
 * concerned.
 */
package com.t4f.aics.listener;

import com.t4f.aics.bean.Message;

public interface ISendMessageListener {
    void onResult(boolean isSuccess, int errCode, String errMsg, Message message);
}
