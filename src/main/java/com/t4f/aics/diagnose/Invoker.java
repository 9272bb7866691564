/*
 * Hook that performs a request for the manager and returns the response text, or null so the
 * manager makes its own HTTP request.
 */
package com.t4f.aics.diagnose;

public interface Invoker {

    String invokeNetwork(String method, String url);

}
