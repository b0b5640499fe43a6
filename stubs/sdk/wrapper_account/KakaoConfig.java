/*
 * Stand-in for the Kakao login SDK's config: registers KakaoLoginService.
 */
package sdk.wrapper_account;

public class KakaoConfig extends PlatformConfig {
    @Override
    Object newService() {
        return new KakaoLoginService();
    }
}
