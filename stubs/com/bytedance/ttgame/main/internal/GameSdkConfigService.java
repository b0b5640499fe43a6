/*
 * Stand-in for the host's session config: plain fields. The login id is made once per process.
 */
package com.bytedance.ttgame.main.internal;

import java.util.UUID;

public class GameSdkConfigService implements IGameSdkConfigService {
    private String loginType;
    private String loginWay = "";
    private String awemeName;
    private final String loginId = UUID.randomUUID().toString();
    private int uiFlag;
    private long authPassportLoginResDuration;
    private String accessToken;

    public GameSdkConfigService(int uiFlag) {
        this.uiFlag = uiFlag;
    }

    @Override
    public String getLoginType() {
        return loginType;
    }

    @Override
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String getLoginWay() {
        return loginWay;
    }

    @Override
    public void setLoginWay(String loginWay) {
        this.loginWay = loginWay;
    }

    @Override
    public void setAwemeName(String awemeName) {
        this.awemeName = awemeName;
    }

    @Override
    public String getLoginId() {
        return loginId;
    }

    @Override
    public int getUiFlag() {
        return uiFlag;
    }

    @Override
    public void setAuthPassportLoginResDuration(long duration) {
        this.authPassportLoginResDuration = duration;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
