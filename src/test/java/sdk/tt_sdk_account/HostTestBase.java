package sdk.tt_sdk_account;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.standin.StandInServer;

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
        if (sharedServer == null) {
            sharedServer = StandInServer.start();
        }
        server = sharedServer;
        server.reset();
        HostExample.startHost(server, flavor());
        mainService = (MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class);
    }

    @After
    public void stopHost() {
        AccountLoginHelper.getInstance().setTTUserInfo(null);
    }

    protected static void waitFor(BooleanSupplier condition) {
        HostExample.waitFor(condition);
    }
}
