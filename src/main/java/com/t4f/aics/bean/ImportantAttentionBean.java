/*
 * Holds one titled list of items, each with an icon, a title and a url, parsed from JSON. The bean
 * and its items are Serializable. parseItems is also used by SelfServiceBean, whose factory makes
 * its own Item subclass.
 */
package com.t4f.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ImportantAttentionBean implements Serializable {
    /**
     * Defaults to empty, so a bean parsed from null has an empty title, not null.
     */
    private String title = "";
    private List<Item> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item implements Serializable {
        /**
         * Package-private so parseItems can fill them for any subclass the factory makes.
         */
        String icon;
        String title;
        String url;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static ImportantAttentionBean parseJSON(JSONObject json) {
        ImportantAttentionBean bean = new ImportantAttentionBean();
        // A null json gives an empty bean rather than throwing.
        if (json == null) {
            return bean;
        }
        bean.title = json.optString("title");
        // Item::new makes plain items here, while SelfServiceBean passes its own subclass.
        bean.items = parseItems(json.optJSONArray("items"), Item::new);
        return bean;
    }

    /**
     * The items of the array, each made by the factory and filled with its icon, title and url
     */
    static <T extends Item> List<T> parseItems(JSONArray items, Supplier<T> factory) {
        List<T> parsed = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each element must be an object, or optJSONObject returns null and the reads below
            // throw.
            JSONObject itemJson = items.optJSONObject(i);
            // The factory lets one loop fill any Item subclass, and the list keeps that subclass's
            // type.
            T item = factory.get();
            item.icon = itemJson.optString("icon");
            item.title = itemJson.optString("title");
            item.url = itemJson.optString("url");
            parsed.add(item);
        }
        return parsed;
    }
}
