/*
 * Stand-in for the platform login SDKs' pending authorization: the activity result of the
 * platform's sign-in completes it. RESULT_OK with an "access_token" extra -> onSuccess(Bundle with
 * "access_token" and "platform"); RESULT_OK without a token -> onError(-1); any other result ->
 * onError(-2, cancelled). The request code is not checked.
 */
package sdk.wrapper_account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthSession {
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String KEY_PLATFORM = "platform";

    private final String platform;
    private final AuthorizeResult result;

    AuthSession(String platform, AuthorizeResult result) {
        this.platform = platform;
        this.result = result;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (result == null) {
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK) {
            result.onError(new PlatformError(PlatformError.CODE_CANCEL, platform + " sign-in cancelled"));
        } else if (token == null || token.isEmpty()) {
            result.onError(new PlatformError(PlatformError.CODE_NO_TOKEN, platform + " sign-in returned no access token"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_ACCESS_TOKEN, token);
            bundle.putString(KEY_PLATFORM, platform);
            result.onSuccess(bundle);
        }
    }
}
