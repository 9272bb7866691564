/*
 * Callback interface that hands a single int count to its implementer through onResult.
 */
package com.t4f.aics.listener;

public interface IUnreadMessageCountListener {
    void onResult(int count);
}
