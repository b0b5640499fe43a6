package sdk.tt_sdk_account;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

/**
 * The login screen's result: the server reply of the last login.
 */
public class LoginViewModel extends ViewModel {
    private final MutableLiveData<UserInfoResponse> loginLiveData = new MutableLiveData<>();

    public MutableLiveData<UserInfoResponse> getLoginLiveData() {
        // Hands out the mutable LiveData itself, so callers can post to it; its value is null
        // until something is set.
        return loginLiveData;
    }
}
