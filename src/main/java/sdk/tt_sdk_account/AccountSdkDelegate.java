/*
 * Supplies the account library with its host environment: the passport host from ChannelConstants,
 * the stored context, a network client, an event monitor, verification and security providers, and
 * fixed feature flags. The network client turns each GET or POST into a one-off retrofit call
 * through AuthorizeApi and runs it synchronously. toHeaders and toResponse translate between the
 * library's NameValue pairs and the retrofit Header and SsResponse types. The monitor forwards
 * events to IMainInternalService.sendLog. Every getter builds a new object per call, so the
 * context is the only state kept.
 */
package sdk.tt_sdk_account;

import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.sdk.module.account.api.AuthorizeApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;

import sdk.wrapper_account.AccountHost;
import sdk.wrapper_account.AccountVerifyService;
import sdk.wrapper_account.EventMonitor;
import sdk.wrapper_account.NameValue;
import sdk.wrapper_account.NetworkClient;
import sdk.wrapper_account.NetworkResponse;
import sdk.wrapper_account.SecProvider;
import sdk.wrapper_applog.AppLogUser;
import sdk.wrapper_applog.DeviceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountSdkDelegate implements AccountHost {
    /**
     * Set once in the constructor and returned unchanged by getApplicationContext.
     */
    private Context context;
    public AccountSdkDelegate(Context context) {
        this.context = context;
    }

    @Override
    public String host() {
        return ChannelConstants.getHostToPassport();
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public NetworkClient getNetwork() {
        // A new stateless client is built on every call, so callers may keep or drop it without
        // affecting others.
        return new NetworkClient() {
            @Override
            public NetworkResponse executeGet(int maxLength, String url, List<NameValue> headers) throws Exception {
                // A retrofit instance is created for this exact URL, and the same URL is passed
                // again as the request target, so one string drives both. execute() blocks the
                // calling thread until the response arrives.
                IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);

                AuthorizeApi authorizeApi = retrofitService.createNewRetrofit(url).create(AuthorizeApi.class);
                // toHeaders reads headers.size(), so a null header list throws here before any
                // request is sent.
                Call call = authorizeApi.ttAccountWithPassportGet(true, url, null, toHeaders(headers), null);
                SsResponse response = call.execute();
                return toResponse(response);
            }

            @Override
            public NetworkResponse executePost(int maxLength, String url, Map<String, String> fields, List<NameValue> headers) throws Exception {

                IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);

                AuthorizeApi authorizeApi = retrofitService.createNewRetrofit(url).create(AuthorizeApi.class);
                // The fields map goes to the API as given, alongside the converted headers.
                Call call = authorizeApi.ttAccountWithPassportPost(true, url, toHeaders(headers), fields);

                SsResponse response = call.execute();
                return toResponse(response);
            }

            @Override
            public NetworkResponse postFile(int maxLength, String url, Map<String, String> fields, String fileField, String filePath, List<NameValue> headers) throws Exception {
                return null;
            }

            // Turns a failure into a library error code. It returns -100030 only when the
            // throwable is non-null and CertDateInvalidUtlis recognises its message. A null
            // throwable or any other message gives 0.
            @Override
            public int checkResponseException(Context context, Throwable e) {
                // certificate date rejected
                if (e != null && CertDateInvalidUtlis.isCertDateInvalid(e.getMessage())) {
                    return -100030;
                }
                return 0;
            }
        };
    }

    @Override
    public boolean isSecureCaptchaEnabled() {
        return false;
    }

    @Override
    public boolean isSupportMultiLogin() {
        return true;
    }

    @Override
    public boolean isSaveLoginInfo() {
        return false;
    }

    @Override
    public EventMonitor getMonitor() {
        // IMainInternalService is looked up again on each event rather than cached.
        return new EventMonitor() {
            @Override
            public void onEvent(String eventName, JSONObject jsonObject) {
                IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                mainService.sendLog(eventName, jsonObject);
            }

            @Override
            public void setAppLogInfo(long appId, String userId) {
                AppLogUser.setUserId(appId);
                DeviceIds.setDeviceId(userId);
            }
        };
    }

    @Override
    public AccountVerifyService getIBdTruing() {
        return new VerifyDialogProvider();
    }

    @Override
    public SecProvider getISec() {
        return new SecImpl();
    }

    @Override
    public boolean isLocalTest() {
        return false;
    }

    /**
     * Copies each pair in order into a retrofit Header. An empty list gives an empty result, and a
     * null list throws on size().
     */
    private List<Header> toHeaders(List<NameValue> headers) {
        List<Header> result = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            result.add(new Header(headers.get(i).getName(), headers.get(i).getValue()));
        }
        return result;
    }

    /**
     * A null response gives null. Without a raw response the URL stays empty and the code stays
     * -1, so the caller still gets headers and body. Null header entries are skipped. The body is
     * cast to String, so a body of another type throws ClassCastException.
     */
    private NetworkResponse toResponse(SsResponse response) {
        if (response != null) {
            String url = "";
            int code = -1;
            if (response.raw() != null) {
                url = response.raw().getUrl();
                code = response.raw().getStatus();
            }

            List<NameValue> headers = new ArrayList<>();
            List<Header> responseHeaders = response.headers();
            if (responseHeaders != null && responseHeaders.size() > 0) {
                for (Header h : responseHeaders) {
                    if (h != null) {
                        headers.add(new NameValue(h.getName(), h.getValue()));
                    }
                }
            }
            return new NetworkResponse(url, code, headers, (String)response.body());
        }
        return null;
    }
}
