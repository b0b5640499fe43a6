package sdk.tt_sdk_account;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

/**
 * Listeners of the third-party authorization flows.
 */
public class AuthTypes {
    /**
     * Result of an authorization followed by the server login.
     */
    public interface LoginCallback {
        /**
         * Called once the server login has produced a reply.
         */
        void onSuccess(UserInfoResponse response);

        void onFailed(int code, String message, String extra);

        /**
         * A failure that names the passport user, e.g. when the visitor must be bound first.
         */
        default void onFailed(int code, String message, long passportUserId) {
            // The passport user id travels as the extra string, e.g. 42 becomes "42".
            onFailed(code, message, String.valueOf(passportUserId));
        }
    }

    /**
     * Listener of AuthHandler.authorize.
     */
    public interface AuthListener extends LoginCallback {
    }

    /**
     * Wants only the passport authorization, without the server login.
     */
    public interface AuthorizeCallback extends AuthListener {
    }

    /**
     * Listener of AuthHandler.authorizeForBind.
     */
    public interface BindListener extends LoginCallback {
    }
}
