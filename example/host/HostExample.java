/*
 * A Robolectric test that drives a last-account login against a local StandInServer.
 * lastAccountLogin calls startHost to point every server URL at the server and to register the
 * host services before AccountModule.init. It then starts the login and has waitFor pump the main
 * looper until the login callback has filled an AtomicReference shared with the test thread. The
 * server is stopped in a finally block, so it also stops when the login fails or waitFor times
 * out.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.main.internal.GameSdkConfigService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.main.internal.SdkConfig;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.RetrofitService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import sdk.tt_sdk_account.AccountConfig;
import sdk.tt_sdk_account.AccountLoginManager;
import sdk.tt_sdk_account.AccountModule;

/**
 * The host's part, run under Robolectric (the Android host): start the stand-in server, point
 * the module at it, register the host services, start the module, then log in with the last
 * account. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void lastAccountLogin() throws IOException {
        StandInServer server = StandInServer.start();
        // The try/finally also covers the AssertionError from waitFor, so a timed-out login still
        // stops the server.
        try {
            startHost(server, Flavor.I18N);
            // Both callbacks write into this reference, so a success and a failure each end the
            // wait; the reference stays null only while no callback has run.
            AtomicReference<TTUserInfoResult> result = new AtomicReference<>();
            AccountLoginManager.getInstance().lasterAccountLogin(new ICallback<TTUserInfoResult>() {
                @Override
                public void onSuccess(TTUserInfoResult data) {
                    result.set(data);
                }

                @Override
                public void onFailed(TTUserInfoResult data) {
                    result.set(data);
                }
            });
            // If neither callback runs within ten seconds, waitFor throws and the lines below are
            // skipped.
            waitFor(() -> result.get() != null);
            TTUserInfoResult login = result.get();
            // Whether the reply carried data picks the branch: without data the message is
            // printed, otherwise the user id, user type and token.
            System.out.println("login result: code " + login.code
                    + (login.data == null ? ", message " + login.message
                    : ", user id " + login.data.userId + ", user type " + login.data.userType + ", token " + login.data.token));
        } finally {
            server.stop();
        }
    }

    /**
     * Does the host's part of the start against the given server, in the given flavor.
     */
    public static void startHost(StandInServer server, String flavor) {
        // All three URLs are set to the same server, so requests to each of these servers reach
        // it. They are set before AccountModule.init and before any login request;
        // AccountLocalStore reads BSDK_SERVER_URL each time it builds a request.
        ChannelConstants.BSDK_SERVER_URL = server.url();
        ChannelConstants.GSDK_SERVER_URL = server.url();
        ChannelConstants.PASSPORT_URL = server.url();
        // The flavor is set before any service is created.
        Flavor.setCurrent(flavor);
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.appId = "1128";
        sdkConfig.channel = "example";
        sdkConfig.serverRegion = 10;
        // These registrations come before AccountModule.init, as its doc asks. AccountLocalStore
        // and AccountMonitor look up IMainInternalService and IRetrofitService through
        // ModuleManager each time they run.
        ModuleManager.INSTANCE.registerService(IMainInternalService.class, new MainInternalService(context, sdkConfig));
        ModuleManager.INSTANCE.registerService(IGameSdkConfigService.class, new GameSdkConfigService(1));
        ModuleManager.INSTANCE.registerService(IRetrofitService.class, new RetrofitService());
        // AccountConfig is filled before init, so the module sees these ids when it starts.
        AccountConfig.config.googlePlatFormId = "google-example";
        AccountConfig.config.sGoogleAppId = "google-app";
        AccountConfig.config.sGoogleWebAppId = "google-web-app";
        AccountModule.init(context);
    }

    /**
     * Runs the main looper until the condition holds (background HTTP posts its results there).
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds after the first call. For example, a condition still false
        // at 10,001 ms throws "timed out". A condition already true on entry returns at once,
        // without idling the looper.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks already posted to the paused main looper. The sleep that follows
            // gives background threads 10 ms to post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while sleeping fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
