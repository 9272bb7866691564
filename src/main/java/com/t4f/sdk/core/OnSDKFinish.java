/*
 * A callback taking a result code, a reason and a reserve string.
 */
package com.t4f.sdk.core;

public interface OnSDKFinish {
    void onSdkFinish(int resultCode, String resultReason, String reserve);
}
