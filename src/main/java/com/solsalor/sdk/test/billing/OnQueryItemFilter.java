/*
 * Serves as a key for the per-query response maps. Two filters match when their type and id sets
 * are equal, whatever the order or repeats in the ids given, because the ids are copied into a
 * sorted set.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.Set;
import java.util.TreeSet;

/**
 * A query's condition: the item type and the item ids asked for (none for all)
 */
class OnQueryItemFilter {
    final ItemType type;
    final Set<String> itemIds;

    OnQueryItemFilter(ItemType type, Iterable<String> itemIds) {
        this.type = type;
        // A TreeSet sorts the ids and drops duplicates, so ["b","a","a"] and ["a","b"] produce
        // equal filters with equal hash codes.
        this.itemIds = new TreeSet<>();
        for (String itemId : itemIds) {
            this.itemIds.add(itemId);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OnQueryItemFilter && type == ((OnQueryItemFilter) o).type && itemIds.equals(((OnQueryItemFilter) o).itemIds);
    }

    @Override
    public int hashCode() {
        // Uses the type's hash code, so a filter with a null type throws here.
        return type.hashCode() * 31 + itemIds.hashCode();
    }

    @Override
    public String toString() {
        return "{type: " + type + ", itemIds: " + itemIds + "}";
    }
}
