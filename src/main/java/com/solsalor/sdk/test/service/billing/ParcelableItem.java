/*
 * Carries an item's fields as strings so they can cross a process boundary in a Parcel. typeStr
 * holds an ItemType name. The private constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.solsalor.sdk.test.service.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item as the Test Data app keeps it
 */
public class ParcelableItem implements Parcelable {
    public String id;
    public String typeStr;
    public String price;
    public String title;
    public String description;

    public ParcelableItem() {
    }

    /**
     * Reads id, typeStr, price, title, description, the exact order writeToParcel uses; any change
     * must be made in both places.
     */
    private ParcelableItem(Parcel in) {
        id = in.readString();
        typeStr = in.readString();
        price = in.readString();
        title = in.readString();
        description = in.readString();
    }

    /**
     * The static factory Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel in) {
            return new ParcelableItem(in);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(typeStr);
        dest.writeString(price);
        dest.writeString(title);
        dest.writeString(description);
    }
}
