/*
 * Stand-in for the SDK's public account service interface; the module registers its own
 * implementation at start.
 */
package com.bytedance.ttgame.rocketapi.account;

import android.content.Context;

public interface IAccountService {
    boolean isLogin();

    void logout(Context context, IAccountCallback<UserInfoResult> callback);
}
