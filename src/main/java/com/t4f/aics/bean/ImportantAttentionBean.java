package com.t4f.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportantAttentionBean implements Serializable {
    private String title = "";
    private List<Item> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item implements Serializable {
        private String icon;
        private String title;
        private String url;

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
        if (json == null) {
            return bean;
        }
        bean.title = json.optString("title");
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject itemJson = items.optJSONObject(i);
            Item item = new Item();
            item.icon = itemJson.optString("icon");
            item.title = itemJson.optString("title");
            item.url = itemJson.optString("url");
            bean.items.add(item);
        }
        return bean;
    }
}
