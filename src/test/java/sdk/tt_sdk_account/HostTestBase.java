package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import host.HostExample;

/**
 * Starts the module as the host example does, against a stand-in server emptied for each test
 * (one server for all tests: AccountCodeManager keeps the first server URL it is given), and
 * clears the process-wide state that one test leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    private static StandInServer sharedServer;
    protected StandInServer server;
    protected MainInternalService mainService;

    protected String flavor() {
        return Flavor.I18N;
    }

    @Before
    public void startHost() throws IOException {
        // Created on the first test only; every later test reuses it, so reset() below is what
        // keeps one test's accounts from reaching the next.
        if (sharedServer == null) {
            sharedServer = StandInServer.start();
        }
        server = sharedServer;
        // Emptied before the host starts, so the host never sees records left by an earlier test.
        server.reset();
        HostExample.startHost(server, flavor());
        mainService = (MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class);
    }

    @After
    public void stopHost() {
        // The logged-in user is process-wide; without this the next test would start already
        // logged in.
        AccountLoginHelper.getInstance().setTTUserInfo(null);
    }

    /** The data of the newest host record of that kind ("log" or "monitor") and name. */
    protected JSONObject last(String kind, String name) {
        // Records are {kind, name, data}; reduce keeps the last match, and get() throws when
        // nothing matched, which fails the test.
        return (JSONObject) mainService.records.stream()
                .filter(r -> r[0].equals(kind) && r[1].equals(name)).reduce((a, b) -> b).get()[2];
    }

    protected static void waitFor(BooleanSupplier condition) {
        HostExample.waitFor(condition);
    }

    /** Keeps the result and whether it came through onSuccess. */
    protected static class Result<T> implements ICallback<T> {
        T value;
        /**
         * Null until a callback runs, which is what await and lastAccountLogin wait for.
         */
        Boolean ok;

        @Override
        public void onSuccess(T t) {
            value = t;
            ok = true;
        }

        @Override
        public void onFailed(T t) {
            value = t;
            ok = false;
        }
    }

    /** Waits for the result, checks how it came, and returns it. */
    protected static <T> T await(Result<T> r, boolean ok) {
        waitFor(() -> r.ok != null);
        assertEquals(ok, r.ok);
        return r.value;
    }

    /** Logs in with the last account (a new visitor on a fresh device) and waits for the result. */
    protected static Result<TTUserInfoResult> lastAccountLogin() {
        Result<TTUserInfoResult> r = new Result<>();
        // Only waits for an answer; callers check ok themselves.
        AccountLoginManager.getInstance().lasterAccountLogin(r);
        waitFor(() -> r.ok != null);
        return r;
    }
}
