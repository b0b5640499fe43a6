/*
 * Contract for platform sign-in. Callers must run init before authorize and forward Activity
 * results to onActivityResult. The five-argument authorize and authorizeForBind default to no-ops.
 */
package sdk.tt_sdk_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface AuthHandler {
    void init(Context context);
    void onActivityResult(int requestCode, int resultCode, Intent intent);
    void authorize(Activity activity, LoginPlatform platform, AuthTypes.AuthListener listener, String registPlatformId);
    default void authorize(Activity activity, LoginPlatform platform, AuthTypes.AuthListener listener, String registPlatformId,boolean byDirectoRequest) {}
    default void authorizeForBind(Activity activity, LoginPlatform platform, AuthTypes.BindListener listener) {}
}
