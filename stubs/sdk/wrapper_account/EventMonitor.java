/*
 * Stand-in for the passport SDK's monitor interface: the host receives the passport's events.
 */
package sdk.wrapper_account;

import org.json.JSONObject;

public interface EventMonitor {
    void onEvent(String eventName, JSONObject params);

    /** Tells the host's app log who is signed in (the stand-in never calls it). */
    void setAppLogInfo(long userId, String deviceId);
}
