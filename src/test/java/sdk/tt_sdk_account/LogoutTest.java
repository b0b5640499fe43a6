/*
 * Checks LogoutManager.judgeLogout on both sides of the login state. After a last-account login,
 * it logs out, clears the current user, access token and auto-login flag, reports success, and
 * writes one gsdk_switch_login_logout_current_result record with result success. With nobody
 * logged in, it reports success without changing auto-login or writing that record. The callback
 * results are collected in order, so the tests also show that only one callback fired.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LogoutTest extends HostTestBase {
    private final List<String> calls = new ArrayList<>();

    private void judgeLogout() {
        LogoutManager.judgeLogout(new LogoutManager.LogoutCallback() {
            @Override
            public void logoutSuccess() {
                calls.add("success");
            }

            @Override
            public void logoutFailed() {
                calls.add("failed");
            }
        });
    }

    private List<Object[]> logoutRecords() {
        List<Object[]> found = new ArrayList<>();
        // Records are {kind, name, data} arrays. Only the name is matched, so a record of either
        // kind with that name counts.
        mainService.records.stream().filter(r -> r[1].equals("gsdk_switch_login_logout_current_result")).forEach(found::add);
        return found;
    }

    private boolean autoLogin() {
        return SpUtil.getBoolean("is_auto_login", false, mainService.getAppContext());
    }

    @Test
    public void logoutAfterLoginClearsTheUserAndReports() {
        assertTrue(lastAccountLogin().ok);
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        // The login must have stored a token and turned auto-login on first, or the cleared values
        // below would prove nothing.
        assertNotNull(config.getAccessToken());
        assertTrue(autoLogin());

        judgeLogout();
        assertEquals(List.of("success"), calls);
        assertNull(AccountLoginHelper.getInstance().getTTUserInfo());
        assertNull(config.getAccessToken());
        assertFalse(autoLogin());
        assertEquals(1, logoutRecords().size());
        assertEquals("success", ((JSONObject) logoutRecords().get(0)[2]).optString("result"));
    }

    @Test
    public void notLoggedInSucceedsWithoutLoggingOut() {
        // Auto-login is turned on without a login, so its staying true shows judgeLogout skipped
        // the logout path.
        SpUtil.setSharedPreferences("is_auto_login", true, mainService.getAppContext());
        judgeLogout();
        assertEquals(List.of("success"), calls);
        assertTrue(autoLogin());
        assertTrue(logoutRecords().isEmpty());
    }
}
