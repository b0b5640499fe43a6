/*
 * Stand-in for the SDK monitor module's log service (optional: may be unregistered).
 */
package com.bytedance.ttgame.main.internal.sdkmonitor;

import org.json.JSONObject;

public interface ISdkMonitorLogService {
    void monitorCommonLog(String serviceName, JSONObject data);
}
