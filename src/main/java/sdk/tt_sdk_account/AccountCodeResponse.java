/*
 * Reply whose data carries the account code. toString prints only code and message, so the account
 * code is not included.
 */
package sdk.tt_sdk_account;

import com.bytedance.ttgame.base.BaseResponse;

/**
 * Server reply of an account-code operation.
 */
public class AccountCodeResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String account_code;
    }

    @Override
    public String toString() {
        return "AccountCodeResponse{code=" + code + ", message=" + message + "}";
    }
}
