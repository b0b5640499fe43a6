/*
 * Stand-in for the SDK's public account result.
 */
package com.bytedance.ttgame.rocketapi.account;

/**
 * Holds a result code and message, which toString prints.
 */
public class UserInfoResult {
    public int code;
    public String message;

    public UserInfoResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "UserInfoResult{code=" + code + ", message=" + message + "}";
    }
}
