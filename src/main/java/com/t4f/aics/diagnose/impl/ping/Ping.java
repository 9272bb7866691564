/*
 * Pings a host by running the system ping command and reading its text output. doPing() resolves
 * the address, runs one ping with the options' TTL and timeout, and takes the round trip from the
 * first time=... in the output. doPing(listener) repeats that the set number of times on a new
 * thread, reporting each result and then a PingStats summary. The static ping method is the shared
 * runner, which T4FTraceroute also calls with growing TTLs.
 */
package com.t4f.aics.diagnose.impl.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ICMP ping through the system's ping command
 */
public class Ping {
    /**
     * Captures the number only: "time=12.3 ms" gives "12.3".
     */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");
    private final String address;
    private final PingOptions options = new PingOptions();
    /**
     * Kept at least 1 by setTimes.
     */
    private int times = 1;

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        options.setTimeoutMillis(timeOutMillis);
        return this;
    }

    public Ping setTimes(int times) {
        // Zero or a negative count becomes 1, so doPing(listener) always pings at least once.
        this.times = Math.max(times, 1);
        return this;
    }

    /**
     * One ping, on this thread
     */
    public PingResult doPing() throws UnknownHostException {
        // Name resolution happens before the try, so an unknown host throws to the caller instead
        // of landing in result.error.
        PingResult result = new PingResult(InetAddress.getByName(address));
        try {
            // The timeout becomes whole seconds for -W, at least 1: 2500 ms gives 2 and 300 ms
            // gives 1.
            String output = ping(result.address.getHostAddress(), options.getTimeToLive(),
                    Math.max(1, options.getTimeoutMillis() / 1000));
            Matcher time = TIME.matcher(output);
            // Only the first time= counts. With no match, the whole output becomes the error and
            // isReachable stays false.
            if (time.find()) {
                result.isReachable = true;
                result.timeTaken = Float.parseFloat(time.group(1));
            } else {
                result.error = output;
            }
        } catch (Exception e) {
            result.error = String.valueOf(e);
        }
        return result;
    }

    /**
     * What the system's ping prints for one ping of the host with the TTL and the timeout in seconds
     */
    public static String ping(String host, int ttl, int timeoutSec) throws Exception {
        // -c 1 sends one packet, -t sets the TTL and -W the wait in seconds. Stderr is merged into
        // stdout, so error text is read too.
        Process process = new ProcessBuilder("ping", "-c", "1", "-t", String.valueOf(ttl),
                "-W", String.valueOf(timeoutSec), host).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        // The output is read to the end before waitFor, so the process cannot block on a full
        // pipe.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        }
        // The exit code is not used; callers go by the text alone.
        process.waitFor();
        return output.toString();
    }

    /**
     * The set number of pings on a thread of their own, each reported, then their summary
     */
    public Ping doPing(PingListener listener) {
        // Each call makes its own thread, and the listener methods run on that thread, not the
        // caller's.
        new Thread(() -> {
            List<PingResult> results = new ArrayList<>();
            try {
                // An exception from any ping, such as an unknown host, ends the series: onError is
                // called and onFinished is not.
                for (int i = 0; i < times; i++) {
                    PingResult result = doPing();
                    results.add(result);
                    listener.onResult(result);
                }
                listener.onFinished(new PingStats(results));
            } catch (Exception e) {
                listener.onError(e);
            }
        }).start();
        return this;
    }
}
