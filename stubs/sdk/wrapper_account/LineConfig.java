/*
 * Stand-in for the LINE login SDK's config (the channel id): registers LineLoginService.
 */
package sdk.wrapper_account;

public class LineConfig extends PlatformConfig {
    public final String channelId;

    public LineConfig(String channelId) {
        this.channelId = channelId;
    }

    @Override
    Object newService() {
        return new LineLoginService();
    }
}
