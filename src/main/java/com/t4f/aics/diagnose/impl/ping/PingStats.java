/*
 * Summarises a list of PingResults once, at construction. The count and losses are over all pings;
 * minimum, maximum and average are over only those that answered.
 */
package com.t4f.aics.diagnose.impl.ping;

import java.util.List;

/**
 * The summary of a series of pings, times in milliseconds over the answered ones
 */
public class PingStats {
    private final long noPings;
    private final long packetsLost;
    private float minTimeTaken;
    private float maxTimeTaken;
    private float averageTimeTaken;

    PingStats(List<PingResult> results) {
        noPings = results.size();
        long answered = 0;
        float total = 0;
        for (PingResult result : results) {
            if (!result.isReachable) {
                continue;
            }
            // The first answered ping sets the minimum, since the field starts at 0. The maximum
            // can start at 0 because times are never negative.
            minTimeTaken = answered == 0 ? result.timeTaken : Math.min(minTimeTaken, result.timeTaken);
            maxTimeTaken = Math.max(maxTimeTaken, result.timeTaken);
            total += result.timeTaken;
            answered++;
        }
        // For example, three pings with times 10 and 20 and one lost give 1 lost, min 10, max 20
        // and average 15.
        packetsLost = noPings - answered;
        // With no answers, losses equal the count and min, max and average all stay 0, avoiding a
        // division by zero.
        averageTimeTaken = answered == 0 ? 0 : total / answered;
    }

    public long getNoPings() {
        return noPings;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public float getMinTimeTaken() {
        return minTimeTaken;
    }

    public float getMaxTimeTaken() {
        return maxTimeTaken;
    }

    public float getAverageTimeTaken() {
        return averageTimeTaken;
    }

    public long getAverageTimeTakenMillis() {
        // Truncates toward zero: 15.7 gives 15.
        return (long) averageTimeTaken;
    }
}
