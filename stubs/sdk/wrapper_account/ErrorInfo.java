/*
 * Stand-in for the passport SDK's login result: the error (0 on success), its message and the
 * signed-in user.
 */
package sdk.wrapper_account;

import org.json.JSONObject;

public class ErrorInfo {
    public int error;
    public String errorMsg;
    public int mDetailErrorCode;
    public String mDetailErrorMsg;
    public String errorTip;
    public String dataTip;
    public String confirmTip;
    public String logId;
    /** The reply's data object (null when the request failed). */
    public JSONObject result;
    /** Set on success. */
    public PassportUser userInfo;
}
