/*
 * Carries a purchase's fields across a process boundary in a Parcel. The type and state travel as
 * strings, and the time travels as epoch milliseconds. The private constructor must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.solsalor.sdk.test.service.billing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A purchase as the Test Data app keeps it
 */
public class ParcelablePurchase implements Parcelable {
    public String typeStr;
    public String itemId;
    public String orderId;
    public Date purchaseTime;
    public String stateStr;
    public String devPayload;
    public String token;

    public ParcelablePurchase() {
    }

    private ParcelablePurchase(Parcel in) {
        typeStr = in.readString();
        itemId = in.readString();
        orderId = in.readString();
        long time = in.readLong();
        // -1 stands for no time. Any negative value reads back as null, so only times at or after
        // the epoch survive the round trip as a Date.
        purchaseTime = time < 0 ? null : new Date(time);
        stateStr = in.readString();
        devPayload = in.readString();
        token = in.readString();
    }

    public static final Creator<ParcelablePurchase> CREATOR = new Creator<ParcelablePurchase>() {
        @Override
        public ParcelablePurchase createFromParcel(Parcel in) {
            return new ParcelablePurchase(in);
        }

        @Override
        public ParcelablePurchase[] newArray(int size) {
            return new ParcelablePurchase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeStr);
        dest.writeString(itemId);
        dest.writeString(orderId);
        // A null time is written as -1, so the reader can give back null.
        dest.writeLong(purchaseTime == null ? -1 : purchaseTime.getTime());
        dest.writeString(stateStr);
        dest.writeString(devPayload);
        dest.writeString(token);
    }
}
