/*
 * Wraps a Google Play BillingClient so callers can query, buy, acknowledge and consume products,
 * with every outcome reported through listener callbacks. initial builds the client and sends each
 * purchase update first to the overridable onPurchasesUpdated hook and then to the caller's
 * listener; startConnection then connects it. Product queries fetch subscription details first and
 * in-app details second, and each successful result is added to a shared cache that
 * findProductDetails searches before launchBillingFlow starts a purchase. Acknowledge, consume and
 * product queries reconnect when the client is not ready and retry once the connection finishes.
 * initial must run first, since most operations fail with an ERROR result while the client field
 * is null.
 */
package com.prirarel.channel.global.googlepay;

import android.app.Activity;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.t4f.debug.Debug;
import com.t4f.sdk.core.OnFinish;
import com.t4f.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener only to give subclasses an onPurchasesUpdated hook; the
 * client built in initial gets a lambda that forwards to this hook and then to the caller's
 * listener, not this instance itself.
 */
public class GooglePay implements PurchasesUpdatedListener {
    public static final String TAG = "sdktgs.googlepay";

    /**
     * Null until initial succeeds and again after a successful deInitial; operations copy it into
     * a local before use, so each call works on one client reference throughout.
     */
    private BillingClient mBillingClient;
    /**
     * Cache of product details, created by the first successful product query and after that only
     * appended to, never cleared; readers and writers synchronize on the list object itself.
     */
    private List<ProductDetails> mProductDetails;

    public GooglePay() {
    }

    /**
     * True only when a client exists and reports itself connected; a freshly built client is not
     * ready until startConnection completes.
     */
    public final boolean isBillingClientReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    /**
     * Returns true when a connection attempt was started, not when it succeeded; the real outcome
     * arrives later through the listener. With no client or on an exception, the listener is
     * called synchronously with an ERROR result and false is returned.
     */
    public boolean startConnection(BillingClientStateListener listener) {
        try {
            BillingClient billingClient = mBillingClient;
            if (billingClient == null) {
                Debug.D(TAG, "Fail start connection google pay while billingClient invalid.Not initialed?");
                if (listener != null) {
                    listener.onBillingSetupFinished(createBillingResult(BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"));
                }
                return false;
            }

            Debug.D(TAG, "Start connection google pay." + listener);
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Debug.D(TAG, "Billing service disconnected." + listener);
                    if (listener != null) {
                        listener.onBillingServiceDisconnected();
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Debug.D(TAG, "Billing service setup finished." + (billingResult != null ? billingResult.getResponseCode() : -1) + " message=" + (billingResult != null ? billingResult.getDebugMessage() : ""));
                    // The subclass hook runs before the caller's listener, so any state it sets is
                    // already in place when the caller reacts to the setup result.
                    onGoogleBillingSetupFinished(billingResult);
                    if (listener != null) {
                        listener.onBillingSetupFinished(billingResult);
                    }
                }
            });
            return true;
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception start connection google pay.e=" + e);
            if (listener != null) {
                listener.onBillingSetupFinished(createBillingResult(BillingResponseCode.ERROR, "Exception.e=" + e));
            }
            return false;
        }
    }

    /**
     * Empty by default; subclasses override it to react to every completed connection setup,
     * whichever listener requested the connection.
     */
    protected void onGoogleBillingSetupFinished(BillingResult billingResult) {
    }

    /**
     * Returns false when there is no client or ending throws; deInitial relies on this to decide
     * whether to clear the client field.
     */
    public boolean endConnection() {
        try {
            BillingClient billingClient = mBillingClient;
            if (billingClient == null) {
                Debug.D(TAG, "Fail end connection google pay while billingClient invalid.Not initialed?");
                return false;
            }

            Debug.D(TAG, "End connection google pay.");
            billingClient.endConnection();
            return true;
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception End connection google pay.e=" + e);
            return false;
        }
    }

