package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.List;

/**
 * The module's account service, registered at start.
 */
public interface ITTAccountService {
    /**
     * The accounts that logged in on this device, most recent first.
     */
    void getHistoryAccounts(ICallback<List<UserInfoData>> callback);
}
