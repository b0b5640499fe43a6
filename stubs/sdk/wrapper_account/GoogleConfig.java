/*
 * Stand-in for the Google sign-in SDK's config (the app id): registers GoogleLoginService.
 */
package sdk.wrapper_account;

public class GoogleConfig extends PlatformConfig {
    public final String appId;

    public GoogleConfig(String appId) {
        this.appId = appId;
    }

    @Override
    Object newService() {
        return new GoogleLoginService();
    }
}
