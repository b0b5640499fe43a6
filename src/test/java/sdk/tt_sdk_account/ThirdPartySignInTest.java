/*
 * Exercises third-party sign-in through the authorize service. authorize() starts a platform
 * sign-in on a LoginActivity, the platform's answer comes back through the activity's
 * onActivityResult, and the listener gets the logged-in UserInfoResponse or a failure. A Recorder
 * stores either outcome in one shared reference, and a Timber tree collects net-tagged messages to
 * show which server paths were requested. Tests cover plain Google login, every platform set in
 * AccountConfig, an unconfigured platform, cancellation, the authorize-only callback, the passport
 * network adapter, and the CN prompt that offers to bind a phone user to the device's visitor.
 */
package sdk.tt_sdk_account;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.Flavor;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.GameSdkConfigService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.main.internal.net.RetrofitService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import sdk.wrapper_account.AuthSession;
import sdk.wrapper_account.GoogleLoginService;
import sdk.wrapper_account.NameValue;
import sdk.wrapper_account.NetworkClient;
import sdk.wrapper_account.NetworkResponse;
import sdk.wrapper_account.PassportLoginCallback;
import sdk.wrapper_account.PlatformSdk;
import timber.log.Timber;

public class ThirdPartySignInTest extends HostTestBase {
    /**
     * A thread-safe list, since network logging may run off the test thread while the tests read
     * it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Timber.Tree netLog = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if ("net".equals(tag)) {
                requests.add(message);
            }
        }
    };
    /**
     * Holds either a UserInfoResponse or an {code, message, extra} array. authorize() resets it to
     * null so that waitFor sees only the new outcome.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private LoginActivity activity;
    private AuthHandler auth;

    /** Records onSuccess's response, or onFailed as {code, message, extra}. */
    class Recorder implements AuthTypes.AuthListener {
        public void onSuccess(UserInfoResponse response) {
            result.set(response);
        }

        public void onFailed(int code, String message, String extra) {
            result.set(new Object[]{code, message, extra});
        }
    }

    /**
     * Implementing AuthorizeCallback makes the service return the passport user without logging in
     * at the game server, as authorizeCallbackGetsThePassportUserWithoutServerLogin shows.
     */
    class AuthorizeRecorder extends Recorder implements AuthTypes.AuthorizeCallback {
    }

    @Before
    public void setUp() {
        Timber.plant(netLog);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        auth = ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService();
    }

    @After
    public void tearDown() {
        Timber.uproot(netLog);
        AccountConfig c = AccountConfig.config;
        // AccountConfig.config is shared by all tests. The ids set in one test are cleared so that
        // later tests see these platforms as unconfigured.
        c.facebookPlatFormId = c.twitterPlatFormId = c.linePlatFormId = c.kakaoTalkPlatFormId = c.vkPlatFormId = null;
    }

    /** Starts the authorization; the platform's sign-in answers through the login activity. */
    private void authorize(LoginPlatform platform, Recorder listener, int resultCode, String token) {
        result.set(null);
        auth.authorize(activity, platform, listener, null);
        // The answer goes through the activity's shadow, the same route a platform sign-in result
        // takes.
        shadowOf(activity).callOnActivityResult(7, resultCode, new Intent().putExtra("access_token", token));
    }

