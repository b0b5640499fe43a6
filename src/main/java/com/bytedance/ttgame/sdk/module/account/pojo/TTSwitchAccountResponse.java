package com.bytedance.ttgame.sdk.module.account.pojo;

/**
 * Passport reply to a switch-account request: message "success", or an error in data.
 */
public class TTSwitchAccountResponse {
    /**
     * Not a BaseResponse: success is judged by message, and data carries the error.
     */
    public String message;
    public Data data;

    public static class Data {
        public int error_code;
        public String description;
    }
}
