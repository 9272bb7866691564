package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.Collection;
import java.util.Map;

/**
 * Test data kept per item type and item id
 */
interface IData<T> {
    void add(T data);

    void addAll(Collection<T> data);

    Map<String, T> getAll(ItemType type);

    T get(ItemType type, String itemId);
}
