/*
 * Stand-in for the Facebook login SDK's login service: opens no sign-in screen; the returned
 * session is completed by the activity result (see AuthSession).
 */
package sdk.wrapper_account;

import android.app.Activity;

import java.util.List;

public class FacebookLoginService {
    public AuthSession loginWithReadPermissions(Activity activity, List<String> permissions, AuthorizeResult result) {
        return new AuthSession("facebook", result);
    }
}
