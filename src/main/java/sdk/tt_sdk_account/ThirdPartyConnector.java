/*
 * Links the most recent history account to a third-party platform. The flow reads the stored
 * history, asks the authorize service to log in on the platform chosen by the user type, and then
 * calls `bindConnect` with the old account's identifiers. No callback is used: every outcome is
 * posted as a `LoginStatusEvent` of type 8 on the default EventBus, after which the activity is
 * finished. On success, the returned account takes the `ttUserId` from the authorize response and
 * becomes the current login: it is set on the helper, saved and used for the headers, and
 * `is_guest_entrance` is set to false. The error paths clear the headers and post the error as the
 * same event type.
 */
package sdk.tt_sdk_account;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.login.ConnectApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ThirdPartyConnector {
    /**
     * This is the parameter key under which the requested user type is sent to the connect
     * endpoint.
     */
    public static final String CONNECT_TYPE = "connect_type";

    /**
     * The start time is taken before the history lookup, so the reported connect duration covers
     * authorization and the bind request. If no account service is registered, the method returns
     * without posting any event.
     */
    public void connectThreeAccount(final Activity activity, final int userType) {
        final long startTime = System.currentTimeMillis(); // 账号连接
        // The platform is resolved once from the user type and passed to `authorize`.
        final LoginPlatform platform = PlatformUtil.getPlatformByUserType(userType);
        ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        if (accountService == null) {
            return;
        }
        accountService.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable final List<UserInfoData> data) {
                if (data != null && data.size() > 0) {
                    // The first history entry is the account being connected; its `userId` and
                    // `userType` are sent, and it is the "from" userId in every monitor report.
                    final UserInfoData userInfoData = data.get(0);
                    ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService().authorize(activity, platform, new AuthTypes.AuthorizeCallback() {
                        @Override
                        public void onSuccess(UserInfoResponse response) {
                            ConnectApi connectApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                                    .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(ConnectApi.class);
                            // The bind request goes to the BSDK server URL, not the GSDK one.
                            Call<UserInfoResponse> connect = connectApi.bindConnect(true, buildConnectParams(userType, userInfoData));
                            connect.enqueue(new Callback<UserInfoResponse>() {
                                @Override
                                public void onResponse(Call<UserInfoResponse> call, SsResponse<UserInfoResponse> connectResponse) {
                                    // Success here needs a non-null response, a non-null body and
                                    // a successful HTTP status; `isSuccess()` on the body then
                                    // decides between the connect and the error event.
                                    if (connectResponse != null && connectResponse.body() != null && connectResponse.isSuccessful()) {
                                        UserInfoData connectedData = connectResponse.body().data;
                                        if (connectResponse.body().isSuccess()) {
                                            // After a connect, the session is no longer treated as
                                            // a guest entrance.
                                            SpUtil.setSharedPreferences("is_guest_entrance", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                                            // When both sides have data, the `ttUserId` from the
                                            // platform authorization replaces the one in the bound
                                            // account before that account is stored or converted.
                                            if (connectedData != null && response != null && response.data != null) {
                                                connectedData.ttUserId = response.data.ttUserId;
                                            }
                                            AccountLoginHelper.getInstance().setTTUserInfo(AccountLoginHelper.getInstance().adapt(connectedData));
                                            // 存储新的登录数据
                                            new AccountLocalStore().saveLoginAccount(connectedData);
                                            // 更新header
                                            new UserInfoConverter().updateHeaders(connectedData);

                                            // Type 8 is used for every event this class posts,
                                            // whether it reports success or an error.
                                            LoginStatusEvent event = new LoginStatusEvent(new UserInfoConverter().convertToTTUserInfo(connectResponse.body()), 8);
                                            EventBus.getDefault().post(event);
                                            // The activity is finished only after the event has
                                            // been posted.
                                            finishActivity(activity);
                                            if (connectedData != null) {
                                                long endTime = System.currentTimeMillis();
                                                // Both the old and the new userId are reported, with
                                                // the time elapsed since `connectThreeAccount`
                                                // started; nothing is reported when the server
                                                // returned no account data.
                                                AccountMonitor.connectAccountSuccessMonitor(userInfoData.userId, connectedData.userId, userType, endTime - startTime);
                                            }
                                        } else {
                                            handleConnectResponseError(activity, connectResponse.body());
                                            if (connectedData != null) {
                                                AccountMonitor.connectAccountFailMonitor(userInfoData.userId, connectedData.userId, connectResponse.body().code, connectResponse.body().message, userType);
                                            }
                                        }
                                    } else {
                                        handleConnectResponseError(activity, connectResponse.body());
                                        if (connectResponse != null) {
                                            // The HTTP status code and the response's string form
                                            // serve as the failure code and message, and the new
                                            // userId is reported as 0.
                                            AccountMonitor.connectAccountFailMonitor(userInfoData.userId, 0, connectResponse.code(), connectResponse.toString(), userType);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<UserInfoResponse> call, Throwable throwable) {
                                    // A transport failure is posted as -3000, using an empty
                                    // message when there is no exception.
                                    handleConnectError(activity, -3000, throwable != null ? throwable.getMessage() : "");
                                    AccountMonitor.connectAccountFailMonitor(userInfoData.userId, 0, -3000, throwable != null ? throwable.getMessage() : "", userType);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String error, String extra) {
                            // The platform's code and error are posted unchanged; `extra` is
                            // dropped, and no monitor report is made.
                            handleConnectError(activity, code, error);
                        }
                    }, null);
                } else {
                    // An empty history list is posted as -16001 without a monitor report; the
                    // `onFailed` path below posts the same code and also reports it.
                    handleConnectError(activity, -16001, "gethistory account error");
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> data) {
                handleConnectError(activity, -16001, "gethistory account error");
                AccountMonitor.connectAccountFailMonitor(0, 0, -16001, "gethistory account error", userType);
            }
        });
    }

    private void finishActivity(Activity activity) {
        // Skips a null activity and one that is already finishing, so repeated error and success
        // paths don't call `finish` twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * All values are boxed as Long. For example, a userType of 2 and a history entry with userId
     * 123 and userType 1 give {connect_type=2, user_id=123, user_type=1}; a null entry yields only
     * `connect_type`.
     */
    private HashMap<String, Long> buildConnectParams(int userType, UserInfoData userInfoData) {
        HashMap<String, Long> params = new HashMap<>();
        params.put(CONNECT_TYPE, Long.valueOf(userType));
        if (userInfoData != null) {
            params.put("user_id", userInfoData.userId);
            params.put("user_type", (long) userInfoData.userType);
        }
        return params;
    }

    /**
     * Used when no server body exists. The error event is built from the code and message after
     * the headers are cleared; the helper's user info and stored account are left as they were.
     */
    private void handleConnectError(Activity activity, int code, String msg) {
        new UserInfoConverter().updateHeaders(null);
        LoginStatusEvent event = new LoginStatusEvent(new UserInfoConverter().errorData(code, msg), 8);
        EventBus.getDefault().post(event);
        finishActivity(activity);
    }

    /**
     * Performs the same reset as `handleConnectError`, but converts the server's response, so its
     * own code and message appear in the posted event.
     */
    private void handleConnectResponseError(Activity activity, UserInfoResponse response) {
        new UserInfoConverter().updateHeaders(null);
        LoginStatusEvent event = new LoginStatusEvent(new UserInfoConverter().convertToTTUserInfo(response), 8);
        EventBus.getDefault().post(event);
        finishActivity(activity);
    }
}
