/*
 * Shows short toasts, and skips them when the context is null or the message is null or empty.
 * Callbacks that have no context of their own use the application context from the main internal
 * service.
 */
package sdk.tt_sdk_account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * Shows results to the user as toasts.
 */
public class ResultNotifier {

    public static void t(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, String message) {
        t(context, message);
    }

    /**
     * A platform authorization succeeded.
     */
    public static void onSuccess(Bundle bundle) {
        // The bundle is appended through its string form, so a null bundle shows as "success
        // null".
        t(appContext(), "success " + bundle);
    }

    public static void onError(String message) {
        t(appContext(), message);
    }

    private static Context appContext() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
    }
}
