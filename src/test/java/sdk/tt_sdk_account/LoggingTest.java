/*
 * Checks the debug logger. Each call formats its message with the given arguments, writes a Timber
 * line and a game_debug_monitor host record, and forwards to an ISdkMonitorLogService only once
 * one is registered. A message with no arguments, such as 100%, is kept as written. The tree and
 * the registered sink are removed after the test because both live in process-wide state.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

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
            // Each line is stored as priority, tag and message, e.g. Log.WARN followed by " Tag a
            // b 2".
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
        // ModuleManager keeps its services in a static map. The sink registered by the test is
        // removed through reflection so that later tests in the process do not forward to it.
        Field services = ModuleManager.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).remove(ISdkMonitorLogService.class);
    }

    @Test
    public void debugLoggerLevelsFormatsAndOptionalSink() {
        DebugLogger.w("Tag", "a %s %d", "b", 2);
        assertTrue(lines.contains(Log.WARN + " Tag a b 2"));
        JSONObject data = last("monitor", "game_debug_monitor");
        assertEquals("WARN", data.optString("logType"));
        assertEquals("a b 2", data.optString("message"));
        // No sink is registered yet, so the record reaches only the host.
        assertTrue(sdkMonitor.isEmpty());

        ModuleManager.INSTANCE.registerService(ISdkMonitorLogService.class,
                (name, json) -> sdkMonitor.add(new Object[]{name, json}));
        DebugLogger.e("Other", "100%");
        assertTrue(lines.contains(Log.ERROR + " Other 100%"));
        assertEquals("ERROR", last("monitor", "game_debug_monitor").optString("logType"));
        // Entry 0 is the error call's forwarded event, since nothing reached the sink before
        // registration. Its JSON carries module gsdk_login.
        assertEquals("gsdk_login", ((JSONObject) sdkMonitor.get(0)[1]).optString("module"));
        AccountMonitor.lastAccountSuccessMonitor(7, "visitor_login", 1);
        assertEquals("account_last_account_login", sdkMonitor.get(1)[0]);
        // assertEquals on JSONObject compares references, so the sink and the host record received
        // the same object.
        assertEquals(last("monitor", "account_last_account_login"), sdkMonitor.get(1)[1]);

        int before = mainService.records.size();
        lines.clear();
        try {
            // A %d with a string argument throws before anything is written. The count taken
            // before and the cleared lines show there is no Timber line and no new host record.
            DebugLogger.i("Tag", "%d", "not a number");
            fail();
        } catch (IllegalFormatException expected) {
        }
        assertTrue(lines.isEmpty());
        assertEquals(before, mainService.records.size());
    }
}
