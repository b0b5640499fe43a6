package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.Map;

/**
 * mobile visitor bind api
 */
public interface MobileBindVisitorApi {

    /**
     * visitor mobile bind login
     *
     * @param isOversea boolean
     * @param body      body
     * @return LiveData<ApiResponse < UserInfoResponse>>
     */
    @FormUrlEncoded
    @POST("sdk/bind/visitor_bind")
    LiveData<ApiResponse<UserInfoResponse>> bindVisitor(
        @AddCommonParam boolean isOversea,
        @FieldMap Map<String, Integer> body);

}
