/*
 * Stand-in for the SDK main module's LiveData reply: the HTTP status, the decoded body, an error
 * message when the request failed or the status is not 2xx, and the server's log id.
 */
package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;

public class ApiResponse<T> {
    /** HTTP status, -1 when no reply came. */
    public final int code;
    public final T body;
    public final String errorMessage;
    public final String logId;

    public ApiResponse(SsResponse<T> response) {
        code = response.code();
        body = response.body();
        errorMessage = response.isSuccessful() ? null : "HTTP " + code;
        String id = null;
        for (Header header : response.headers()) {
            if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                id = header.getValue();
            }
        }
        logId = id;
    }

    public ApiResponse(Throwable error) {
        code = -1;
        body = null;
        errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
        logId = null;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
