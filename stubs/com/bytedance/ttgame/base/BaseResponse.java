/*
 * Stand-in for the SDK's base module: the code and message that every server reply carries.
 */
package com.bytedance.ttgame.base;

public class BaseResponse {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
