package com.solsalor.sdk.billing;

/**
 * A product the game sells
 */
public interface Item {
    String getId();

    ItemType getType();

    String getTitle();

    String getPrice();
}
