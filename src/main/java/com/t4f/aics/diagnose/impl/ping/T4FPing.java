/*
 * Runs a ping check on a host and reports the outcome through the caller's update listener. A
 * first single ping finds the address and times one reply, and its lines start a shared text
 * buffer. If the host can't be resolved, one failed result is reported and the method returns.
 * Otherwise a second run of five pings adds one line per reply to the buffer. The finish or error
 * callback then completes the same result object with that text.
 */
package com.t4f.aics.diagnose.impl.ping;

import com.t4f.aics.diagnose.Result;
import com.t4f.aics.diagnose.listener.OnDiagnoseResultUpdate;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Ping
 * 
 */
public class T4FPing {
	/**
	 * ping 域名
	 *
	 * @param ipAddress
	 * @param onUpdate
	 */
	public static void pingDomain(final String ipAddress,
			final OnDiagnoseResultUpdate onUpdate) {
		// Starts as failed with a start time; whichever path ends the run sets the end time and
		// reports this one object.
		final Result result = new Result().setSucceed(false)
				.setStartTime(System.currentTimeMillis())
				.setType("pingDomain");
		PingResult pingResult;
		try {
			// Only UnknownHostException is handled here, which sends a failed result and skips the
			// five-ping run.
			pingResult = Ping.onAddress(ipAddress).setTimeOutMillis(1000)
					.doPing();// 测试一次
		} catch (UnknownHostException e) {
			e.printStackTrace();
			onUpdate.onDiagnoseResultUpdate(result.setSucceed(false)
					.setEndTime(System.currentTimeMillis())
					.setMessage("Exception ping.e=" + e));
			return;
		}
		// A null probe result leaves the address and host name blank and the duration line reads
		// "Unknown duration".
		InetAddress address = pingResult != null ? pingResult.getAddress()
				: null;
		final StringBuilder builder = new StringBuilder()
				.append("\nPinging Address: "
						+ (address != null ? address.getHostAddress() : ""))
				.append("\nHostName: "
						+ (address != null ? address.getHostName() : ""))
				.append("\n"
						+ (pingResult != null
								? String.format("%.2f ms",
										pingResult.getTimeTaken())
								: "Unknown duration"));
		Ping.onAddress(ipAddress).setTimeOutMillis(1000).setTimes(5)
				.doPing(new Ping.PingListener() {

					@Override
					public void onResult(PingResult pingResult) {
						// A null or unreachable reply adds the timeout line in place of a time.
						if (pingResult == null || !pingResult.isReachable) {
							builder.append("\n超时");
						} else {
							builder.append(String.format("\n%.2f ms",
									pingResult.getTimeTaken()));
						}
					}

					@Override
					public void onFinished(PingStats pingStats) {
						String summary = String.format(
								"Pings: %d, Packets lost: %d",
								pingStats.getNoPings(),
								pingStats.getPacketsLost());
						builder.append(summary);
						String timing = String.format(
								"Min/Avg/Max Time: %.2f/%.2f/%.2f ms",
								pingStats.getMinTimeTaken(),
								pingStats.getAverageTimeTaken(),
								pingStats.getMaxTimeTaken());
						builder.append(timing);
						// UI data is keyed by the address string passed in, not the resolved
						// address.
						result.putUiData(ipAddress,
								String.format("Mi/Av/Ma %.2f/%.2f/%.2f ms",
										pingStats.getMinTimeTaken(),
										pingStats.getAverageTimeTaken(),
										pingStats.getMaxTimeTaken()));
						// Succeeds if at least one ping got a reply: 5 pings with 5 lost gives
						// false, with 4 lost gives true.
						onUpdate.onDiagnoseResultUpdate(
								result.setSucceed(pingStats.getPacketsLost() < pingStats.getNoPings()).setEndTime(System.currentTimeMillis())
										.setMessage(" averageTimeTakenMillis="
												+ pingStats
														.getAverageTimeTakenMillis())
										.setData(builder.toString()));
					}

					@Override
					public void onError(Exception e) {
						// Still attaches whatever reply lines were gathered before the error.
						onUpdate.onDiagnoseResultUpdate(result.setSucceed(false)
								.setEndTime(System.currentTimeMillis())
								.setMessage("Error ping.e=" + e)
								.setData(builder.toString()));
					}
				});
	}

}
