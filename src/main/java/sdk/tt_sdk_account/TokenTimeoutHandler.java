/*
 * Authorizes again with the third-party platform matching a stored user type, passing the
 * configured login id. A success is pushed into the activity's LoginViewModel login LiveData. A
 * failure message is toasted on that activity.
 */
package sdk.tt_sdk_account;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

/**
 * The stored token expired: the user authorizes again with the platform of that login type.
 */
public class TokenTimeoutHandler {

    public static void tokenTimeoutAuthLogin(Activity activity, int userType) {
        // PlatformUtil returns null for visitor, phone and any type without a platform, so
        // authorize receives a null platform for those types.
        AuthHandler authHandler = ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService();
        authHandler.authorize(activity, PlatformUtil.getPlatformByUserType(userType), new AuthTypes.AuthListener() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                // The login screen shows the new login like any other.
                if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                    // An activity that is not a FragmentActivity, or that is finishing, gets no
                    // result. setValue requires the main thread, so this relies on the listener
                    // being called there.
                    ViewModelProviders.of((FragmentActivity) activity).get(LoginViewModel.class).getLoginLiveData().setValue(response);
                }
            }

            @Override
            public void onFailed(int code, String message, String extra) {
                // The code and extra are dropped, and a null or empty message shows nothing.
                ResultNotifier.t(activity, message);
            }
        }, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
    }
}
