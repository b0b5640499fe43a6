/*
 * Stand-in for the passport SDK's third-party login callback: turns a platform authorization into
 * a passport login (POST passport/auth/login/ with platform, platform_app_id, access_token) and
 * answers onLoginSuccess / onLoginError on the main thread.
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
        AccountSdk.post("passport/auth/login/", fields, "passport_auth_login", (data, error, errorMsg) -> {
            ErrorInfo info = new ErrorInfo();
            info.result = data;
            if (error == 0 && data != null) {
                info.userInfo = new PassportUserInfo(data);
                onLoginSuccess(info);
            } else {
                info.error = error != 0 ? error : -1;
                info.errorMsg = errorMsg != null ? errorMsg : "no user in the passport reply";
                info.mDetailErrorCode = info.error;
                info.mDetailErrorMsg = info.errorMsg;
                onLoginError(info);
            }
        });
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
