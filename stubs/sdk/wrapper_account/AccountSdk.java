/*
 * Stand-in for the passport SDK's entry point: keeps the host it is given and sends the passport
 * requests through the host's network on a background thread; answers come back on the main looper
 * and are reported to the host's monitor.
 */
package sdk.wrapper_account;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AccountSdk {
    private static volatile AccountHost host;

    public static void init(AccountHost accountHost) {
        host = accountHost;
    }

    /**
     * A passport answer: error 0 with the reply's data (may be null), else the error and its
     * message; logId is the reply's x-tt-logid header.
     */
    interface Reply {
        void onReply(JSONObject data, int error, String errorMsg, String logId);
    }

    /**
     * POSTs the fields to host() + path, or GETs it when fields is null. A reply {"message":"success","data":{..}} gives error 0;
     * {"message":"error","data":{"error_code","description"}} gives that code; a failed request
     * gives the host's checkResponseException code, or -1 when it has none.
     */
    static void request(String path, Map<String, String> fields, String eventName, Reply reply) {
        AccountHost h = host;
        Thread thread = new Thread(() -> {
            JSONObject data = null;
            int error = 0;
            String errorMsg = null;
            String logId = null;
            try {
                if (h == null) {
                    throw new IllegalStateException("AccountSdk.init was not called");
                }
                List<NameValue> headers = Collections.singletonList(new NameValue("Accept", "application/json"));
                NetworkResponse response = fields == null ? h.getNetwork().executeGet(-1, h.host() + path, headers)
                        : h.getNetwork().executePost(-1, h.host() + path, fields, headers);
                for (NameValue header : response == null ? Collections.<NameValue>emptyList() : response.headers) {
                    if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                        logId = header.getValue();
                    }
                }
                if (response == null || response.body == null || response.code / 100 != 2) {
                    throw new IOException("passport request failed: " + (response == null ? "no response" : "HTTP " + response.code));
                }
                JSONObject json = new JSONObject(response.body);
                data = json.optJSONObject("data");
                if (!"success".equals(json.optString("message"))) {
                    error = data != null ? data.optInt("error_code", -1) : -1;
                    errorMsg = data != null ? data.optString("description", json.optString("message")) : json.optString("message");
                    data = null;
                }
            } catch (Exception e) {
                int code = h == null ? 0 : h.getNetwork().checkResponseException(h.getApplicationContext(), e);
                error = code != 0 ? code : -1;
                errorMsg = e.getMessage();
            }
            JSONObject finalData = data;
            int finalError = error;
            String finalErrorMsg = errorMsg;
            String finalLogId = logId;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (h != null) {
                    h.getMonitor().onEvent(eventName, event(path, finalError, finalErrorMsg));
                }
                reply.onReply(finalData, finalError, finalErrorMsg, finalLogId);
            });
        }, "passport-request");
        thread.setDaemon(true);
        thread.start();
    }

    private static JSONObject event(String path, int error, String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("status", error == 0 ? "success" : "fail");
            json.put("error_code", error);
            if (errorMsg != null) {
                json.put("error_msg", errorMsg);
            }
        } catch (Exception ignored) {
            // put only fails for non-finite numbers
        }
        return json;
    }
}
