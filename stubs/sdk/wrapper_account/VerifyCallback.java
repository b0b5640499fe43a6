/*
 * Stand-in for the risk-check SDK's verification callback (called on the main thread).
 */
package sdk.wrapper_account;

import org.json.JSONObject;

public interface VerifyCallback {
    void onSuccess(int code, JSONObject json);

    void onFail(int code, JSONObject json);
}
