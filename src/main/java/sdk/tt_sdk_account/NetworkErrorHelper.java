package sdk.tt_sdk_account;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;

/**
 * Server codes that the login flows treat specially.
 */
public class NetworkErrorHelper {
    /** The token sent is unknown or expired: the user must log in again. */
    public static final int CODE_TOKEN_EXPIRED = -1100;
    /** The token sent belongs to an account that logged in elsewhere. */
    public static final int CODE_TOKEN_REPLACED = -1101;
    /** The platform account has no user yet and the device's visitor may be bound to it. */
    public static final int CODE_NEED_BIND_VISITOR = -1200;

    /**
     * Uses the app context, so it can be called without an activity; the text comes from the
     * module's string resources.
     */
    public static void showNetworkErrorToast() {
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        ResultNotifier.t(context, context.getString(R.string.gsdk_account_network_error));
    }

    /**
     * Both -1100 and -1101 count as token errors; every other code, including 0, gives false.
     */
    public static boolean isTokenError(int code) {
        return code == CODE_TOKEN_EXPIRED || code == CODE_TOKEN_REPLACED;
    }

    /**
     * Only -1200 matches.
     */
    public static boolean isNeedBindVisitor(int code) {
        return code == CODE_NEED_BIND_VISITOR;
    }
}
