package sdk.tt_sdk_account;

/**
 * Hands out the module's AuthHandler; registered with ModuleManager at start.
 */
public interface AuthorizeServiceProvider {
    /**
     * AccountModule returns the same AuthManager on every call.
     */
    AuthHandler provideAuthorizeService();
}
