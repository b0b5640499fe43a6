/*
 * Stand-in for the Facebook login SDK's config: registers FacebookLoginService.
 */
package sdk.wrapper_account;

public class FacebookConfig extends PlatformConfig {
    @Override
    Object newService() {
        return new FacebookLoginService();
    }
}