    private Object signIn(LoginPlatform platform, Recorder listener, int resultCode, String token) {
        authorize(platform, listener, resultCode, token);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private boolean requested(String path) {
        // A path is matched only when ? follows it, so /sdk/account/login does not match a logged
        // /sdk/account/login_v2 request.
        return requests.stream().anyMatch(r -> r.contains(path + "?"));
    }

    @Test
    public void googleSignInLogsInAtTheGameServer() {
        // The nickname has the form google user followed by the passport id.
        UserInfoData user = ((UserInfoResponse) signIn(LoginPlatform.Google, new Recorder(), RESULT_OK, "g1")).data;
        assertEquals(5, user.userType);
        assertTrue(user.ttUserId > 0);
        assertEquals("google user " + user.ttUserId, user.nickname);
        assertEquals(user.userId, new AccountLocalStore().getLoginHistory().get(0).userId);
        // Both the passport login and the game-server login must have been requested.
        assertTrue(requested("/passport/auth/login/") && requested("/sdk/account/login"));
        assertEquals("success", last("log", "passport_auth_login").optString("status"));
    }

    @Test
    public void initRegistersEveryConfiguredPlatform() {
        AccountConfig c = AccountConfig.config;
        c.facebookPlatFormId = "fb";
        c.twitterPlatFormId = "tw";
        c.linePlatFormId = "ln";
        c.kakaoTalkPlatFormId = "kk";
        c.vkPlatFormId = "vk";
        // init runs again after the ids are set, and the authorize service is fetched again
        // afterwards.
        AccountModule.init(RuntimeEnvironment.getApplication());
        auth = ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService();
        // PlatformUtil maps the six user types 5 to 10 to platforms, and each sign-in must come
        // back with its own type and platform name.
        for (int type = 5; type <= 10; type++) {
            LoginPlatform platform = PlatformUtil.getPlatformByUserType(type);
            UserInfoData user = ((UserInfoResponse) signIn(platform, new Recorder(), RESULT_OK, "t")).data;
            assertEquals(type, user.userType);
            assertEquals(platform.getPlatformName() + " user " + user.ttUserId, user.nickname);
        }
    }

    @Test
    public void unconfiguredPlatformShowsTheFailureAndReportsIt() {
        auth.authorize(activity, LoginPlatform.Facebook, new Recorder(), null);
        // The failure for a platform with no id is shown on the main looper, so idling it runs the
        // toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.gsdk_account_authorization_failure), ShadowToast.getTextOfLatestToast());
        // The newest host record is the account_auth_login monitor, and the listener is never
        // called.
        Object[] last = mainService.records.get(mainService.records.size() - 1);
        assertEquals("account_auth_login", last[1]);
        JSONObject monitor = (JSONObject) last[2];
        assertEquals(-100001, monitor.optInt("error_code"));
        assertEquals("facebook", monitor.optString("login_way"));
        assertEquals("passport_fail", monitor.optString("fail_type"));
        assertNull(result.get());
    }

    @Test
    public void cancelledSignInFailsWithTheFlavorsMessage() {
        Object[] failed = (Object[]) signIn(LoginPlatform.Google, new Recorder(), RESULT_CANCELED, null);
        assertEquals(-100001, failed[0]);
        assertEquals(activity.getString(R.string.gsdk_account_authorization_failed), failed[1]);
        // The extra field carries the platform's own code, recovered here as -2 by ErrorCodeUtils.
        assertEquals(-2, ErrorCodeUtils.splitOriginErrorCodes((String) failed[2]).getError());
        // an error without details
        ((PassportLoginCallback) AccountLoginHelper.getInstance().authorizeCallback(activity, LoginPlatform.Google, new Recorder(), null)).onLoginError(null);
        // A null error still fails with -100001 and the flavor's message, with an empty extra.
        assertArrayEquals(new Object[]{-100001, activity.getString(R.string.gsdk_account_authorization_failed), ""}, (Object[]) result.get());

        // Under CN, the same cancellation uses the three-login-cancel string instead.
        Flavor.setCurrent(Flavor.CN);
        failed = (Object[]) signIn(LoginPlatform.Google, new Recorder(), RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.gsdk_account_three_login_cancel), failed[1]);
    }

    @Test
    public void authorizeCallbackGetsThePassportUserWithoutServerLogin() {
        UserInfoData user = ((UserInfoResponse) signIn(LoginPlatform.Google, new AuthorizeRecorder(), RESULT_OK, "a1")).data;
        assertTrue(user.ttUserId > 0);
        // A userId of 0 and no /sdk/account/login request show that the game-server login was
        // skipped. Nothing is saved and the login way stays empty.
        assertEquals(0, user.userId);
        assertEquals(5, user.loginWay);
        assertFalse(requested("/sdk/account/login"));
        assertTrue(new AccountLocalStore().getLoginHistory().isEmpty());
        assertEquals("", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());

        Object[] failed = (Object[]) signIn(LoginPlatform.Google, new AuthorizeRecorder(), RESULT_CANCELED, null);
        // Here the platform's own message and raw code -2 pass through, unlike the Recorder path,
        // which uses the flavor string.
        assertArrayEquals(new Object[]{-100001, "google sign-in cancelled", "-2"}, failed);
    }

