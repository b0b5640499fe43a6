/*
 * Stand-in for the passport SDK's account API: binds this device's visitor account to the
 * passport user signed in (the passport session cookie). POST passport/visitor/bind/ with no
 * visitor_user_id: nothing on the caller's side names the visitor, so the server takes the visitor
 * of the request's device_id (a common parameter of every passport request).
 */
package sdk.wrapper_account;

import java.util.HashMap;

public class BDAccountApi {
    BDAccountApi() {
    }

    public void bindVisitorAccount(BindVisitorCallback callback) {
        AccountSdk.request("passport/visitor/bind/", new HashMap<>(), "passport_visitor_bind", (data, error, errorMsg, logId) -> {
            BindVisitorResponse response = new BindVisitorResponse();
            response.error = error;
            response.errorMsg = errorMsg;
            if (error == 0) {
                callback.onSuccess(response);
            } else {
                callback.onError(response, error);
            }
        });
    }
}
