/*
 * Starts a network-only request that logs a stored account back in with its saved token. It
 * returns the result as LiveData wrapped by NetworkOnlyBoundResource. The body combines the stored
 * user's token, id and type with the current login id. It goes to the fixed SDK server base, and
 * the build flavor picks the CN or the overseas endpoint.
 */
package sdk.tt_sdk_account;

import static com.bytedance.ttgame.framework.module.util.FlavorUtilKt.isCnFlavor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Auto login with a stored account's token.
 */
public class SecondEnterRepository {

    public LiveData<Resource<UserInfoResponse>> secondEnterGame(UserInfoData userInfoData) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // The stored user's fields are read only when createCall runs, not when the
                // resource object is built.
                Map<String, Object> params = new HashMap<>();
                params.put("token", userInfoData.token);
                params.put("user_id", userInfoData.userId);
                params.put("user_type", userInfoData.userType);
                // The login id comes from the SDK config service at call time, not from the stored
                // account.
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                // Each call builds a new Retrofit instance on the SDK server base.
                AccountApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
                // Only the endpoint differs between flavors: both receive the same parameter map.
                return isCnFlavor() ? api.secondLoginCn(true, params) : api.secondLogin(true, params);
            }
        }.asLiveData();
    }
}
