/*
 * Holds request parameters as a name-to-value map and writes them out in
 * application/x-www-form-urlencoded form; HttpConnect uses that one string both as a GET query and
 * as a POST body.
 */
package com.t4f.aics.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HttpParam {

    /**
     * The Builder's map itself, so parameters added to the Builder after build also show up here.
     */
    HashMap<String, Object> parameters;

    public static class Builder {
        HashMap<String, Object> parameters;

        public Builder() {
            parameters = new HashMap<String, Object>();
        }

        /**
         * A repeated key replaces its earlier value.
         */
        public Builder addParameter(String key, Object value) {
            parameters.put(key, value);
            return this;
        }

        public HttpParam build() {
            return new HttpParam(this);
        }
    }

    HttpParam(Builder builder) {
        this.parameters = builder.parameters;
    }

    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> keys = new ArrayList<String>(parameters.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = String.valueOf(parameters.get(key));
            if (i != 0) {
                stringBuffer.append("&");
            }
            try {
                stringBuffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return stringBuffer.toString();
    }

}
