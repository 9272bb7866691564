/*
 * Parses the help center's tabs from the "tabs" array, handing each element to
 * ImportantAttentionBean.
 */
package com.t4f.aics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The help center's tabs, each a titled list of items
 */
public class HelpCenterBean {
    private List<ImportantAttentionBean> tabs = new ArrayList<>();

    public List<ImportantAttentionBean> getTabs() {
        return tabs;
    }

    public static HelpCenterBean parseJSON(JSONObject json) {
        HelpCenterBean bean = new HelpCenterBean();
        // A null json, or one without "tabs", gives no tabs instead of an error. A non-object
        // element becomes an empty tab, since ImportantAttentionBean.parseJSON returns an empty
        // bean for null.
        JSONArray tabs = json == null ? null : json.optJSONArray("tabs");
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            bean.tabs.add(ImportantAttentionBean.parseJSON(tabs.optJSONObject(i)));
        }
        return bean;
    }
}
