/*
 * Stand-in for the Kakao login SDK's login service: opens no sign-in screen; the returned session is
 * completed by the activity result (see AuthSession).
 */
package sdk.wrapper_account;

import android.app.Activity;

public class KakaoLoginService {
    public AuthSession authorize(Activity activity, AuthorizeResult result) {
        return new AuthSession("kakaotalk", result);
    }
}
