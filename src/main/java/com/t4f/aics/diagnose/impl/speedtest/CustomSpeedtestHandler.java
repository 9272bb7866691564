/*
 * Speed-test callback handler that keeps only the latest reported download and upload speed, ping,
 * jitter and IP-info response in fields, logs each update, and formats the stored values as JSON
 * on request.
 */
package com.t4f.aics.diagnose.impl.speedtest;

import com.t4f.aics.diagnose.JsonObject;
import com.t4f.aics.diagnose.utils.D;

import java.util.Locale;

import org.json.JSONObject;

class CustomSpeedtestHandler extends Speedtest.SpeedtestHandler {

	protected double mUploadSpeed;
	protected double mDownloadSpeed;
	protected double mPing;
	protected double mJitter;
	protected String mIpInfo;

	/**
	 * Each number is given two decimals in the default locale plus a unit: 12.345 becomes "12.35
	 * Mbps". Fields never updated read as 0.00, and ipInfo as null.
	 */
	public final JSONObject getAsJson() {
		return new JsonObject()
				.putSafe("downloadSpeed",
						String.format(Locale.getDefault(), "%.2f", mDownloadSpeed) + " Mbps")
				.putSafe("uploadSpeed", String.format(Locale.getDefault(), "%.2f", mUploadSpeed) + " Mbps")
				.putSafe("ping", String.format(Locale.getDefault(), "%.2f", mPing) + " ms")
				.putSafe("jitter", String.format(Locale.getDefault(), "%.2f", mJitter) + " ms")
				.putSafe("ipInfo", mIpInfo);
	}

	@Override
	public void onTestIDReceived(String serverResult, String benchmarkApiResponse) {

	}

	@Override
	public void onDownloadUpdate(double report, double percent) {
		// Each call overwrites the last value; percent is only logged.
		mDownloadSpeed = report;

		D.D("onDownloadUpdate " + report + " " + percent);
	}

	@Override
	public void onUploadUpdate(double report, double percent) {
		mUploadSpeed = report;

		D.D("onUploadUpdate " + report + " " + percent);
	}

	@Override
	public void onPingJitterUpdate(double ping, double jitter, double progress) {
		mPing = ping;
		mJitter = jitter;

		D.D("onPingJitterUpdate " + ping + " " + jitter + " " + progress);
	}

	@Override
	public void onIPInfoUpdate(String response) {
		mIpInfo = response;

		D.D("onIPInfoUpdate " + response);
	}

	@Override
	public void onEnd() {
		D.D("onEnd ");
	}

	@Override
	public void onCriticalFailure(String err) {
		// Failure is only logged, so the stored values keep their last state.
		D.D("Diagnose speed test onCriticalFailure " + err);
	}
}
