/*
 * Connects a type-5 (Google) account to the newest history account through ThirdPartyConnector and
 * checks the LoginStatusEvent it posts on the default EventBus. The test registers itself as a
 * subscriber around each test. connect() waits for the event, asserts it is the only one, that its
 * type is 8 and that the activity is finishing, then removes it so the next connect starts from an
 * empty list. A successful connect updates the saved history, the access token and the current
 * user. Refusals and failed authorizations put the error in the event's result.
 */
package sdk.tt_sdk_account;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;

import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThirdPartyConnectTest extends HostTestBase {
    /**
     * A thread-safe list, since events may arrive off the test thread while waitFor polls it.
     */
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
    private TTUserInfoResult connect(int resultCode) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Starts authorization for type 5. The platform's answer, with token c1, is then handed
        // straight to the authorize service.
        new ThirdPartyConnector().connectThreeAccount(activity, 5);
        ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService()
                .onActivityResult(1, resultCode, new Intent().putExtra("access_token", "c1"));
        waitFor(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
        assertEquals(8, events.get(0).type);
        return events.remove(0).userInfoResult;
    }

    @Test
    public void connectsGoogleToTheVisitor() {
        // await also checks that the login came through onSuccess.
        long visitorId = await(lastAccountLogin(), true).data.userId;

        TTUserInfoResult connected = connect(RESULT_OK);
        assertEquals(0, connected.code);
        assertEquals(visitorId, connected.data.userId);
        assertEquals(5, connected.data.userType);
        UserInfoData saved = new AccountLocalStore().getLoginHistory().get(0);
        assertEquals(5, saved.userType);
        // The connect adds a passport user id to the saved visitor and sets its type to 5.
        assertTrue(saved.ttUserId > 0);
        assertEquals(saved.token, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        assertEquals(visitorId, AccountLoginHelper.getInstance().getTTUserInfo().userId);
        // The default is true, so reading false means the connect wrote the guest-entrance flag
        // off.
        assertFalse(SpUtil.getBoolean("is_guest_entrance", true, activity));
    }

    @Test
    public void refusalAndFailedAuthorizationPostTheError() {
        // A visitor the server never issued is put at the head of history, so the server refuses
        // the connect with unknown user.
        UserInfoData unknown = new UserInfoData();
        unknown.userId = 4242;
        unknown.userType = 1;
        new AccountLocalStore().saveLoginAccount(unknown);
        // The old token is preset so that the null below shows the refusal cleared it.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken("old");

        TTUserInfoResult refused = connect(RESULT_OK);
        assertEquals(-1, refused.code);
        assertEquals("unknown user", refused.message);
        assertNull(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());

        TTUserInfoResult failed = connect(RESULT_CANCELED);
        assertEquals(-100001, failed.code);
        assertEquals("google sign-in cancelled", failed.message);
        // The cancelled authorization leaves the history entry in place.
        assertEquals(4242, new AccountLocalStore().getLoginHistory().get(0).userId);

        ChannelConstants.BSDK_SERVER_URL = server.url() + "none/"; // the connect request gets 404
        TTUserInfoResult noReply = connect(RESULT_OK);
        // With the connect request answered by 404, the failure arrives as code -1 with message
        // fail.
        assertEquals(-1, noReply.code);
        assertEquals("fail", noReply.message);
    }
}
