package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.BaseResponse;

/**
 * Whether the user allowed the game to read the friends of one platform.
 */
public class ChainPermissionResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * Defaults to false when the server leaves the field out.
         */
        public boolean hasPermission;
    }
}
