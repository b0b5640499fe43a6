/*
 * Stand-in for the SDK's database module: the stored account record. Field names are also the
 * JSON keys that the (stand-in) server sends.
 */
package com.bytedance.ttgame.module.database.api;

import java.util.List;

public class UserInfoData {
    public long userId;
    public long ttUserId;
    public String token;
    public int userType;
    public int loginWay;
    public String nickname;
    public String avatarUrl;
    public String sdkOpenId;
    public long loginTime;
    public boolean isBound;
    public boolean isPay;
    public boolean isVerified;
    public boolean hasPwd;
    public boolean canBindVisitor;
    public boolean isAwemeNew;
    public boolean isToutiaoNew;
    public boolean isScLogin;
    public boolean multiBindStatus;
    public String mobile;
    public String email;
    public String awemeName;
    public String toutiaoName;
    public String huoshanName;
    public String awemeSecPlatformUid;
    public String accountCode;
    public String encrypted;
    public List<ConnectInfo> connect_infos;

    /** One third-party account connected to this user. */
    public static class ConnectInfo {
        public int user_type;
        public String puid;
        public String nickname;
    }
}
