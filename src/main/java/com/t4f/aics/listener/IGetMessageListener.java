/*
 * Callback handed each Message as it is received.
 */
package com.t4f.aics.listener;

import com.t4f.aics.bean.Message;

public interface IGetMessageListener {
    void onReceiveMessage(Message message);
}