    @Test
    public void simpleCallbackShowsThePlatformResult() {
        // simpleCallback gets results straight from the platform service with request code 1 and
        // reports each result as a toast.
        AuthSession session = PlatformSdk.getService(GoogleLoginService.class).authorize(activity, 1, AuthManager.simpleCallback());
        session.onActivityResult(1, RESULT_OK, new Intent().putExtra("access_token", "tok9"));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("success .*tok9.*"));
        session.onActivityResult(1, RESULT_CANCELED, null);
        assertEquals("error -2 google sign-in cancelled", ShadowToast.getTextOfLatestToast());
        // A null error shows no toast, so the count stays at the two shown above.
        AuthManager.simpleCallback().onError(null);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void passportNetworkMapsPostGetHeadersStatusAndBody() throws Exception {
        NetworkClient net = new AccountSdkDelegate(activity).getNetwork();
        NetworkResponse login = net.executePost(-1, server.url() + "passport/auth/login/",
                Map.of("platform", "google", "access_token", "n1"), new ArrayList<>());
        assertEquals(200, login.code);
        // The response URL starts with the path followed by ?, which shows the posted map was sent
        // as query parameters.
        assertTrue(login.url.startsWith(server.url() + "passport/auth/login/?"));
        long passportId = new JSONObject(login.body).getJSONObject("data").getLong("user_id");
        // Keeps only the name=value part of the first Set-Cookie header.
        String cookie = login.headers.stream().filter(h -> h.getName().equalsIgnoreCase("Set-Cookie"))
                .findFirst().get().getValue().split(";")[0];

        // a network without the stored cookie: the session comes only from the header given
        ModuleManager.INSTANCE.registerService(IRetrofitService.class, new RetrofitService());
        NetworkResponse info = net.executeGet(-1, server.url() + "passport/account/info/", List.of(new NameValue("Cookie", cookie)));
        // The matching user id shows that the header passed here carried the session.
        assertEquals(passportId, new JSONObject(info.body).getJSONObject("data").getLong("user_id"));
        NetworkResponse missing = net.executeGet(-1, server.url() + "passport/none/", new ArrayList<>());
        assertEquals(404, missing.code);
        // An error status keeps its code and gives a null body.
        assertNull(missing.body);
    }

    private UserInfoData answerBindPrompt(String token, int button) {
        // The current latest dialog is remembered so that the wait below reacts only to a new
        // prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        authorize(LoginPlatform.Google, new Recorder(), RESULT_OK, token);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.gsdk_account_bind_guest_account_tip), shadowOf(prompt).getMessage());
        // The negative button skips the bind; the positive button binds the user to the visitor.
        prompt.getButton(button).performClick();
        waitFor(() -> result.get() != null);
        return ((UserInfoResponse) result.get()).data;
    }

    @Test
    public void phoneUserIsOfferedTheVisitorBindInCn() {
        Flavor.setCurrent(Flavor.CN);
        AtomicReference<Resource<UserInfoResponse>> visitor = new AtomicReference<>();
        // observeForever keeps the LiveData active without a lifecycle, and only the SUCCESS
        // resource is kept.
        new AccountLocalStore().visitorLogin(false, null).observeForever(r -> {
            if (r.status == Resource.Status.SUCCESS) {
                visitor.set(r);
            }
        });
        waitFor(() -> visitor.get() != null);
        long visitorId = visitor.get().data.data.userId;
        // Each token gets its own mobile number, so each sign-in returns a phone user, the case
        // that gets the prompt.
        server.setPassportMobile("google", "skip", "13800000001");
        server.setPassportMobile("google", "bind", "13800000002");
        server.setPassportMobile("google", "late", "13800000003");

        // Skipping the bind logs in as a different user than the visitor.
        assertNotEquals(visitorId, answerBindPrompt("skip", AlertDialog.BUTTON_NEGATIVE).userId);
        UserInfoData bound = answerBindPrompt("bind", AlertDialog.BUTTON_POSITIVE);
        assertEquals(visitorId, bound.userId);
        // passport fields copied over the server's user in CN
        assertEquals(2, bound.userType);
        assertEquals("13800000002", bound.mobile);
        assertEquals("google user " + bound.ttUserId, bound.nickname);
        assertEquals(5, bound.loginWay);
        // The saved history also keeps type 2. The bind goes through /sdk/account/login_v2 and
        // sets the visitor-bound flag.
        assertEquals(2, new AccountLocalStore().getLoginHistory().get(0).userType);
        assertTrue(requested("/sdk/account/login_v2"));
        assertTrue(SpUtil.getBoolean(VisitorStateManager.KEY_VISITOR_BOUND, false, activity));

        // the visitor is gone now: the refused bind is shown and the login goes on
        assertNotEquals(visitorId, answerBindPrompt("late", AlertDialog.BUTTON_POSITIVE).userId);
        assertEquals("no such visitor", ShadowToast.getTextOfLatestToast());

        // with UI flag 0 there is no prompt: the login goes on
        ModuleManager.INSTANCE.registerService(IGameSdkConfigService.class, new GameSdkConfigService(0));
        server.setPassportMobile("google", "noui", "13800000004");
        assertEquals("13800000004", ((UserInfoResponse) signIn(LoginPlatform.Google, new Recorder(), RESULT_OK, "noui")).data.mobile);
    }
}
