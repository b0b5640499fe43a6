package com.bytedance.ttgame.sdk.module.account.pojo;

import com.bytedance.ttgame.base.BaseResponse;

/**
 * Whether this device may log in as a visitor.
 */
public class VisitorStatusResponse extends BaseResponse {
}
