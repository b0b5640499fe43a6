/*
 * Stand-in for the Google sign-in SDK's OAuth config (authorize and token endpoints, web app id):
 * registers GoogleLoginService as GoogleConfig does; the endpoints are only kept.
 */
package sdk.wrapper_account;

public class GoogleAuthConfig extends PlatformConfig {
    public final String authUrl;
    public final String tokenUrl;
    public final String webAppId;

    public GoogleAuthConfig(String authUrl, String tokenUrl, String webAppId) {
        this.authUrl = authUrl;
        this.tokenUrl = tokenUrl;
        this.webAppId = webAppId;
    }

    @Override
    Object newService() {
        return new GoogleLoginService();
    }
}
