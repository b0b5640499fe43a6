/*
 * Stand-in for the platform login SDKs' registry: init registers the login service of the
 * config's platform, getService hands it out (null for a platform never initialised).
 */
package sdk.wrapper_account;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformSdk {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static void init(Context context, PlatformConfig config) {
        Object service = config.newService();
        services.put(service.getClass(), service);
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
