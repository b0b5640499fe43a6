/*
 * Stand-in for the SDK main module's session config: how the user logs in and the access token
 * that later requests carry.
 */
package com.bytedance.ttgame.main.internal;

public interface IGameSdkConfigService {
    String getLoginType();

    void setLoginType(String loginType);

    String getLoginWay();

    void setLoginWay(String loginWay);

    void setAwemeName(String awemeName);

    String getLoginId();

    int getUiFlag();

    void setAuthPassportLoginResDuration(long duration);

    String getAccessToken();

    void setAccessToken(String accessToken);
}
