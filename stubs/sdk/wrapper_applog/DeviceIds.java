/*
 * Stand-in for the app log SDK's device ids: the host (or the passport monitor) sets them; until
 * then this process gets random ones.
 */
package sdk.wrapper_applog;

import java.util.UUID;

public class DeviceIds {
    private static String deviceId = UUID.randomUUID().toString();
    private static String installId = UUID.randomUUID().toString();

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        DeviceIds.deviceId = deviceId;
    }

    public static String getInstallId() {
        return installId;
    }
}
