/*
 * Stand-in for the passport SDK's HTTP response as the host's network returns it.
 */
package sdk.wrapper_account;

import java.util.List;

public class NetworkResponse {
    public final String url;
    /** HTTP status. */
    public final int code;
    public final List<NameValue> headers;
    public final String body;

    public NetworkResponse(String url, int code, List<NameValue> headers, String body) {
        this.url = url;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }
}
