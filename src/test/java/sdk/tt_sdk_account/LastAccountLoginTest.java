package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class LastAccountLoginTest extends HostTestBase {

    private boolean flag(String key) {
        return SpUtil.getBoolean(key, false, mainService.getAppContext());
    }

    @Test
    public void visitorLoginThenAutoLoginWithTheSavedToken() {
        Result<TTUserInfoResult> first = lastAccountLogin();
        assertTrue(first.ok);
        assertEquals(1, first.value.data.userType);
        List<UserInfoData> history = new AccountLocalStore().getLoginHistory();
        assertEquals(1, history.size());
        assertEquals(first.value.data.userId, history.get(0).userId);
        assertTrue(flag("is_auto_login"));
        assertTrue(flag("is_guest_entrance"));
        assertEquals(first.value.data.userId, AccountLoginHelper.getInstance().getTTUserInfo().userId);

        Result<TTUserInfoResult> second = lastAccountLogin();
        assertTrue(second.ok);
        assertEquals(first.value.data.userId, second.value.data.userId);
        JSONObject lastLoginEvent = (JSONObject) mainService.records.stream()
                .filter(r -> r[1].equals("gsdk_login")).reduce((a, b) -> b).get()[2];
        assertEquals("auto", lastLoginEvent.optString("login_type"));
    }

    @Test
    public void unknownTokenFailsAndClearsTheUserInCn() {
        Flavor.setCurrent(Flavor.CN);
        Result<TTUserInfoResult> first = lastAccountLogin();
        assertTrue(first.ok);
        assertTrue(server.expireToken(first.value.data.token));

        Result<TTUserInfoResult> second = lastAccountLogin();
        assertFalse(second.ok);
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, second.value.code);
        assertNull(AccountLoginHelper.getInstance().getTTUserInfo());
        assertFalse(flag("is_auto_login"));
    }
}
