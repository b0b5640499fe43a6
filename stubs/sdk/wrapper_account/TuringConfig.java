/*
 * Stand-in for the risk-check SDK's config, made by TuringConfigBuilder.
 */
package sdk.wrapper_account;

public class TuringConfig {
    public String appId;
    public String appName;
    public String appVersion;
    public String language;
    public String channel;
    public String deviceId;
    public String installId;
    public RegionType regionType;
    /** The check the server asked for (set by the caller after init). */
    public int challengeCode;
}
