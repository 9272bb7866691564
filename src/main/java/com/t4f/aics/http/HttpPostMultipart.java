/*
 * Builds one multipart/form-data POST to the upload path and sends it. The constructor sets the
 * headers and opens the request body. addFilePart streams each file into the body as one part.
 * finish writes the closing boundary, reads the reply and parses it into an UploadResultBean. The
 * order must be: construct, call addFilePart any number of times, then call finish once, because
 * finish closes the stream and disconnects.
 */
package com.t4f.aics.http;

import com.t4f.aics.bean.UploadResultBean;
import com.t4f.aics.utils.ConstantUtil;
import com.t4f.aics.utils.InputStreamUtils;
import com.t4f.aics.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files to the AICS server as multipart/form-data
 */
public class HttpPostMultipart {
    private static final String UPLOAD_PATH = "/file/upload";
    private static final String LINE_FEED = "\r\n";
    /**
     * A new random boundary is made for each upload, so the delimiter is unlikely to occur inside
     * a file's bytes.
     */
    private final String boundary = "----" + UUID.randomUUID();
    private final HttpURLConnection connection;
    private final OutputStream outputStream;

    public HttpPostMultipart(Map<String, String> headers) throws IOException {
        // game_id and client_id are URL-encoded as UTF-8, so characters such as & or = in them
        // cannot split the query.
        String url = ConstantUtil.InitParams.aicsUrl + UPLOAD_PATH
                + "?game_id=" + URLEncoder.encode(ConstantUtil.InitParams.gameId, "UTF-8")
                + "&client_id=" + URLEncoder.encode(ConstantUtil.clientId, "UTF-8");
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(HttpConnect.DEFAULT_TIMEOUT);
        connection.setReadTimeout(HttpConnect.DEFAULT_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Caller headers are set after this one, and setRequestProperty replaces a value of the
        // same name, so a caller can override Authorization or Content-Type.
        connection.setRequestProperty("Authorization", Utils.headerValue());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // getOutputStream connects, so every request property must be set above this line;
        // HttpURLConnection refuses new ones once connected.
        outputStream = connection.getOutputStream();
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        String fileName = file.getName();
        // The type is guessed from the file extension and is null when the extension is unknown;
        // the part header then falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writeText("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + LINE_FEED
                + LINE_FEED);
        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // The file is copied in 8 KB chunks, so it is never held in memory whole.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        // The CRLF ends the part's data before the next boundary line.
        writeText(LINE_FEED);
    }

    public UploadResultBean finish() throws IOException {
        // The trailing "--" after the boundary marks the end of the whole body.
        writeText("--" + boundary + "--" + LINE_FEED);
        outputStream.close();
        try {
            int code = connection.getResponseCode();
            // Status 400 and above are read from getErrorStream, because getInputStream throws for
            // those codes and the server's error JSON would be lost.
            InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            return UploadResultBean.parseJSON(InputStreamUtils.byteToString(InputStreamUtils.InputStreamToByte(in)));
        } catch (Exception e) {
            // Read and parse failures alike reach the caller as an IOException; the finally block
            // disconnects in every case.
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private void writeText(String text) throws IOException {
        outputStream.write(text.getBytes("UTF-8"));
    }
}
