/*
 * Declares two calls that send a passport authorization request to a URL given at call time, one
 * as a form-encoded POST and one as a GET. Each returns the response body as a string.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * Passport authorization requests to a given url.
 */
public interface AuthorizeApi {
    @FormUrlEncoded
    @POST()
    Call<String> ttAccountWithPassportPost(
            @AddCommonParam boolean isOversea,
            @Url String authorizeUrl,
            @HeaderList List<Header> header,
            @FieldMap Map<String, String> body
    );

    @GET()
    Call<String> ttAccountWithPassportGet(
            @AddCommonParam boolean isOversea,
            @Url String authorizeUrl,
            @QueryMap Map<String, String> body,
            @HeaderList List<Header> header,
            @ExtraInfo Object object
    );
}
