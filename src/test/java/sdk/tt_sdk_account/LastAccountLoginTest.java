package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LastAccountLoginTest extends HostTestBase {

    /** Runs lasterAccountLogin; the result is set on success and on failure, the flag says which. */
    private boolean login(AtomicReference<TTUserInfoResult> result) {
        AtomicReference<Boolean> succeeded = new AtomicReference<>();
        AccountLoginManager.getInstance().lasterAccountLogin(new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(TTUserInfoResult data) {
                result.set(data);
                succeeded.set(true);
            }

            @Override
            public void onFailed(TTUserInfoResult data) {
                result.set(data);
                succeeded.set(false);
            }
        });
        waitFor(() -> succeeded.get() != null);
        return succeeded.get();
    }

    private boolean flag(String key) {
        return SpUtil.getBoolean(key, false, mainService.getAppContext());
    }

    @Test
    public void visitorLoginThenAutoLoginWithTheSavedToken() {
        AtomicReference<TTUserInfoResult> first = new AtomicReference<>();
        assertTrue(login(first));
        assertEquals(1, first.get().data.userType);
        List<UserInfoData> history = new AccountLocalStore().getLoginHistory();
        assertEquals(1, history.size());
        assertEquals(first.get().data.userId, history.get(0).userId);
        assertTrue(flag("is_auto_login"));
        assertTrue(flag("is_guest_entrance"));
        assertEquals(first.get().data.userId, AccountLoginHelper.getInstance().getTTUserInfo().userId);

        AtomicReference<TTUserInfoResult> second = new AtomicReference<>();
        assertTrue(login(second));
        assertEquals(first.get().data.userId, second.get().data.userId);
        JSONObject lastLoginEvent = (JSONObject) mainService.records.stream()
                .filter(r -> r[1].equals("gsdk_login")).reduce((a, b) -> b).get()[2];
        assertEquals("auto", lastLoginEvent.optString("login_type"));
    }

    @Test
    public void unknownTokenFailsAndClearsTheUserInCn() {
        Flavor.setCurrent(Flavor.CN);
        AtomicReference<TTUserInfoResult> first = new AtomicReference<>();
        assertTrue(login(first));
        assertTrue(server.expireToken(first.get().data.token));

        AtomicReference<TTUserInfoResult> second = new AtomicReference<>();
        assertFalse(login(second));
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, second.get().code);
        assertNull(AccountLoginHelper.getInstance().getTTUserInfo());
        assertFalse(flag("is_auto_login"));
    }
}