    /**
     * Requires a non-null activity; a second call ends the existing connection through deInitial
     * before building a replacement client. The new client is not connected, so startConnection
     * must still be called, or the operations below will start the connection on demand.
     */
    public boolean initial(Activity context, PurchasesUpdatedListener listener) {
        boolean rc = false;
        if (context == null) {
            Debug.D(TAG, "Fail initial global google pay while context invalid.");
            return rc;
        }
        try {
            if (mBillingClient != null) {
                Debug.D(TAG, "To deInitial google pay billing client before initial again.");
                deInitial();
            }

            // The purchases-updated lambda captures the caller's listener for the lifetime of this
            // client, and enablePendingPurchases is set on every build.
            mBillingClient = BillingClient.newBuilder(context)
                    .setListener((billingResult, list) -> {
                        onPurchasesUpdated(billingResult, list);
                        //To call client listener
                        notifyPurchasesUpdated(billingResult, list, listener);
                    }).enablePendingPurchases().build();
            if (mBillingClient != null) {
                Debug.D(TAG, "Succeed initial global google pay.");
                rc = true;
            }
            else {
                Debug.D(TAG, "Fail initial global google pay while billingClient create invalid.");
            }
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception initial global google pay. e=" + e);
        }

        return rc;
    }

    /**
     * Clears the client field only when endConnection succeeded; with no client it returns false
     * and the field stays null.
     */
    public boolean deInitial() {
        if (endConnection()) {
            Debug.D("Succeed deInitial google pay billingClient.");
            mBillingClient = null;
            return true;
        }
        else {
            Debug.D("Failed deInitial google pay billingClient.");
            return false;
        }
    }

