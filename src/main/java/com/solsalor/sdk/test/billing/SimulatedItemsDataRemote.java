/*
 * Holds the Test Data app's items in memory and converts them both ways. The constructor files
 * each parcelable as an item under its type and id. toParcelableItems flattens them back. persist
 * and restore do nothing, so nothing is stored locally.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.test.service.billing.ParcelableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items as the Test Data app keeps them
 */
class SimulatedItemsDataRemote extends AbsData<Item> {

    SimulatedItemsDataRemote(List<ParcelableItem> parcelableItems) {
        // Passes no context and no file, matching the empty persist and restore below.
        super(null, null, "remote items");
        data = new HashMap<>();
        // A null list is treated as empty.
        for (ParcelableItem parcelable : parcelableItems == null ? new ArrayList<ParcelableItem>() : parcelableItems) {
            // valueOf throws IllegalArgumentException for a type string that is not an ItemType
            // name. The parcel carries no periods, so the subscription period is 0 and the trial
            // period is empty.
            add(new SimulatedItem(parcelable.id, ItemType.valueOf(parcelable.typeStr), parcelable.price,
                    parcelable.title, parcelable.description, 0L, ""));
        }
    }

    @Override
    ItemType getItemType(Item item) {
        return item.getType();
    }

    @Override
    String getItemId(Item item) {
        return item.getId();
    }

    @Override
    void persist() {
    }

    @Override
    void restore() {
    }

    List<ParcelableItem> toParcelableItems() {
        List<ParcelableItem> parcelableItems = new ArrayList<>();
        // Walks each type's map of items by id. Because data is a HashMap, the output order is
        // unspecified.
        for (Map<String, Item> items : data.values()) {
            for (Item item : items.values()) {
                ParcelableItem parcelable = new ParcelableItem();
                parcelable.id = item.getId();
                parcelable.typeStr = item.getType().name();
                parcelable.price = item.getPrice();
                parcelable.title = item.getTitle();
                // Items that are not SimulatedItem have no description, so an empty one is sent.
                parcelable.description = item instanceof SimulatedItem ? ((SimulatedItem) item).getDescription() : "";
                parcelableItems.add(parcelable);
            }
        }
        return parcelableItems;
    }
}
