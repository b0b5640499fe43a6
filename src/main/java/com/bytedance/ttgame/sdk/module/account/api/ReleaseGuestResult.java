package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.BaseResponse;

/**
 * Reply to a guest reset.
 */
public class ReleaseGuestResult extends BaseResponse {
}
