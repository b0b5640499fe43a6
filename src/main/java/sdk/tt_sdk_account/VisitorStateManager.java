package sdk.tt_sdk_account;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * Remembers whether this device's visitor account has been bound to a real account.
 */
public class VisitorStateManager {
    /**
     * This key is stored in shared preferences; renaming it loses the saved state on existing
     * installs.
     */
    public static final String KEY_VISITOR_BOUND = "is_visitor_bound";

    public static void changeVisitorState(boolean bound) {
        SpUtil.setSharedPreferences(KEY_VISITOR_BOUND, bound,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
    }
}
