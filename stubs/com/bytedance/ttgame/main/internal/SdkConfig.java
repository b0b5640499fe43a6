/*
 * Stand-in for the SDK main module's config, filled by the host.
 */
package com.bytedance.ttgame.main.internal;

public class SdkConfig {
    public String appId;
    public String channel;
    /** 0 China, 10 Singapore, 20 USA east. */
    public int serverRegion;
    /** Skips optional prompts such as the visitor binding dialog. */
    public boolean cleanApp;
}
