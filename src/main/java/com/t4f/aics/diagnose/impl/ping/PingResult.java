/*
 * Holds one ping's outcome: the resolved address, whether it answered, its time when it did, and
 * the ping output or exception text when it did not.
 */
package com.t4f.aics.diagnose.impl.ping;

import java.net.InetAddress;

/**
 * One ping's outcome
 */
public class PingResult {
    public final InetAddress address;
    public boolean isReachable;
    public float timeTaken;
    public String error;

    public PingResult(InetAddress address) {
        this.address = address;
    }

    public InetAddress getAddress() {
        return address;
    }

    public float getTimeTaken() {
        return timeTaken;
    }
}
