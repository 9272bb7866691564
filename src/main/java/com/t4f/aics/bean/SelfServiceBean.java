package com.t4f.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SelfServiceBean {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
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

    public static SelfServiceBean parseJSON(JSONObject json) {
        SelfServiceBean bean = new SelfServiceBean();
        JSONArray items = json == null ? null : json.optJSONArray("items");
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
