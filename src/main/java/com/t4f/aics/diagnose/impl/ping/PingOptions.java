/*
 * Holds the time-to-live and timeout in milliseconds for a ping, with setters that enforce lower
 * bounds.
 */
package com.t4f.aics.diagnose.impl.ping;

/**
 * 选项
 * 
 */
class PingOptions {

	private int timeToLive = 128;
	private int timeoutMillis = 1000;

	public PingOptions() {
	}

	public int getTimeoutMillis() {
		return this.timeoutMillis;
	}

	public void setTimeoutMillis(int timeoutMillis) {
		// Values under 1000 are raised, so setting 300 stores 1000.
		this.timeoutMillis = Math.max(timeoutMillis, 1000);
	}

	public int getTimeToLive() {
		return this.timeToLive;
	}

	public void setTimeToLive(int timeToLive) {
		this.timeToLive = Math.max(timeToLive, 1);
	}

}
