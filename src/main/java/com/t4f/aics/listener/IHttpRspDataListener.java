/*
 * Generic callback that delivers one response value of type T.
 */
package com.t4f.aics.listener;

public interface IHttpRspDataListener<T> {
    void onResult(T data);
}
