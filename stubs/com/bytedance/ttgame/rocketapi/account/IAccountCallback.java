/*
 * Stand-in for the SDK's public account callback.
 */
package com.bytedance.ttgame.rocketapi.account;

public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
