/*
 * Models a test purchase that can be built from explicit values, from an Item through create, or
 * from XML attributes through parseXml. The full constructor checks the required fields with
 * validateXml, builds a fixed JSON string of the purchase and signs it with the given
 * SignatureService. It keeps both strings, and toJson and getSignature return them unchanged.
 * Equality, ordering and hashing rest on the token alone, so two purchases with the same token are
 * equal whatever their other fields hold. clone copies every field, including the stored JSON and
 * signature, without signing again.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * @see Purchase
 * 
 */
class SimulatedPurchase implements Purchase, Comparable<Purchase>, XmlParserUtil.IXmlParser, Serializable {

  private static final long serialVersionUID = 1L;
  
  private static final String TAG = SimulatedPurchase.class.getName();

  /**
   * Pattern for the purchaseTime attribute read by parsePurchaseTime: two-digit day, month,
   * four-digit year, then 24-hour hours and minutes with no seconds, parsed in the device's
   * default locale.
   */
  private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale
      .getDefault());

  private ItemType type;
  
  private String orderId;
  
  private String itemId;
  
  private Date purchaseTime;
  
  private PurchaseState state;
  
  private String devPayload;
  
  private String token;

  /**
   * JSON text built once at construction; later field changes, such as updateToState, leave it and
   * signature as they were.
   */
  private String toJson;
  
  private String signature;
  
  /**
   * Leaves every field null; parseXml can fill the fields, but it sets neither toJson nor
   * signature.
   */
  public SimulatedPurchase() {}
  
  /**
   * Creates {@link SimulatedPurchase} with initial state of {@link PurchaseState#PURCHASED} with default parameter values
   * 
   * @param token
   * @param signatureService
   */
  public SimulatedPurchase(final String token, final SignatureService signatureService) {
    // Uses the current time and fixed placeholder ids and payload, so only the token differs
    // between instances built this way.
    this(ItemType.IN_APP, "default_orderId", "default_item_id", new Date(), PurchaseState.PURCHASED, "default_developer_payload", token, signatureService);
  }
  
  /**
   * Creates {@link SimulatedPurchase} with given state 
   * @param type
   * @param orderId
   * @param itemId
   * @param state
   * @param devPayload
   * @param token
   */
  public SimulatedPurchase(final ItemType type, final String orderId, final String itemId, final PurchaseState state, final String devPayload, final String token, final SignatureService signatureService) {
    this(type, orderId, itemId, new Date(), state, devPayload, token, signatureService);
  }
  
  /**
   * Creates {@link SimulatedPurchase} with given state and purchase time 
   * @param type
   * @param orderId
   * @param itemId
   * @param purchaseTime
   * @param state
   * @param devPayload
   * @param token
   * @param signatureService
   */
  public SimulatedPurchase(final ItemType type, final String orderId, final String itemId, final Date purchaseTime, final PurchaseState state, final String devPayload, final String token, final SignatureService signatureService) {
    this.type = type;
    this.orderId = orderId;
    this.itemId = itemId;
    this.purchaseTime = purchaseTime;
    this.state = state;
    this.devPayload = devPayload;
    this.token = token;

    // Validation runs before the JSON is built because constructPurchaseData dereferences state
    // and purchaseTime, where a null would otherwise surface as a NullPointerException instead of
    // a message naming the field.
    validateXml();

    this.toJson = constructPurchaseData();
    // The signature covers exactly the string stored in toJson, so the two are derived from the
    // same fields in this order.
    this.signature = signatureService.sign(toJson);
  }
  
  /**
   * Takes the JSON and signature as given, with no validation and no signing; clone relies on this
   * to copy an instance.
   */
  private SimulatedPurchase(final ItemType type, final String orderId, final String itemId, final Date purchaseTime, final PurchaseState state, final String devPayload, final String token, final String toJson, final String signature) {
    this.type = type;
    this.orderId = orderId;
    this.itemId = itemId;
    this.purchaseTime = purchaseTime;
    this.state = state;
    this.devPayload = devPayload;
    this.token = token;
    this.toJson = toJson;
    this.signature = signature;
  }
  
  @Override
  public String xmlTagName() {
    return "purchase";
    
  }

  @Override
  public void parseXml(final XmlPullParser parser, final String ns) throws Exception {
    // Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
    // NullPointerException when the attribute is absent.
    type = ItemType.valueOf(parser.getAttributeValue(ns, "type"));
    orderId = parser.getAttributeValue(ns, "orderId");
    itemId = parser.getAttributeValue(ns, "itemId");
    state = PurchaseState.valueOf(parser.getAttributeValue(ns, "state"));
    token = parser.getAttributeValue(ns, "token");
    // The payload attribute is read under the JSON key name developerPayload, while the other
    // attributes use literal names.
    devPayload = parser.getAttributeValue(ns, JsonKey.DEVELOPER_PAYLOAD);
    // A missing or empty purchaseTime attribute becomes the current time; see parsePurchaseTime.
    purchaseTime = parsePurchaseTime(parser.getAttributeValue(ns, "purchaseTime"));
  }
  
  @Override
  public void validateXml() {
    if (this.token == null) {
      throw new IllegalArgumentException("Purchase token cannot be null!!" + this);
    }
    if (this.purchaseTime == null) {
      throw new IllegalArgumentException("Purchase time cannot be null!!" + this);
    }
    // Rejects a time even one millisecond later than this check; the current-time default passes
    // because it is taken before the comparison.
    if (this.purchaseTime.after(new Date())) {
      throw new IllegalArgumentException("Purchase time cannot be set in future!!" + this);
    }
    if (this.state == null) {
      throw new IllegalArgumentException("Purchase state cannot be null!!" + this);
    }
  }
  
  /**
   * Key names of the purchase JSON; the developer payload key also serves as an XML attribute name
   * in parseXml.
   */
  private class JsonKey {
    static final String ORDER_ID = "orderId";
    static final String PRODUCT_ID = "productId";
    static final String DEVELOPER_PAYLOAD = "developerPayload";
    static final String PURCHASE_TOKEN = "purchaseToken";
    static final String PURCHASE_TIME = "purchaseTime";
    static final String PURCHASE_STATE = "purchaseState";
  }
  
  @Override
  public ItemType getItemType() {
    return type;
  }

  @Override
  public String getOrderId() {
    return orderId;
  }

  @Override
  public String getItemId() {
    return itemId;
  }

  @Override
  public Date getPurchaseTime() {
    return purchaseTime;
  }

  @Override
  public PurchaseState getState() {
    return state;
  }

  @Override
  public String getDeveloperPayload() {
    return devPayload;
  }

  @Override
  public String getToken() {
    return token;
  }
  
  @Override
  public String toJson() {
    return toJson;
  }

  @Override
  public String getSignature() {
    return signature;
  }
  
  /**
   * @return JSON string representing this {@link SimulatedPurchase}
   */
  private String constructPurchaseData() {
    // Keys are written in a fixed order: payload, order id, product id, state, time, token.
    // Strings go through JSONObject.quote for escaping. State is written as its enum ordinal and
    // time as epoch milliseconds, so a time of 1000 ms gives "purchaseTime":1000, and reordering
    // PurchaseState constants changes the signed text.
    return "{\""+JsonKey.DEVELOPER_PAYLOAD+"\":"+JSONObject.quote(getDeveloperPayload())+",\""+JsonKey.ORDER_ID+"\":"+JSONObject.quote(getOrderId())+",\""+JsonKey.PRODUCT_ID+"\":"+JSONObject.quote(getItemId())+",\""+JsonKey.PURCHASE_STATE+"\":"+getState().ordinal()+",\""+JsonKey.PURCHASE_TIME+"\":"+getPurchaseTime().getTime()+",\""+JsonKey.PURCHASE_TOKEN+"\":"+JSONObject.quote(getToken())+"}";
  }

  /**
   * Changes only the state field; toJson and signature keep the values computed at construction.
   */
  public void updateToState(final PurchaseState state) {
    this.state = state;
  }

  /**
   * Null or empty input yields the current time; any other text must match DATE_FORMATTER, or a
   * ParseException propagates out of parseXml.
   */
  private Date parsePurchaseTime(final String purchaseTime) throws ParseException {
    if ( purchaseTime == null || purchaseTime.length() == 0 ) {
      return new Date();
    }
    
    return DATE_FORMATTER.parse(purchaseTime);
  }
  
  @Override
  public boolean equals(final Object purchaseObject) {
    // Compares by token only; the argument is cast to Purchase, so it must be a Purchase
    // implementation.
    Purchase purchase = (Purchase) purchaseObject;
    return purchase.getToken().equals(this.getToken());
  }

  @Override
  public int compareTo(Purchase another) {
    // Orders lexicographically by token, consistent with equals and hashCode.
    return this.getToken().compareTo(another.getToken());
  }
  
  @Override
  public int hashCode() {
    return getToken().hashCode();
  }

  @Override
  public SimulatedPurchase clone() {
    // Passes the same Date reference, so the clone and the original share one purchaseTime object.
    return new SimulatedPurchase(type, orderId, itemId, purchaseTime, state, devPayload, token, toJson, signature);
  }
  
  /**
   * Create {@link SimulatedPurchase} for the given {@link Item}
   * @return newly created {@link SimulatedPurchase} instance
   */
  public static SimulatedPurchase create(final Item item, final String devPayload, final PurchaseState initialState, final SignatureService signatureService) {
    // Takes fresh order and token ids from IDGenerator; the seven-argument constructor sets the
    // purchase time to the current time.
    return new SimulatedPurchase(item.getType(), IDGenerator.newOrderID(), item.getId(), initialState, devPayload, IDGenerator.newTokenID(), signatureService);
  }
  
  @Override
  public String toString() {
    return "SimulatedPurchase{" +
            "type=" + type +
            ", orderId='" + orderId + '\'' +
            ", itemId='" + itemId + '\'' +
            ", purchaseTime=" + purchaseTime +
            ", state=" + state +
            ", devPayload='" + devPayload + '\'' +
            ", token='" + token + '\'' +
            ", toJson='" + toJson + '\'' +
            ", signature='" + signature + '\'' +
            '}';
  }
}
