/*
 * A generic callback taking a result code, a reason and typed result data.
 */
package com.t4f.sdk.core;

public interface OnFinish<T> {
    void onFinish(int resultCode, String resultReason, T resultData);
}
