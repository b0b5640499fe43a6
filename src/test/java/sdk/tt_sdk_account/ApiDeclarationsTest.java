/*
 * Checks the account request declarations against a loopback HTTP server. Each request is recorded
 * as one line: method, URI, body, Content-Type without parameters, and X-Switch header. Every
 * reply is {"code":0}. The recorded lines for all twenty calls must equal the expected ones,
 * compared as sorted sets, so arrival order does not matter.
 */
package sdk.tt_sdk_account;

import static org.junit.Assert.assertEquals;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.AccountManagementApi;
import com.bytedance.ttgame.sdk.module.account.api.AssociatedMailboxApi;
import com.bytedance.ttgame.sdk.module.account.api.LogOffApi;
import com.bytedance.ttgame.sdk.module.account.api.MobileBindVisitorApi;
import com.bytedance.ttgame.sdk.module.account.api.SwitchAccountApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import sdk.wrapper_applog.DeviceIds;

public class ApiDeclarationsTest extends HostTestBase {

    @Test
    public void declarationsSendTheirRequests() throws Exception {
        // The server's handler thread writes this list and the test thread reads it.
        List<String> seen = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, and backlog 0 means the default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // String.valueOf turns a missing Content-Type into "null" before parameters such as
            // charset are split off. A missing X-Switch header also prints as null.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes())
                    + " " + String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).split(";")[0]
                    + " " + ex.getRequestHeaders().getFirst("X-Switch"));
            byte[] reply = "{\"code\":0}".getBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(base);
            Map<String, Object> kv = Collections.singletonMap("k", "v");
            HashMap<String, Object> hkv = new HashMap<>(kv);
            HashMap<String, String> skv = new HashMap<>(Collections.singletonMap("k", "v"));
            AccountApi account = retrofit.create(AccountApi.class);
            // Calls not followed by execute must still reach the server, as the count of twenty
            // below requires.
            account.visitorStatus(true);
            account.createCode(true, kv);
            account.queryCode(true, kv);
            account.changeCode(true, kv);
            // execute sends this call synchronously on the test thread.
            account.fetchSettings(true, "v").execute();
            account.codeLogin(true, kv);
            account.releaseGuest(true, skv).execute();
            account.loginCnNoUi(true, kv).execute();
            account.secondLoginCnNoUi(true, kv).execute();
            AccountManagementApi management = retrofit.create(AccountManagementApi.class);
            management.bindOrChangeBind(true, hkv);
            management.unBind(true, hkv);
            management.bindPhone(true, hkv);
            management.RebindPhone(true, hkv);
            management.queryDeviceInfos(true, hkv);
            management.logoutDevice(true, hkv);
            retrofit.create(AssociatedMailboxApi.class).sendEmailCode(true, skv);
            retrofit.create(AssociatedMailboxApi.class).bindEmail(true, skv);
            retrofit.create(LogOffApi.class).logOff(true, kv);
            // The only integer value, so the visitor_bind body is expected as k=7 rather than k=v.
            retrofit.create(MobileBindVisitorApi.class).bindVisitor(true, Collections.singletonMap("k", 7));
            // The full URL replaces the base, and the header list adds X-Switch: h; no other call
            // carries that header.
            retrofit.create(SwitchAccountApi.class).ttSwitchAccount(true, base + "passport/switch?s=1",
                    Collections.singletonMap("k", "v"), Arrays.asList(new Header("X-Switch", "h")), null);
            // Twenty declarations are called above, and each must send exactly one request.
            waitFor(() -> seen.size() == 20);

            // Every request carries these query parameters after its own.
            String common = "aid=1128&channel=example&device_id=" + DeviceIds.getDeviceId() + "&os=android";
            // POSTs put the common parameters in the query and k in a form-encoded body, with no
            // X-Switch header.
            Function<String, String> post = path -> "POST /" + path + "?" + common
                    + (path.endsWith("visitor_bind") ? " k=7" : " k=v") + " application/x-www-form-urlencoded null";
            // GET paths already end in "?" or in their own parameters followed by "&", so common
            // follows directly. The two spaces enclose the empty body. For example, query_code
            // gives "GET /sdk/account/query_code?k=v&aid=1128&...&os=android  null null".
            Function<String, String> get = path -> "GET /" + path + common + "  null null";
            assertEquals(new TreeSet<>(Arrays.asList(get.apply("sdk/account/visitor_status?"),
                    post.apply("sdk/account/create_code"), get.apply("sdk/account/query_code?k=v&"),
                    post.apply("sdk/account/change_code"), get.apply("service/settings/v3/?caller_name=v&"),
                    post.apply("sdk/account/code_login"), post.apply("sdk/account/reset_guest"),
                    post.apply("sdk/account/login_v2"), post.apply("sdk/account/auto_login_v2"),
                    post.apply("sdk/bind/do_v3"), post.apply("sdk/bind/unbind"), post.apply("sdk/bind/do"),
                    post.apply("sdk/mobile/change"), get.apply("sdk/account/logon_device?k=v&"),
                    post.apply("sdk/account/logout_v2"), post.apply("sdk/email/send_code"),
                    post.apply("sdk/email/bind"), post.apply("sdk/account/log_off"), post.apply("sdk/bind/visitor_bind"),
                    get.apply("passport/switch?s=1&k=v&").replace("null null", "null h"))), new TreeSet<>(seen));
        } finally {
            // stop(0) shuts the server down without waiting for exchanges still in progress.
            http.stop(0);
        }
    }
}
