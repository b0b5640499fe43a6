/*
 * Stand-in for the platform login SDKs' authorization error.
 */
package sdk.wrapper_account;

public class PlatformError {
    /** Code the stand-in gives when the user cancelled the sign-in. */
    public static final int CODE_CANCEL = -2;
    /** Code the stand-in gives when the sign-in returned no access token. */
    public static final int CODE_NO_TOKEN = -1;

    public final int platformErrorCode;
    public final String platformErrorMsg;

    public PlatformError(int platformErrorCode, String platformErrorMsg) {
        this.platformErrorCode = platformErrorCode;
        this.platformErrorMsg = platformErrorMsg;
    }
}
