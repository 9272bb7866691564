package com.t4f.aics.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlParseUtil {

    /**
     * The url without its query: "aics://detail?id=1" gives "aics://detail"
     */
    public static String getUrlHostAndPath(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * The query parameters of the url, decoded; empty when it has none
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null || url.indexOf('?') < 0) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
