/*
 * Stand-in for the SDK network library's raw response: the URL asked and the HTTP status.
 */
package com.bytedance.retrofit2.client;

public class Response {
    private final String url;
    private final int status;

    public Response(String url, int status) {
        this.url = url;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
