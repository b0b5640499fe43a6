package com.bytedance.ttgame.sdk.module.account.login;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

/**
 * Connects the platform account just authorized at the passport to an existing user.
 */
public interface ConnectApi {
    /**
     * Every body value is a Long, so only numeric fields can be posted; isOversea goes through
     * AddCommonParam rather than the body.
     */
    @FormUrlEncoded
    @POST("sdk/account/connect")
    Call<UserInfoResponse> bindConnect(
            @AddCommonParam boolean isOversea,
            @FieldMap HashMap<String, Long> body);
}
