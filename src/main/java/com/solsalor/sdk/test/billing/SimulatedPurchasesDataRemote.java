/*
 * Converts between a ParcelablePurchase list and the map inherited from SimulatedPurchasesData,
 * which is keyed by item type and then by item id. The constructor turns the incoming list into
 * data, making each entry a newly signed SimulatedPurchase, and toParcelablePurchases converts the
 * map back to a list. persist only raises a flag that callers read through needToPersist, and
 * restore does nothing, so storage is left to whoever holds this object.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.sdk.test.service.billing.ParcelablePurchase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SimulatedPurchasesDataRemote extends SimulatedPurchasesData {
  
  /**
   * Static, so the service passed to the most recent constructor call is the one toPurchase uses
   * for every instance.
   */
  private static SignatureService signatureService;

  public SimulatedPurchasesDataRemote(final List<ParcelablePurchase> parcelablePurchases, final SignatureService signatureService) {
	  super(null);
	  // Set before convertToPurchases runs, because each conversion signs with this field.
	  SimulatedPurchasesDataRemote.signatureService = signatureService;
	  super.data = convertToPurchases(parcelablePurchases);
  }
  
  /**
   * Volatile, so a flag set by persist on one thread is seen by needToPersist on another.
   */
  private volatile boolean needToPersist;
  
  @Override
  void persist() {
    this.needToPersist = true;
  }

  @Override
  void restore() {
  }
  
  public boolean needToPersist() {
    return needToPersist;
  }
  
  public List<ParcelablePurchase> toParcelablePurchases() {
	   return convertToParcelable(data);
  }
  
  /**
   * Flattens the two-level map into one list; a null map yields null and an empty map an empty
   * list. Entry order follows HashMap iteration.
   */
  private static List<ParcelablePurchase> convertToParcelable(final HashMap<ItemType, Map<String, Purchase>> itemPurchases) {
    if (itemPurchases == null) {
      return null;
    }
	  
    List<ParcelablePurchase> parcelablePurchases = new ArrayList<ParcelablePurchase>();
	  
	for (final ItemType itemType: itemPurchases.keySet()) {
      for (final String itemId: itemPurchases.get(itemType).keySet()) {
        parcelablePurchases.add(toParcelablePurchase(itemPurchases.get(itemType).get(itemId)));
	   }
	}
	
	return parcelablePurchases;
	}

	private static HashMap<ItemType, Map<String, Purchase>> convertToPurchases(final List<ParcelablePurchase> parcelablePurchases) {
		if (parcelablePurchases == null) {
			return null;
		}
		
	    HashMap<ItemType, Map<String, Purchase>> itemPurchases = new HashMap<ItemType, Map<String, Purchase>>(); 
	    for (final ParcelablePurchase parcelablePurchase: parcelablePurchases) {
	    	Purchase purchase = toPurchase(parcelablePurchase);
	    	// Groups by item type; a later purchase with the same type and item id replaces an
	    	// earlier one, so the map can hold fewer entries than the list.
	    	if (!itemPurchases.containsKey(purchase.getItemType())) {
	    		itemPurchases.put(purchase.getItemType(), new HashMap<String, Purchase>());
	    	}
	    	itemPurchases.get(purchase.getItemType()).put(purchase.getItemId(), purchase);
	    }
	    
	    return itemPurchases;
	}	

    private static ParcelablePurchase toParcelablePurchase(final Purchase purchase) {
      final ParcelablePurchase parcelablePurchase = new ParcelablePurchase();
      parcelablePurchase.typeStr = purchase.getItemType().toString();
      parcelablePurchase.itemId = purchase.getItemId();
      parcelablePurchase.orderId = purchase.getOrderId();
      parcelablePurchase.purchaseTime = purchase.getPurchaseTime();
      parcelablePurchase.stateStr = purchase.getState().toString();
      parcelablePurchase.devPayload = purchase.getDeveloperPayload();
      parcelablePurchase.token = purchase.getToken();

      return parcelablePurchase;
    }
    
    private static Purchase toPurchase(final ParcelablePurchase parcelablePurchase) {
      // Absent type or state strings become null here instead of failing; a null state, token or
      // time, or a time in the future, then makes the SimulatedPurchase constructor throw
      // IllegalArgumentException.
      ItemType type = parcelablePurchase.typeStr != null ? ItemType.valueOf(parcelablePurchase.typeStr) : null;
	  String orderId = parcelablePurchase.orderId;
	  String itemId = parcelablePurchase.itemId;
	  Date purchaseTime = parcelablePurchase.purchaseTime;
	  PurchaseState state = parcelablePurchase.stateStr != null ? PurchaseState.valueOf(parcelablePurchase.stateStr) : null;
	  String devPayload = parcelablePurchase.devPayload;
	  String token = parcelablePurchase.token;

	  // Builds and signs a new purchase, so its JSON and signature come from this side's
	  // SignatureService, not from the parcel.
	  return new SimulatedPurchase(type, orderId, itemId, purchaseTime, state, devPayload, token, signatureService);
	}
}