    /**
     * Never hands back a null for the missing-client or exception cases: both produce a synthetic
     * ERROR result so callers can always read a response code.
     */
    public BillingResult isFeatureSupported(String feature) {
        try {
            BillingClient billingClient = mBillingClient;
            if (billingClient == null) {
                Debug.D(TAG, "Fail check google pay isFeatureSupported while billingClient invalid.Not initialed?");
                return createBillingResult(BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?");
            }

            return billingClient.isFeatureSupported(feature);
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception check google pay isFeatureSupported. e=" + e);
            return createBillingResult(BillingResponseCode.ERROR, "Exception check google pay isFeatureSupported.e=" + e);
        }
    }

    /**
     * True only for an OK response; a missing client or any error code counts as unsupported.
     */
    public boolean isProductListFeatureSupported() {
        boolean bSupported = false;
        BillingResult billingResult = isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        if (billingResult != null && billingResult.getResponseCode() == BillingResponseCode.OK) {
            bSupported = true;
        }
        return bSupported;
    }

    /**
     * Validates in order: non-empty id array, existing client, non-empty product type, connection
     * readiness, then product-details feature support. Each failure notifies the listener with an
     * ERROR result and a null list. Empty or null ids inside the array are skipped rather than
     * rejected, so {"a", "", "b"} gives a size of 3 but sends only two products.
     */
    private boolean queryProductDetailsAsync(String[] productIds, String productType, ProductDetailsResponseListener listener) {
        // A null array maps to -1 so the single size <= 0 check rejects both null and empty
        // arrays.
        int size = productIds != null ? productIds.length : -1;
        try {
            if (size <= 0) {
                Debug.D(TAG, "Fail queryProductDetailsAsync google pay while product list empty.");
                notifyProductDetailsResponse(createBillingResult(BillingResponseCode.ERROR, "Product list empty"), null, listener);
                return false;
            }
            BillingClient billingClient = mBillingClient;
            if (billingClient == null) {
                Debug.D(TAG, "Fail queryProductDetailsAsync google pay while billingClient invalid.Not initialed?" + " length=" + size + " productType=" + productType);
                notifyProductDetailsResponse(createBillingResult(BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"), null, listener);
                return false;
            }

            if (productType == null || productType.length() <= 0) {
                Debug.D(TAG, "Fail queryProductDetailsAsync google pay while productType invalid." + "length=" + size + " productType=" + productType);
                notifyProductDetailsResponse(createBillingResult(BillingResponseCode.ERROR, "ProductType invalid."), null, listener);
                return false;
            }

            if (!billingClient.isReady()) {
                Debug.D(TAG, "To start billing client connection before queryProductDetailsAsync google pay while not ready." + "length=" + size + " productType=" + productType);
                // When not connected, connects first and then re-enters this method, which repeats
                // every check; if connecting fails the listener receives the connection's own
                // result. The return value here only says whether the connection attempt started.
                return startConnection(new OnBillingClientStateUpdate((supported, billingResult) -> {
                    Debug.D(TAG, "Finish start billing client connection before queryProductDetailsAsync google pay." + "connected=" + supported + " result=" + billingResult + " length=" + size + " productType=" + productType);
                    if (supported && billingClient.isReady()) {
                        Debug.D(TAG, "To queryProductDetailsAsync google pay again after start billing client connection. result=" + billingResult + " length=" + size + " productType=" + productType);
                        queryProductDetailsAsync(productIds, productType, listener);
                    }
                    else {
                        Debug.D(TAG, "Fail queryProductDetailsAsync google pay while billing client connect failed." + "connected=" + supported + " result=" + billingResult + " length=" + size + " productType=" + productType);
                        notifyProductDetailsResponse(billingResult, null, listener);
                    }
                }));
            }
            // Reached only when the client is already ready, because the branch above always
            // returns.
            if (mBillingClient != null && !isProductListFeatureSupported()) {
                Debug.D(TAG, "Fail queryProductDetailsAsync google pay while " + " Product details are not supported by Play Store on the current device");
                notifyProductDetailsResponse(createBillingResult(BillingResponseCode.ERROR, "Product details are not supported by Play Store on the current device while ProductListFeature not Supported"), null, listener);
                return false;
            }

            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
            for (String productId : productIds) {
                if (productId != null && productId.length() > 0) {
                    list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
                }
                else {
                    Debug.D(TAG, "Skip query one item google pay product which product id invalid." + (productId != null ? productId.length() : -1));
                }
            }

            QueryProductDetailsParams sendParams = QueryProductDetailsParams.newBuilder().setProductList(list).build();
            Debug.D(TAG, "Query google pay product list details async." + productType + " length=" + size + "/" + list.size());

            // The cache is updated only for an OK result, and a product is added only if an equal
            // one is not already present, so repeated queries do not duplicate entries. The
            // listener gets just this query's list, not the accumulated cache.
            billingClient.queryProductDetailsAsync(sendParams, (billingResult, productDetailsList) -> {
                List<ProductDetails> cachedList = mProductDetails;
                if (billingResult != null && billingResult.getResponseCode() == BillingResponseCode.OK) {
                    if (productDetailsList != null) {
                        // The cache is created lazily with the first successful batch; later
                        // batches reuse the same list object.
                        if (cachedList == null) {
                            cachedList = new ArrayList<>(productDetailsList.size());
                            mProductDetails = cachedList;
                        }
                        synchronized (cachedList) {
                            for (ProductDetails product : productDetailsList) {
                                if (product != null && !cachedList.contains(product)) {
                                    cachedList.add(product);
                                }
                            }
                        }
                    }
                }
                Debug.D(TAG, "Finish query google pay product list details async." + productType + " length=" + size + "/" + list.size() + "/" + (cachedList != null ? cachedList.size() : -1));
                notifyProductDetailsResponse(billingResult, productDetailsList, listener);
            });
            return true;
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception query google pay product list details async." + "e=" + e + " productType=" + productType);
            notifyProductDetailsResponse(createBillingResult(BillingResponseCode.ERROR, "Exception query.e=" + e), null, listener);
            return false;
        }
    }

    /**
     * Queries subscriptions first and in-app products second, gathering both into appList before
     * one final notification. Example: subs {"s1"} and in-app {"i1","i2"} returns up to three
     * details, with the in-app query's result code. If the subscription query fails, the listener
     * receives that failure and the still-empty appList, and in-app ids are never queried.
     */
    public boolean queryProductDetailsAsync(String[] inAppSkuProductIds, String[] subsSkuProductIds, ProductDetailsResponseListener listener) {
        List<ProductDetails> appList = new ArrayList<>();
        ProductDetailsResponseListener responseListener = (billingResult, arrayList) -> {
            // A null result from the subscription step is turned into an ERROR so the response
            // code check below cannot dereference null.
            billingResult = billingResult != null ? billingResult : createBillingResult(BillingResponseCode.ERROR, "Unknown query subs error.");
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                Debug.D("Fail query google play subscription sku details async." + "code=" + billingResult.getResponseCode() + " message=" + billingResult.getDebugMessage());
                notifyProductDetailsResponse(billingResult, appList, listener);
            }
            else {
                int count = arrayList != null ? arrayList.size() : -1;
                Debug.D("Succeed query google play subscription sku details async." + "count=" + count);
                if (count > 0 && arrayList != null && appList != null) {
                    appList.addAll(arrayList);
                }

                int inAppSkuCount = inAppSkuProductIds != null ? inAppSkuProductIds.length : -1;
                Debug.D("Continue to query google play in app sku details async." + "count=" + inAppSkuCount);
                // With no in-app ids, the subscription result and list are reported as the final
                // answer.
                if (inAppSkuProductIds == null || inAppSkuProductIds.length <= 0) {
                    //No in app sku items
                    notifyProductDetailsResponse(billingResult, appList, listener); //Response
                }
                else {
                    // The final notification carries the in-app result, so an in-app failure is
                    // reported even though subscription details may already sit in appList.
                    queryProductDetailsAsync(inAppSkuProductIds, BillingClient.ProductType.INAPP, (inAppResult, list) -> {
                        int size = list != null ? list.size() : -1;
                        Debug.D("Finish query google play in app sku details async." + "count=" + inAppSkuCount + "/" + size + " " + inAppResult);
                        if (size > 0 && list != null && appList != null) {
                            appList.addAll(list);
                        }

                        //Response
                        notifyProductDetailsResponse(inAppResult, appList, listener);
                    });
                }
            }
        };

        int subsSkuCount = subsSkuProductIds != null ? subsSkuProductIds.length : -1;
        Debug.D("To query google play subscription sku details async at first." + "count=" + subsSkuCount);
        if (subsSkuProductIds == null || subsSkuProductIds.length <= 0) {
            // With no subscription ids, the shared handler is called directly with a synthetic OK
            // result, so the in-app query starts and the listener may fire before this method
            // returns. True is returned whatever the in-app step does.
            responseListener.onProductDetailsResponse(createBillingResult(BillingResponseCode.OK, "Not need query subs product list."), null);
            return true;
        }
        else {
            return queryProductDetailsAsync(subsSkuProductIds, BillingClient.ProductType.SUBS, responseListener);
        }
    }

    /**
     * Searches only the cache filled by earlier product queries, never the network, returning null
     * when nothing was queried yet. A null or empty productType matches any type; otherwise both
     * id and type must match. The first match in cache order wins.
     */
    public final ProductDetails findProductDetails(String productId, String productType) {
        if (productId == null || productId.length() <= 0) {
            Debug.D(TAG, "Fail find google pay product id details while product id invalid." + productId);
            return null;
        }
        List<ProductDetails> cachedList = mProductDetails;
        if (cachedList == null) {
            Debug.D(TAG, "Fail find google pay product id details while product details list empty?NOT query product list?." + productId);
            return null;
        }

        Debug.D(TAG, "Find google pay product id details." + "productId=" + productId + " productType=" + productType + " size=" + (cachedList != null ? cachedList.size() : -1));
        synchronized (cachedList) {
            for (ProductDetails item : cachedList) {
                String id = item != null ? item.getProductId() : null;
                String type = item != null ? item.getProductType() : null;
                Debug.D(TAG, " childProductId =" + id + " productId=" + productId + " childProductType=" + type + " productType=" + productType);
                if (id != null && id.equals(productId)) {
                    boolean match = productType == null || productType.length() <= 0;
                    if (!match) {
                        match = type != null && type.equals(productType);
                    }
                    if (match) {
                        return item;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The finish listener is told only about failures before the flow starts; a completed purchase
     * arrives later through the purchases-updated listener given to initial. True means the flow
     * call was made without throwing. hashCode becomes the purchase's account identifier and
     * tgsOrderId its profile identifier, which findPurchaseByTgsOrderId later matches against.
     */
    public boolean launchBillingFlow(ProductDetails productDetails, String hashCode, String tgsOrderId, Activity activity, OnFinish<ProductDetails> finishListener) {
        BillingClient billingClient = mBillingClient;
        if (billingClient == null) {
            Debug.D(TAG, "Fail launchBillingFlow google pay while billingClient invalid.Not initialed?");
            Utils.notifyFinish(2005, "BillingClient invalid.Not initialed?", productDetails, finishListener);
            return false;
        }

        if (productDetails == null) {
            Debug.D(TAG, "Fail launchBillingFlow google pay while productDetails invalid." + productDetails);
            Utils.notifyFinish(2005, "ProductDetails invalid.", productDetails, finishListener);
            return false;
        }
        try {
            List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
            BillingFlowParams.ProductDetailsParams.Builder option = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);

            String productType = productDetails.getProductType();
            // Subscription purchases need an offer token; the first listed offer is used, and a
            // product with no offers gets a null token.
            if (productType != null && productType.equals(BillingClient.ProductType.SUBS)) {
                List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                ProductDetails.SubscriptionOfferDetails first = offers != null && offers.size() > 0 ? offers.get(0) : null;
                option.setOfferToken(first != null ? first.getOfferToken() : null);
            }
            
            list.add(option.build());

            // Only one product is ever placed in the flow parameters, so each launch buys exactly
            // one item.
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).setObfuscatedAccountId(hashCode).setObfuscatedProfileId(tgsOrderId);

            Debug.D(TAG, "Launch google pay billing flow." + "productType=" + productType + " productId=" + (productDetails != null ? productDetails.getProductId() : null));
            billingClient.launchBillingFlow(activity, builder.build());
            return true;
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception launch google pay billing flow." + "e=" + e);
            Utils.notifyFinish(2007, "Exception launch google pay billing flow." + "e=" + e, productDetails, finishListener);
            return false;
        }
    }

    /**
     * Builds the locally made results used for failures detected before or instead of a real
     * billing call.
     */
    protected final BillingResult createBillingResult(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     *
     * @param billingResult response code and debug message
     * @param purchaseList  purchases list that have been updated, may be null
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {

    }

    /**
     * Returns whether a listener was present to receive the update; a null listener simply drops
     * it.
     */
    private final boolean notifyPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList, PurchasesUpdatedListener listener) {
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, purchaseList);
            return true;
        }
        return false;
    }

    /**
     * Queries the user's purchases of the given product type.
     */
    public boolean queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        // Fails with an ERROR result for an empty product type or missing client; unlike
        // acknowledge and consume, it does not start a connection when the client is not ready.
        // Queried purchases are also passed to the onPurchasesUpdated hook, so subclasses see
        // restored purchases the same way as new ones.
        try {
            if (productType == null || productType.length() <= 0) {
                Debug.D(TAG, "Fail query google pay purchases async while productType invalid." + productType);
                notifyPurchasesResponse(createBillingResult(BillingResponseCode.ERROR, "ProductType invalid." + productType), null, listener);
                return false;
            }

            BillingClient billingClient = mBillingClient;
            if (billingClient == null) {
                Debug.D(TAG, "Fail query google pay purchases async while billingClient invalid.Not initialed? " + productType);
                notifyPurchasesResponse(createBillingResult(BillingResponseCode.ERROR, "BillingClient invalid.Not initialed? " + productType), null, listener);
                return false;
            }

            // The params stay null if the builder is null, and that case is reported as a separate
            // ERROR below.
            QueryPurchasesParams queryPurchasesParams = null;
            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            if (builder != null) {
                builder.setProductType(productType);
                queryPurchasesParams = builder.build();
            }

            if (queryPurchasesParams == null) {
                Debug.D(TAG, "Fail query google pay purchases async while query params invalid. " + productType + " " + builder);
                notifyPurchasesResponse(createBillingResult(BillingResponseCode.ERROR, "Query params invalid. " + productType), null, listener);
                return false;
            }

            Debug.D(TAG, "Query google pay purchases async." + "productType=" + productType);
            billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
                Debug.D(TAG, "Finish query google pay purchases async." + "productType=" + productType + " " + (purchases != null ? purchases.size() : -1));
                onPurchasesUpdated(billingResult, purchases);
                notifyPurchasesResponse(billingResult, purchases, listener);
            });
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception query google pay purchases async." + "e=" + e + " " + productType);
            notifyPurchasesResponse(createBillingResult(BillingResponseCode.ERROR, "Exception query google pay purchases async." + "e=" + e + " " + productType), null, listener);
            return false;
        }

        // Reached after the asynchronous query was issued; the purchase list itself arrives in the
        // callback.
        return true;
    }

