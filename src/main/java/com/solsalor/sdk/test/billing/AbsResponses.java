package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.LinkedHashMap;

/**
 * The simulated responses of one kind of call, per its input
 */
abstract class AbsResponses<K> extends LinkedHashMap<K, OutputResponse> {

    static class IsBillingSupportedResponses extends AbsResponses<ItemType> {
    }

    static class OnQueryItemFilterResponses extends AbsResponses<OnQueryItemFilter> {
    }

    static class OnConsumePurchaseResponses extends AbsResponses<String> {
    }
}
