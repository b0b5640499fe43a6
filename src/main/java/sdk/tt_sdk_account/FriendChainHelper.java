/*
 * Queries the friend-chain feature on the game server. For each call, the two static methods
 * create the API from a new Retrofit instance, send a map holding `aid` from the SDK config, the
 * current access token and the platform code, and enqueue the request. The reply reaches the
 * callback through `onSuccess` only when the HTTP call succeeds and the body's code is 0.
 * Otherwise `onFailed` receives a locally built response: it carries the body's code and message,
 * or -1 and "fail" when there is no body or the HTTP status fails, or -3000 and the exception
 * message when the request itself fails. Only the permission check reports to `AccountMonitor`.
 */
package sdk.tt_sdk_account;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.FriendChainInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.Map;

public class FriendChainHelper {


    public static void hasOpenFriendChainPermission(final int platform_code, final ICallback<ChainPermissionResponse> callBack) {
        // Captured before the request is built, so the reported success time includes creating the
        // Retrofit instance.
        long startTime = System.currentTimeMillis();

        AccountApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(AccountApi.class);
        Map<String, Object> map = new HashMap<>();
        IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        map.put("aid", iMainInternalService.getSdkConfig().appId);
        IGameSdkConfigService sdkConfig = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        map.put("access_token", sdkConfig.getAccessToken());
        map.put("platform_code", platform_code);
        // This object is filled in and passed only on failure; on success the callback receives
        // the server's own body.
        final ChainPermissionResponse response = new ChainPermissionResponse();
        api.hasFriendChainPermission(true, map).enqueue(new Callback<ChainPermissionResponse>() {
            @Override
            public void onResponse(Call<ChainPermissionResponse> call, SsResponse<ChainPermissionResponse> ssResponse) {
                if (ssResponse != null && ssResponse.isSuccessful()) {
                    ChainPermissionResponse body = ssResponse.body();
                    // A body with code 1001 and message "x" yields `onFailed` with 1001 and "x",
                    // while a missing body yields -1 and "fail".
                    if (body == null || body.code != 0) {
                        int code = -1;
                        String msg = "fail";
                        if (body != null) {
                            code = body.code;
                            msg = body.message;
                        }
                        response.code = code;
                        response.message = msg;
                        callBack.onFailed(response);
                        AccountMonitor.checkOpenFriendChainFail(platform_code, response.code, response.message);
                    } else {
                        callBack.onSuccess(body);
                        long endTime = System.currentTimeMillis();
                        // The success time is reported only when the body has data, because that
                        // data supplies the `hasPermission` value sent with it. For example, a
                        // start at 2000 ms and an end at 2300 ms reports 300 ms.
                        if (body.data != null) {
                            AccountMonitor.checkOpenFriendChainSuccess(endTime - startTime, platform_code, body.data.hasPermission);
                        }
                    }
                } else {
                    // A null response or a failed HTTP status gives no body to read, so the fixed
                    // -1 and "fail" are used.
                    response.code = -1;
                    response.message = "fail";
                    callBack.onFailed(response);
                    AccountMonitor.checkOpenFriendChainFail(platform_code, response.code, response.message);
                }
            }

            @Override
            public void onFailure(Call<ChainPermissionResponse> call, Throwable throwable) {
                response.code = -3000;
                // The message comes straight from the exception and can be null when the exception
                // carries none.
                response.message = throwable.getMessage();
                callBack.onFailed(response);
                AccountMonitor.checkOpenFriendChainFail(platform_code, response.code, response.message);
            }
        });
    }

    /**
     * Builds the same request as the permission check, plus the `want_role_info` flag, and maps
     * results in the same way, but records no timing and sends nothing to `AccountMonitor`.
     */
    public static void showFriendChainInfo(final int platformCode, boolean wantRoleInfo, final ICallback<FriendChainInfoResponse> callBack) {
        AccountApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(AccountApi.class);

        Map<String, Object> map = new HashMap<>();
        IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        map.put("aid", iMainInternalService.getSdkConfig().appId);
        IGameSdkConfigService sdkConfig = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        map.put("access_token", sdkConfig.getAccessToken());
        map.put("platform_code", platformCode);
        map.put("want_role_info", wantRoleInfo);
        final FriendChainInfoResponse response = new FriendChainInfoResponse();
        api.showFriendChainInfo(true, map).enqueue(new Callback<FriendChainInfoResponse>() {
            @Override
            public void onResponse(Call<FriendChainInfoResponse> call, SsResponse<FriendChainInfoResponse> ssResponse) {
                if (ssResponse != null && ssResponse.isSuccessful()) {
                    FriendChainInfoResponse body = ssResponse.body();
                    // The mapping matches the permission check: code 0 means success, and any
                    // other code, or a missing body, is a failure that keeps the server's code and
                    // message when they are present.
                    if (body == null || body.code != 0) {
                        int code = -1;
                        String msg = "fail";
                        if (body != null) {
                            code = body.code;
                            msg = body.message;
                        }
                        response.code = code;
                        response.message = msg;
                        callBack.onFailed(response);
                    } else {
                        callBack.onSuccess(body);
                    }
                } else {
                    response.code = -1;
                    response.message = "fail";
                    callBack.onFailed(response);
                }
            }

            @Override
            public void onFailure(Call<FriendChainInfoResponse> call, Throwable throwable) {
                // A request that never produced a response is reported as -3000 with the exception
                // message.
                response.code = -3000;
                response.message = throwable.getMessage();
                callBack.onFailed(response);
            }
        });
    }

}
