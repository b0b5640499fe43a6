/*
 * Stand-in for the platform login SDKs' authorization callback.
 */
package sdk.wrapper_account;

import android.os.Bundle;

public interface AuthorizeResult {
    /** The bundle carries "access_token" and "platform". */
    void onSuccess(Bundle bundle);

    void onError(PlatformError error);
}
