/*
 * Measures network speed against one server from a JSON server list. loadServerList fills the test
 * points, selectServer pings them on a background thread, and setSelectedServer must be given a
 * server before start. start then runs IP info, download, upload and a ping series in that order
 * on a new thread, reporting each step through the handler and then sending telemetry when it is
 * configured. abort sets a flag that the test thread checks between steps.
 */
package com.t4f.aics.diagnose.impl.speedtest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

/**
 * A LibreSpeed-style speed test: loads the server list, selects the server with the lowest ping,
 * then measures the IP info, download, upload, ping and jitter against it
 */
public class Speedtest {
    /**
     * Milliseconds, used for both the connect timeout and the read timeout of every request.
     */
    private static final int TIMEOUT = 10000;
    private static final int MB = 1024 * 1024;
    /**
     * Built from an empty JSON object, so the defaults hold until setSpeedtestConfig replaces it:
     * 4 MB down, 2 MB up, 10 pings.
     */
    private SpeedtestConfig config = new SpeedtestConfig(new JSONObject());
    private TelemetryConfig telemetryConfig;
    private TestPoint[] testPoints;
    private TestPoint selectedServer;
    /**
     * Volatile because abort is called from a different thread than the one running the test.
     */
    private volatile boolean aborted;

    public interface ServerSelectedHandler {
        void onServerSelected(TestPoint server);
    }

    public abstract static class SpeedtestHandler {
        public abstract void onDownloadUpdate(double dl, double progress);

        public abstract void onUploadUpdate(double ul, double progress);

        public abstract void onPingJitterUpdate(double ping, double jitter, double progress);

        public abstract void onIPInfoUpdate(String ipInfo);

        public abstract void onTestIDReceived(String id, String shareURL);

        public abstract void onEnd();

        public abstract void onCriticalFailure(String err);
    }

    public void setSpeedtestConfig(SpeedtestConfig config) {
        this.config = config;
    }

    public void setTelemetryConfig(TelemetryConfig telemetryConfig) {
        this.telemetryConfig = telemetryConfig;
    }

