/*
 * Wraps a UserInfoResponse into a TTUserInfoResult, copying code and message and adapting the data
 * through AccountLoginHelper. It also builds error results that carry no data. Separately, it
 * pushes a stored user's token, or null, into the SDK config as the access token.
 */
package sdk.tt_sdk_account;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

/**
 * Turns server replies into the results handed to the game.
 */
public class UserInfoConverter {

    public TTUserInfoResult convertToTTUserInfo(UserInfoResponse response) {
        if (response == null) {
            // A missing reply becomes code -1 with message "fail".
            return errorData(-1, "fail");
        }
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = response.code;
        result.message = response.message;
        // The data goes through adapt whatever the code says, so failure replies are adapted too.
        result.data = AccountLoginHelper.getInstance().adapt(response.data);
        return result;
    }

    public TTUserInfoResult errorData(int code, String message) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = code;
        result.message = message;
        return result;
    }

    /**
     * Later requests carry the user's token; null clears it.
     */
    public void updateHeaders(UserInfoData userInfoData) {
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                .setAccessToken(userInfoData == null ? null : userInfoData.token);
    }
}
