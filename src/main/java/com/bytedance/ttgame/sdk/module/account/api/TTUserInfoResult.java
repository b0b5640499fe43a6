package com.bytedance.ttgame.sdk.module.account.api;

/**
 * Result of a login handed to the game: code 0 with the user, or an error code and message.
 */
public class TTUserInfoResult {
    public int code;
    public String message;
    /**
     * Null when the login failed; HostExample prints message in that case.
     */
    public TTUserInfo data;
}
