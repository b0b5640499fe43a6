package com.bytedance.ttgame.sdk.module.account.pojo;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/**
 * Server reply that carries one account.
 */
public class UserInfoResponse extends BaseResponse {
    public UserInfoData data;

    /**
     * The risk-check codes: the user must pass a verification before the request is sent again.
     */
    public boolean isSharkProcessingError() {
        // Keep these codes in step with AccountCodeConverter.isSharkProcessingError.
        return code == -30001 || code == -30002;
    }
}
