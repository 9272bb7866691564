/*
 * Describes one HTTP request: url, method, parameters and headers. The Builder sets the url, the
 * parameters and GET or POST, with GET as the default, and the last of post() or get() wins. After
 * build, the url and headers can still be set, but method and parameters are fixed.
 */
package com.t4f.aics.http;

public class Request {
    private String url;
    private final String method;
    private final HttpParam parameter;
    /**
     * Not set by the Builder, so it stays null until setHeader is called.
     */
    private HttpHeaders header;

    /**
     * The builder's fields are copied once, so later builder calls do not reach this request.
     */
    Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        parameter = builder.parameter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public HttpParam getParameter() {
        return parameter;
    }

    public HttpHeaders getHeader() {
        return header;
    }

    public void setHeader(HttpHeaders header) {
        this.header = header;
    }

    public static class Builder {
        String url;
        /**
         * Used when neither post() nor get() is called.
         */
        String method = "GET";
        HttpParam parameter;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder parameter(HttpParam parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder post() {
            method = "POST";
            return this;
        }

        public Builder get() {
            method = "GET";
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
