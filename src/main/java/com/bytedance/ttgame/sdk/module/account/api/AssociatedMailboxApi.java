package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

/**
 * api about associated mailbox
 */
public interface AssociatedMailboxApi {
    /**
     * send Email Code
     *
     * @param isOversea boolean
     * @param body request body.
     * @return LiveData<ApiResponse<UserInfoResponse>>
     */
    @FormUrlEncoded
    @POST("sdk/email/send_code")
    LiveData<ApiResponse<UserInfoResponse>> sendEmailCode(
            @AddCommonParam boolean isOversea,
            @FieldMap HashMap<String, String> body);

    /**
     * bind Email
     *
     * @param isOversea boolean
     * @param body request body.
     * @return LiveData<ApiResponse<UserInfoResponse>>
     */
    @FormUrlEncoded
    @POST("sdk/email/bind")
    LiveData<ApiResponse<UserInfoResponse>> bindEmail(
            @AddCommonParam boolean isOversea,
            @FieldMap HashMap<String, String> body);
}
