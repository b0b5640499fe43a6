/*
 * Stand-in for the VK login SDK's login service: opens no sign-in screen; the returned session is
 * completed by the activity result (see AuthSession).
 */
package sdk.wrapper_account;

import android.app.Activity;

public class VkLoginService {
    public AuthSession authorize(Activity activity, AuthorizeResult result) {
        return new AuthSession("vk", result);
    }
}
