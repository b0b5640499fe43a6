/*
 * saveLoginAccount reads the stored list through getLoginHistory, drops every entry with the new
 * account's user id, puts the new account at index 0 and writes the whole list back as JSON. Both
 * the history and visitorLogin reach the app context and Retrofit through ModuleManager at call
 * time, so the host services must be registered before either is used.
 */
package sdk.tt_sdk_account;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The accounts that logged in on this device (most recent first, one entry per user id), kept as
 * JSON in SharedPreferences, and the visitor login.
 */
public class AccountLocalStore {
    private static final String KEY_HISTORY = "login_history";

    public void saveLoginAccount(UserInfoData userInfoData) {
        // A null account leaves the stored history unchanged.
        if (userInfoData == null) {
            return;
        }
        List<UserInfoData> history = getLoginHistory();
        Iterator<UserInfoData> iterator = history.iterator();
        // The loop removes all entries with the same user id, not only the first. For example,
        // saving user 3 into the list [5, 3, 9] gives [3, 5, 9].
        while (iterator.hasNext()) {
            if (iterator.next().userId == userInfoData.userId) {
                iterator.remove();
            }
        }
        history.add(0, userInfoData);
        // The whole list is serialized and stored again each time; nothing limits its length.
        SpUtil.setSharedPreferences(KEY_HISTORY, new Gson().toJson(history), context());
    }

    public List<UserInfoData> getLoginHistory() {
        String json = SpUtil.getString(KEY_HISTORY, null, context());
        // A missing key gives a new empty list, so callers can add to the result without a null
        // check.
        if (json == null) {
            return new ArrayList<>();
        }
        // Gson builds an ArrayList for a List type, which is why saveLoginAccount can remove and
        // insert in place.
        return new Gson().fromJson(json, new TypeToken<List<UserInfoData>>() { }.getType());
    }

    /**
     * Logs in as a visitor: the given stored visitor again, or a new one when it is null or
     * newVisitor is set.
     */
    public LiveData<Resource<UserInfoResponse>> visitorLogin(boolean newVisitor, UserInfoData visitor) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                Map<String, Object> params = new HashMap<>();
                // user_id and token are sent only to reuse a stored visitor. With newVisitor set
                // or no visitor given, the parameter map stays empty.
                if (!newVisitor && visitor != null) {
                    params.put("user_id", visitor.userId);
                    params.put("token", visitor.token);
                }
                // BSDK_SERVER_URL is read each time a call is created, so a URL set by the host
                // after start still applies.
                return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class)
                        .visitorLogin(true, params);
            }
        }.asLiveData();
    }

    private static Context context() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
    }
}
