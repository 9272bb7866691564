package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The test-billing simulator that a game's test build uses in place of the store: it answers from
 * the test data in assets/flexion.xml, and a purchase ends with the outcome the tester chooses.
 * Purchases are kept in the app's storage, or in the Test Data app when the data says so.
 */
public class TestBilling {

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(BillingError error);
    }

    private final BillingTestData data;
    private final SignatureService signatureService;
    private final SimulatedPurchasesData localPurchases;
    private final RemoteDataGateway remote;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TestBilling create(Context context) {
        return new TestBilling(context, BillingTestData.newInstance(context));
    }

    TestBilling(Context context, BillingTestData data) {
        this.data = data;
        signatureService = new SignatureService(data.getPrivateKey());
        if (data.useRemoteTestDataService()) {
            localPurchases = null;
            remote = new RemoteDataGateway(context, signatureService);
        } else {
            localPurchases = new SimulatedPurchasesData(context);
            if (localPurchases.data == null) {
                localPurchases.populateWith(data.getPurchases());
            }
            remote = null;
        }
    }

    public void isBillingSupported(ItemType type, Callback<ItemType> callback) {
        answer(data.getBillingSupportedResponses().get(type), () -> type, callback);
    }

    /** The items of the type with the ids, all of them when no id is given */
    public void getItemDetails(ItemType type, List<String> itemIds, Callback<List<Item>> callback) {
        answer(data.getItemDetails().get(new OnQueryItemFilter(type, itemIds)),
                () -> filter(data.getItems().get(type), itemIds), callback);
    }

    /** The owned purchases of the type for the ids, all of them when no id is given */
    public void getPurchases(ItemType type, List<String> itemIds, Callback<List<Purchase>> callback) {
        OutputResponse response = data.getOwnedItems().get(new OnQueryItemFilter(type, itemIds));
        withPurchases(callback, purchases -> {
            answer(response, () -> filter(purchases.getAll(type), itemIds), callback);
            return false;
        });
    }

    public void consumePurchase(String token, Callback<String> callback) {
        OutputResponse response = data.getConsumeResponses().get(token);
        if (response != null && !response.isOk()) {
            answer(response, () -> token, callback);
            return;
        }
        withPurchases(callback, purchases -> {
            if (purchases.removeByToken(token)) {
                answer(null, () -> token, callback);
                return true;
            }
            fail(new TestBillingErrorImpl(BillingError.ResponseType.ITEM_NOT_OWNED, "No purchase holds the token " + token), callback);
            return false;
        });
    }

    /** Shows the purchase options; the tester's choice decides the outcome */
    public void purchase(Activity activity, ItemType type, String itemId, String developerPayload, Callback<Purchase> callback) {
        Map<String, Item> items = data.getItems().get(type);
        Item item = items == null ? null : items.get(itemId);
        if (item == null) {
            fail(new TestBillingErrorImpl(BillingError.ResponseType.ITEM_UNAVAILABLE, "No item " + itemId + " of type " + type), callback);
            return;
        }
        withPurchases(callback, owned -> {
            Purchase current = owned.get(type, itemId);
            boolean pending = current != null && current.getState() == PurchaseState.PENDING;
            activity.runOnUiThread(() -> showOptions(activity, item, pending, outcome -> {
                if (outcome instanceof PurchaseState) {
                    withPurchases(callback, purchases -> {
                        SimulatedPurchase purchase = pending ? (SimulatedPurchase) purchases.get(type, itemId)
                                : SimulatedPurchase.create(item, developerPayload, (PurchaseState) outcome, signatureService);
                        purchase.updateToState((PurchaseState) outcome);
                        purchases.add(purchase);
                        answer(null, () -> purchase, callback);
                        return true;
                    });
                } else {
                    fail(new TestBillingErrorImpl((BillingError.ResponseType) outcome, "The tester chose " + outcome), callback);
                }
            }));
            return false;
        });
    }

    /** Shows the options, the pending ones for a pending purchase; backing out is the tester cancelling */
    private static void showOptions(Activity activity, Item item, boolean pending, PurchaseOptionsUIManager.OnOutcome onOutcome) {
        Dialog dialog = new Dialog(activity);
        dialog.setOnCancelListener(d -> onOutcome.onOutcome(BillingError.ResponseType.USER_CANCELED));
        dialog.setContentView(new PurchaseOptionsView(activity, item, new PurchaseOptionsUIManager(outcome -> {
            dialog.dismiss();
            onOutcome.onOutcome(outcome);
        }), pending));
        dialog.show();
    }

    private interface PurchasesAction {
        /** @return whether the purchases changed and are to be stored */
        boolean run(SimulatedPurchasesData purchases);
    }

    /** Runs the action on the purchases, the local ones or the Test Data app's, storing them back when changed */
    private void withPurchases(Callback<?> callback, PurchasesAction action) {
        if (remote == null) {
            action.run(localPurchases);
            return;
        }
        remote.getRemotePurchasesData(new RemoteDataGateway.IRemotePurchasesDataCallback() {
            @Override
            public void onSuccess(SimulatedPurchasesDataRemote remoteData) {
                if (action.run(remoteData)) {
                    remote.setRemotePurchasesData(remoteData, null);
                }
            }

            @Override
            public void onError(Exception error) {
                fail(new TestBillingErrorImpl(BillingError.ResponseType.SERVICE_UNAVAILABLE, String.valueOf(error.getMessage())), callback);
            }
        });
    }

    private static <T> List<T> filter(Map<String, T> byItemId, Collection<String> itemIds) {
        List<T> found = new ArrayList<>();
        if (byItemId != null) {
            for (Map.Entry<String, T> entry : byItemId.entrySet()) {
                if (itemIds.isEmpty() || itemIds.contains(entry.getKey())) {
                    found.add(entry.getValue());
                }
            }
        }
        return found;
    }

    /** Answers after the network delay: the result when the response is OK or not set, else its error */
    private <T> void answer(OutputResponse response, Callable<T> result, Callback<T> callback) {
        handler.postDelayed(() -> {
            if (response == null || response.isOk()) {
                try {
                    callback.onSuccess(result.call());
                } catch (Exception e) {
                    callback.onError(new TestBillingErrorImpl(BillingError.ResponseType.ERROR, String.valueOf(e.getMessage())));
                }
            } else if (response.isCancelled()) {
                callback.onError(new TestBillingErrorImpl(BillingError.ResponseType.USER_CANCELED, "Cancelled"));
            } else {
                callback.onError(response.getBillingError());
            }
        }, data.getNetworkDelay().millis);
    }

    private void fail(BillingError error, Callback<?> callback) {
        handler.postDelayed(() -> callback.onError(error), data.getNetworkDelay().millis);
    }
}
