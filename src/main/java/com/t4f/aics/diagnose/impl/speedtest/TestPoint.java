package com.t4f.aics.diagnose.impl.speedtest;

import org.json.JSONObject;

/**
 * A speed-test server of the server list, with the ping measured when servers are selected
 */
public class TestPoint {
    final String name;
    final String server;
    final String dlURL;
    final String ulURL;
    final String pingURL;
    final String getIpURL;
    float ping = -1;

    TestPoint(JSONObject json) {
        name = json.optString("name");
        String address = json.optString("server");
        server = address.startsWith("//") ? "https:" + address : address;
        dlURL = json.optString("dlURL");
        ulURL = json.optString("ulURL");
        pingURL = json.optString("pingURL");
        getIpURL = json.optString("getIpURL");
    }

    public String getName() {
        return name;
    }

    /**
     * The measured ping in milliseconds, -1 when not measured
     */
    public float getPing() {
        return ping;
    }

    String url(String path) {
        return server.endsWith("/") || path.startsWith("/") ? server + path : server + "/" + path;
    }
}