    /**
     * Returns whether a listener was present; every exit of queryPurchasesAsync goes through here
     * so the caller hears back.
     */
    private final boolean notifyPurchasesResponse(BillingResult billingResult, List<Purchase> list, PurchasesResponseListener listener) {
        if (listener != null) {
            listener.onQueryPurchasesResponse(billingResult, list);
            return true;
        }
        return false;
    }

    /**
     * Queries in-app purchases and then subscriptions, whatever the in-app result, and reports one
     * combined list with the subscription query's result code. Example: 2 in-app and 1
     * subscription purchase give a 3-item list. The return value only covers whether the in-app
     * query started.
     */
    public boolean queryAllTypesPurchasesAsync(PurchasesResponseListener listener) {
        return queryPurchasesAsync(BillingClient.ProductType.INAPP, (billingResult, list) -> {
            List<Purchase> listAll = new ArrayList<>();
            if (list != null) {
                listAll.addAll(list);
            }

            queryPurchasesAsync(BillingClient.ProductType.SUBS, (subsResult, subsList) -> {
                if (subsList != null) {
                    listAll.addAll(subsList);
                }

                Debug.D(TAG, "Finish query all types purchase async:" + (listAll != null ? listAll.size() : -1));
                notifyPurchasesResponse(subsResult, listAll, listener);
            });
        });
    }

