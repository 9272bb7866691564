/*
 * Holds the self-service entries, filled by ImportantAttentionBean.parseItems from the "items"
 * array.
 */
package com.t4f.aics.bean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SelfServiceBean {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    /**
     * A self-service entry: an icon, a title and the url it opens
     */
    public static class Item extends ImportantAttentionBean.Item {
    }

    public static SelfServiceBean parseJSON(JSONObject json) {
        SelfServiceBean bean = new SelfServiceBean();
        // A null json or a missing array gives an empty list. Item::new here makes
        // SelfServiceBean.Item, so the list holds this subclass.
        bean.items = ImportantAttentionBean.parseItems(json == null ? null : json.optJSONArray("items"), Item::new);
        return bean;
    }
}
