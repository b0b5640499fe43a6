/*
 * Stand-in for the Facebook SDK's privacy setting (limited data use for California): only kept.
 */
package sdk.wrapper_account;

public class PrivacyConfig {
    private static volatile boolean enableLDUForCalifornia;

    public static void setEnableLDUForCalifornia() {
        enableLDUForCalifornia = true;
    }

    public static boolean isEnableLDUForCalifornia() {
        return enableLDUForCalifornia;
    }
}
