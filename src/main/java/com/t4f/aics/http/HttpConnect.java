/*
 * Sends one blocking HTTP or HTTPS request through the JDK URLConnection classes and turns the
 * reply into an HttpResponse. The nested Builder checks the URL, picks the scheme from its prefix,
 * adds GET parameters to the query string and fills in default timeouts before the connection
 * object exists. doConnect then takes the HTTP or HTTPS path. Each path sets headers, writes a
 * form-encoded body for POST, stores the status, headers and whole body in instance fields, and
 * closes its resources. Because the results live in fields, a second doConnect call on the same
 * instance overwrites them.
 */
package com.t4f.aics.http;

import android.text.TextUtils;

import com.t4f.aics.utils.ErrorUtils;
import com.t4f.aics.utils.InputStreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnect {
    /**
     * Milliseconds, since it goes to setConnectTimeout and setReadTimeout; Builder.build uses it
     * in place of any connect or read timeout that is zero or negative.
     */
    public static final int DEFAULT_TIMEOUT = 10000;
    private String url;// 请求的连接
    private String method;// 请求的Method
    private HttpParam parameter;// 给服务器POST的数据
    /**
     * Kept as a field so the finally block can close it; after a gzip reply it refers to the
     * GZIPInputStream wrapper, whose close also closes the stream underneath.
     */
    private InputStream responseStream;// 从服务器获取的数据流
    /**
     * The whole body, read into memory; HttpResponse receives these bytes, not the stream.
     */
    private byte[] responseStreamByte;
    private int connectTimeout;// 连接超时时间
    private int readTimeout;// 读取超时时间
    /**
     * Set by Builder.checkUrlProtocol from the URL prefix, and chooses between doHttpConnect and
     * doHttpsConnect.
     */
    private boolean isHttps;
    private HttpHeaders headers;
    private int responseCode;
    private HttpHeaders responseHeader;

    /**
     * Package-private, so instances come only from Builder.build, which has already applied
     * timeout defaults and appended GET parameters to the URL.
     */
    HttpConnect(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.parameter = builder.parameter;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.isHttps = builder.isHttps;
        this.headers = builder.headers;
    }

    /**
     * Blocks the caller until the full body has been read; the connect methods log an exception
     * and rethrow it unchanged, so a failed request yields no HttpResponse.
     */
    public HttpResponse doConnect() throws Exception {
        if (isHttps) {
            doHttpsConnect();
        } else {
            doHttpConnect();
        }
        return new HttpResponse.Builder().code(responseCode)
                .responseStream(responseStreamByte).header(responseHeader).build();
    }

    private void doHttpConnect() throws Exception {
        HttpURLConnection httpConn = null;
        OutputStream bodyOutputStream = null;
        try {
            URL urlPost = new URL(url);
            httpConn = (HttpURLConnection) urlPost.openConnection();
            httpConn.setConnectTimeout(connectTimeout);
            httpConn.setReadTimeout(readTimeout);
            // Each header name is sent once, with all its values joined by ";" through
            // getHeaderValue; setRequestProperty replaces any earlier value for the same name.
            if (headers != null && headers.getHeaderMaps() != null) {
                HashMap<String, List<String>> hashMap = headers.getHeaderMaps();
                for (String key : hashMap.keySet()) {
                    httpConn.setRequestProperty(key, headers.getHeaderValue(key));
                }
            }
            // The method is compared case-insensitively, so "post" and "POST" both take this
            // branch.
            if (method.equalsIgnoreCase("POST")) {
                httpConn.setRequestMethod("POST");
                // Set after the custom headers, so it replaces any Content-Type the caller put in
                // headers.
                httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);
                // With no parameters no body is written, but the request still goes out as POST.
                if (parameter != null && parameter.getParameters() != null &&
                        parameter.getParameters().size() > 0) {
                    // The body is the same encoded text HttpParam.toString builds; for example a=1
                    // and b="x y" give "a=1&b=x+y" (pair order follows HashMap iteration), 9
                    // bytes.
                    byte[] postData = parameter.toString().getBytes("UTF-8");
                    // Length in UTF-8 bytes; it equals the character count because URL encoding
                    // leaves only ASCII.
                    httpConn.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    bodyOutputStream = httpConn.getOutputStream();
                    bodyOutputStream.write(postData);
                    bodyOutputStream.flush();
                }
            } else if (method.equalsIgnoreCase("GET")) {
                httpConn.setRequestMethod("GET");
            } else {
                // Any method other than GET or POST is refused before anything is sent; the catch
                // below logs and rethrows it.
                throw new IllegalArgumentException("unsupported http method:" + method);
            }
            // getResponseCode sends the request if it has not gone out yet, and blocks until the
            // status line arrives.
            responseCode = httpConn.getResponseCode();
            // For status 400 and above, HttpURLConnection.getInputStream throws, so the body comes
            // from getErrorStream, which can be null when the server sent no body.
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                responseStream = httpConn.getErrorStream();
            } else {
                responseStream = httpConn.getInputStream();
            }
            responseHeader = new HttpHeaders.Builder().header(httpConn.getHeaderFields()).build();
            // Decompresses only when Content-Encoding is exactly "gzip" (case-sensitive); any
            // other encoding is passed on raw.
            if (responseStream != null && "gzip".equals(httpConn.getContentEncoding())) {
                responseStream = new GZIPInputStream(responseStream);
            }
            // Reading everything here lets the finally block close streams and connection while
            // HttpResponse keeps the bytes.
            responseStreamByte = InputStreamUtils.InputStreamToByte(responseStream);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            throw e;
        } finally {
            try {
                httpConn.disconnect();
            } catch (Exception e2) {
            }
            try {
                if (bodyOutputStream != null) {
                    bodyOutputStream.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception e2) {
            }
        }
    }
    /**
     * Same flow as doHttpConnect on an HttpsURLConnection, plus its own socket factory and
     * hostname verifier, both set before any I/O.
     */
    private void doHttpsConnect() throws Exception {
        HttpsURLConnection httpsConn = null;
        OutputStream bodyOutputStream = null;
        try {
            // 设置SSLContext
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            // Null key managers, trust managers and random source make init use the platform's
            // installed defaults.
            sslcontext.init(null, null, null);
            URL urlPost = new URL(url);
            httpsConn = (HttpsURLConnection) urlPost.openConnection();
            httpsConn.setSSLSocketFactory(sslcontext.getSocketFactory());
            // Apache's strict verifier checks the names in the server certificate against the host
            // in the URL.
            httpsConn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            httpsConn.setConnectTimeout(connectTimeout);
            httpsConn.setReadTimeout(readTimeout);
            if (headers != null && headers.getHeaderMaps() != null) {
                HashMap<String, List<String>> hashMap = headers.getHeaderMaps();
                for (String key : hashMap.keySet()) {
                    httpsConn.setRequestProperty(key, headers.getHeaderValue(key));
                }
            }
            if (method.equalsIgnoreCase("POST")) {
                httpsConn.setRequestMethod("POST");
                httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpsConn.setDoInput(true);
                httpsConn.setDoOutput(true);
                httpsConn.setUseCaches(false);
                if (parameter != null && parameter.getParameters() != null &&
                        parameter.getParameters().isEmpty() == false) {
                    byte[] postData = parameter.toString().getBytes("UTF-8");
                    httpsConn.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    bodyOutputStream = httpsConn.getOutputStream();
                    bodyOutputStream.write(postData);
                    bodyOutputStream.flush();
                }

            } else if (method.equalsIgnoreCase("GET")) {
                httpsConn.setRequestMethod("GET");
            } else {
                throw new IllegalArgumentException("unsupported http method:" + method);
            }

            responseCode = httpsConn.getResponseCode();
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                responseStream = httpsConn.getErrorStream();
            } else {
                responseStream = httpsConn.getInputStream();
            }
            responseHeader = new HttpHeaders.Builder().header(httpsConn.getHeaderFields()).build();
            if (responseStream != null && "gzip".equals(httpsConn.getContentEncoding())) {
                responseStream = new GZIPInputStream(responseStream);
            }
            responseStreamByte = InputStreamUtils.InputStreamToByte(responseStream);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            throw e;
        } finally {
            // Here close failures are logged rather than dropped.
            try {
                httpsConn.disconnect();
            } catch (Exception e2) {
                ErrorUtils.printExceptionInfo(e2);
            }
            try {
                if (bodyOutputStream != null) {
                    bodyOutputStream.close();
                }
            } catch (Exception e2) {
                ErrorUtils.printExceptionInfo(e2);
            }
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception e2) {
                ErrorUtils.printExceptionInfo(e2);
            }
        }
    }

    /**
     * Gathers the request settings; build reads url and method, so both must be set before it is
     * called.
     */
    public static class Builder {
        String url;
        String method;
        HttpParam parameter;
        int connectTimeout;
        int readTimeout;
        boolean isHttps;
        HttpHeaders headers;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder parameter(HttpParam parameter) {
            this.parameter = parameter;
            return this;
        }

        public Builder headers(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        private boolean checkUrlProtocol() {
            if (url.regionMatches(true, 0, "http:", 0, 5)) {
                // 是http请求
                isHttps = false;
            } else if (url.regionMatches(true, 0, "https:", 0, 6)) {
                // 是https请求
                isHttps = true;
            } else {
                return false;
            }
            return true;
        }

        private void prepareGetParameterUrl() {
            if (parameter != null && parameter.getParameters().size() > 0) {
                // 判断请求地址是否已经有参数部分
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += parameter.toString();
            }
        }

        /**
         * Order matters: the protocol check sets isHttps, and GET parameters are appended to url
         * before it is copied into HttpConnect; POST parameters stay for the body.
         */
        public HttpConnect build() {
            // 验证url格式
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url不能为空");
            }
            if (!checkUrlProtocol()) {
                throw new IllegalArgumentException("url不合法:" + url);
            }
            if (method.equalsIgnoreCase("GET")) {
                prepareGetParameterUrl();
            }
            if (connectTimeout <= 0) {
                connectTimeout = DEFAULT_TIMEOUT;
            }
            if (readTimeout <= 0) {
                readTimeout = DEFAULT_TIMEOUT;
            }
            return new HttpConnect(this);
        }
    }
}
