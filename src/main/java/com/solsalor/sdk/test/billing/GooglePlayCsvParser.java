/*
 * Turns a CSV stream into an ordered set of products. parse skips the header and blank lines,
 * splits each line with fields, and requires at least seven fields. It then passes them to a
 * product builder. Within their semicolon-separated fields, locales are read in triples and prices
 * in pairs. assetFilePath only labels error messages.
 */
package com.solsalor.sdk.test.billing;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a Google Play Console in-app products CSV export: a header row, then per product
 * product_id, publish_state, purchase_type, autotranslate, "locale; title; description[; ...]",
 * autofill, "country; price_micros[; ...]"[, pricing_template_id]; fields may be quoted
 */
class GooglePlayCsvParser {
    private final String assetFilePath;

    GooglePlayCsvParser(String assetFilePath) {
        this.assetFilePath = assetFilePath;
    }

    Set<GooglePlayProduct> parse(InputStream in) throws Exception {
        // Keeps file order; a product equal to an earlier one, by its equals and hashCode, is
        // dropped.
        Set<GooglePlayProduct> products = new LinkedHashSet<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        reader.readLine();
        int lineNumber = 1;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lineNumber++;
            if (line.trim().isEmpty()) {
                continue;
            }
            List<String> fields = fields(line);
            // Fewer than seven fields throws with "path:line"; fields past the seventh are
            // ignored.
            if (fields.size() < 7) {
                throw new IllegalArgumentException(assetFilePath + ":" + lineNumber + ": expected at least 7 fields, got " + fields.size());
            }
            GooglePlayProduct.Builder builder = new GooglePlayProduct.Builder()
                    .productId(fields.get(0).trim())
                    .publishedState(fields.get(1).trim())
                    .purchaseType(fields.get(2).trim())
                    .autoTranslate(fields.get(3).trim())
                    .autoFillPrices(fields.get(5).trim());
            String[] locales = fields.get(4).split(";");
            // Only whole triples are used. For "en; T; D; fr" the split gives 4 parts: i=0 takes
            // en/T/D, then 3+2<4 fails, so "fr" is dropped.
            for (int i = 0; i + 2 < locales.length; i += 3) {
                builder.productLocale(locales[i].trim(), locales[i + 1].trim(), locales[i + 2].trim());
            }
            String[] prices = fields.get(6).split(";");
            // Only whole pairs are used. For "US; 990000; CA" the US price is set, then 2+1<3
            // fails, so "CA" is dropped.
            for (int i = 0; i + 1 < prices.length; i += 2) {
                builder.localisedPrice(prices[i].trim(), prices[i + 1].trim());
            }
            products.add(builder.build());
        }
        return products;
    }

    /** The line's comma-separated fields, a quoted field keeping its commas and doubled quotes */
    private static List<String> fields(String line) {
        // Quote marks switch quoted mode and are not kept, so a comma only splits outside quotes.
        // For a,"b,""c""",d the result is [a, b,"c", d]. A trailing comma adds an empty last
        // field.
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            // Inside quotes, a doubled quote adds one quote character and skips the second, so it
            // does not end the quoted part.
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                field.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields;
    }
}
