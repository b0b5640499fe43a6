/*
 * Declares one form-encoded POST that asks the server to log off the account and exposes the
 * wrapped base response as LiveData.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.main.internal.net.ApiResponse;

import java.util.Map;

/**
 * Wrap log off related api.
 */
public interface LogOffApi {

    /**
     * Each map entry becomes one form field of the request body.
     */
    @FormUrlEncoded
    @POST("sdk/account/log_off")
    LiveData<ApiResponse<BaseResponse>> logOff(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);
}
