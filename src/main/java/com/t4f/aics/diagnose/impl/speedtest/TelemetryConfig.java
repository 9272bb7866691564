package com.t4f.aics.diagnose.impl.speedtest;

/**
 * Where the results are sent: level "disabled" sends nothing, server and path name the telemetry
 * endpoint, shareURL (with %s for the test id) the page that shows them
 */
public class TelemetryConfig {
    final String level;
    final String server;
    final String path;
    final String shareURL;

    public TelemetryConfig(String level, String server, String path, String shareURL) {
        this.level = level;
        this.server = server != null && server.startsWith("//") ? "https:" + server : server;
        this.path = path;
        this.shareURL = shareURL;
    }
}
