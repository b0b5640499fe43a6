/*
 * Each public method names a monitor service and passes its fields to monitor as alternating
 * name/value arguments. monitor turns them into one JSONObject with LoginReporter.toJson and sends
 * that same object to the main service and, if registered, to the SDK monitor log service. The
 * success and fail methods of one flow share a service name and differ in the status value and the
 * fields that follow it.
 */
package sdk.tt_sdk_account;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

/**
 * Monitor events of the login flows, sent to the main service's monitor log and, when it is
 * registered, to the SDK monitor log service.
 */
public class AccountMonitor {

    /**
     * userId and duration are boxed into the JSON as numbers. A null loginWay drops the login_way
     * field.
     */
    public static void lastAccountSuccessMonitor(long userId, String loginWay, long duration) {
        monitor("account_last_account_login", "status", "success", "user_id", userId, "login_way", loginWay, "duration", duration);
    }

    /**
     * The parameter order (userId, code, message, loginWay) matches the field order. Note that it
     * differs from autoLoginFailMonitor, where code comes first.
     */
    public static void lastAccountFailMonitor(long userId, int code, String message, String loginWay) {
        monitor("account_last_account_login", "status", "fail", "user_id", userId, "error_code", code, "error_msg", message, "login_way", loginWay);
    }

    public static void authLoginSuccessMonitor(long userId, String loginWay, long duration) {
        monitor("account_auth_login", "status", "success", "user_id", userId, "login_way", loginWay, "duration", duration);
    }

    /**
     * code is an int while errorCode is a String, recorded as origin_error_code.
     */
    public static void authLoginFailMonitor(int code, String errorCode, String message, String loginWay, String failType) {
        monitor("account_auth_login", "status", "fail", "error_code", code, "origin_error_code", errorCode, "error_msg", message, "login_way", loginWay, "fail_type", failType);
    }

    /**
     * This overload writes to the same service and adds detail_error_code and detail_error_msg
     * between error_msg and login_way. A null detail value leaves its field out, so the record
     * then has the same fields as the shorter overload.
     */
    public static void authLoginFailMonitor(int code, String errorCode, String message, String detailErrorCode, String detailErrorMsg, String loginWay, String failType) {
        monitor("account_auth_login", "status", "fail", "error_code", code, "origin_error_code", errorCode, "error_msg", message,
                "detail_error_code", detailErrorCode, "detail_error_msg", detailErrorMsg, "login_way", loginWay, "fail_type", failType);
    }

    public static void autoLoginSuccessMonitor(long userId, String loginWay, long duration) {
        monitor("account_auto_login", "status", "success", "user_id", userId, "login_way", loginWay, "duration", duration);
    }

    /**
     * The parameters put code and message before userId, unlike lastAccountFailMonitor.
     */
    public static void autoLoginFailMonitor(int code, String message, long userId, String loginWay, String failType) {
        monitor("account_auto_login", "status", "fail", "error_code", code, "error_msg", message, "user_id", userId, "login_way", loginWay, "fail_type", failType);
    }

    /**
     * duration comes before userId in the parameters, the reverse of the other success methods.
     */
    public static void autoLoginPassportSuccessMonitor(long duration, long userId) {
        monitor("account_auto_login_passport", "status", "success", "duration", duration, "user_id", userId);
    }

    public static void autoLoginPassportFailMonitor(int code, String message, long userId, String failType) {
        monitor("account_auto_login_passport", "status", "fail", "error_code", code, "error_msg", message, "user_id", userId, "fail_type", failType);
    }

    public static void authVisitorBindSuccessMonitor(long userId, String bindWay, long duration) {
        monitor("account_visitor_bind", "status", "success", "user_id", userId, "bind_way", bindWay, "duration", duration);
    }

    /**
     * originCode is an int here, while the auth and phone login fail methods take
     * origin_error_code as a String.
     */
    public static void authVisitorBindFailMonitor(int code, int originCode, String message, String bindWay) {
        monitor("account_visitor_bind", "status", "fail", "error_code", code, "origin_error_code", originCode, "error_msg", message, "bind_way", bindWay);
    }

    /**
     * This record carries only a duration and no user id.
     */
    public static void phoneBindVisitorSuccessMonitor(long duration) {
        monitor("account_phone_bind_visitor", "status", "success", "duration", duration);
    }

    public static void phoneBindVisitorFailMonitor(int code, int originCode, String message) {
        monitor("account_phone_bind_visitor", "status", "fail", "error_code", code, "origin_error_code", originCode, "error_msg", message);
    }

    /**
     * Unlike the auth and auto logins, the phone login records have no login_way field.
     */
    public static void phoneCodeLoginSuccessMonitor(long userId, long duration) {
        monitor("account_phone_code_login", "status", "success", "user_id", userId, "duration", duration);
    }

    public static void phoneCodeLoginFailMonitor(int code, String errorCode, String message, String failType) {
        monitor("account_phone_code_login", "status", "fail", "error_code", code, "origin_error_code", errorCode, "error_msg", message, "fail_type", failType);
    }

    public static void phonePasswordLoginSuccessMonitor(long userId, long duration) {
        monitor("account_phone_password_login", "status", "success", "user_id", userId, "duration", duration);
    }

    public static void phonePasswordLoginFailMonitor(int code, String errorCode, String message, String failType) {
        monitor("account_phone_password_login", "status", "fail", "error_code", code, "origin_error_code", errorCode, "error_msg", message, "fail_type", failType);
    }

    /**
     * Both the current user id and the connected user id are recorded, together with the account's
     * user type.
     */
    public static void connectAccountSuccessMonitor(long userId, long connectUserId, int userType, long duration) {
        monitor("account_connect", "status", "success", "user_id", userId, "connect_user_id", connectUserId, "user_type", userType, "duration", duration);
    }

    /**
     * The fail record keeps both ids and the user type, so a failed connect can be matched to the
     * same pair as a success.
     */
    public static void connectAccountFailMonitor(long userId, long connectUserId, int code, String message, int userType) {
        monitor("account_connect", "status", "fail", "user_id", userId, "connect_user_id", connectUserId, "error_code", code, "error_msg", message, "user_type", userType);
    }

    /**
     * hasPermission is stored as a JSON boolean and platformCode as a number.
     */
    public static void checkOpenFriendChainSuccess(long duration, int platformCode, boolean hasPermission) {
        monitor("account_friend_chain_permission", "status", "success", "duration", duration, "platform_code", platformCode, "has_permission", hasPermission);
    }

    /**
     * The fail record has no duration, only the platform and the error.
     */
    public static void checkOpenFriendChainFail(int platformCode, int code, String message) {
        monitor("account_friend_chain_permission", "status", "fail", "platform_code", platformCode, "error_code", code, "error_msg", message);
    }

    /**
     * Sends one monitor record built from name/value pairs; a null value is left out.
     */
    static void monitor(String serviceName, Object... keyValues) {
        // keyValues must alternate String names and values. An odd count makes toJson read past
        // the end of the array, and a non-String name fails its cast.
        JSONObject data = LoginReporter.toJson(keyValues);
        // The main service is used without a null check, so it must be registered before any
        // monitor call. Only the SDK monitor log service below is optional.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).monitorCommonLog(serviceName, data);
        ISdkMonitorLogService monitorLogService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        if (monitorLogService != null) {
            // The same JSONObject instance goes to both services.
            monitorLogService.monitorCommonLog(serviceName, data);
        }
    }
}
