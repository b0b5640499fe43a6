/*
 * One AccountModule object backs three services. init initializes its AuthManager with the context
 * and then registers the same object under ITTAccountService, IAccountService and
 * AuthorizeServiceProvider, so all three lookups share one AuthManager. Login state is whether
 * AccountLoginHelper holds a user; logout clears that user, the headers and the auto-login flag.
 */
package sdk.tt_sdk_account;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;

import java.util.List;

/**
 * The module's start: the host calls init once with the application context, after it has
 * registered its own services and filled AccountConfig.
 */
public class AccountModule implements ITTAccountService, IAccountService, AuthorizeServiceProvider {
    private final AuthManager authManager = new AuthManager();

    public static void init(Context context) {
        AccountModule module = new AccountModule();
        // The handler is initialized before the module is registered. If init throws, none of the
        // three services is registered.
        module.authManager.init(context);
        ModuleManager.INSTANCE.registerService(ITTAccountService.class, module);
        ModuleManager.INSTANCE.registerService(IAccountService.class, module);
        ModuleManager.INSTANCE.registerService(AuthorizeServiceProvider.class, module);
    }

    @Override
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        // The history is read synchronously and onSuccess runs on the caller's thread before this
        // method returns; onFailed is never called.
        callback.onSuccess(new AccountLocalStore().getLoginHistory());
    }

    @Override
    public boolean isLogin() {
        // Logged in means AccountLoginHelper holds a non-null user, which logout resets to null.
        return AccountLoginHelper.getInstance().getTTUserInfo() != null;
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        AccountLoginHelper.getInstance().setTTUserInfo(null);
        new UserInfoConverter().updateHeaders(null);
        // Clearing this flag in the given context's preferences is part of every logout.
        SpUtil.setSharedPreferences("is_auto_login", false, context);
        // Logout reports code 0 "success" every time; no step here reports a failure.
        callback.onSuccess(new UserInfoResult(0, "success"));
    }

    @Override
    public AuthHandler provideAuthorizeService() {
        return authManager;
    }
}
