/*
 * Stand-in for the passport SDK's network interface: the host sends the passport's HTTP requests.
 * Calls block, so they run off the main thread.
 */
package sdk.wrapper_account;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface NetworkClient {
    /** maxLength: largest body wanted, -1 for no limit. */
    NetworkResponse executeGet(int maxLength, String url, List<NameValue> headers) throws Exception;

    NetworkResponse executePost(int maxLength, String url, Map<String, String> fields, List<NameValue> headers) throws Exception;

    NetworkResponse postFile(int maxLength, String url, Map<String, String> fields, String fileField, String filePath, List<NameValue> headers) throws Exception;

    /** The error code for a failed request, 0 when the host has none for it. */
    int checkResponseException(Context context, Throwable e);
}
