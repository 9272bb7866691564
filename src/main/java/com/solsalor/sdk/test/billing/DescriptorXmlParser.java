/*
 * Builds a BillingTestData from the test-data XML in one pass over start tags. The billingData
 * element creates the data object that every later case adds to, so it has to come first. A call
 * element such as getItemDetails only records which call and which key the following output
 * elements belong to. After the document ends the data's integrity check runs, and the parser is
 * returned so getBillingTestData can be chained.
 */
package com.solsalor.sdk.test.billing;

import android.content.res.AssetManager;
import android.util.Xml;

import com.solsalor.sdk.billing.ItemType;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * Reads assets/flexion.xml:
 * <pre>
 * &lt;flexion&gt;
 *   &lt;billingData remoteTestData="false" networkDelay="NONE"&gt;
 *     &lt;privateKey&gt;base64 PKCS#8 RSA key&lt;/privateKey&gt;
 *     &lt;item id="" type="IN_APP|SUBSCRIPTION" price="" title="" description=""/&gt;
 *     &lt;gpItemCsvImport assetFile="" locale="" priceCountry=""/&gt;
 *     &lt;purchase type="" orderId="" itemId="" state="" token="" purchaseTime="dd-MM-yyyy HH:mm"/&gt;
 *     &lt;isBillingSupported type=""&gt;&lt;output billingResponse=""/&gt;&lt;/isBillingSupported&gt;
 *     &lt;getItemDetails type="" itemIds="a,b"&gt;&lt;output .../&gt;&lt;/getItemDetails&gt;
 *     &lt;getPurchases type="" itemIds=""&gt;&lt;output .../&gt;&lt;/getPurchases&gt;
 *     &lt;consumePurchase token=""&gt;&lt;output .../&gt;&lt;/consumePurchase&gt;
 *   &lt;/billingData&gt;
 * &lt;/flexion&gt;
 * </pre>
 * The private key comes before the purchases, which it signs.
 */
class DescriptorXmlParser {
    final AssetManager assetManager;
    private BillingTestData testData;

    DescriptorXmlParser(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    DescriptorXmlParser parseXml(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        // Name of the last call element seen and its key; both stay set until the next call
        // element, so every output after a call element is filed under that call.
        String responseOf = null;
        Object responseKey = null;
        // Stays null until a privateKey element is read; each later purchase is signed through it.
        SignatureService signatureService = null;
        // Text, end tags and the document start are skipped; nextText inside a case moves the
        // parser past that element's text.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "billingData":
                    // A missing networkDelay means NONE, and any other value must name a
                    // NetworkDelay constant or valueOf throws; a missing remoteTestData parses as
                    // false.
                    String delay = parser.getAttributeValue(null, "networkDelay");
                    testData = new BillingTestData(Boolean.parseBoolean(parser.getAttributeValue(null, "remoteTestData")),
                            delay == null ? NetworkDelay.NONE : NetworkDelay.valueOf(delay));
                    break;
                case "privateKey":
                    // nextText leaves the parser on the end tag; trimming drops the whitespace
                    // around the key in the XML.
                    testData.setPrivateKey(parser.nextText().trim());
                    signatureService = new SignatureService(testData.getPrivateKey());
                    break;
                case "item":
                    testData.addItem(new SimulatedItem(parser.getAttributeValue(null, "id"),
                            ItemType.valueOf(parser.getAttributeValue(null, "type")), parser.getAttributeValue(null, "price"),
                            parser.getAttributeValue(null, "title"), parser.getAttributeValue(null, "description"), 0L, ""));
                    break;
                case "gpItemCsvImport":
                    testData.addAllItems(XmlParserUtil.parse(new GooglePlayCsvImporter(), parser).loadGooglePlayCsvFile(this));
                    break;
                case "purchase":
                    // The parsed purchase only supplies field values; a new one is built from them
                    // with the signature service, so it gets signed.
                    SimulatedPurchase p = XmlParserUtil.parse(new SimulatedPurchase(), parser);
                    testData.addPurchase(new SimulatedPurchase(p.getItemType(), p.getOrderId(), p.getItemId(),
                            p.getPurchaseTime(), p.getState(), p.getDeveloperPayload(), p.getToken(), signatureService));
                    break;
                case "isBillingSupported":
                    responseOf = parser.getName();
                    // valueOf throws on a missing or unknown type, so the attribute is required.
                    responseKey = ItemType.valueOf(parser.getAttributeValue(null, "type"));
                    break;
                case "getItemDetails":
                case "getPurchases":
                    responseOf = parser.getName();
                    String ids = parser.getAttributeValue(null, "itemIds");
                    responseKey = new OnQueryItemFilter(ItemType.valueOf(parser.getAttributeValue(null, "type")),
                            ids == null || ids.trim().isEmpty() ? Collections.<String>emptyList() : Arrays.asList(ids.trim().split("\\s*,\\s*")));
                    break;
                case "consumePurchase":
                    responseOf = parser.getName();
                    responseKey = parser.getAttributeValue(null, "token");
                    break;
                case "output":
                    // Each output is parsed and validated, then filed under the current call and
                    // key.
                    addResponse(responseOf, responseKey, XmlParserUtil.parse(new OutputResponse(), parser));
                    break;
                default:
                    break;
            }
        }
        testData.checkIntegrity();
        return this;
    }

    /**
     * Routes by call name, and getPurchases outputs are stored as owned items. Before any call
     * element responseOf is null, so the output is rejected.
     */
    private void addResponse(String responseOf, Object key, OutputResponse response) {
        if ("isBillingSupported".equals(responseOf)) {
            testData.addBillingSupportedResponse((ItemType) key, response);
        } else if ("getItemDetails".equals(responseOf)) {
            testData.addItemDetails((OnQueryItemFilter) key, response);
        } else if ("getPurchases".equals(responseOf)) {
            testData.addOwnedItem((OnQueryItemFilter) key, response);
        } else if ("consumePurchase".equals(responseOf)) {
            testData.addConsumeResponses((String) key, response);
        } else {
            throw new IllegalArgumentException("An <output> stands outside any call's element");
        }
    }

    /**
     * Null until parseXml has read a billingData element.
     */
    BillingTestData getBillingTestData() {
        return testData;
    }
}
