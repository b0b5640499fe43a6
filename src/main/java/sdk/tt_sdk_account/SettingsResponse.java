package sdk.tt_sdk_account;

import com.bytedance.ttgame.base.BaseResponse;

/**
 * Server reply of the settings request.
 */
public class SettingsResponse extends BaseResponse {
}
