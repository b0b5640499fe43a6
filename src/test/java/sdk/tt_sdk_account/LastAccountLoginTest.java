/*
 * Runs the last-account login against the test server. The first call on a fresh device creates a
 * visitor, and the second call logs in automatically with the saved token. Each test checks the
 * callback result, the saved login history, the shared-preference flags, the current user, and the
 * log and monitor records the host captured. The server is emptied before each test, so the first
 * lastAccountLogin here makes a new visitor.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

public class LastAccountLoginTest extends HostTestBase {

    /**
     * An absent key reads as false, so these checks pass only when the login wrote true.
     */
    private boolean flag(String key) {
        return SpUtil.getBoolean(key, false, mainService.getAppContext());
    }

    @Test
    public void visitorLoginThenAutoLoginWithTheSavedToken() {
        // With no saved account, this call takes the visitor route. The monitor names it
        // visitor_login, and the log entry has login_type home and is_auto 0.
        Result<TTUserInfoResult> first = lastAccountLogin();
        assertTrue(first.ok);
        assertEquals(1, first.value.data.userType);
        List<UserInfoData> history = new AccountLocalStore().getLoginHistory();
        assertEquals(1, history.size());
        assertEquals(first.value.data.userId, history.get(0).userId);
        assertTrue(flag("is_auto_login"));
        assertTrue(flag("is_guest_entrance"));
        assertEquals(first.value.data.userId, AccountLoginHelper.getInstance().getTTUserInfo().userId);
        JSONObject loginEvent = last("log", "gsdk_login");
        assertEquals(PlatformUtil.getPlatformNameByUserType(1), loginEvent.optString("login_way"));
        // The -1 default means a missing is_auto key fails the check instead of reading as 0.
        assertEquals(0, loginEvent.optInt("is_auto", -1));
        assertEquals("home", loginEvent.optString("login_type"));
        JSONObject monitor = last("monitor", "account_last_account_login");
        assertEquals("success", monitor.optString("status"));
        assertEquals(first.value.data.userId, monitor.optLong("user_id"));
        assertEquals("visitor_login", monitor.optString("login_way"));
        assertTrue(monitor.has("duration"));

        // This call finds the saved history and logs in automatically with its token. It must
        // return the same user id and log login_type auto.
        Result<TTUserInfoResult> second = lastAccountLogin();
        assertTrue(second.ok);
        assertEquals(first.value.data.userId, second.value.data.userId);
        assertEquals("auto", last("log", "gsdk_login").optString("login_type"));
    }

    @Test
    public void unknownTokenFailsAndClearsTheUserInCn() {
        // Flavor is process-wide and is switched here after startHost has already run with I18N.
        // The checks below cover a rejected token under CN.
        Flavor.setCurrent(Flavor.CN);
        Result<TTUserInfoResult> first = lastAccountLogin();
        assertTrue(first.ok);
        // Asserting true confirms that the server accepted the expiry of the visitor's token
        // before the second call uses it.
        assertTrue(server.expireToken(first.value.data.token));

        Result<TTUserInfoResult> second = lastAccountLogin();
        assertFalse(second.ok);
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, second.value.code);
        assertNull(AccountLoginHelper.getInstance().getTTUserInfo());
        assertFalse(flag("is_auto_login"));
        // is_auto 1, against 0 for the first login, shows the failed call went through the
        // auto-login path. The monitor below names it auto_login.
        assertEquals(1, last("log", "gsdk_login").optInt("is_auto"));
        JSONObject monitor = last("monitor", "account_last_account_login");
        assertEquals("fail", monitor.optString("status"));
        assertEquals(first.value.data.userId, monitor.optLong("user_id"));
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, monitor.optInt("error_code"));
        assertEquals("token expired", monitor.optString("error_msg"));
        assertEquals("auto_login", monitor.optString("login_way"));
    }

    @Test
    public void autoLoginSuccessWithoutAccountDataFails() throws IOException {
        assertTrue(lastAccountLogin().ok);
        // Port 0 picks a free port. The server answers every path with code 0 and no data field,
        // so the auto-login reply reads as a success that carries no account.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] body = "{\"code\":0,\"message\":\"success\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        // Only requests made after this line go to the empty server, so the first login above
        // still used the test server.
        ChannelConstants.BSDK_SERVER_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        Result<TTUserInfoResult> second = lastAccountLogin();
        // lastAccountLogin has already waited for the callback, so the server can stop before the
        // checks.
        empty.stop(0);
        assertFalse(second.ok);
        // The failure carries code -3000 and leaves no current user.
        assertEquals(-3000, second.value.code);
        assertNull(AccountLoginHelper.getInstance().getTTUserInfo());
    }
}
