/*
 * Stores headers as a map from name to a list of values; HttpConnect uses it for the headers it
 * sends and for the response headers it copies from HttpURLConnection. The built object keeps the
 * Builder's own map, so later setHeader and addHeader calls change it in place.
 */
package com.t4f.aics.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHeaders {
    private HashMap<String, List<String>> headers;

    public static class Builder {
        HashMap<String, List<String>> headers = new HashMap<String, List<String>>();

        /**
         * Puts each caller's value list into this map as the same list object; a later put for the
         * same name replaces the earlier list.
         */
        public Builder header(Map<String, List<String>> headers) {
            for (String key : headers.keySet()) {
                this.headers.put(key, headers.get(key));
            }
            return this;
        }

        public HttpHeaders build() {
            return new HttpHeaders(this);
        }
    }


    HttpHeaders(Builder builder) {
        this.headers = builder.headers;
    }

    /**
     * Drops every earlier value for key and keeps only this one.
     */
    public void setHeader(String key, String value) {
        // 删除原有的key值，添加新的
        List<String> valueList = new ArrayList<String>();
        valueList.add(value);
        headers.put(key, valueList);
    }

    /**
     * Appends to any existing list: addHeader("A","1") then addHeader("A","2") holds ["1","2"],
     * and getHeaderValue("A") returns "1;2".
     */
    public void addHeader(String key, String value) {
        List<String> valueList = headers.containsKey(key) ? headers.get(key) : null;
        if (valueList == null) {
            valueList = new ArrayList<String>();
        }
        valueList.add(value);
        headers.put(key, valueList);
    }

    /**
     * 根据key，返回对应列表的所有值，以;连接
     * @param key   key
     * @return
     */
    public String getHeaderValue(String key) {
        // Returns "" for an unknown key or a null list, never null.
        StringBuilder headerValue = new StringBuilder();
        if (headers != null &&
                headers.containsKey(key) && headers.get(key) != null) {
            for (int i = 0; i < headers.get(key).size(); i++) {
                headerValue.append(headers.get(key).get(i));
                if (i < headers.get(key).size() - 1) {
                    headerValue.append(";");
                }
            }
        }
        return headerValue.toString();
    }

    /**
     * Returns null for an unknown key; otherwise the stored list itself.
     */
    public List<String> getHeaderValues(String key) {
        return headers.get(key);
    }

    /**
     * The map itself, so changes made through it change these headers.
     */
    public HashMap<String, List<String>> getHeaderMaps() {
        return headers;
    }
}
