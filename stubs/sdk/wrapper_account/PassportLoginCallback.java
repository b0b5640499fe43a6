/*
 * Stand-in for the passport SDK's third-party login callback: turns a platform authorization into
 * a passport login (POST passport/auth/login/ with platform, platform_app_id, access_token), reads
 * the signed-in user (GET passport/account/info/) and answers onLoginSuccess / onLoginError on the main thread.
 */
package sdk.wrapper_account;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class PassportLoginCallback implements AuthorizeResult {
    private final String platformId;
    private final String platformName;
    /** Access level the app asked the platform for (kept, not sent). */
    private int appAuth;

    public PassportLoginCallback(Context context, String platformId, String platformName) {
        this.platformId = platformId;
        this.platformName = platformName;
    }

    public abstract void onLoginSuccess(ErrorInfo info);

    public abstract void onLoginError(ErrorInfo info);

    public void setAppAuth(int appAuth) {
        this.appAuth = appAuth;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        Map<String, String> fields = new HashMap<>();
        putIfSet(fields, "platform", platformName);
        putIfSet(fields, "platform_app_id", platformId);
        putIfSet(fields, "access_token", bundle == null ? null : bundle.getString(AuthSession.EXTRA_ACCESS_TOKEN));
        AccountSdk.request("passport/auth/login/", fields, "passport_auth_login", (login, loginError, loginErrorMsg, loginLogId) -> {
            if (loginError != 0) {
                onLoginError(errorInfo(loginError, loginErrorMsg, loginLogId));
                return;
            }
            // signed in: the user's details come from the account info of the new session
            AccountSdk.request("passport/account/info/", null, "passport_account_info", (data, error, errorMsg, logId) -> {
                if (error != 0 || data == null) {
                    onLoginError(errorInfo(error != 0 ? error : -1, errorMsg != null ? errorMsg : "no user in the passport reply", logId));
                    return;
                }
                ErrorInfo info = errorInfo(0, null, logId);
                info.result = data;
                info.userInfo = new PassportUserInfo(data);
                onLoginSuccess(info);
            });
        });
    }

    private static ErrorInfo errorInfo(int error, String errorMsg, String logId) {
        ErrorInfo info = new ErrorInfo();
        info.error = error;
        info.errorMsg = errorMsg;
        info.mDetailErrorCode = error;
        info.mDetailErrorMsg = errorMsg;
        info.logId = logId;
        return info;
    }

    @Override
    public void onError(PlatformError error) {
        ErrorInfo info = new ErrorInfo();
        info.error = error != null ? error.platformErrorCode : -1;
        info.errorMsg = error != null ? error.platformErrorMsg : "authorization failed";
        onLoginError(info);
    }

    private static void putIfSet(Map<String, String> fields, String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
    }
}
