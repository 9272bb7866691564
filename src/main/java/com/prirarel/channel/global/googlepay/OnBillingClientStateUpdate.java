/*
 * Turns the billing library's connection listener into a single callback that fires at most once.
 * A finished setup counts as supported only when the result is present and OK. A disconnect
 * reports unsupported with a SERVICE_DISCONNECTED result built on the spot. The synchronized
 * notifyOnce and the notified flag let whichever event arrives first win and drop the other.
 */
package com.prirarel.channel.global.googlepay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Hears a billing connection's outcome once: the setup's result, or the disconnect, whichever comes first
 */
public class OnBillingClientStateUpdate implements BillingClientStateListener {
    private final OnStateUpdate onStateUpdate;
    /**
     * Set once and never reset, so every later event on this instance stays silent.
     */
    private boolean notified;

    public interface OnStateUpdate {
        void onStateUpdate(boolean supported, BillingResult billingResult);
    }

    public OnBillingClientStateUpdate(OnStateUpdate onStateUpdate) {
        this.onStateUpdate = onStateUpdate;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A null result counts as unsupported and is passed on as null.
        notifyOnce(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult);
    }

    @Override
    public void onBillingServiceDisconnected() {
        notifyOnce(false, BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("Billing service disconnected").build());
    }

    private synchronized void notifyOnce(boolean supported, BillingResult billingResult) {
        if (!notified) {
            notified = true;
            onStateUpdate.onStateUpdate(supported, billingResult);
        }
    }
}
