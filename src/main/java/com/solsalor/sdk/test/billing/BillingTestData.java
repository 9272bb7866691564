/*
 * Holds the simulated store setup: the items on offer, purchases that already exist, and canned
 * responses for billing-supported checks, consumption, and owned-item and item-detail queries.
 * Entries are added one at a time, and each add rejects a duplicate key with
 * IllegalStateException. newInstance builds the object by parsing the XML descriptor in the app's
 * assets. checkIntegrity verifies that purchases and query conditions only name items that were
 * defined. The remote-or-local flag and the network delay are fixed at construction.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;
import android.content.res.AssetManager;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Defines fake {@link Item}s, {@link Purchase}s and simulated responses.
 */
class BillingTestData {

    private static final String FLEXION_XML = "flexion.xml";

    /**
     * Items grouped by ItemType and then keyed by item id, so the same id may appear under two
     * different types.
     */
    private final Map<ItemType, Map<String, Item>> items = new HashMap<ItemType, Map<String, Item>>();

    /**
     * Purchases grouped by the purchased item's type and then keyed by item id, so each item has
     * at most one purchase.
     */
    private final Map<ItemType, Map<String, Purchase>> purchases = new HashMap<ItemType, Map<String, Purchase>>();

    private final AbsResponses.IsBillingSupportedResponses billingSupportedResponses = new AbsResponses.IsBillingSupportedResponses();

    private final AbsResponses.OnQueryItemFilterResponses ownedItems = new AbsResponses.OnQueryItemFilterResponses();

    private final AbsResponses.OnQueryItemFilterResponses itemDetails = new AbsResponses.OnQueryItemFilterResponses();

    private final AbsResponses.OnConsumePurchaseResponses consumeResponses = new AbsResponses.OnConsumePurchaseResponses();

    private final boolean useRemoteTestDataService;

    private final NetworkDelay networkDelay;

    /**
     * Null until setPrivateKey is called.
     */
    private String privateKey;

    /**
     * useRemoteTestDataService chooses between the remote test-data app and local storage, as
     * toString reports.
     */
    public BillingTestData(boolean useRemoteTestDataService, NetworkDelay networkDelay) {
        this.useRemoteTestDataService = useRemoteTestDataService;
        this.networkDelay = networkDelay;
    }

    public boolean useRemoteTestDataService() {
        return useRemoteTestDataService;
    }

    public NetworkDelay getNetworkDelay() {
        return networkDelay;
    }

    /**
     * Returns the live map, so changes made by a caller go straight into this setup.
     */
    public Map<ItemType, Map<String, Item>> getItems() {
        return items;
    }

    /**
     * Stops at the first duplicate and leaves the items added before it in place.
     */
    public void addAllItems(Set<? extends Item> items) {
        for (Item item : items) {
            addItem(item);
        }
    }

    public void addItem(Item item) {
        final ItemType type = item.getType();
        Map<String, Item> typeItems = items.get(type);

        // A new inner map is empty, so the duplicate check is only needed when the type already
        // has items.
        if (typeItems == null) {
            typeItems = new HashMap<String, Item>();
            items.put(type, typeItems);
        } else if (typeItems.get(item.getId()) != null) {
            throw new IllegalStateException("Cannot define multiple items with the same id and type! [id: " + item.getId() + ", type: " + item.getType());
        }
        typeItems.put(item.getId(), item);
    }

    public Map<ItemType, Map<String, Purchase>> getPurchases() {
        return purchases;
    }

    /**
     * As with addAllItems, the first failing purchase ends the loop and the earlier ones stay
     * added.
     */
    public void addPurchases(Set<? extends Purchase> purchases) {
        for (Purchase p : purchases) {
            addPurchase(p);
        }
    }

    public void addPurchase(Purchase p) {
        final ItemType type = p.getItemType();
        Map<String, Purchase> typePurchases = purchases.get(type);

        if (typePurchases == null) {
            typePurchases = new HashMap<String, Purchase>();
            purchases.put(type, typePurchases);
        } else {
            if (typePurchases.get(p.getItemId()) != null) {
                throw new IllegalStateException("Cannot define multiple purchases for the same item! [itemId: " + p.getItemId() + "]");
            }

            // Tokens are only compared with purchases of the same item type, so equal tokens under
            // two types are accepted.
            for (Purchase p1 : typePurchases.values()) {
                if (p.getToken().equals(p1.getToken())) {
                    throw new IllegalStateException("Cannot define multiple purchases with same token! [token: " + p.getToken() + "]");
                }
            }
        }

        typePurchases.put(p.getItemId(), p);
    }

    public AbsResponses.IsBillingSupportedResponses getBillingSupportedResponses() {
        return billingSupportedResponses;
    }

    /**
     * Each of the four response tables accepts one entry per key: the item type here, the purchase
     * token for consumes, and a query filter for owned-item and item-detail queries.
     */
    public void addBillingSupportedResponse(ItemType type, OutputResponse response) {
        if (billingSupportedResponses.get(type) != null) {
            throw new IllegalStateException("Cannot define multiple billing supported responses for the same item type! [type: " + type + "]");
        }
        billingSupportedResponses.put(type, response);
    }

