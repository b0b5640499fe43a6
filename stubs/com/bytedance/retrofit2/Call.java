/*
 * Stand-in for the SDK network library's call: one request, run blocking or in the background.
 */
package com.bytedance.retrofit2;

public interface Call<T> {
    /** Sends the request on this thread; transport and decoding failures are thrown. */
    SsResponse<T> execute() throws Exception;

    /** Sends the request on a background thread; the callback runs on the main thread. */
    void enqueue(Callback<T> callback);
}
