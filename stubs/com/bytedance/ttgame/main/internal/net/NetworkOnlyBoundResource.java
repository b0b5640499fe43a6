/*
 * Stand-in for the SDK main module's network-only resource: LOADING, then SUCCESS with the decoded
 * body (whatever its code) or ERROR when no reply came or the status is not 2xx.
 */
package com.bytedance.ttgame.main.internal.net;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class NetworkOnlyBoundResource<T> {
    private MediatorLiveData<Resource<T>> result;

    protected abstract LiveData<ApiResponse<T>> createCall();

    /** Starts the request on the first call; later calls return the same LiveData. */
    public synchronized LiveData<Resource<T>> asLiveData() {
        if (result == null) {
            result = new MediatorLiveData<>();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                result.setValue(Resource.<T>loading(null));
            } else {
                result.postValue(Resource.<T>loading(null));
            }
            final LiveData<ApiResponse<T>> call = createCall();
            result.addSource(call, response -> {
                if (response == null) {
                    return;
                }
                result.removeSource(call);
                if (response.isSuccessful()) {
                    result.setValue(Resource.success(response.body, response.logId));
                } else {
                    result.setValue(Resource.<T>error(response.errorMessage, null, response.logId));
                }
            });
        }
        return result;
    }
}
