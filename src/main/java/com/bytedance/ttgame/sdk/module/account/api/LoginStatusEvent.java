package com.bytedance.ttgame.sdk.module.account.api;

/**
 * Posted on EventBus when the login state changes; type 8 is a connect result.
 */
public class LoginStatusEvent {
    /**
     * Both fields are final, but the result object stays mutable through its public fields.
     */
    public final TTUserInfoResult userInfoResult;
    public final int type;

    public LoginStatusEvent(TTUserInfoResult userInfoResult, int type) {
        this.userInfoResult = userInfoResult;
        this.type = type;
    }
}
