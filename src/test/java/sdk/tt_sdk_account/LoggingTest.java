package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LoggingTest extends HostTestBase {
    private final List<String> lines = new ArrayList<>();
    private final List<Object[]> sdkMonitor = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            lines.add(priority + " " + tag + " " + message);
        }
    };

    @Before
    public void plant() {
        Timber.plant(tree);
    }

    @After
    public void uproot() throws Exception {
        Timber.uproot(tree);
        Field services = ModuleManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).remove(ISdkMonitorLogService.class);
    }

    private void registerSdkMonitor() {
        ModuleManager.INSTANCE.registerService(ISdkMonitorLogService.class,
                (name, data) -> sdkMonitor.add(new Object[]{name, data}));
    }

    private JSONObject last(String kind, String name) {
        return (JSONObject) mainService.records.stream()
                .filter(r -> r[0].equals(kind) && r[1].equals(name)).reduce((a, b) -> b).get()[2];
    }

    @Test
    public void loginAndLogoutReachTheHostServices() {
        registerSdkMonitor();
        long userId = lastAccountLogin().value.data.userId;
        JSONObject loginEvent = last("log", "gsdk_login");
        assertEquals(PlatformUtil.getPlatformNameByUserType(1), loginEvent.optString("login_way"));
        assertEquals(0, loginEvent.optInt("is_auto", -1));
        assertEquals("home", loginEvent.optString("login_type"));
        JSONObject monitor = last("monitor", "account_last_account_login");
        assertEquals("success", monitor.optString("status"));
        assertEquals(userId, monitor.optLong("user_id"));
        assertEquals("visitor_login", monitor.optString("login_way"));
        assertTrue(monitor.has("duration"));
        assertTrue(sdkMonitor.stream().anyMatch(r -> r[0].equals("account_last_account_login") && r[1] == monitor));

        LogoutManager.judgeLogout(null);
        String message = "judgeLogout -> current state is login, start logout action";
        assertTrue(lines.contains(Log.DEBUG + " LogoutManager " + message));
        JSONObject debug = (JSONObject) mainService.records.stream()
                .filter(r -> r[1].equals("game_debug_monitor")).findFirst().get()[2];
        assertEquals("DEBUG gsdk_login LogoutManager " + message, debug.optString("logType") + " "
                + debug.optString("module") + " " + debug.optString("tag") + " " + debug.optString("message"));
        assertTrue(sdkMonitor.stream().anyMatch(r -> r[0].equals("game_debug_monitor") && r[1] == debug));
        JSONObject logout = last("log", "gsdk_switch_login_logout_current_result");
        assertEquals("{\"result\":\"success\"}", logout.toString());
    }

    @Test
    public void debugLoggerLevelsFormatsAndOptionalSink() {
        DebugLogger.w("Tag", "a %s %d", "b", 2);
        assertTrue(lines.contains(Log.WARN + " Tag a b 2"));
        JSONObject data = last("monitor", "game_debug_monitor");
        assertEquals("WARN", data.optString("logType"));
        assertEquals("a b 2", data.optString("message"));
        assertTrue(sdkMonitor.isEmpty());

        registerSdkMonitor();
        DebugLogger.e("Other", "100%");
        assertTrue(lines.contains(Log.ERROR + " Other 100%"));
        assertEquals("ERROR", last("monitor", "game_debug_monitor").optString("logType"));
        assertEquals("gsdk_login", ((JSONObject) sdkMonitor.get(0)[1]).optString("module"));

        int before = mainService.records.size();
        lines.clear();
        try {
            DebugLogger.i("Tag", "%d", "not a number");
            fail();
        } catch (IllegalFormatException expected) {
        }
        assertTrue(lines.isEmpty());
        assertEquals(before, mainService.records.size());
    }

    @Test
    public void failedAutoLoginReportsTheStoredUserAndTheServerCode() {
        Flavor.setCurrent(Flavor.CN);
        TTUserInfoResult first = lastAccountLogin().value;
        assertTrue(server.expireToken(first.data.token));
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, lastAccountLogin().value.code);
        assertEquals(1, last("log", "gsdk_login").optInt("is_auto"));
        JSONObject monitor = last("monitor", "account_last_account_login");
        assertEquals("fail", monitor.optString("status"));
        assertEquals(first.data.userId, monitor.optLong("user_id"));
        assertEquals(NetworkErrorHelper.CODE_TOKEN_EXPIRED, monitor.optInt("error_code"));
        assertEquals("token expired", monitor.optString("error_msg"));
        assertEquals("auto_login", monitor.optString("login_way"));
    }
}
