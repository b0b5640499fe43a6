/*
 * Mutable bean of the current user, with public fields that callers may write directly or through
 * the setters. Each setter only assigns its field; accountCode and awemeSecPlatformUid have no
 * setter, and userType is the only field with a getter.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.List;

/**
 * The current user as the game sees it.
 */
public class TTUserInfo {
    /**
     * HostExample prints userId, userType and token from this object after a login.
     */
    public long userId;
    public String avatarUrl;
    public boolean bound;
    public long loginTime;
    public String nickname;
    public boolean pay;
    public String sdkOpenId;
    public String token;
    public int userType;
    public boolean verified;
    public String mobile;
    public boolean hasPwd;
    public String email;
    public String awemeName;
    public String toutiaoName;
    public boolean awemeNew;
    public boolean toutiaoNew;
    public boolean canBindVisitor;
    public int loginWay;
    /**
     * May be null. setConnectInfos stores the given list itself, so later changes the caller makes
     * to that list show here.
     */
    public List<UserInfoData.ConnectInfo> connectInfos;
    public long passportUid;
    public String huoshanName;
    /**
     * No setter exists for this field, so it can only be written as a field.
     */
    public String accountCode;
    /**
     * Like accountCode, this has no setter.
     */
    public String awemeSecPlatformUid;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAwemeName(String awemeName) {
        this.awemeName = awemeName;
    }

    public void setToutiaoName(String toutiaoName) {
        this.toutiaoName = toutiaoName;
    }

    public void setAwemeNew(boolean awemeNew) {
        this.awemeNew = awemeNew;
    }

    public void setToutiaoNew(boolean toutiaoNew) {
        this.toutiaoNew = toutiaoNew;
    }

    public void setCanBindVisitor(boolean canBindVisitor) {
        this.canBindVisitor = canBindVisitor;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    /**
     * Stores the reference without copying it.
     */
    public void setConnectInfos(List<UserInfoData.ConnectInfo> connectInfos) {
        this.connectInfos = connectInfos;
    }

    public void setPassportUid(long passportUid) {
        this.passportUid = passportUid;
    }

    public void setHuoshanName(String huoshanName) {
        this.huoshanName = huoshanName;
    }

    /**
     * This is the only getter; every other field is read directly.
     */
    public int getUserType() {
        return userType;
    }
}
