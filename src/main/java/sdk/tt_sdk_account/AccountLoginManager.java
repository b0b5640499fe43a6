/*
 * Runs the automatic login step: it reads the stored history accounts and, if any exist, re-enters
 * the game with the first one through `SecondEnterRepository`. If there are none, it falls back to
 * a visitor login with the first stored visitor account, which may be null. Each request returns a
 * LiveData that is watched with `observeForever`, and the observer detaches itself on the first
 * SUCCESS or ERROR. On success, both paths store the account, set the user info on
 * `AccountLoginHelper`, refresh the request headers, set `is_auto_login` and `is_guest_entrance`
 * to true, and report the elapsed time. Failures go through two shared handlers that clear that
 * state and set `is_auto_login` to false.
 */
package sdk.tt_sdk_account;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AccountLoginManager {
    private static volatile AccountLoginManager instance;
    /**
     * Used only to start the visitor login in the fallback path; the success paths save the
     * account through new `AccountLocalStore` instances instead.
     */
    private AccountLocalStore accountLocalStore = new AccountLocalStore();

    /**
     * Issues the second-enter request for a history account; being a field of the singleton, it is
     * shared by every `lasterAccountLogin` call.
     */
    private SecondEnterRepository repository = new SecondEnterRepository();

    /**
     * Keeps a reference to the LiveData it observes so it can remove itself, and keeps the start
     * time so it can report the duration of the whole login, including the history and
     * visitor-account lookups.
     */
    class VisitorLoginObserver implements Observer<Resource<UserInfoResponse>> {
        private LiveData<Resource<UserInfoResponse>> liveData;
        private ICallback<TTUserInfoResult> callback;
        private long startTime;

        public VisitorLoginObserver(LiveData<Resource<UserInfoResponse>> liveData, ICallback<TTUserInfoResult> callback, long startTime) {
            this.liveData = liveData;
            this.callback = callback;
            this.startTime = startTime;
        }

        @Override
        public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
            // LOADING is ignored so the observer stays attached. SUCCESS and ERROR both remove the
            // observer before anything else, so later emissions of the same LiveData no longer
            // reach the callback.
            switch (resource.status) {
                case LOADING:
                    break;
                case SUCCESS:
                    liveData.removeObserver(this);
                    if (resource.data != null) {
                        UserInfoResponse userInfoResponse = resource.data;
                        if (userInfoResponse != null) {
                            if (userInfoResponse.isSuccess()) {
                                // This is the only place in the visitor flow where `is_auto_login`
                                // becomes true; both failure handlers write false.
                                SpUtil.setSharedPreferences("is_auto_login",
                                        true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                                new AccountLocalStore().saveLoginAccount(userInfoResponse.data);
                                AccountLoginHelper.getInstance().setTTUserInfo(AccountLoginHelper.getInstance().adapt(userInfoResponse.data));
                                // update headers
                                new UserInfoConverter().updateHeaders(userInfoResponse.data);

                                // The callback is invoked only after the account is saved, the
                                // helper's user info is set and the headers are updated, so the
                                // caller already sees the new login state.
                                callback.onSuccess(new UserInfoConverter().convertToTTUserInfo(userInfoResponse));

                                clearLoginState(callback);
                                long endTime = System.currentTimeMillis();
                                // The duration is measured from the moment `lasterAccountLogin`
                                // started. For example, a start at 1000 ms and an end at 1450 ms
                                // reports 450 ms under "visitor_login"; nothing is reported when
                                // the response carries no user data.
                                if(userInfoResponse.data != null) {
                                    AccountConfig.config.multiBindStatus = userInfoResponse.data.multiBindStatus;
                                    AccountMonitor.lastAccountSuccessMonitor(userInfoResponse.data.userId, "visitor_login", endTime - startTime);
                                }
                                SpUtil.setSharedPreferences("is_guest_entrance",
                                        true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            } else {
                                // The server answered but `isSuccess()` is false, so the server's
                                // own code and message reach the callback through the converter.
                                // The monitor gets the returned userId, or 0 when the response has
                                // no data.
                                handleLoginResponseError(callback, userInfoResponse);
                                if (userInfoResponse.data != null) {
                                    AccountMonitor.lastAccountFailMonitor(userInfoResponse.data.userId, userInfoResponse.code,
                                            userInfoResponse.message, "visitor_login");
                                } else {
                                    AccountMonitor.lastAccountFailMonitor(0, resource.data.code,
                                            resource.data.message, "visitor_login");
                                }
                            }
                        }
                    } else {
                        // There is no response body, so an empty `UserInfoResponse` is converted
                        // for the callback, and the monitor records the fixed code -3000.
                        handleLoginResponseError(callback, new UserInfoResponse());
                        AccountMonitor.lastAccountFailMonitor(0, -3000,
                                "response data is null", "visitor_login");
                    }
                    break;
                case ERROR:
                    liveData.removeObserver(this);
                    // A transport-level error is reported with code -3000 and the Resource's
                    // message.
                    handleLoginFailure(callback, -3000, resource.message);
                    AccountMonitor.lastAccountFailMonitor(0, -3000, resource.message, "visitor_login");
                    break;
            }
        }
    }

    /**
     * Double-checked locking on a volatile field.
     */
    public static AccountLoginManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance; `volatile`
        // makes the fully built object visible to other threads.
        if (instance == null) {
            synchronized (AccountLoginManager.class) {
                if (instance == null) {
                    instance = new AccountLoginManager();
                }
            }
        }
        return instance;
    }

    private AccountLoginManager() {
    }

    /**
     * This is the entry point for the automatic login, and all results reach the caller through
     * the callback. The start time is taken before the history lookup, so the reported durations
     * include it. If no account service is registered, the method returns without invoking the
     * callback.
     */
    public void lasterAccountLogin(final ICallback<TTUserInfoResult> callback) {
        final long startTime = System.currentTimeMillis();// 最近登录方式登录
        ITTAccountService accountService = ModuleManager.INSTANCE.getService(ITTAccountService.class);
        if (accountService == null) {
            return;
        }
        accountService.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                if (data != null && data.size() > 0) {
                    // Only the first history entry is used.
                    final UserInfoData userInfoData = data.get(0);
                    if (userInfoData != null) {
                        // The login type and login way are set before reporting, because
                        // `sendLogin` reads the login way back from the config service. The login
                        // way comes from the stored account's user type.
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginType("auto");
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService. class).setLoginWay(PlatformUtil.getPlatformNameByUserType(userInfoData.userType));
                        LoginReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService. class).getLoginWay(), 1, "", false,
                                "", "auto");
                        // `observeForever` is not tied to any lifecycle, so the anonymous observer
                        // below must remove itself on a terminal status.
                        final LiveData<Resource<UserInfoResponse>> autoLoginData = repository.secondEnterGame(userInfoData);
                        autoLoginData.observeForever(new Observer<Resource<UserInfoResponse>>() {
                            @Override
                            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                                switch (resource.status) {
                                    case LOADING:
                                        break;
                                    case SUCCESS:
                                        autoLoginData.removeObserver(this);
                                        if (resource.data != null) {
                                            if (resource.data.isSuccess()) {
                                                UserInfoData responseData = resource.data.data;
                                                if (responseData != null) {
                                                    if (userInfoData != null) {
                                                        // `ttUserId` and `isScLogin` are copied from the
                                                        // stored history entry onto the returned data before
                                                        // it is adapted, saved and converted, so those
                                                        // values carry over from the local record.
                                                        AccountConfig.config.multiBindStatus = responseData.multiBindStatus;
                                                        responseData.ttUserId = userInfoData.ttUserId;
                                                        responseData.isScLogin = userInfoData.isScLogin;
                                                    }
                                                    resource.data.data = responseData;
                                                    AccountLoginHelper.getInstance().setTTUserInfo(AccountLoginHelper.getInstance().adapt(responseData));
                                                    SpUtil.setSharedPreferences("is_auto_login",
                                                            true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                                                    new AccountLocalStore().saveLoginAccount(responseData);
                                                    // update headers
                                                    new UserInfoConverter().updateHeaders(responseData);

                                                    // The callback receives the whole response
                                                    // converted, including the merged user data.
                                                    callback.onSuccess(new UserInfoConverter().convertToTTUserInfo(resource.data));
                                                    long endTime = System.currentTimeMillis();
                                                    AccountMonitor.lastAccountSuccessMonitor(responseData.userId, "auto_login", endTime - startTime);
                                                    SpUtil.setSharedPreferences("is_guest_entrance",
                                                            true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                                                } else {
                                                    // The server reports success but sends no user data,
                                                    // so this is treated as a failure with code -3000.
                                                    handleLoginFailure(callback, -3000, "response data is null");
                                                }
                                            } else {
                                                handleLoginResponseError(callback, resource.data);
                                                // The failure monitor prefers the userId returned by
                                                // the server and falls back to the stored history
                                                // account's userId.
                                                if (resource.data != null && resource.data.data != null) {
                                                    AccountMonitor.lastAccountFailMonitor(resource.data.data.userId, resource.data.code,
                                                            resource.data.message, "auto_login");
                                                } else {
                                                    AccountMonitor.lastAccountFailMonitor(userInfoData.userId, resource.data.code,
                                                            resource.data.message, "auto_login");
                                                }
                                            }
                                        } else {
                                            handleLoginResponseError(callback, new UserInfoResponse());
                                            AccountMonitor.lastAccountFailMonitor(0, -3000, "response data is null", "auto_login");
                                        }
                                        break;
                                    case ERROR:
                                        autoLoginData.removeObserver(this);
                                        handleLoginFailure(callback, -3000, resource.message);
                                        // Unlike the visitor path, which reports userId 0, this
                                        // ERROR case reports the userId of the history account
                                        // that was tried.
                                        AccountMonitor.lastAccountFailMonitor(userInfoData.userId, -3000, resource.message, "auto_login");
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    // The history list is null or empty, so the login type becomes "home". The
                    // report uses the platform name for user type 1 with status 0, and the visitor
                    // login follows.
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService. class).setLoginType("home");
                    LoginReporter.sendLogin(PlatformUtil.getPlatformNameByUserType(1), 0, "", false, "",
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService. class).getLoginType());
                    // Visitor accounts are loaded asynchronously. The first one is passed to
                    // `visitorLogin(false, ...)`, or null when none exist, and
                    // `VisitorLoginObserver` handles the result.
                    VisitorAccountRepository.getAllVisitorAccountAsync(new Function1<List<UserInfoData>, Unit>() {
                        @Override
                        public Unit invoke(List<UserInfoData> userInfoData) {
                            UserInfoData dataItem = null;
                            if (userInfoData != null && !userInfoData.isEmpty()) {
                                dataItem = userInfoData.get(0);
                            }
                            LiveData<Resource<UserInfoResponse>> data = accountLocalStore.visitorLogin(false, dataItem);
                            data.observeForever(new VisitorLoginObserver(data, callback, startTime));
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> data) {
                // The history lookup itself failed, which is reported to both the callback and the
                // monitor as -16001.
                handleLoginFailure(callback, -16001, "gethistory account error");
                AccountMonitor.lastAccountFailMonitor(0, -16001, "gethistory account error", "gethistory_account");
            }
        });


    }

    /**
     * Handles failures that have no usable server body. It builds the error result from the given
     * code and message, after resetting the helper's user info and the headers; it then sets
     * `is_auto_login` to false.
     */
    private void handleLoginFailure(ICallback<TTUserInfoResult> callback, int code, String msg) {
        AccountLoginHelper.getInstance().setTTUserInfo(null);
        new UserInfoConverter().updateHeaders(null);
        callback.onFailed(new UserInfoConverter().errorData(code, msg));
        SpUtil.setSharedPreferences("is_auto_login",false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        clearLoginState(callback);
    }

    /**
     * Performs the same reset as `handleLoginFailure`, but converts the server's response, so its
     * own code and message reach the callback instead of a synthetic error.
     */
    private void handleLoginResponseError(ICallback<TTUserInfoResult> callback, UserInfoResponse response) {
        AccountLoginHelper.getInstance().setTTUserInfo(null);
        new UserInfoConverter().updateHeaders(null);
        callback.onFailed(new UserInfoConverter().convertToTTUserInfo(response));
        SpUtil.setSharedPreferences("is_auto_login",false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        clearLoginState(callback);
    }

    private void clearLoginState(ICallback<TTUserInfoResult> callback) {
        callback = null;
    }
}
