/*
 * Stand-in for the risk-check SDK's config builder.
 */
package sdk.wrapper_account;

import android.content.Context;

public class TuringConfigBuilder {
    private final TuringConfig config = new TuringConfig();

    public TuringConfigBuilder appId(String appId) {
        config.appId = appId;
        return this;
    }

    public TuringConfigBuilder appName(String appName) {
        config.appName = appName;
        return this;
    }

    public TuringConfigBuilder appVersion(String appVersion) {
        config.appVersion = appVersion;
        return this;
    }

    public TuringConfigBuilder language(String language) {
        config.language = language;
        return this;
    }

    public TuringConfigBuilder channel(String channel) {
        config.channel = channel;
        return this;
    }

    public TuringConfigBuilder deviceId(String deviceId) {
        config.deviceId = deviceId;
        return this;
    }

    public TuringConfigBuilder installId(String installId) {
        config.installId = installId;
        return this;
    }

    public TuringConfigBuilder regionType(RegionType regionType) {
        config.regionType = regionType;
        return this;
    }

    public TuringConfig build(Context context) {
        return config;
    }
}
