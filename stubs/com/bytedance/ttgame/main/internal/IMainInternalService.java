/*
 * Stand-in for the SDK main module's internal service: the application context, the SDK config,
 * the app log and the monitor log.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import org.json.JSONObject;

public interface IMainInternalService {
    Context getAppContext();

    SdkConfig getSdkConfig();

    /** Sends one event to the app log. */
    void sendLog(String eventName, JSONObject params);

    /** Sends one record to the monitor log. */
    void monitorCommonLog(String serviceName, JSONObject data);

    /** Refreshes the app log's custom headers after the user changed. */
    void appLogUpdateCustomHeaders();
}
