/*
 * Declares Retrofit-style HTTP endpoints for account codes: creating one, querying it, changing
 * its password, and logging in with it. Each method only builds a Call, which the caller must then
 * execute or enqueue. The Boolean is passed through the @AddCommonParam annotation. The map is
 * sent as form fields for the POST methods and as query parameters for the GET method.
 */
package com.bytedance.ttgame.sdk.module.account.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse
import sdk.tt_sdk_account.AccountCodeResponse

interface AccountCodeApi {
    @FormUrlEncoded
    @POST("sdk/account/account_code/create")
    fun createAccountCode(
            @AddCommonParam addCommonPara: Boolean,
            @FieldMap paramsMap: Map<String, Any>
    ): Call<AccountCodeResponse>

    /**
     * Unlike the POST methods, this one is not form-encoded, so the map entries go into the URL
     * query string.
     */
    @GET("sdk/account/account_code/query")
    fun queryAccountCode(
            @AddCommonParam addCommonPara: Boolean,
            @QueryMap params: Map<String, Any>
    ): Call<AccountCodeResponse>

    @FormUrlEncoded
    @POST("sdk/account/account_code/password/change")
    fun modifyAccountCode(
            @AddCommonParam addCommonPara: Boolean,
            @FieldMap paramsMap: Map<String, Any>
    ): Call<AccountCodeResponse>

    /**
     * Login is the only endpoint that returns UserInfoResponse; the other three return
     * AccountCodeResponse.
     */
    @FormUrlEncoded
    @POST("sdk/account/account_code/login")
    fun LoginAccountCode(
            @AddCommonParam addCommonPara: Boolean,
            @FieldMap paramsMap: Map<String, Any>
    ): Call<UserInfoResponse>

}
