package com.t4f.aics.diagnose;

/**
 * Picks values while iterating: a negative answer stops, a positive one matches, zero goes on
 */
public interface Matcher {
    /**
     * Only the sign of the answer counts.
     */
    int onMatch(Object value);
}
