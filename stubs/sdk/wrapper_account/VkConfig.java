/*
 * Stand-in for the VK login SDK's config: registers VkLoginService.
 */
package sdk.wrapper_account;

public class VkConfig extends PlatformConfig {
    @Override
    Object newService() {
        return new VkLoginService();
    }
}
