/*
 * Holds an FAQ list: its title and, from the "items" array, entries that each carry a title and a
 * url. Missing keys give empty strings.
 */
package com.t4f.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FAQListBean extends BaseBean {
    private String title;
    private List<Item> data = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static FAQListBean parseJSON(JSONObject json) {
        FAQListBean bean = new FAQListBean();
        bean.title = json.optString("title");
        JSONArray items = json.optJSONArray("items");
        // A missing "items" array leaves the list empty, because the null check is part of the
        // loop condition.
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each element must be a JSON object. Otherwise optJSONObject returns null and the
            // next line throws a NullPointerException.
            JSONObject itemJson = items.optJSONObject(i);
            Item item = new Item();
            item.title = itemJson.optString("title");
            item.url = itemJson.optString("url");
            bean.data.add(item);
        }
        return bean;
    }
}
