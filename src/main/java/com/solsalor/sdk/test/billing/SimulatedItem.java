/*
 * An immutable item value that can be serialized. Besides the Item fields, it keeps a description,
 * exposed to this package, plus a subscription period and a trial period. Those two periods appear
 * only in toString.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.io.Serializable;

class SimulatedItem implements Item, Serializable {
    /**
     * A fixed version id, so serialized forms stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private final String id;
    private final ItemType type;
    private final String price;
    private final String title;
    private final String description;
    /**
     * A boxed Long, so it can be null.
     */
    private final Long subscriptionPeriod;
    private final String trialPeriod;

    SimulatedItem(String id, ItemType type, String price, String title, String description, Long subscriptionPeriod, String trialPeriod) {
        this.id = id;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.subscriptionPeriod = subscriptionPeriod;
        this.trialPeriod = trialPeriod;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ItemType getType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPrice() {
        return price;
    }

    String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SimulatedItem{id='" + id + "', type=" + type + ", price='" + price + "', title='" + title
                + "', description='" + description + "', subscriptionPeriod=" + subscriptionPeriod + ", trialPeriod='" + trialPeriod + "'}";
    }
}
