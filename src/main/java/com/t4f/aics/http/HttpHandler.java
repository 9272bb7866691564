/*
 * Runs a Request synchronously by building an HttpConnect from its method, URL, parameters and
 * headers plus the handler's timeouts, and follows at most one 301 or 302 redirect. newCall stores
 * the request on the handler and returns the same handler, so the calling order is newCall then
 * request.
 */
package com.t4f.aics.http;

import java.net.HttpURLConnection;

public class HttpHandler {
    private Request request;
    private int connectTimeout;// 连接超时时间
    private int readTimeout;// 读取超时时间

    public static class Builder {
        /**
         * Zero leaves the choice to HttpConnect.Builder, which uses its 10000 ms default.
         */
        int connectTimeout = 0;
        int readTimeout = 0;

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpHandler build() {
            return new HttpHandler(this);
        }
    }

    public HttpHandler() {
        this(new Builder());
    }

    HttpHandler(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Replaces any earlier request; request() uses whichever was set last.
     */
    public HttpHandler newCall(Request request) {
        this.request = request;
        return this;
    }

    /**
     * 同步请求
     * @return
     * @throws Exception
     */
    public HttpResponse request() throws Exception {
        // Needs a Request set through newCall first.
        HttpResponse response = new HttpConnect.Builder().connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .method(request.getMethod())
                .url(request.getUrl())
                .parameter(request.getParameter())
                .headers(request.getHeader())
                .build()
                .doConnect();
        // Only 301 and 302 are followed, and only once; a redirect returned by the second request
        // comes back to the caller as is.
        if (response.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || response.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            // getHeaderValue returns "" when Location is absent, and HttpConnect.Builder.build
            // then throws IllegalArgumentException for the empty URL.
            String redirectUrl = response.getHeaders().getHeaderValue("Location");
            // 重定向重新请求
            request.setUrl(redirectUrl);
            response = new HttpConnect.Builder().connectTimeout(connectTimeout)
                    .readTimeout(readTimeout)
                    .method(request.getMethod())
                    .url(redirectUrl)
                    .parameter(request.getParameter())
                    .headers(request.getHeader())
                    .build()
                    .doConnect();
        }
        return response;
    }
}
