/*
 * Stand-in for the SDK main module's network service: makes a Retrofit-like client for a base URL.
 */
package com.bytedance.ttgame.main.internal.net;

public interface IRetrofitService {
    IRetrofit createNewRetrofit(String baseUrl);
}
