/*
 * Stand-in for the SDK network library's response: the raw reply, its headers and the decoded
 * body (null when the status is not 2xx).
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;

import java.util.List;

public class SsResponse<T> {
    private final Response raw;
    private final List<Header> headers;
    private final T body;

    public SsResponse(Response raw, List<Header> headers, T body) {
        this.raw = raw;
        this.headers = headers;
        this.body = body;
    }

    public T body() {
        return body;
    }

    public int code() {
        return raw.getStatus();
    }

    public boolean isSuccessful() {
        return code() >= 200 && code() < 300;
    }

    public List<Header> headers() {
        return headers;
    }

    public Response raw() {
        return raw;
    }

    @Override
    public String toString() {
        return "SsResponse{" + code() + " " + raw.getUrl() + "}";
    }
}
