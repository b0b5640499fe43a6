package sdk.tt_sdk_account;

import com.bytedance.ttgame.base.BaseResponse;

/**
 * Server reply of the auth-code requests.
 */
public class CodeResponse extends BaseResponse {
}
