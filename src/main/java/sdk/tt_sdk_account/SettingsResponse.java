package sdk.tt_sdk_account;

import com.bytedance.ttgame.base.BaseResponse;

import java.util.Map;

/**
 * Server reply of the settings request.
 */
public class SettingsResponse extends BaseResponse {
    public Map<String, Object> data;
}
