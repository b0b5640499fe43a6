/*
 * Stand-in for the SDK network library's call callback.
 */
package com.bytedance.retrofit2;

public interface Callback<T> {
    /** Any HTTP reply, whatever its status. */
    void onResponse(Call<T> call, SsResponse<T> response);

    /** No reply (transport failure) or a body that could not be decoded. */
    void onFailure(Call<T> call, Throwable t);
}
