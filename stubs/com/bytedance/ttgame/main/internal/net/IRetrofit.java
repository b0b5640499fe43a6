/*
 * Stand-in for the SDK main module's Retrofit-like client: turns an API interface into calls.
 */
package com.bytedance.ttgame.main.internal.net;

public interface IRetrofit {
    <T> T create(Class<T> service);
}
