package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import sdk.tt_sdk_account.CodeResponse;
import sdk.tt_sdk_account.SettingsResponse;

import java.util.Map;

/**
 * Wrap login related api.
 */
public interface AccountApi {
    /**
     * Visitor login.
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/account/visitor_login")
    LiveData<ApiResponse<UserInfoResponse>> visitorLogin(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);

    /**
     * Second login. cn
     *
     * @param body   request body.
     */
    @POST("sdk/account/auto_login_v2")
    @FormUrlEncoded
    LiveData<ApiResponse<UserInfoResponse>> secondLoginCn(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);

    /**
     * Login. cn
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/account/login_v2")
    LiveData<ApiResponse<UserInfoResponse>> loginCn(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);

    /**
     * Second login.
     *
     * @param body   request body.
     */
    @POST("sdk/account/auto_login")
    @FormUrlEncoded
    LiveData<ApiResponse<UserInfoResponse>> secondLogin(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);

    /**
     * Login.
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/account/login")
    LiveData<ApiResponse<UserInfoResponse>> login(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);

    /**
     * Judge can visitor login or not.
     */
    @GET("sdk/account/visitor_status")
    LiveData<ApiResponse<VisitorStatusResponse>> visitorStatus(
        @AddCommonParam boolean isOversea);

    /**
     * Create auth code.
     */
    @FormUrlEncoded
    @POST("/sdk/account/create_code")
    LiveData<ApiResponse<CodeResponse>> createCode(
        @AddCommonParam boolean isOversea,
        @FieldMap Map<String, Object> body);

    /**
     * Query auth code.
     */
    @GET("/sdk/account/query_code")
    LiveData<ApiResponse<CodeResponse>> queryCode(
        @AddCommonParam boolean isOversea,
        @QueryMap Map<String, Object> body);

    /**
     * Change auth code.
     */
    @FormUrlEncoded
    @POST("/sdk/account/change_code")
    LiveData<ApiResponse<CodeResponse>> changeCode(
        @AddCommonParam boolean isOversea,
        @FieldMap Map<String, Object> body);

    /**
     * Config API.
     */
    @GET("/service/settings/v3/")
    Call<SettingsResponse> fetchSettings(
        @AddCommonParam boolean isOversea,
        @Query("caller_name") String callerName);

    /**
     * login by auth code.
     */
    @FormUrlEncoded
    @POST("sdk/account/code_login")
    LiveData<ApiResponse<UserInfoResponse>> codeLogin(
        @AddCommonParam boolean isOversea,
        @FieldMap Map<String, Object> body);

    /**
     * Get friend permission status.
     *
     * @param body   request body.
     */

    @GET("relation/auth/permission")
    Call<ChainPermissionResponse> hasFriendChainPermission(
        @AddCommonParam boolean isOversea,
        @QueryMap Map<String, Object> body);

    /**
     * User show friends info.
     *
     * @param body   request body.
     */

    @GET("relation/auth/friends")
    Call<FriendChainInfoResponse> showFriendChainInfo(
        @AddCommonParam boolean isOversea,
        @QueryMap Map<String, Object> body);

    /**
     * user release guest.
     *
     * @param body request body.
     */

    @POST("sdk/account/reset_guest")
    @FormUrlEncoded
    Call<ReleaseGuestResult> releaseGuest(
        @AddCommonParam boolean isOversea,
        @FieldMap Map<String, String> body);


    /**
     * Login no ui sync. cn
     *
     * @param body   request body.
     */
    @FormUrlEncoded
    @POST("sdk/account/login_v2")
    Call<UserInfoResponse> loginCnNoUi(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);
    /**
     * Second login no ui sync. cn
     *
     * @param body   request body.
     */
    @POST("sdk/account/auto_login_v2")
    @FormUrlEncoded
    Call<UserInfoResponse> secondLoginCnNoUi(
        @AddCommonParam boolean isOversea,
        @FieldMap() Map<String, Object> body);



}