    /**
     * Reads the JSON server list at the url; false when it can't be had or holds no server
     */
    public boolean loadServerList(String url) {
        try {
            // A protocol-relative url starting with // gets https: prefixed. Any failure,
            // including bad JSON or a reply other than 200, yields false.
            JSONArray list = new JSONArray(new String(request(url.startsWith("//") ? "https:" + url : url, null), "UTF-8"));
            testPoints = new TestPoint[list.length()];
            for (int i = 0; i < list.length(); i++) {
                testPoints[i] = new TestPoint(list.getJSONObject(i));
            }
            return testPoints.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public TestPoint[] getTestPoints() {
        return testPoints;
    }

    /**
     * Pings every server on a thread of its own and hands on the fastest, or null when none answers
     */
    public void selectServer(ServerSelectedHandler handler) {
        new Thread(() -> {
            TestPoint best = null;
            // With no list loaded nothing is pinged, and the handler receives null.
            for (TestPoint testPoint : testPoints == null ? new TestPoint[0] : testPoints) {
                try {
                    // One ping per server, in milliseconds; a failed ping leaves -1 and keeps that
                    // server from being chosen.
                    testPoint.ping = (float) ping(testPoint);
                    if (best == null || testPoint.ping < best.ping) {
                        best = testPoint;
                    }
                } catch (Exception e) {
                    testPoint.ping = -1;
                }
            }
            // Runs on the worker thread, not on the caller's thread.
            handler.onServerSelected(best);
        }).start();
    }

    public void setSelectedServer(TestPoint server) {
        selectedServer = server;
    }

    public void start(SpeedtestHandler handler) {
        // Cleared first, so an abort left over from an earlier run does not stop this one at once.
        aborted = false;
        new Thread(() -> {
            try {
                TestPoint server = selectedServer;
                String ipInfo = new String(request(server.url(server.getIpURL), null), "UTF-8");
                // Only processedString is reported; the whole JSON is kept for telemetry.
                handler.onIPInfoUpdate(new JSONObject(ipInfo).optString("processedString"));
                checkAborted();

                long start = System.nanoTime();
                // The size goes out as the ckSize query parameter, and the rate uses the bytes
                // actually received.
                long received = request(server.url(server.dlURL) + "?ckSize=" + config.downloadSizeMB, null).length;
                double download = mbps(received, start);
                handler.onDownloadUpdate(download, 1);
                checkAborted();

                // Random bytes held in memory: uploadSizeMB mebibytes, 2 * 1048576 = 2,097,152
                // bytes by default.
                byte[] body = new byte[config.uploadSizeMB * MB];
                new Random().nextBytes(body);
                // Timing restarts after the body is filled, so only the transfer is counted.
                start = System.nanoTime();
                request(server.url(server.ulURL), body);
                double upload = mbps(body.length, start);
                handler.onUploadUpdate(upload, 1);
                checkAborted();

                double ping = 0;
                double jitter = 0;
                // A value of -1 means there is no earlier ping, so the first sample adds no
                // jitter.
                double previous = -1;
                for (int i = 0; i < config.pingCount; i++) {
                    double current = ping(server);
                    ping += current;
                    if (previous >= 0) {
                        jitter += Math.abs(current - previous);
                    }
                    previous = current;
                    checkAborted();
                }
                // Mean ping and mean gap between neighbouring pings: pings of 10, 14 and 12 ms
                // give ping 12 and jitter (4 + 2) / 2 = 3.
                ping /= config.pingCount;
                jitter = config.pingCount > 1 ? jitter / (config.pingCount - 1) : 0;
                handler.onPingJitterUpdate(ping, jitter, 1);

                // Telemetry catches its own failures, so onEnd still follows.
                sendTelemetry(handler, download, upload, ping, jitter, ipInfo);
                handler.onEnd();
            } catch (Exception e) {
                // An abort also lands here, with the message "aborted".
                handler.onCriticalFailure(String.valueOf(e.getMessage()));
            }
        }).start();
    }

    public void abort() {
        aborted = true;
    }

    private void sendTelemetry(SpeedtestHandler handler, double download, double upload, double ping, double jitter, String ipInfo) {
        // Nothing is sent when there is no telemetry config or its level is "disabled".
        if (telemetryConfig == null || "disabled".equals(telemetryConfig.level)) {
            return;
        }
        try {
            // Results go as a form-style POST body; only the IP info is URL-encoded, and the
            // numbers are written as plain doubles.
            String form = "dl=" + download + "&ul=" + upload + "&ping=" + ping + "&jitter=" + jitter
                    + "&ispinfo=" + URLEncoder.encode(ipInfo, "UTF-8");
            String response = new String(request(telemetryConfig.server + "/" + telemetryConfig.path, form.getBytes("UTF-8")), "UTF-8").trim();
            // A reply of "id 42" yields the id 42; any other reply is taken whole as the id.
            String id = response.startsWith("id ") ? response.substring(3) : response;
            handler.onTestIDReceived(id, String.format(telemetryConfig.shareURL, id));
        } catch (Exception e) {
            // the results stand without telemetry
        }
    }

    private double ping(TestPoint server) throws Exception {
        long start = System.nanoTime();
        request(server.url(server.pingURL), null);
        // Elapsed time of one full request, with nanoseconds divided by a million to give
        // milliseconds.
        return (System.nanoTime() - start) / 1e6;
    }

    private static double mbps(long bytes, long startNanos) {
        // Held to at least one nanosecond so the division cannot be by zero; 4,194,304 bytes in 2
        // s give 4194304 * 8 / 2 / 1e6 ≈ 16.78 Mbps.
        double seconds = Math.max(System.nanoTime() - startNanos, 1) / 1e9;
        return bytes * 8 / seconds / 1e6;
    }

    private void checkAborted() {
        if (aborted) {
            // Unwinds the test thread to its catch, which reports the abort through
            // onCriticalFailure.
            throw new IllegalStateException("aborted");
        }
    }

    /**
     * A GET, or a POST of the body when there is one; the response's bytes
     */
    private static byte[] request(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // Fixed-length streaming lets the connection send the body without buffering it
                // internally first.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Any status other than 200 is an error, including the other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                // The whole reply is collected in memory, read 64 KB at a time.
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return out.toByteArray();
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