    public AbsResponses.OnConsumePurchaseResponses getConsumeResponses() {
        return consumeResponses;
    }

    public void addConsumeResponses(String token, OutputResponse response) {
        if (consumeResponses.get(token) != null) {
            throw new IllegalStateException("Cannot define multiple consume responses for the same token! [token: " + token + "]");
        }
        consumeResponses.put(token, response);
    }

    public AbsResponses.OnQueryItemFilterResponses getOwnedItems() {
        return ownedItems;
    }

    /**
     * Whether two filters count as the same condition is decided by the key lookup of
     * OnQueryItemFilterResponses.
     */
    public void addOwnedItem(OnQueryItemFilter condition, OutputResponse response) {
        if (ownedItems.get(condition) != null) {
            throw new IllegalStateException("Cannot define multiple getPurchases responses with the same input condition :- " + condition);
        }
        ownedItems.put(condition, response);
    }

    public AbsResponses.OnQueryItemFilterResponses getItemDetails() {
        return itemDetails;
    }

    public void addItemDetails(OnQueryItemFilter condition, OutputResponse response) {
        if (itemDetails.get(condition) != null) {
            throw new IllegalStateException("Cannot define multiple getItemDetails responses with the same condition :- " + condition);
        }
        itemDetails.put(condition, response);
    }

    /**
     * The first problem found throws IllegalStateException, and the message names the offending
     * entry.
     */
    public void checkIntegrity() {
        if (getItems().isEmpty()) {
            throw new IllegalStateException("No items defined in the items list! There must be atleast 1 item defined!");
        }

        // check purchases first:
        for (ItemType type : purchases.keySet()) {
            // Example: a purchase of item "a" under one type passes only if items holds "a" under
            // that same type; an item "a" under another type does not count.
            final Set<String> typeItemIds = items.get(type).keySet();
            for (String purchaseItemId : purchases.get(type).keySet()) {
                if (!typeItemIds.contains(purchaseItemId)) {
                    throw new IllegalStateException("Purchases cannot reference non-existing items! :- " + purchases.get(type).get(purchaseItemId));
                }
            }
        }

        // check responses conditions
        checkConditionIntegrity(ownedItems.keySet(), "getPurchases");
        checkConditionIntegrity(itemDetails.keySet(), "getItemDetails");
    }

    private void checkConditionIntegrity(Set<OnQueryItemFilter> conditions, String conditionName) {
        for (OnQueryItemFilter c : conditions) {
            // Every id listed in a filter must exist among the items of that filter's own type.
            final Set<String> typeItemIds = items.get(c.type).keySet();
            for (String conditionItemId : c.itemIds) {
                if (!typeItemIds.contains(conditionItemId)) {
                    throw new IllegalStateException(conditionName + " condition contains reference to a non-existing item! :- " + c);
                }
            }
        }
    }

    public static BillingTestData newInstance(Context context) {

        try {
            final AssetManager aMng = context.getAssets();

            return new DescriptorXmlParser(aMng).parseXml(aMng.open(FLEXION_XML)).getBillingTestData();
        } catch (Exception e) {
            // Any failure, from a missing asset to a parse error, is rethrown as
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("Could not parse xml file: \"" + FLEXION_XML + "\"... is it missing in assets dir?? " + "This file is required at runtime for FlexionSDK (TEST mode)!", e);
        }
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public String toString() {
        // Describes the source file, the storage mode and the network delay, then every item and
        // purchase, then the four response tables.
        final StringBuilder sb = new StringBuilder("XML FILE: ").append(FLEXION_XML);

        if (useRemoteTestDataService) {
            sb.append("\nNeeds to connect to Remote Flexion Test Data app. " + "Ensure that the Test Data app is installed in the same device as this app.");
        } else {
            sb.append("\nNeeds to use local storage for test data.");
        }

        sb.append("\nNetwork delay is set to: ").append(networkDelay);

        sb.append("\nALL ITEMS:");

        if (items != null) {
            for (Map<String, Item> typeMap : items.values()) {
                for (Item item : typeMap.values()) {
                    sb.append("\n" + item);
                }
            }
        }

        sb.append("\nALL EXISTING PURCHASES:");

        if (purchases != null) {
            for (Map<String, Purchase> typeMap : purchases.values()) {
                for (Purchase purchase : typeMap.values()) {
                    sb.append("\n" + purchase);
                }
            }
        }

        sb.append("\nIS BILLING SUPPORTED RESPONSES:" + billingSupportedResponses);
        sb.append("\nCONSUME PURCHASE RESPONSES:" + consumeResponses);
        sb.append("\nGET ITEM DETAILS RESPONSES:" + itemDetails);
        sb.append("\nGET PURCHASES RESPONSES:" + ownedItems);

        return sb.toString();
    }

}
