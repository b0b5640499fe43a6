package sdk.tt_sdk_account;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;

import android.content.Intent;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThirdPartyConnectTest extends HostTestBase {
    private final List<LoginStatusEvent> events = new CopyOnWriteArrayList<>();
    private LoginActivity activity;

    @Subscribe
    public void onLoginStatus(LoginStatusEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Connects Google to the last history account; the platform answers with the given result. */
    private LoginStatusEvent connect(int resultCode) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new ThirdPartyConnector().connectThreeAccount(activity, 5);
        ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService()
                .onActivityResult(1, resultCode, new Intent().putExtra("access_token", "c1"));
        waitFor(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
        return events.remove(0);
    }

    @Test
    public void connectsGoogleToTheVisitor() {
        boolean[] done = {false};
        AccountLoginManager.getInstance().lasterAccountLogin(new ICallback<TTUserInfoResult>() {
            public void onSuccess(TTUserInfoResult data) {
                done[0] = true;
            }

            public void onFailed(TTUserInfoResult data) {
            }
        });
        waitFor(() -> done[0]);
        long visitorId = new AccountLocalStore().getLoginHistory().get(0).userId;

        LoginStatusEvent event = connect(RESULT_OK);
        assertEquals(8, event.type);
        assertEquals(0, event.userInfoResult.code);
        assertEquals(visitorId, event.userInfoResult.data.userId);
        assertEquals(5, event.userInfoResult.data.userType);
        UserInfoData saved = new AccountLocalStore().getLoginHistory().get(0);
        assertEquals(5, saved.userType);
        assertTrue(saved.ttUserId > 0);
        assertEquals(saved.token, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        assertEquals(visitorId, AccountLoginHelper.getInstance().getTTUserInfo().userId);
        assertFalse(SpUtil.getBoolean("is_guest_entrance", true, activity));
    }

    @Test
    public void refusalAndFailedAuthorizationPostTheError() {
        UserInfoData unknown = new UserInfoData();
        unknown.userId = 4242;
        unknown.userType = 1;
        new AccountLocalStore().saveLoginAccount(unknown);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken("old");

        TTUserInfoResult refused = connect(RESULT_OK).userInfoResult;
        assertEquals(-1, refused.code);
        assertEquals("unknown user", refused.message);
        assertNull(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());

        LoginStatusEvent failed = connect(RESULT_CANCELED);
        assertEquals(8, failed.type);
        assertEquals(-100001, failed.userInfoResult.code);
        assertEquals("google sign-in cancelled", failed.userInfoResult.message);
        assertEquals(4242, new AccountLocalStore().getLoginHistory().get(0).userId);
    }
}
