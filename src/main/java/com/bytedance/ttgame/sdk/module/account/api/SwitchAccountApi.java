package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;

import java.util.List;
import java.util.Map;

/**
 * switch account api
 */
public interface SwitchAccountApi {

    /**
     * switch account
     *
     * @param isOversea boolean
     * @param switchAuthorizeUrl String
     * @param body Map<String, String>
     * @param header List<Header>
     * @param object Object
     * @return LiveData<ApiResponse<TTSwitchAccountResponse>>
     */
    @GET()
    LiveData<ApiResponse<TTSwitchAccountResponse>> ttSwitchAccount(
            @AddCommonParam boolean isOversea,
            @Url String switchAuthorizeUrl,
            @QueryMap Map<String, String> body,
            @HeaderList List<Header> header,
            @ExtraInfo Object object);
}
