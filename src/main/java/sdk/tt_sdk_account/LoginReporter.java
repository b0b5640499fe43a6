/*
 * Each public method passes an event name and alternating name/value arguments to send, which
 * builds the JSON with toJson and hands it to the main service's sendLog. AccountMonitor builds
 * its records with the same toJson.
 */
package sdk.tt_sdk_account;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App log events of the login flows, sent through the main service.
 */
public class LoginReporter {

    /**
     * isAuto goes out as a number and isFirst as a JSON boolean. A null errorCode or errorMsg
     * leaves its field out.
     */
    public static void sendLogin(String loginWay, int isAuto, String errorCode, boolean isFirst, String errorMsg, String loginType) {
        send("gsdk_login", "login_way", loginWay, "is_auto", isAuto, "error_code", errorCode, "is_first", isFirst, "error_msg", errorMsg, "login_type", loginType);
    }

    /**
     * A null error code means the login succeeded.
     */
    public static void sendLoginRes(String errorCode, String errorMsg, String loginWay, String loginId) {
        // For example, a null errorCode and errorMsg give result "success" with only login_way and
        // login_id beside it.
        send("gsdk_login_result", "result", errorCode == null ? "success" : "fail", "error_code", errorCode, "error_msg", errorMsg, "login_way", loginWay, "login_id", loginId);
    }

    public static void sendLoginFail(String loginWay, String gErrorCode, Object errorCode, String errorMsg, String extraMsg, String logId, String loginType) {
        send("gsdk_login_fail", "login_way", loginWay, "g_error_code", gErrorCode, "error_code", errorCode, "error_msg", errorMsg,
                "extra_msg", extraMsg, "log_id", logId, "login_type", loginType);
    }

    /**
     * This uses the same null rule as sendLoginRes: a null errorCode records "success".
     */
    public static void sendAuthorizedPassportLoginRes(String errorCode, String errorMsg, long duration) {
        send("gsdk_authorized_passport_login_result", "result", errorCode == null ? "success" : "fail", "error_code", errorCode, "error_msg", errorMsg, "duration", duration);
    }

    /**
     * opType is used as the event name itself, so each operation type logs under its own event.
     */
    public static void sendAccountCodeOperationResult(String opType, boolean success, String errorCode, String errorMsg) {
        send(opType, "result", success ? "success" : "fail", "error_code", errorCode, "error_msg", errorMsg);
    }

    public static void sendSwitchLoginLogoutCurrentResult(boolean success, String errorCode, String errorMsg) {
        send("gsdk_switch_login_logout_current_result", "result", success ? "success" : "fail", "error_code", errorCode, "error_msg", errorMsg);
    }

    /**
     * result is recorded as the given int, not mapped to "success" or "fail".
     */
    public static void rebindResult(int result, String errorCode, String errorMsg, int userType) {
        send("gsdk_rebind_result", "result", result, "error_code", errorCode, "error_msg", errorMsg, "user_type", userType);
    }

    public static void sendVisitorBindShow(int choice) {
        send("gsdk_visitor_bind_choice", "choice", choice);
    }

    public static void guestBindShow() {
        // This event carries an empty JSON object.
        send("gsdk_guest_bind_show");
    }

    /**
     * Joins an error code and its message into one extra field, e.g. "-3000:timeout".
     */
    public static String combineExtraMsg(Object errorCode, String errorMsg) {
        // String concatenation turns null parts into "null"; for example, combineExtraMsg(null,
        // null) gives "null:null".
        return errorCode + ":" + errorMsg;
    }

    /**
     * The main service is used without a null check, so it must be registered before any event is
     * sent.
     */
    private static void send(String eventName, Object... keyValues) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(eventName, toJson(keyValues));
    }

    /**
     * Builds a JSON object from name/value pairs; a null value is left out.
     */
    static JSONObject toJson(Object... keyValues) {
        JSONObject json = new JSONObject();
        // The index steps by two, reading a name and the value after it. putOpt skips a pair whose
        // name or value is null, and a later pair with the same name overwrites an earlier one.
        for (int i = 0; i < keyValues.length; i += 2) {
            try {
                json.putOpt((String) keyValues[i], keyValues[i + 1]);
            } catch (JSONException e) {
                // A JSONException, such as one for a non-finite double, is rethrown unchecked, so
                // callers need no catch.
                throw new IllegalArgumentException(e);
            }
        }
        return json;
    }
}
