/*
 * Feeds hand-built responses straight into the login result handlers in LoginObservers and
 * AccountLoginHelper on a Robolectric LoginActivity, with no network in between. A success is
 * posted to the activity's LoginViewModel, saved to the login history, and turns auto-login on. A
 * server error toasts its message, a network error toasts the network-error string, and both turn
 * auto-login off. A token error and some switch-account errors start authorization again with the
 * user's login type, which maps 5 to the google login way.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginResultsTest extends HostTestBase {

    /**
     * A userId of 0 leaves data null, which lets the test build error responses and a code-0 reply
     * without data. Any other id gets a user of type 5.
     */
    private static UserInfoResponse response(int code, String message, long userId) {
        UserInfoResponse response = new UserInfoResponse();
        response.code = code;
        response.message = message;
        if (userId != 0) {
            response.data = new UserInfoData();
            response.data.userId = userId;
            response.data.userType = 5;
        }
        return response;
    }

    private static UserInfoResponse shown(LoginActivity activity) {
        // Reads what the handlers posted to the activity-scoped LoginViewModel; null means nothing
        // was posted.
        return ViewModelProviders.of(activity).get(LoginViewModel.class).getLoginLiveData().getValue();
    }

    /**
     * Returns the value it replaces, so one call checks what a handler wrote and also primes the
     * flag for the next step. For example, autoLogin(true) after a handler that should clear the
     * flag returns false and turns it back on.
     */
    private boolean autoLogin(boolean value) {
        boolean old = SpUtil.getBoolean("is_auto_login", false, mainService.getAppContext());
        SpUtil.setSharedPreferences("is_auto_login", value, mainService.getAppContext());
        return old;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<UserInfoData> history() {
        return new AccountLocalStore().getLoginHistory();
    }

    private static IGameSdkConfigService config() {
        return ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
    }

    @Test
    public void accountLoginSuccessIsShownAndSaved() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.showLoading();
        UserInfoResponse response = response(0, "success", 41);
        // The 99 passed here ends up as the saved ttUserId, as the history check below shows.
        LoginObservers.observerAccountLogin(Resource.success(response, "log"), activity, 99, 5);
        // The handler must dismiss the loading dialog opened by showLoading.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(response, shown(activity));
        assertEquals(41, history().get(0).userId);
        assertEquals(99, history().get(0).ttUserId);
        // Preferences start empty, so reading true shows the success turned auto-login on.
        assertTrue(autoLogin(false));
    }

    @Test
    public void accountLoginErrorsToastAndStopAutoLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Auto-login is turned on first so that a false read afterwards proves the error turned it
        // off. Each later autoLogin(true) turns it back on for the next case.
        autoLogin(true);
        LoginObservers.observerAccountLogin(Resource.success(response(-5, "wrong code", 0), "log"), activity, 0, 2);
        assertEquals("wrong code", toast());
        assertFalse(autoLogin(true));
        // An error Resource with a null body stands for a failed request. The toast is the
        // network-error string, not the message timeout.
        LoginObservers.observerAccountLogin(Resource.error("timeout", null, "log"), activity, 0, 5);
        assertEquals(activity.getString(R.string.gsdk_account_network_error), toast());
        assertFalse(autoLogin(true));
        // Neither failure posts to the view model or saves history.
        assertNull(shown(activity));
        assertTrue(history().isEmpty());
    }

    @Test
    public void bindVisitorResultsAreShownSavedOrToasted() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserInfoResponse response = response(0, "success", 42);
        // A successful bind is posted, saved with the given ttUserId 98, and turns auto-login on.
        LoginObservers.observerBindVisitor(Resource.success(response, "log"), activity, 98, 5, false);
        assertSame(response, shown(activity));
        assertEquals(98, history().get(0).ttUserId);
        assertTrue(autoLogin(true));
        LoginObservers.observerBindVisitor(Resource.success(response(-6, "bind refused", 0), "log"), activity, 0, 5, false);
        assertEquals("bind refused", toast());
        assertFalse(autoLogin(true));
        LoginObservers.observerBindVisitor(Resource.error("timeout", null, "log"), activity, 0, 5, false);
        assertEquals(activity.getString(R.string.gsdk_account_network_error), toast());
        assertFalse(autoLogin(true));
    }

    private static Fragment fragmentOf(LoginActivity activity) {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so autoLoginResult sees it inside the
        // LoginActivity whose view model is read.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "login").commitNow();
        return fragment;
    }

    @Test
    public void autoLoginCopiesTheCachedPassportFieldsAndSaves() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserInfoData other = new UserInfoData();
        other.userId = 40;
        other.ttUserId = 1;
        UserInfoData cached = new UserInfoData();
        cached.userId = 41;
        cached.ttUserId = 99;
        cached.encrypted = "enc";
        UserInfoResponse response = response(0, "success", 41);
        Fragment fragment = fragmentOf(activity);
        // The cached list holds two accounts. The handler matches the response's user id 41 to the
        // second entry and copies its ttUserId 99 and encrypted value into the saved record,
        // skipping the entry with userId 40.
        AccountLoginHelper.getInstance().autoLoginResult(fragment, Resource.success(response, "log"), List.of(other, cached), 5, "id");
        assertEquals(99, history().get(0).ttUserId);
        assertEquals("enc", history().get(0).encrypted);
        assertSame(response, shown(activity));
        assertTrue(autoLogin(false));

        UserInfoResponse empty = response(0, "success", 0);
        // A code-0 reply without data is still posted as it is.
        AccountLoginHelper.getInstance().autoLoginResult(fragment, Resource.success(empty, "log"), List.of(cached), 5, "id");
        assertSame(empty, shown(activity));
    }

    @Test
    public void autoLoginTokenErrorAuthorizesAgainWithTheLoginType() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Fragment fragment = fragmentOf(activity);
        // Code -7 is not a token error, so no authorization starts and the stored login way stays
        // empty.
        AccountLoginHelper.getInstance().autoLoginResult(fragment, Resource.success(response(-7, "other", 0), "log"), List.of(), 5, "id");
        assertEquals("", config().getLoginWay());
        // Auto-login is turned on so that the read below shows the token error turned it off.
        autoLogin(true);
        AccountLoginHelper.getInstance().autoLoginResult(fragment,
                Resource.success(response(NetworkErrorHelper.CODE_TOKEN_EXPIRED, "token expired", 0), "log"), List.of(), 5, "id");
        assertFalse(autoLogin(false));
        assertEquals("google", config().getLoginWay());
        // Answers the pending authorization as the platform would. The handler then logs in again,
        // and the wait polls until it posts a code-0 response with user type 5.
        ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService()
                .onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("access_token", "t"));
        waitFor(() -> shown(activity).code == 0);
        assertEquals(5, shown(activity).data.userType);
    }

    @Test
    public void switchAccountSuccessStartsTheSecondLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserInfoData user = new UserInfoData();
        TTSwitchAccountResponse response = new TTSwitchAccountResponse();
        response.message = "success";
        List<UserInfoData> started = new ArrayList<>();
        // With message success, the second-login step receives the same user object exactly once.
        AccountLoginHelper.getInstance().switchAccountResult(activity, Resource.success(response, "log"), started::add, user);
        assertEquals(List.of(user), started);
    }

    private static void switchFails(LoginActivity activity, int errorCode, String description, UserInfoData user) {
        TTSwitchAccountResponse response = new TTSwitchAccountResponse();
        response.message = "error";
        response.data = new TTSwitchAccountResponse.Data();
        response.data.error_code = errorCode;
        response.data.description = description;
        // A failing reply carries message error and a data block; the test fails if the
        // second-login step is reached.
        AccountLoginHelper.getInstance().switchAccountResult(activity, Resource.success(response, "log"), u -> fail(), user);
    }

    @Test
    public void switchAccountErrorsAuthorizeAgainOrToast() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserInfoData user = new UserInfoData();
        user.userType = 5;
        user.loginWay = 5;
        // Code 7 only toasts the description, while code 4 starts authorization with the user's
        // login type, 5 giving google.
        switchFails(activity, 7, "switch refused", user);
        assertEquals("switch refused", toast());
        assertEquals("", config().getLoginWay());
        switchFails(activity, 4, "expired", user);
        assertEquals("google", config().getLoginWay());

        // An i18n visitor with connected accounts authorizes with the last one.
        config().setLoginWay(null);
        user.userType = 1;
        user.loginWay = 1;
        // The connect infos have types 6 then 5. The last one, 5, picks google, and
        // setLoginWay(null) above shows that this failure wrote the value.
        user.connect_infos = new ArrayList<>();
        for (int type : new int[]{6, 5}) {
            UserInfoData.ConnectInfo info = new UserInfoData.ConnectInfo();
            info.user_type = type;
            user.connect_infos.add(info);
        }
        switchFails(activity, 1, "expired", user);
        assertEquals("google", config().getLoginWay());

        // Without the user record every failure is shown.
        switchFails(activity, 7, "no user", null);
        assertEquals("no user", toast());
        // Without a user, even code 4, which authorized again above, only toasts.
        switchFails(activity, 4, "expired, no user", null);
        assertEquals("expired, no user", toast());
    }
}
