/*
 * Runs two Play Billing wrappers, a channel one and an SDK one, through every call and checks that
 * each call ends in its callback with a result other than OK. Both tests call them in the same
 * order: initial with a purchase listener, startConnection, a product query, a purchase query,
 * then acknowledge (channel wrapper only) and consume, and last launchBillingFlow with a product
 * built by reflection. Each callback writes into an AtomicReference, which assertUnavailable then
 * waits on and checks.
 */
package com.t4f.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.t4f.aics.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * No Play Store runs on this host, so every billing call must end in the wrapper's callback with an
 * unavailable result, never hang or throw
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own set-up
     * Activity to hand to the wrappers.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The ProductDetails constructor that takes a JSON string is not public, so it is made
     * accessible and called through reflection. The JSON describes a one-time product priced at
     * 990000 micros, which is 990000 / 1,000,000 = 0.99 USD.
     */
    private static ProductDetails product() throws Exception {
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        return constructor.newInstance("{\"productId\":\"gems_60\",\"type\":\"inapp\",\"title\":\"60 Gems\",\"name\":\"60 Gems\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\"}}");
    }

    /**
     * Turns a disconnect into a SERVICE_DISCONNECTED result, so the reference is filled whether
     * the connection ends in setup-finished or in a disconnect.
     */
    private static BillingClientStateListener connectionListener(AtomicReference<BillingResult> connect) {
        return new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connect.set(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build());
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connect.set(billingResult);
            }
        };
    }

    /**
     * Waits until the callback has written a result, then asserts that its response code is not
     * OK.
     */
    private static void assertUnavailable(AtomicReference<BillingResult> result) {
        Host.waitFor(() -> result.get() != null);
        assertNotEquals(BillingClient.BillingResponseCode.OK, result.get().getResponseCode());
    }

    @Test
    public void channelWrapperEndsEveryCallInItsCallbackUnpaid() throws Exception {
        com.prirarel.channel.global.googlepay.GooglePay pay = new com.prirarel.channel.global.googlepay.GooglePay();
        AtomicReference<BillingResult> purchase = new AtomicReference<>();
        // initial must return true, and the lambda given here is the purchase listener that
        // launchBillingFlow may report through later.
        assertTrue(pay.initial(activity, (result, purchases) -> purchase.set(result)));

        AtomicReference<BillingResult> connect = new AtomicReference<>();
        pay.startConnection(connectionListener(connect));
        assertUnavailable(connect);

        AtomicReference<BillingResult> query = new AtomicReference<>();
        pay.queryProductDetailsAsync(new String[]{"gems_60"}, new String[0], (result, details) -> query.set(result));
        assertUnavailable(query);

        AtomicReference<BillingResult> restore = new AtomicReference<>();
        pay.queryAllTypesPurchasesAsync((result, purchases) -> restore.set(result));
        assertUnavailable(restore);

        AtomicReference<BillingResult> acknowledge = new AtomicReference<>();
        pay.acknowledgePurchase("token-1", acknowledge::set);
        assertUnavailable(acknowledge);

        AtomicReference<BillingResult> consume = new AtomicReference<>();
        pay.consumeAsync("token-1", (result, token) -> consume.set(result));
        assertUnavailable(consume);

        AtomicReference<Integer> failed = new AtomicReference<>();
        // The channel wrapper takes its own failure callback, and a failed launch may be reported
        // either there with a code or through the purchase listener.
        pay.launchBillingFlow(product(), "account", "order-1", activity, (code, reason, details) -> failed.set(code));
        Host.waitFor(() -> purchase.get() != null || failed.get() != null);
        // The test passes if the failure callback fired, or if the purchase listener got a result
        // other than OK.
        assertTrue(failed.get() != null || purchase.get().getResponseCode() != BillingClient.BillingResponseCode.OK);
    }

    @Test
    public void sdkWrapperEndsEveryCallInItsCallbackUnpaid() throws Exception {
        com.t4f.sdkpay.google.GooglePay pay = new com.t4f.sdkpay.google.GooglePay();
        AtomicReference<BillingResult> purchase = new AtomicReference<>();
        assertTrue(pay.initial(activity, (result, purchases) -> purchase.set(result)));

        AtomicReference<BillingResult> connect = new AtomicReference<>();
        pay.startConnection(connectionListener(connect));
        assertUnavailable(connect);

        AtomicReference<BillingResult> query = new AtomicReference<>();
        // The SDK wrapper takes one product type string, where the channel wrapper takes two
        // arrays.
        pay.queryProductDetailsAsync(new String[]{"gems_60"}, BillingClient.ProductType.INAPP, (result, details) -> query.set(result));
        assertUnavailable(query);

        AtomicReference<BillingResult> restore = new AtomicReference<>();
        pay.queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> restore.set(result));
        assertUnavailable(restore);

        AtomicReference<BillingResult> consume = new AtomicReference<>();
        pay.consumeAsync("token-1", (result, token) -> consume.set(result));
        assertUnavailable(consume);

        // This wrapper has no failure callback, so the result of the launch is read from the
        // purchase listener set in initial.
        pay.launchBillingFlow(product(), "account", "order-1", activity);
        assertUnavailable(purchase);
        // The purchase listener's result also has to carry a debug message.
        assertNotNull(purchase.get().getDebugMessage());
    }
}
