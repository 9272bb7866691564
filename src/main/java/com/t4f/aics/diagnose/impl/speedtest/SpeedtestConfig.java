package com.t4f.aics.diagnose.impl.speedtest;

import org.json.JSONObject;

/**
 * The test's sizes: the download and upload sizes in MB and the number of pings
 */
public class SpeedtestConfig {
    final int downloadSizeMB;
    final int uploadSizeMB;
    final int pingCount;

    public SpeedtestConfig(JSONObject json) {
        downloadSizeMB = json.optInt("dl_ckSize", 4);
        uploadSizeMB = json.optInt("ul_ckSize", 2);
        pingCount = json.optInt("count_ping", 10);
    }
}
