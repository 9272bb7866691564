/*
 * Holds an FAQ article's title and content read from a JSON object; missing keys give empty
 * strings, since optString returns "" for them.
 */
package com.t4f.aics.bean;

import org.json.JSONObject;

public class FAQDetailBean extends BaseBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public static FAQDetailBean parseJSON(JSONObject json) {
        FAQDetailBean bean = new FAQDetailBean();
        bean.title = json.optString("title");
        bean.content = json.optString("content");
        return bean;
    }
}
