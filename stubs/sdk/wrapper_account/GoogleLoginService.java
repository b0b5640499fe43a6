/*
 * Stand-in for the Google sign-in SDK's login service: opens no sign-in screen; the returned
 * session is completed by the activity result (see AuthSession).
 */
package sdk.wrapper_account;

import android.app.Activity;

public class GoogleLoginService {
    /** authLevel: the level of access asked for (the module passes 1). */
    public AuthSession authorize(Activity activity, int authLevel, AuthorizeResult result) {
        return new AuthSession("google", result);
    }
}
