/*
 * Wraps one Play Billing BillingClient held in mBillingClient. initial must run first to build it,
 * then startConnection, before the product-detail queries, billing flow, consume, acknowledge and
 * purchase queries can reach the client; endConnection closes it. The query, consume, acknowledge
 * and connection methods pass any real result to their listener asynchronously; on a missing
 * client or a caught exception they call that listener at once with an ERROR BillingResult built
 * by createBillingResult and return false. The boolean returned only tells whether the request was
 * handed to the client, not whether it succeeded.
 */
package com.t4f.sdkpay.google;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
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

import java.util.ArrayList;
import java.util.List;

public class GooglePay {
    /**
     * Log tag passed to every Debug.D call in this class.
     */
    public static final String TAG = "sdktgs.googlepay";

    public GooglePay() {
    }

    /**
     * Null until initial succeeds, and every other public method checks it before use; if the
     * builder throws inside initial, the field keeps whatever value it had before.
     */
    private BillingClient mBillingClient;
    /**
     * Builds the client but does not connect it, so startConnection must follow; the given
     * listener later receives the purchase results of launchBillingFlow. Returns true only when
     * build produced a non-null client, false for a null activity or any exception.
     */
    public boolean initial(Activity context, @NonNull PurchasesUpdatedListener listener) {
        if (null==context) {
            Debug.D(TAG, "Fail initial google pay while context invalid.");
            return false;
        }
        try {
            mBillingClient = BillingClient.newBuilder(context)
                    .setListener(listener)
                    .enablePendingPurchases()
                    .build();
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail initial google pay while billingClient create invalid.");
                return false;
            }
            Debug.D(TAG, "Succeed initial google pay.");
            return true;
        } catch (Exception e) {
            Debug.D(TAG, "Exception initial google pay. e=" + e);
        }
        return false;
    }

    public boolean launchBillingFlow(@NonNull ProductDetails productDetails, String obfuscatedAccountId, String obfuscatedProfileId, @NonNull Activity activity) {
        if (null==mBillingClient) {
            Debug.D(TAG, "Fail launchBillingFlow google pay while billingClient invalid.Not initialed?");
            return false;
        }
        try {
            List<BillingFlowParams.ProductDetailsParams> productParamsList = new ArrayList<>();
            BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails);
            String productType = productDetails.getProductType();
            // Only subscriptions get an offer token, taken from the first offer: offers [A, B]
            // give A's token, while a null or empty offer list passes a null token. Other product
            // types set no token at all.
            if (null!=productType && productType.equals(BillingClient.ProductType.SUBS)) {
                List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                ProductDetails.SubscriptionOfferDetails firstOffer = null;
                if (null!=offers && offers.size()>0) firstOffer = offers.get(0);
                builder.setOfferToken(null==firstOffer?null:firstOffer.getOfferToken());
            }
            productParamsList.add(builder.build());
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productParamsList)
                    .setObfuscatedAccountId(obfuscatedAccountId)
                    .setObfuscatedProfileId(obfuscatedProfileId);
            Debug.D(TAG, "Launch google pay billing flow.");
            // The BillingResult returned by launchBillingFlow is discarded, so true means only
            // that the launch call returned without throwing.
            mBillingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build());
            return true;
        } catch (Exception e) {
            Debug.D(TAG, "Exception launch google pay billing flow.e=" + e);
        }
        return false;
    }

    /**
     * Checks run in a fixed order: product list, then client, then product type. Each failed check
     * calls the listener synchronously with ERROR and a null details list, so callers must handle
     * a callback that arrives before this method returns.
     */
    public boolean queryProductDetailsAsync(String[] productList, String productType, @NonNull ProductDetailsResponseListener productDetailsResponseListener) {
        // A null array maps to -1, so both null and zero-length arrays fail the length<=0 check
        // below.
        int length = null==productList? -1: productList.length;
        try {
            if (length<=0) {
                Debug.D(TAG, "Fail queryProductDetailsAsync google pay while product list empty.");
                notifyProductDetailsResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "Product list empty"), null, productDetailsResponseListener);
                return false;
            }
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail queryProductDetailsAsync google pay while billingClient invalid.Not initialed? length=" + length + " productType=" + productType);
                notifyProductDetailsResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"), null, productDetailsResponseListener);
                return false;
            }
            if (null==productType || productType.length()<=0) {
                Debug.D(TAG, "Fail queryProductDetailsAsync google pay while productType invalid.length=" + length + " productType=" + productType);
                notifyProductDetailsResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "ProductType invalid."), null, productDetailsResponseListener);
                return false;
            }

            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // Null ids are skipped, so the log shows both counts: ["a", null, "b"] logs
            // "length=3/2". An all-null array still reaches setProductList with an empty list; if
            // the builder throws for it, the catch below reports ERROR.
            for (String productId: productList) {
                if (null==productId) continue;
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(products)
                    .build();
            Debug.D(TAG, "Query google pay product details async." + productType + " length=" + length + "/" + products.size());
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
            return true;
        } catch (Exception e) {
            Debug.D(TAG, "Exception query google pay product details async.e=" + e + " productType=" + productType);
            notifyProductDetailsResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "Exception query.e=" + e), null, productDetailsResponseListener);
            return false;
        }
    }

    //检查查询商品详细信息队列的API是否支持
    public boolean isProductListFeatureSupported() {
        // True only for an OK response code; an uninitialised client or an exception yields an
        // ERROR result here and therefore false.
        BillingResult billingResult = isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        return null != billingResult && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns the client's own result when it is initialised; otherwise, or if the call throws,
     * returns a locally built ERROR result instead of throwing.
     */
    public BillingResult isFeatureSupported(@NonNull String featureType) {
        try {
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail check google pay isFeatureSupported while billingClient invalid.Not initialed?");
                return createBillingResult(BillingClient.BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?");
            }
            return mBillingClient.isFeatureSupported(featureType);
        } catch (Exception e) {
            Debug.D(TAG, "Exception check google pay isFeatureSupported. e=" + e);
            return createBillingResult(BillingClient.BillingResponseCode.ERROR, "Exception check google pay isFeatureSupported.e=" + e);
        }
    }

    /**
     * Must follow a successful initial. The setup result normally arrives via
     * listener.onBillingSetupFinished; on a missing client or an exception the listener is called
     * synchronously with ERROR, guarded by a null check despite the annotation.
     */
    public boolean startConnection(@NonNull BillingClientStateListener listener) {
        try {
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail start connection google pay while billingClient invalid.Not initialed?");
                // Without this call a caller waiting on the setup callback would never hear back.
                if (null!=listener) listener.onBillingSetupFinished(createBillingResult(BillingClient.BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"));
                return false;
            }
            Debug.D(TAG, "Start connection google pay." + listener);
            mBillingClient.startConnection(listener);
            return true;
        } catch (Exception e) {
            Debug.D(TAG, "Exception start connection google pay.e=" + e);
            if (null!=listener) listener.onBillingSetupFinished(createBillingResult(BillingClient.BillingResponseCode.ERROR, "Exception.e=" + e));
        }
        return false;
    }
    
    /**
     * Consumes the purchase with the given token. On a missing client or an exception the listener
     * receives ERROR together with a null purchase token, so it must not assume the token is
     * present.
     */
    public boolean consumeAsync(@NonNull String consumePurchaseToken, @NonNull ConsumeResponseListener consumeResponseListener) {
        try {
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail consume async google pay while billingClient invalid.Not initialed?");
                if (null!=consumeResponseListener) consumeResponseListener.onConsumeResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"), null);
                return false;
            }
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(consumePurchaseToken)
                    .build();
            Debug.D(TAG, "Consume async google pay.");
            mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
            return true;
        }
        catch (Exception e) {
            Debug.D(TAG, "Exception consumeAsync google pay.e=" + e);
            if (null!=consumeResponseListener) consumeResponseListener.onConsumeResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "Exception consumeAsync.e=" + e), null);
        }
        return false;
    }


    /**
     * Acknowledges the purchase with the given token. Failure before the request is sent is
     * reported synchronously through onAcknowledgePurchaseResponse with an ERROR result, and the
     * method returns false.
     */
    public boolean acknowledgePurchase(@NonNull String purchaseToken, @NonNull AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        try {
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail acknowledge purchase google pay while billingClient invalid.Not initialed?");
                if (null!=acknowledgePurchaseResponseListener) acknowledgePurchaseResponseListener.onAcknowledgePurchaseResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "BillingClient invalid.Not initialed?"));
                return false;
            }
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            Debug.D(TAG, "Acknowledge purchase google pay.");
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            return true;
        } catch (Exception e) {
            Debug.D(TAG, "Exception acknowledgePurchase google pay.e=" + e);
            if (null!=acknowledgePurchaseResponseListener) acknowledgePurchaseResponseListener.onAcknowledgePurchaseResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "Exception acknowledgePurchase.e=" + e));
        }
        return false;
    }

    /**
     * Returns false without a client and true once endConnection returned without throwing;
     * mBillingClient is not cleared, so later calls still pass their null checks.
     */
    public boolean endConnection() {
        try {
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail end connection google pay while billingClient invalid.Not initialed?");
                return false;
            }
            Debug.D(TAG, "End connection google pay.");
            mBillingClient.endConnection();
            return true;
        } catch (Exception e) {
            Debug.D(TAG, "Exception End connection google pay.e=" + e);
        }
        return false;
    }

    /**
     * Unlike queryProductDetailsAsync, the product type is checked before the client. Each early
     * failure and each caught exception calls the listener with ERROR, a message that includes the
     * product type, and a null purchase list.
     */
    public boolean queryPurchasesAsync(@NonNull String productType, @NonNull PurchasesResponseListener purchasesResponseListener) {
        try {
            if (null==productType || productType.length()<=0) {
                Debug.D(TAG, "Fail query google pay purchases async while productType invalid." + productType);
                notifyPurchasesResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "ProductType invalid." + productType), null, purchasesResponseListener);
                return false;
            }
            if (null==mBillingClient) {
                Debug.D(TAG, "Fail query google pay purchases async while billingClient invalid.Not initialed? " + productType);
                notifyPurchasesResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "BillingClient invalid.Not initialed? " + productType), null, purchasesResponseListener);
                return false;
            }

            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            QueryPurchasesParams queryPurchasesParams = null;
            // If either newBuilder or build yields null, queryPurchasesParams stays null and the
            // check below reports ERROR instead of passing null to the client.
            if (null!=builder) {
                builder.setProductType(productType);
                queryPurchasesParams = builder.build();
            }
            if (null==queryPurchasesParams) {
                Debug.D(TAG, "Fail query google pay purchases async while query params invalid. " + productType + " " + builder);
                notifyPurchasesResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "Query params invalid. " + productType), null, purchasesResponseListener);
                return false;
            }
            Debug.D(TAG, "Query google pay purchases async.productType=" + productType);
            mBillingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
            return true;
        } catch (Exception e) {
            Debug.D(TAG, "Exception query google pay purchases async.e=" + e + " " + productType);
            notifyPurchasesResponse(createBillingResult(BillingClient.BillingResponseCode.ERROR, "Exception query google pay purchases async.e=" + e + " " + productType), null, purchasesResponseListener);
        }
        return false;
    }


    /**
     * Builds the synthetic results used for local failures; callers pass ERROR as the code and a
     * readable reason, often with the exception text appended.
     */
    private BillingResult createBillingResult(int responseCode, String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }

    /**
     * Forwards to onPurchasesUpdated and returns true; with a null listener nothing is called and
     * it returns false.
     */
    private final boolean notifyPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases, PurchasesUpdatedListener listener) {
        if (null!=listener) {
            listener.onPurchasesUpdated(billingResult, purchases);
            return true;
        }
        return false;
    }

    /**
     * Calls onQueryPurchasesResponse when a listener is present, returning false for a null one,
     * which lets the failure paths above skip the null check.
     */
    private final boolean notifyPurchasesResponse(BillingResult billingResult, List<Purchase> purchases, PurchasesResponseListener listener) {
        if (null!=listener) {
            listener.onQueryPurchasesResponse(billingResult, purchases);
            return true;
        }
        return false;
    }

    /**
     * Calls onProductDetailsResponse when a listener is present and returns true; a null listener
     * is ignored and gives false.
     */
    private final boolean notifyProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails, ProductDetailsResponseListener listener) {
        if (null!=listener) {
            listener.onProductDetailsResponse(billingResult, productDetails);
            return true;
        }
        return false;
    }
}