    /**
     * Returns whether a listener was present; the list may be null on any failure path.
     */
    private final boolean notifyProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list, ProductDetailsResponseListener listener) {
        if (listener != null) {
            listener.onProductDetailsResponse(billingResult, list);
            return true;
        }
        return false;
    }

    /**
     * With no client, reports ERROR; when the client exists but is not ready, connects and retries
     * itself once the setup finishes, or reports the connection's failure result. On the direct
     * path the caller's listener is handed straight to the client, so it receives the real
     * acknowledgement result.
     */
    public boolean acknowledgePurchase(final String token, AcknowledgePurchaseResponseListener listener) {
        try {
            BillingClient billingClient = mBillingClient;
            if (billingClient == null) {
                Debug.D(TAG, "Fail acknowledge purchase google pay while billingClient invalid.Not initialed?");
                notifyAcknowledgePurchaseResponseListener(createBillingResult(BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"), listener);
                return false;
            }

            // The branch always returns, so the acknowledgement below only runs on a ready client.
            if (!billingClient.isReady()) {
                Debug.D(TAG, "To connect billing client before acknowledge acknowledge google pay.");
                return startConnection(new OnBillingClientStateUpdate((supported, billingResult) -> {
                    Debug.D(TAG, "Finish connect billing client before acknowledge acknowledge google pay.");
                    if (supported && billingClient.isReady()) {
                        Debug.D(TAG, "To acknowledge acknowledge google pay AGAIN after start billing client connection.");
                        acknowledgePurchase(token, listener);
                    }
                    else {
                        Debug.D(TAG, "Fail acknowledge acknowledge google pay while billing client connect failed.");
                        notifyAcknowledgePurchaseResponseListener(billingResult, listener);
                    }
                }));
            }

            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();

            Debug.D(TAG, "Acknowledge purchase google pay.");
            billingClient.acknowledgePurchase(params, listener);
            return true;
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception acknowledgePurchase google pay." + "e=" + e);
            notifyAcknowledgePurchaseResponseListener(createBillingResult(BillingResponseCode.ERROR, "Exception acknowledgePurchase.e=" + e), listener);
            return false;
        }
    }

    /**
     * Returns whether a listener was present to receive the acknowledgement result.
     */
    private final boolean notifyAcknowledgePurchaseResponseListener(BillingResult billingResult, AcknowledgePurchaseResponseListener listener) {
        if (listener != null) {
            listener.onAcknowledgePurchaseResponse(billingResult);
            return true;
        }
        return false;
    }

    /**
     * Mirrors acknowledgePurchase: missing client reports ERROR, a not-ready client triggers
     * connect-then-retry, and a ready client passes the listener straight to the billing call.
     * Failure notifications pass a null token rather than the one given.
     */
    public boolean consumeAsync(final String purchaseToken, ConsumeResponseListener listener) {
        try {
            BillingClient billingClient = mBillingClient;
            if (billingClient == null) {
                Debug.D(TAG, "Fail consume async google pay while billingClient invalid.Not initialed?");
                notifyConsumeResponseListener(createBillingResult(BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"), null, listener);
                return false;
            }

            if (!billingClient.isReady()) {
                Debug.D(TAG, "To connect billing client before consume async google pay.");
                return startConnection(new OnBillingClientStateUpdate((supported, billingResult) -> {
                    Debug.D(TAG, "Finish connect billing client before consume async google pay.");
                    if (supported && billingClient.isReady()) {
                        Debug.D(TAG, "To consume async google pay AGAIN after start billing client connection.");
                        consumeAsync(purchaseToken, listener);
                    }
                    else {
                        Debug.D(TAG, "Fail consume async google pay while billing client connect failed.");
                        notifyConsumeResponseListener(billingResult, null, listener);
                    }
                }));
            }

            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

            Debug.D(TAG, "Consume async google pay.");
            billingClient.consumeAsync(consumeParams, listener);
            return true;
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception consumeAsync google pay." + "e=" + e);
            notifyConsumeResponseListener(createBillingResult(BillingResponseCode.ERROR, "Exception consumeAsync.e=" + e), null, listener);
            return false;
        }
    }

    /**
     * Returns whether a listener was present; the token argument is null on every failure path in
     * this class.
     */
    private final boolean notifyConsumeResponseListener(BillingResult billingResult, String token, ConsumeResponseListener listener) {
        if (listener != null) {
            listener.onConsumeResponse(billingResult, token);
            return true;
        }
        return false;
    }

    /**
     * Linear scan returning the first purchase whose stored profile identifier equals
     * detailOrderId, which launchBillingFlow set from tgsOrderId. A null list maps to -1 so the
     * loop never runs, and a null detailOrderId never matches; both give null.
     */
    protected final Purchase findPurchaseByTgsOrderId(String detailOrderId, List<Purchase> productDetailList) {
        Purchase product = null;
        int count = productDetailList != null ? productDetailList.size() : -1;
        for (int i = 0; i < count; i++) {
            Purchase item = productDetailList.get(i);
            if (item != null) {
                AccountIdentifiers accountIdentifiers = item.getAccountIdentifiers();
                if (accountIdentifiers != null) {
                    String accountIdentifierId = accountIdentifiers.getObfuscatedProfileId();
                    if (accountIdentifierId != null && detailOrderId != null && accountIdentifierId.equals(detailOrderId)) {
                        product = item;
                        break;
                    }
                }
            }
        }

        return product;
    }
}
