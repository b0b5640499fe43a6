package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

/**
 * Wrap account management related api.
 */
public interface AccountManagementApi {
    /**
     * Build bind relation or change it.
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/bind/do_v3")
    LiveData<ApiResponse<UserInfoResponse>> bindOrChangeBind(
            @AddCommonParam boolean isOversea,
            @FieldMap HashMap<String, Object> body);

    /**
     * Delete bind relation.
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/bind/unbind")
    LiveData<ApiResponse<UserInfoResponse>> unBind(
            @AddCommonParam boolean isOversea,
            @FieldMap HashMap<String, Object> body);

    /**
     * Bind mobile.
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/bind/do")
    LiveData<ApiResponse<UserInfoResponse>> bindPhone(
        @AddCommonParam boolean isOversea,
        @FieldMap HashMap<String, Object> body);

    /**
     * Change mobile bind.
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/mobile/change")
    LiveData<ApiResponse<UserInfoResponse>> RebindPhone(
        @AddCommonParam boolean isOversea,
        @FieldMap HashMap<String, Object> body);

    /**
     * query devices that have logged in with this account.
     *
     * @param body   request body.
     */
    @GET("sdk/account/logon_device")
    LiveData<ApiResponse<Object>> queryDeviceInfos(
            @AddCommonParam boolean isOversea,
            @QueryMap HashMap<String, Object> body);

    /**
     * logout device that have logged in.
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/account/logout_v2")
    LiveData<ApiResponse<Object>> logoutDevice(
            @AddCommonParam boolean isOversea,
            @FieldMap HashMap<String, Object> body);
}
