/*
 * Handles the gpItemCsvImport descriptor tag, which points to a product CSV in assets and names a
 * locale and a price country. parseXml only records those three attributes. loadGooglePlayCsvFile
 * needs them, and later opens the file through the descriptor parser's AssetManager. It parses the
 * file into products and turns each one into a SimulatedItem.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

class GooglePlayCsvImporter implements XmlParserUtil.IXmlParser {

    private String assetFilePath;
    private String locale;
    private String priceCountry;

    public String getAssetFilePath() {
        return assetFilePath;
    }

    @Override
    public void parseXml(XmlPullParser xmlParser, String nameSpace) throws Exception {

        // Any attribute missing from the tag is read as null by the pull parser.
        assetFilePath = xmlParser.getAttributeValue(nameSpace, "assetFile");
        locale = xmlParser.getAttributeValue(nameSpace, "locale");
        priceCountry = xmlParser.getAttributeValue(nameSpace, "priceCountry");
    }

    @Override
    public void validateXml() throws Exception {
        // nothing to validate.
    }

    @Override
    public String xmlTagName() {
        return "gpItemCsvImport";
    }

    /**
     * Must follow parseXml, because assetFilePath stays null until then.
     */
    Set<Item> loadGooglePlayCsvFile(DescriptorXmlParser dxp) throws Exception {
        final InputStream in = dxp.assetManager.open(assetFilePath);
        final Set<GooglePlayProduct> products = new GooglePlayCsvParser(assetFilePath).parse(in);

        final Set<Item> items = new HashSet<Item>(products.size());

        for (GooglePlayProduct p : products) {
            items.add(gpProduct2Item(p, locale, priceCountry));
        }
        return items;
    }

    private Item gpProduct2Item(GooglePlayProduct p, String locale, String priceCountry) {
        // The product id becomes the item id unchanged.
        final String itemId = p.getProductId();
        // all imported items are of IN_APP type
        final ItemType itemType = ItemType.IN_APP;

        // A product with no price for priceCountry gets an empty price string; in the same way a
        // missing locale leaves the title and description empty.
        final GooglePlayProduct.LocalisedPrice localisedPrice = p.getLocalisedPrice(priceCountry);

        final String price = (localisedPrice == null) ? "" : localisedPrice.getFormattedPrice();

        final GooglePlayProduct.ProductLocale pLocale = p.getProductLocale(locale);
        final String title = (pLocale == null) ? "" : pLocale.getTitle();
        final String description = (pLocale == null) ? "" : pLocale.getDescription();

        // subscription info is not imported from the csv file
        final Long subscriptionPeriod = Long.valueOf(0L);
        final String trialPeriod = "";

        return new SimulatedItem(itemId, itemType, price, title, description, subscriptionPeriod, trialPeriod);
    }

}
