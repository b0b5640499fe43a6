/*
 * Stand-in for the platform login SDKs' config base: each platform's config names the login
 * service that PlatformSdk.init registers for it.
 */
package sdk.wrapper_account;

public abstract class PlatformConfig {
    abstract Object newService();
}
