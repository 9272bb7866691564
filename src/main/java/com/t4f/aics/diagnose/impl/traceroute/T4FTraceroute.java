/*
 * Traces the route to a host on the DiagnoseManager's pool by running one system ping per TTL,
 * from 1 up to maxTtl. Each hop's address is read from the "From ..." text a packet that expires
 * on the way produces, or is "*" when there is none. The loop stops at the first TTL whose output
 * contains "ttl=", as an echo reply from the host does. One Result is reported at the end, with
 * the hop lines as data and one UI entry per TTL.
 */
package com.t4f.aics.diagnose.impl.traceroute;

import com.t4f.aics.diagnose.DiagnoseManager;
import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.impl.ping.Ping;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute through the system's ping: one ping per TTL, from 1 up, until the host answers
 */
public class T4FTraceroute {
    private static final Pattern HOP = Pattern.compile("[Ff]rom ([^ :]+)");
    /**
     * Keeps the unit: "time=12.3 ms" gives "12.3 ms".
     */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+ ?ms)");

    /**
     * Runs on the manager's thread pool and reports one result for the host
     */
    public void startTraceroute(String host, int timeoutSec, int maxTtl, DiagnoseManager manager,
                                OnDiagnoseResultUpdate onUpdate) {
        manager.execute(() -> {
            StringBuilder hops = new StringBuilder();
            // Starts as failed, so running out of TTLs without a reply reports failure.
            Result result = new Result().setSucceed(false);
            try {
                for (int ttl = 1; ttl <= maxTtl; ttl++) {
                    String output = Ping.ping(host, ttl, timeoutSec);
                    Matcher hop = HOP.matcher(output);
                    Matcher time = TIME.matcher(output);
                    String hopAddress = hop.find() ? hop.group(1) : "*";
                    hops.append(ttl).append(' ').append(hopAddress)
                            .append(time.find() ? " " + time.group(1) : "").append('\n');
                    result.putUiData(String.valueOf(ttl), hopAddress);
                    if (output.contains("ttl=")) {
                        result.setSucceed(true);
                        break;
                    }
                }
                result.setMessage(result.isSucceed() ? "Reached " + host : "Not reached within ttl " + maxTtl);
            } catch (Exception e) {
                // An exception ends the trace, but the hops found before it are still reported.
                result.setMessage("Exception traceroute.e=" + e);
            }
            // Called exactly once per trace, on the pool's thread.
            onUpdate.onDiagnoseResultUpdate(result.setData(hops.toString()));
        });
    }
}
