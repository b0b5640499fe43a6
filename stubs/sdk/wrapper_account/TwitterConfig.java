/*
 * Stand-in for the Twitter login SDK's config (consumer key and secret): registers
 * TwitterLoginService.
 */
package sdk.wrapper_account;

public class TwitterConfig extends PlatformConfig {
    public final String key;
    public final String secret;

    public TwitterConfig(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    @Override
    Object newService() {
        return new TwitterLoginService();
    }
}
