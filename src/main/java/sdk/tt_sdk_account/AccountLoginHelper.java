/*
 * Maps passport user objects into the SDK's UserInfoData and TTUserInfo records, and handles the
 * results of the auto-login, switch-account and third-party authorization flows. Each handler
 * follows its Resource status or passport callback to pick a branch. Along the way it saves
 * accounts through AccountLocalStore, reports outcomes through LoginReporter and AccountMonitor,
 * shows messages, and calls the caller's callback or handler. The singleton shares state between
 * calls: a static ttUserInfo, and the last auto-login response, which the ERROR branch of a later
 * autoLoginResult call reads. For authorization, authorizeCallback builds the passport callback.
 * On success, adaptPassport builds the user record, an optional visitor-binding prompt may run,
 * and then passportAuthLogin asks the server to log in and merges the passport fields into the
 * reply with copyPassportUserInfo before saving it.
 */
package sdk.tt_sdk_account;

import static com.bytedance.ttgame.framework.module.util.FlavorUtilKt.isCnFlavor;
import static com.bytedance.ttgame.framework.module.util.FlavorUtilKt.isI18nFlavor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.ui.BaseDialogCancelable;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.CertDateInvalidUtlis;

import sdk.tt_sdk_common.LoadingActivity;

import sdk.wrapper_account.BDAccountApi;
import sdk.wrapper_account.BDAccountApiFactory;
import sdk.wrapper_account.BindAccount;
import sdk.wrapper_account.BindVisitorCallback;
import sdk.wrapper_account.BindVisitorResponse;
import sdk.wrapper_account.AuthorizeResult;
import sdk.wrapper_account.ErrorInfo;
import sdk.wrapper_account.PassportLoginCallback;
import sdk.wrapper_account.PassportUser;
import sdk.wrapper_account.PassportUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds no per-call state apart from userInfoResponse and the static ttUserInfo, so callers on
 * different screens share those values through getInstance.
 */
public class AccountLoginHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance: a thread that sees a
     * non-null value also sees the fully constructed object.
     */
    private static volatile AccountLoginHelper instance;
    /**
     * Holds the data of the last non-LOADING resource handled by autoLoginResult, and may be null.
     * Its ERROR branch reads this to attach a user id to failure reports.
     */
    private UserInfoResponse userInfoResponse;

    private AccountLoginHelper() {
    }

    /**
     * Lazy singleton. The unsynchronized first check avoids taking the lock once the instance
     * exists.
     */
    public static AccountLoginHelper getInstance() {
        if (null == instance) {
            synchronized (AccountLoginHelper.class) {
                // This second check is needed because another thread may have created the instance
                // while this one waited for the lock. Without it, two instances could be built.
                if (null == instance) {
                    instance = new AccountLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Copies a stored UserInfoData field by field into the public TTUserInfo and returns null for
     * null input. ttUserId becomes the passport uid. One call has a side effect beyond the copy:
     * it updates the config service.
     */
    public TTUserInfo adapt(UserInfoData userInfoData) {
        if (userInfoData == null) {
            return null;
        }
        TTUserInfo ttUserInfo = new TTUserInfo();
        ttUserInfo.setUserId(userInfoData.userId);
        ttUserInfo.setAvatarUrl(userInfoData.avatarUrl);
        ttUserInfo.setBound(userInfoData.isBound);
        ttUserInfo.setLoginTime(userInfoData.loginTime);
        ttUserInfo.setNickname(userInfoData.nickname);
        ttUserInfo.setPay(userInfoData.isPay);
        ttUserInfo.setSdkOpenId(userInfoData.sdkOpenId);
        ttUserInfo.setToken(userInfoData.token);
        ttUserInfo.setUserType(userInfoData.userType);
        ttUserInfo.setVerified(userInfoData.isVerified);
        ttUserInfo.setMobile(userInfoData.mobile);
        ttUserInfo.setHasPwd(userInfoData.hasPwd);
        ttUserInfo.setEmail(userInfoData.email);
        ttUserInfo.setAwemeName(userInfoData.awemeName);
        // Each adapt call also pushes the aweme name into the global config service, so the config
        // tracks the most recently adapted user.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAwemeName(ttUserInfo.awemeName);
        ttUserInfo.setToutiaoName(userInfoData.toutiaoName);
        ttUserInfo.setAwemeNew(userInfoData.isAwemeNew);
        ttUserInfo.setToutiaoNew(userInfoData.isToutiaoNew);
        ttUserInfo.setCanBindVisitor(userInfoData.canBindVisitor);
        ttUserInfo.setLoginWay(userInfoData.loginWay);
        ttUserInfo.setConnectInfos(userInfoData.connect_infos);
        // These two fields are assigned directly rather than through setters, like the rest of the
        // copy.
        ttUserInfo.accountCode = userInfoData.accountCode;
        ttUserInfo.awemeSecPlatformUid = userInfoData.awemeSecPlatformUid;
        ttUserInfo.setPassportUid(userInfoData.ttUserId);
        ttUserInfo.setHuoshanName(userInfoData.huoshanName);
        return ttUserInfo;
    }

    /**
     * Builds a UserInfoData from a passport login result. It returns null only when loginInfo is
     * null. A null userInfo still yields an empty record, not null. Outside the CN flavor only
     * ttUserId is filled in. In the CN flavor, userInfo must be a PassportUserInfo because it is
     * cast.
     */
    public UserInfoData adaptPassport(ErrorInfo loginInfo) {
        if (loginInfo == null) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        if (loginInfo.userInfo != null) {
            userInfoData.ttUserId = loginInfo.userInfo.getUserId();
            if (isCnFlavor()) {
                userInfoData.nickname = ((PassportUserInfo) loginInfo.userInfo).getUserName();
                userInfoData.avatarUrl = ((PassportUserInfo) loginInfo.userInfo).getAvatarUrl();
                Map<String, BindAccount> bindMap = loginInfo.userInfo.getBindMap();
                // isBound is derived from the type, so it is true only when resolveUserType found
                // a binding named "mobile".
                userInfoData.userType = resolveUserType(bindMap);
                userInfoData.isBound = userInfoData.userType == 2;
                JSONObject rawData = loginInfo.userInfo.getRawData();
                userInfoData.hasPwd = hasPassword(rawData);
                userInfoData.canBindVisitor = parseCanBindVisitor(rawData);
                // The mobile and email fields hold the nickname stored on the matching binding, or
                // "" when no binding has that name.
                userInfoData.mobile = nicknameOf(bindMap, "mobile");
                userInfoData.email = nicknameOf(bindMap, "email");
                // Takes the first binding matching either name, in the map's iteration order. If
                // both names are bound, the one iterated first wins.
                userInfoData.awemeName = nicknameOfAny(bindMap, "aweme", "aweme_v2");
                userInfoData.toutiaoName = nicknameOfAny(bindMap, "toutiao", "toutiao_v2");
                userInfoData.isAwemeNew = awemeNew(bindMap);
                userInfoData.isToutiaoNew = toutiaoNew(bindMap);
                userInfoData.awemeSecPlatformUid = awemeSecUid(rawData);
                userInfoData.huoshanName = nicknameOf(bindMap, "live_stream");
            }
        }
        return userInfoData;
    }

    /**
     * Same mapping as the ErrorInfo overload, but read straight from the user object. The nickname
     * differs: it prefers screenName and falls back to getUserName only when screenName is null or
     * empty.
     */
    public UserInfoData adaptPassport(PassportUser user) {
        if (user == null) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.ttUserId = user.getUserId();
        if (isCnFlavor()) {
            userInfoData.nickname = ((PassportUserInfo) user).screenName;
            if(TextUtils.isEmpty(userInfoData.nickname)){
                userInfoData.nickname = ((PassportUserInfo) user).getUserName();
            }
            userInfoData.avatarUrl = ((PassportUserInfo) user).getAvatarUrl();
            Map<String, BindAccount> bindMap = user.getBindMap();
            userInfoData.userType = resolveUserType(bindMap);
            userInfoData.isBound = userInfoData.userType == 2;
            JSONObject rawData = user.getRawData();
            userInfoData.hasPwd = hasPassword(rawData);
            userInfoData.canBindVisitor = parseCanBindVisitor(rawData);
            userInfoData.mobile = nicknameOf(bindMap, "mobile");
            userInfoData.email = nicknameOf(bindMap, "email");
            userInfoData.awemeName = nicknameOfAny(bindMap, "aweme", "aweme_v2");
            userInfoData.toutiaoName = nicknameOfAny(bindMap, "toutiao", "toutiao_v2");
            userInfoData.isAwemeNew = awemeNew(bindMap);
            userInfoData.isToutiaoNew = toutiaoNew(bindMap);
            userInfoData.awemeSecPlatformUid = awemeSecUid(rawData);
            userInfoData.huoshanName = nicknameOf(bindMap, "live_stream");
        }

        return userInfoData;
    }

    /**
     * Merges passport-side fields from source onto target, where target is usually the server's
     * user record. ttUserId, isScLogin and encrypted are always copied. The other fields are
     * copied only in the CN flavor. If either argument is null, nothing changes.
     */
    public void copyPassportUserInfo(UserInfoData source, UserInfoData target) {
        if (source == null || target == null) {
            return;
        }
        target.ttUserId = source.ttUserId;
        target.isScLogin = source.isScLogin;
        if (isCnFlavor()) {
            target.email = source.email;
            target.mobile = source.mobile;
            target.hasPwd = source.hasPwd;
            target.userType = source.userType;
            target.nickname = source.nickname;
            target.avatarUrl = source.avatarUrl;
            target.isBound = source.isBound;
            target.awemeName = source.awemeName;
            target.toutiaoName = source.toutiaoName;
            target.isToutiaoNew = source.isToutiaoNew;
            target.isAwemeNew = source.isAwemeNew;
            target.canBindVisitor = source.canBindVisitor;
            // A zero loginWay on the source does not overwrite the target. Example: source 0 and
            // target 5 leave target at 5; source 3 and target 5 set target to 3.
            if (source.loginWay != 0) {
                target.loginWay = source.loginWay;
            }
            target.awemeSecPlatformUid = source.awemeSecPlatformUid;
            target.huoshanName = source.huoshanName;
        }
        target.encrypted = source.encrypted;
    }


    /**
     * Derives a user type from the bound accounts. A binding named "mobile" returns 2 at once.
     * Otherwise the last aweme/aweme_v2 (4), toutiao/toutiao_v2 (3) or live_stream (13) entry seen
     * in iteration order decides the result, and 1 means none matched. Example: toutiao then aweme
     * gives 4, and aweme then mobile gives 2. Each value must be non-null and have a non-null
     * mName.
     */
    private int resolveUserType(Map<String, BindAccount> bindMap) {
        if (bindMap == null) {
            return 1;
        }
        int type = 1;
        for (Map.Entry<String, BindAccount> entry : bindMap.entrySet()) {
            if (entry.getValue().mName.equals("mobile")) {
                return 2;
            }
            if (entry.getValue().mName.equals("aweme") || entry.getValue().mName.equals("aweme_v2")) {
                type = 4;
            } else if (entry.getValue().mName.equals("toutiao") || entry.getValue().mName.equals("toutiao_v2")) {
                type = 3;
            } else if (entry.getValue().mName.equals("live_stream")) {
                type = 13;
            }
        }
        return type;
    }

    /**
     * getString throws when "has_password" is missing. That is logged and treated as false. The
     * result is true only for the exact string "1", and Android's getString also turns a numeric 1
     * into "1".
     */
    private boolean hasPassword(JSONObject response) {
        String hasPassword = null;
        if (response != null) {
            try {
                hasPassword = response.getString("has_password");
            } catch (JSONException e) {
                Timber.tag("gsdk_login").e(e);
            }
        }
        return "1".equals(hasPassword);
    }

    /**
     * optBoolean returns the given default false when the key is missing, so a null or incomplete
     * response means the user cannot bind a visitor.
     */
    private boolean parseCanBindVisitor(JSONObject response) {
        boolean canBindVisitor = false;
        if (response != null) {
            canBindVisitor = response.optBoolean("can_bind_visitor_account", false);
        }

        return canBindVisitor;
    }

    /**
     * Returns the mNickname of the first binding whose name equals channel, which may itself be
     * null. Returns "" for a null map or no match.
     */
    private String nicknameOf(Map<String, BindAccount> bindMap, String channel) {
        String nickname = "";
        if (bindMap == null) {
            return nickname;
        }
        for (Map.Entry<String, BindAccount> entry : bindMap.entrySet()) {
            if (entry.getValue().mName.equals(channel)) {
                nickname = entry.getValue().mNickname;
                return nickname;
            }
        }
        return nickname;
    }

    /**
     * Like nicknameOf but accepts either of two names. Iteration order decides between them when
     * both are present.
     */
    private String nicknameOfAny(Map<String, BindAccount> bindMap, String channel1, String channel2) {
        String nickname = "";
        if (bindMap == null) {
            return nickname;
        }
        for (Map.Entry<String, BindAccount> entry : bindMap.entrySet()) {
            if (entry.getValue().mName.equals(channel1) || entry.getValue().mName.equals(channel2)) {
                nickname = entry.getValue().mNickname;
                return nickname;
            }
        }
        return nickname;
    }

    /**
     * True for a null map or when no aweme binding exists. Otherwise whichever of "aweme_v2"
     * (true) or "aweme" (false) comes first in iteration decides. Example: only "aweme" gives
     * false, and only "aweme_v2" gives true.
     */
    private boolean awemeNew(Map<String, BindAccount> bindMap) {
        if (bindMap == null) {
            return true;
        }
        for (Map.Entry<String, BindAccount> entry : bindMap.entrySet()) {
            if (entry.getValue().mName.equals("aweme_v2")) {
                return true;
            }
            if (entry.getValue().mName.equals("aweme")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as awemeNew for the toutiao bindings: "toutiao_v2" first gives true, "toutiao"
     * first gives false, and neither gives true.
     */
    private boolean toutiaoNew(Map<String, BindAccount> bindMap) {
        if (bindMap == null) {
            return true;
        }
        for (Map.Entry<String, BindAccount> entry : bindMap.entrySet()) {
            if (entry.getValue().mName.equals("toutiao_v2")) {
                return true;
            }
            if (entry.getValue().mName.equals("toutiao")) {
                return false;
            }
        }
        return true;
    }

    public TTUserInfo getTTUserInfo() {
        return ttUserInfo;
    }

    /**
     * Writes the static field through the class name, so the value is shared by every caller, not
     * only this instance.
     */
    public void setTTUserInfo(TTUserInfo ttUserInfo) {
        AccountLoginHelper.ttUserInfo = ttUserInfo;
    }

    private static TTUserInfo ttUserInfo;

    /**
     * Null until autoLoginResult has handled a SUCCESS or ERROR resource. After that it holds that
     * resource's data, which can also be null.
     */
    public UserInfoResponse getUserInfoResponse() {
        return userInfoResponse;
    }

    /**
     * Handles one emission of an auto-login request. It returns at once when the fragment, its
     * context or the resource is null. It ignores LOADING. SUCCESS with code 0 merges the cached
     * passport fields, saves the account and reports success. A non-zero code reports failure and
     * may trigger token re-authorization. ERROR shows a network or certificate message and reports
     * code -3000. Every non-LOADING result is then published to the activity's LoginViewModel.
     */
    public void autoLoginResult(Fragment fragment, Resource<UserInfoResponse> userInfoResponseResource, List<Object> userList, int loginType, String loginId) {
        // Both timestamps are taken within this call, so the success duration covers only the time
        // from method entry to the SUCCESS branch, not the network request.
        long startTime = System.currentTimeMillis();
        if (null == fragment || fragment.getContext() == null) {
            return;
        }

        if (null != userInfoResponseResource) {
            switch (userInfoResponseResource.status) {
                case LOADING:
                    break;
                case SUCCESS:
                    long loadTimeSuccess = System.currentTimeMillis();
                    UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                    // A null response leaves the switch early, but the block after it still
                    // publishes the null data and stores it in the field.
                    if (userInfoResponse == null) {
                        break;
                    }
                    int code = userInfoResponse.code;
                    if (code == 0) {
                        UserInfoData userInfoData = userInfoResponse.data;
                        // userList must be non-null when the code is 0. Elements that are not
                        // UserInfoData are skipped.
                        for (Object o : userList) {
                            if (o instanceof UserInfoData) {
                                // Matches the server's user against the locally cached accounts by
                                // userId. On a match, passport-only fields from the cached entry
                                // are copied onto the server data before it is stored.
                                if (userInfoData != null && ((UserInfoData) o).userId == userInfoData.userId) {
                                    //复制passport特有的数据
                                    copyPassportUserInfo(((UserInfoData) o), userInfoData);
                                    userInfoResponseResource.data.data = userInfoData;
                                }
                            }
                        }
                        // Saving happens before the null check below; saveLoginAccount skips null
                        // data.
                        new AccountLocalStore().saveLoginAccount(userInfoData);
                        // The "is_auto_login" preference records the outcome: true here on code 0,
                        // false in the branch for any other code.
                        SpUtil.setSharedPreferences("is_auto_login", true, fragment.getContext().getApplicationContext());
                        if (userInfoData != null) {
                            AccountConfig.config.multiBindStatus = userInfoData.multiBindStatus;
                            //登录接口返回给业务方成功后打点
                            LoginReporter.sendLoginRes(null, null,
                                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                    loginId);
                            // The platform name comes from the server record's userType, while the
                            // failure path uses the caller's loginType.
                            AccountMonitor.autoLoginSuccessMonitor(userInfoData.userId
                                    , PlatformUtil.getPlatformNameByUserType(userInfoData.userType)
                                    , loadTimeSuccess - startTime);
                        }
                    } else {
                        SpUtil.setSharedPreferences("is_auto_login", false, fragment.getContext().getApplicationContext());
                        // -1 stands for the user id when the failed response carries no user data.
                        AccountMonitor.autoLoginFailMonitor(userInfoResponse.code
                                , userInfoResponse.message
                                , userInfoResponse.data != null ? userInfoResponse.data.userId : -1
                                , PlatformUtil.getPlatformNameByUserType(loginType)
                                , "bsdk_fail");
                        if (userInfoResponse != null && userInfoResponse.data != null) {
                            LoginReporter.sendLoginRes(String.valueOf(userInfoResponse.code),
                                    userInfoResponse.message,
                                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                    loginId);
                            //登录失败打点
                            LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "",
                                    userInfoResponse.code,
                                    userInfoResponse.message,
                                    null,
                                    userInfoResponseResource.logId,
                                    "history");
                        } else if (userInfoResponse != null) {
                            LoginReporter.sendLoginRes(String.valueOf(userInfoResponse.code),
                                    userInfoResponse.message,
                                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                    loginId);
                            //登录失败打点
                            LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "",
                                    userInfoResponse.code,
                                    userInfoResponse.message,
                                    null,
                                    userInfoResponseResource.logId,
                                    "history");
                        }
                        // For codes that NetworkErrorHelper treats as token errors,
                        // re-authorization starts with the caller's loginType.
                        if (null != fragment
                                && NetworkErrorHelper.isTokenError(userInfoResponse.code)) {
                            TokenTimeoutHandler.tokenTimeoutAuthLogin(fragment.getActivity(), loginType);
                        }
                    }
                    break;
                case ERROR:
                    // The loading dialog is dismissed only if the hosting activity implements
                    // IProgressDialog.
                    if (fragment.getActivity() instanceof IProgressDialog){
                        ((IProgressDialog) fragment.getActivity()).dismissLoadingDialog();
                    }
                    // When the resource message is a certificate-date error, the certificate
                    // message is shown. Any other error gets the generic network toast.
                    if (userInfoResponseResource != null
                            && CertDateInvalidUtlis.isCertDateInvalid(userInfoResponseResource.message)){
                        ResultNotifier.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                .getResources().getString(R.string.gsdk_account_cert_date_invalid));
                    }else {
                        NetworkErrorHelper.showNetworkErrorToast();
                    }
                    // Uses this. because the local userInfoResponse declared in SUCCESS is still
                    // in scope within the switch. The field holds the data from an earlier
                    // emission, so the reported user id comes from the previous result, if there
                    // was one.
                    if (null != this.userInfoResponse && this.userInfoResponse.data != null) {
                        LoginReporter.sendLoginRes(String.valueOf(-3000),
                                userInfoResponseResource.message,
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                loginId);
                        //登录失败打点
                        LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "",
                                -3000,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_reason_error),
                                LoginReporter.combineExtraMsg(this.userInfoResponse.code, this.userInfoResponse.message),
                                userInfoResponseResource.logId,
                                "history");
                        AccountMonitor.autoLoginFailMonitor(-3000
                                , userInfoResponseResource.message
                                , this.userInfoResponse.data.userId
                                , PlatformUtil.getPlatformNameByUserType(loginType)
                                , "bsdk_fail");
                    } else {
                        LoginReporter.sendLoginRes(String.valueOf(-3000),
                                userInfoResponseResource.message,
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                loginId);
                        //登录失败打点
                        LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), "",
                                -3000,
                                fragment.getActivity().getString(R.string.gsdk_account_network_reason_error),
                                null,
                                userInfoResponseResource.logId,
                                "history");

                        AccountMonitor.autoLoginFailMonitor(-3000
                                , userInfoResponseResource.message
                                , -1
                                , PlatformUtil.getPlatformNameByUserType(loginType)
                                , "bsdk_fail");
                    }
                    break;
            }
            // LiveData.setValue must be called on the main thread, so this method must be too. The
            // value is skipped when the fragment is no longer attached to an activity.
            if (Resource.Status.LOADING != userInfoResponseResource.status) {
                if (fragment.getActivity() != null) {
                    ViewModelProviders.of(fragment.getActivity())
                            .get(LoginViewModel.class)
                            .getLoginLiveData()
                            .setValue(userInfoResponseResource.data);
                }
                // This is outside the switch, so the SUCCESS local is out of scope and this
                // assigns the field that the next ERROR emission reads.
                userInfoResponse = userInfoResponseResource.data;
            }

        }
    }

    /**
     * Handles one emission of a switch-account request. The loading dialog is shown for every
     * non-null emission, including LOADING. A "success" message (any case) starts the second login
     * through the handler. Other outcomes dismiss the dialog, may start re-authorization or show a
     * message, and report failure. When userInfoData is null, the user id is reported as -1 and
     * the platform as "".
     */
    public void switchAccountResult(Activity activity, Resource<TTSwitchAccountResponse> ttSwitchAccountResponseResource, SecondLoginHandler secondLoginHandler, UserInfoData userInfoData) {
        long startTime = System.currentTimeMillis();
        if (null != ttSwitchAccountResponseResource) {
            if (activity instanceof IProgressDialog) {
                ((IProgressDialog) activity).showLoading();
            }
            switch (ttSwitchAccountResponseResource.status) {
                case LOADING:

                    break;
                case SUCCESS:
                    TTSwitchAccountResponse ttResponse = ttSwitchAccountResponseResource.data;
                    if (ttResponse != null) {
                        // The message must be non-null here. userInfoData must also be non-null on
                        // the success path, because its userId is read for the monitor.
                        if (ttResponse.message.equalsIgnoreCase("success")) {
                            secondLoginHandler.startSecondLogin(userInfoData);
                            AccountMonitor.autoLoginPassportSuccessMonitor(
                                    System.currentTimeMillis() - startTime
                                    , userInfoData.userId);
                        } else {
                            int errorCode = ttResponse.data.error_code;
                            String description = ttResponse.data.description;
                            AccountMonitor.autoLoginPassportFailMonitor(
                                    errorCode
                                    , description
                                    , userInfoData != null ? userInfoData.userId : -1
                                    , null);

                            // Error codes 1 and 4 lead to re-authorization rather than a toast when
                            // the user record is known. In this path the activity is cast to
                            // LoginActivity, so it must be one.
                            if (userInfoData != null && (errorCode == 1
                                    || errorCode == 4)) {
                                ((LoginActivity) activity).dismissLoadingDialog();
                                // In the i18n flavor, a type-1 user with connect infos
                                // re-authorizes with the user_type of the last connect info.
                                // Example: with three entries, index 2 is used. Otherwise the
                                // stored loginWay is used.
                                if (isI18nFlavor()
                                        && userInfoData.userType == 1
                                        && userInfoData.connect_infos != null
                                        && userInfoData.connect_infos.size() > 0) {
                                    TokenTimeoutHandler.tokenTimeoutAuthLogin(activity, userInfoData.connect_infos.get(userInfoData.connect_infos.size() - 1).user_type);
                                } else {
                                    TokenTimeoutHandler.tokenTimeoutAuthLogin(activity, userInfoData.loginWay);
                                }
                            } else {
                                if (ttResponse.data != null) {
                                    ResultNotifier.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ttResponse.data.description);
                                }
                                Timber.tag("gsdk").i(description);

                                if (activity instanceof IProgressDialog) {
                                    ((IProgressDialog) activity).dismissLoadingDialog();
                                }
                            }
                            // Both branches send the same sendLoginFail. Only the monitor's user
                            // id and platform name differ.
                            if (userInfoData != null) {
                                //切换账号失败打点
                                LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000),
                                        errorCode,
                                        description,
                                        LoginReporter.combineExtraMsg(errorCode, description),
                                        ttSwitchAccountResponseResource.logId, "history");
                                AccountMonitor.autoLoginFailMonitor(errorCode
                                        , description
                                        , userInfoData.userId
                                        , PlatformUtil.getPlatformNameByUserType(userInfoData.userType)
                                        , "switch_account_fail");
                            } else {
                                //切换账号失败打点
                                LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000),
                                        errorCode,
                                        description,
                                        LoginReporter.combineExtraMsg(errorCode, description),
                                        ttSwitchAccountResponseResource.logId, "history");
                                AccountMonitor.autoLoginFailMonitor(errorCode
                                        , description
                                        , -1
                                        , ""
                                        , "switch_account_fail");
                            }

                        }
                    } else {
                        // The switch-error message is shown only when the activity implements
                        // IProgressDialog.
                        if (activity instanceof IProgressDialog) {
                            ((IProgressDialog) activity).dismissLoadingDialog();
                            ResultNotifier.showMessage(activity, activity.getResources().getString(R.string.gsdk_account_switch_error));
                        }
                        // A response without data is reported with -100000 as the code and
                        // "ttResponse is null" as the description.
                        if (userInfoData != null) {
                            //切换账号失败打点
                            LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000),
                                    -100000,
                                    "ttResponse is null",
                                    LoginReporter.combineExtraMsg(-100000, ttSwitchAccountResponseResource.message),
                                    ttSwitchAccountResponseResource.logId,
                                    "history");
                            AccountMonitor.autoLoginFailMonitor(-100000
                                    , "ttResponse is null"
                                    , userInfoData.userId
                                    , PlatformUtil.getPlatformNameByUserType(userInfoData.userType)
                                    , "switch_account_fail");
                        } else {
                            //切换账号失败打点
                            LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100000),
                                    -100000,
                                    "ttResponse is null",
                                    LoginReporter.combineExtraMsg(-100000, ttSwitchAccountResponseResource.message),
                                    ttSwitchAccountResponseResource.logId,
                                    "history");
                            AccountMonitor.autoLoginFailMonitor(-100000
                                    , "ttResponse is null"
                                    , -1
                                    , ""
                                    , "switch_account_fail");
                        }

                    }
                    break;
                case ERROR:
                    if (activity instanceof IProgressDialog) {
                        ((IProgressDialog) activity).dismissLoadingDialog();
                    }

                    // A certificate-date failure gets its own message. Any other transport error
                    // shows the generic network toast.
                    if (ttSwitchAccountResponseResource != null
                            && CertDateInvalidUtlis.isCertDateInvalid(ttSwitchAccountResponseResource.message)) {
                        ResultNotifier.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                .getResources().getString(R.string.gsdk_account_cert_date_invalid));
                    } else {
                        NetworkErrorHelper.showNetworkErrorToast();
                    }
                    // Both branches report the ERROR status as -3000 with the network-reason
                    // string. They differ only in the user id and platform name passed to the
                    // monitor.
                    if (userInfoData != null) {
                        //切换账号失败打点
                        LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-3000),
                                -3000,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_reason_error),
                                LoginReporter.combineExtraMsg(-3000, ttSwitchAccountResponseResource.message),
                                ttSwitchAccountResponseResource.logId,
                                "history");
                        AccountMonitor.autoLoginFailMonitor(-3000
                                , ttSwitchAccountResponseResource.message
                                , userInfoData.userId
                                , PlatformUtil.getPlatformNameByUserType(userInfoData.userType)
                                , "switch_account_fail");
                    } else {
                        //切换账号失败打点
                        LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-3000),
                                -3000,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_reason_error),
                                LoginReporter.combineExtraMsg(-3000, ttSwitchAccountResponseResource.message),
                                ttSwitchAccountResponseResource.logId,
                                "history");
                        AccountMonitor.autoLoginFailMonitor(-3000
                                , ttSwitchAccountResponseResource.message
                                , -1
                                , ""
                                , "switch_account_fail");
                    }
                    break;
            }
        }
    }

    /**
     * Convenience overload that never asks the server to check the binding (isCheckBind false).
     */
    public AuthorizeResult authorizeCallback(Context context, LoginPlatform loginPlatform, AuthTypes.LoginCallback callback, String loginId) {
        return this.authorizeCallback(context, loginPlatform, callback, loginId, false);
    }

    /**
     * Builds the passport login callback, which the passport SDK calls back once authorization
     * finishes. Returns null when context is null. For an AuthorizeCallback, success hands the
     * adapted passport data straight to the caller, with no server login or save. Any other
     * callback continues to passportAuthLogin, possibly after a visitor-binding prompt.
     */
    public AuthorizeResult authorizeCallback(Context context, LoginPlatform loginPlatform, AuthTypes.LoginCallback callback, String loginId, boolean isCheckBind) {
        // Durations reported by both callback methods are measured from when this callback was
        // built.
        long startTime = System.currentTimeMillis();
        if (context == null) {
            return null;
        }
        int userType = PlatformUtil.getUserType(loginPlatform);
        // An AuthorizeCallback only wants the authorization result, so the global login way is
        // left unchanged for it.
        if(!(callback instanceof AuthTypes.AuthorizeCallback)){
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(PlatformUtil.getPlatformNameByUserType(userType));
        }
        LoadingActivity activity = null;
        // A loading activity is used only when the UI flag is non-zero. With UI flag 0,
        // finalActivity stays null, so the visitor-binding branch below logs in without the
        // binding prompt.
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag() != 0 && context instanceof LoadingActivity) {
            activity = ((LoadingActivity) context);
        }
        LoadingActivity finalActivity = activity;
        // Created up front so the bind dialog's confirm action can use it later from the lambda.
        BDAccountApi bdAccountApi = BDAccountApiFactory.createBDAccountApi(context);
        // The anonymous subclass captures startTime, userType, finalActivity, bdAccountApi,
        // callback, isCheckBind and loginId. Each callback instance is therefore tied to one login
        // attempt.
        PassportLoginCallback passportLoginCallback = new PassportLoginCallback(context, loginPlatform.getPlatformId(), loginPlatform.getPlatformName()) {
            @Override
            public void onLoginSuccess(ErrorInfo loginInfo) {

                long loadTimeSuccess = System.currentTimeMillis();
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAuthPassportLoginResDuration(loadTimeSuccess);

                LoginReporter.sendAuthorizedPassportLoginRes(null
                        , null
                        , loadTimeSuccess - startTime
                );

                // loginInfo and its userInfo must be non-null here, because getUserId is called on
                // them directly.
                long userId = loginInfo.userInfo.getUserId();

                UserInfoData userInfoData = adaptPassport(loginInfo);
                //手动保存loginway
                userInfoData.loginWay = userType;

                // For pure authorization, the response wraps only the adapted passport data and no
                // code is set.
                if (callback instanceof AuthTypes.AuthorizeCallback) {
                    loadTimeSuccess = System.currentTimeMillis();
                    UserInfoResponse userInfoResponse = new UserInfoResponse();
                    userInfoResponse.data = userInfoData;
                    callback.onSuccess(userInfoResponse);
                    Timber.tag("gsdk_login").d("onLoginSuccess: 第三方授权登录成功" );
                } else {
                    // Visitor binding is offered only when resolveUserType returned 2 and the raw
                    // data's can_bind_visitor_account is true. Every other user goes straight to
                    // the server login.
                    if (userInfoData.userType == 2 && userInfoData.canBindVisitor) {
                        // Without a live loading activity there is nowhere to show the prompt, so
                        // login continues without it.
                        if (finalActivity == null || finalActivity.isFinishing()) {
                            passportAuthLogin(finalActivity, loginPlatform, callback, isCheckBind, loginInfo, userInfoData, loginId);
                            return;
                        }
                        // With cleanApp set in the SDK config, the prompt is skipped and login
                        // continues with the loading indicator shown.
                        if(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().cleanApp){
                            finalActivity.showLoading();
                            passportAuthLogin(finalActivity, loginPlatform, callback, isCheckBind, loginInfo, userInfoData, loginId);
                        }else {
                            Context appContext = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                            // The confirm action binds the visitor account and then logs in. The
                            // cancel action logs in directly. In the bind callbacks,
                            // passportAuthLogin runs only when the bind response is non-null.
                            new BaseDialogCancelable(finalActivity).show(appContext.getString(R.string.gsdk_account_bind_guest_account_tip),
                                    appContext.getString(R.string.gsdk_account_to_link),
                                    appContext.getString(R.string.gsdk_account_cancel),
                                    () -> {
                                        //可以绑定游客时候的绑定dialog
                                        if (finalActivity != null) {
                                            finalActivity.showLoading();
                                        }
                                        long bindStartTime = System.currentTimeMillis();
                                        bdAccountApi.bindVisitorAccount(new BindVisitorCallback() {
                                            @Override
                                            public void onSuccess(BindVisitorResponse bindVisitorResponse) {
                                                long bindResEndTime = System.currentTimeMillis();
                                                if (bindVisitorResponse != null) {
                                                    long bindEndTime = System.currentTimeMillis();
                                                    // rebindSuccessCode (1) marks a successful rebind.
                                                    // The trailing 2 is passed the same way in the
                                                    // failure report.
                                                    LoginReporter.rebindResult(rebindSuccessCode, null, null,
                                                            2);
                                                    //绑定游客上报成功监控
                                                    if (finalActivity != null && finalActivity instanceof LoginActivity) {
                                                        AccountMonitor.authVisitorBindSuccessMonitor(
                                                                userInfoData.userId,
                                                                LoginObservers.getBindWayByUserType(2, ((LoginActivity) finalActivity).isPwdLogin()),
                                                                (bindResEndTime - bindStartTime));
                                                    }

                                                    //绑定游客监控 转化率上报
                                                    AccountMonitor.phoneBindVisitorSuccessMonitor(bindEndTime - bindStartTime);

                                                    // Only the CN flavor records the visitor state
                                                    // change after a successful bind.
                                                    if(isCnFlavor()){
                                                        //更新游客状态标志
                                                        VisitorStateManager.changeVisitorState(true);
                                                    }
                                                    passportAuthLogin(finalActivity, loginPlatform, callback, isCheckBind, loginInfo, userInfoData, loginId);
                                                }
                                            }

                                            @Override
                                            public void onError(BindVisitorResponse bindVisitorResponse, int errorCode) {
                                                if (null != bindVisitorResponse) {
                                                    // The error text is shown, and the rebind failure
                                                    // reported, only when the response carries a
                                                    // non-empty errorMsg. The monitors below run either
                                                    // way.
                                                    if (!TextUtils.isEmpty(bindVisitorResponse.errorMsg)) {
                                                        ResultNotifier.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), bindVisitorResponse.errorMsg);
                                                        //绑定游客失败
                                                        LoginReporter.rebindResult(rebindFailCode
                                                                , String.valueOf(errorCode)
                                                                , bindVisitorResponse.errorMsg,
                                                                2);
                                                    }
                                                    //上报绑定游客失败埋点
                                                    if (finalActivity != null && finalActivity instanceof LoginActivity) {
                                                        AccountMonitor.authVisitorBindFailMonitor(-100018
                                                                , bindVisitorResponse.error
                                                                , bindVisitorResponse.errorMsg
                                                                , LoginObservers.getBindWayByUserType(2, ((LoginActivity) finalActivity).isPwdLogin())
                                                        );
                                                    }
                                                    //绑定游客失败 转化率上报
                                                    AccountMonitor.phoneBindVisitorFailMonitor(-100018
                                                            , errorCode
                                                            , bindVisitorResponse.errorMsg);
                                                    passportAuthLogin(finalActivity, loginPlatform, callback, isCheckBind, loginInfo, userInfoData, loginId);
                                                }
                                            }
                                        });
                                        // Sent right after the bind request starts, not when it
                                        // completes. The cancel path sends 2 instead.
                                        LoginReporter.sendVisitorBindShow(1);
                                    },
                                    () -> {
                                        if (finalActivity != null) {
                                            finalActivity.showLoading();
                                        }
                                        //不绑定游客
                                        passportAuthLogin(finalActivity, loginPlatform, callback, isCheckBind, loginInfo, userInfoData, loginId);
                                        LoginReporter.sendVisitorBindShow(2);
                                    });

                            //绑定游客弹框显示
                            LoginReporter.guestBindShow();
                        }
                    } else {
                        passportAuthLogin(finalActivity, loginPlatform, callback, isCheckBind, loginInfo, userInfoData, loginId);
                    }
                }
            }

            @Override
            public void onLoginError(ErrorInfo loginInfo) {
                // loginInfo may be null here, so every field read below is guarded.
                Timber.tag("gsdk_login").d("onLoginFailed: 第三方授权登录失败:" + (loginInfo == null ? null : loginInfo.mDetailErrorCode + "," + loginInfo.error));

                //授权登录失败之后的处理
                String error = "";
                String errorMsg = "";
                String detailError = "";
                String detailErrorMsg = "";

                if (loginInfo != null) {
                    error = loginInfo.error + "";
                    errorMsg = loginInfo.errorMsg ;
                    detailError = loginInfo.mDetailErrorCode+ "";
                    detailErrorMsg = loginInfo.mDetailErrorMsg;
                }
                // The code is picked in order: error, then detailError, then "-1". Because error
                // is built by concatenation, it is empty only when loginInfo is null. Example:
                // null loginInfo gives code "-1" and message "". A null or empty errorMsg falls
                // back to detailErrorMsg.
                String returnErrorCode = TextUtils.isEmpty(error) ? (TextUtils.isEmpty(detailError) ? "-1" : detailError) : error;
                String returnErrorMsg = TextUtils.isEmpty(errorMsg) ? (TextUtils.isEmpty(detailErrorMsg) ? "" : detailErrorMsg) : errorMsg;

                String reportedErrorCode = returnErrorCode;
                // Error -100131 is reported as "-2" to the login-result and login-fail reports.
                // The monitor below still receives the unmapped returnErrorCode.
                if (null != loginInfo && loginInfo.error == -100131) {
                    reportedErrorCode = String.valueOf(-2);
                }
                //授权登录结束
                LoginReporter.sendAuthorizedPassportLoginRes(reportedErrorCode
                        , returnErrorMsg
                        , System.currentTimeMillis() - startTime
                );

                //授权登录失败监控
                AccountMonitor.authLoginFailMonitor(-100001,
                        returnErrorCode,
                        returnErrorMsg,
                        detailError,
                        detailErrorMsg,
                        PlatformUtil.getPlatformNameByUserType(userType),
                        "passport_fail");

                DebugLogger.d("AccountResponseManager", "auth login fail info: %s", formatErrorInfo(loginInfo));


                // Authorization-only callers get -100001, the chosen message and the raw error
                // string, which is empty when loginInfo is null.
                if (callback instanceof AuthTypes.AuthorizeCallback) {
                    callback.onFailed(-100001,
                            returnErrorMsg,
                            error);
                } else {
                    //手动点击取消，不进行登录埋点上报
                    if (isCnFlavor() &&
                            (userType == 4 || userType == 3)
                            && LoginActivity.ISCNAuthLoginCancel) {
                        LoginActivity.ISCNAuthLoginCancel = false;
                    } else {
                        //登录失败打点
                        LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), String.valueOf(-100001)
                                , reportedErrorCode
                                , returnErrorMsg
                                , LoginReporter.combineExtraMsg(detailError, detailErrorMsg)
                                , loginInfo != null ? loginInfo.logId : null
                                , ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                    }
                    // The first matching rule chooses the message. Detail code -100030 gets the
                    // certificate message. In CN, error -2 gets the cancel message. Error 7 uses
                    // the server's errorMsg. In CN, -100131 also uses errorMsg. Anything else gets
                    // the generic authorization-failed text. Example: error 7 with detail -100030
                    // yields the certificate message.
                    String callbackErrorMsg = "";
                    if (null != loginInfo && loginInfo.mDetailErrorCode == -100030) {
                        callbackErrorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid);
                    } else if (isCnFlavor() && null != loginInfo && loginInfo.error == -2) {
                        callbackErrorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_three_login_cancel);
                    } else if (null != loginInfo && loginInfo.error == 7) {
                        callbackErrorMsg = loginInfo.errorMsg;
                    } else if (isCnFlavor() && null != loginInfo && loginInfo.error == -100131) {
                        callbackErrorMsg = loginInfo.errorMsg;
                    } else {
                        callbackErrorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_authorization_failed);
                    }
                    String combinedErrorCode = ErrorCodeUtils.combineOriginErrorCodes(loginInfo);
                    //通知授权登录失败
                    callback.onFailed(-100001, callbackErrorMsg, combinedErrorCode);

                }
            }

            // Builds a single-line dump of every ErrorInfo field for the debug log, or "" for
            // null.
            private String formatErrorInfo(ErrorInfo loginInfo) {
                if (loginInfo == null) {
                    return "";
                }
                return "UserApiResponse{" +
                        "error: " +
                        loginInfo.error +
                        ", errorMsg: " +
                        loginInfo.errorMsg +
                        ", mDetailErrorCode: " +
                        loginInfo.mDetailErrorCode +
                        ", mDetailErrorMsg: " +
                        loginInfo.mDetailErrorMsg +
                        ", errorTip: " +
                        loginInfo.errorTip +
                        ", dataTip: " +
                        loginInfo.dataTip +
                        ", confirmTip: " +
                        loginInfo.confirmTip +
                        ", logId: " +
                        loginInfo.logId +
                        ", result: " +
                        loginInfo.result +
                        '}';
            }
        };

        // Only the i18n flavor attaches the platform's app auth to the callback before it is
        // returned.
        if (isI18nFlavor()) {
            passportLoginCallback.setAppAuth(loginPlatform.getAuth());
        }
        return passportLoginCallback;
    }

    /**
     * Instance fields on the singleton, passed to LoginReporter.rebindResult from the bind
     * callbacks.
     */
    private int rebindSuccessCode = 1;
    private int rebindFailCode = 2;

    /**
     * 使用授权结果请求服务端登录，并回调登录结果。
     */
    private void passportAuthLogin(Activity activity, LoginPlatform loginPlatform, AuthTypes.LoginCallback callback, boolean isCheckBind, ErrorInfo loginInfo, UserInfoData userInfoData, String loginId) {
        long startTime = System.currentTimeMillis();
        if (activity != null && !activity.isFinishing()) {
            ((LoginActivity) activity).dismissLoadingDialog();
        }
        // createCall runs when the resource starts its request. It builds a fresh Retrofit API
        // against the channel's server URL on each call.
        NetworkOnlyBoundResource<UserInfoResponse> networkOnlyBoundResource = new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                AccountApi accountApi =
                        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
                Map<String, Object> params = new HashMap<>();
                // The request sends user_type, login_id and ui_flag from the config service.
                // login_id does not come from the loginId argument, which is used only for
                // reporting. is_check_bind is added only in the i18n flavor when asked for.
                params.put("user_type", PlatformUtil.getUserType(loginPlatform));
                if (isCheckBind && isI18nFlavor())
                    params.put("is_check_bind", 1);
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                // The CN flavor posts to loginCn. All others post to login.
                if (isCnFlavor()) {
                    return accountApi.loginCn(true, params);
                }
                return accountApi.login(true, params);
            }
        };
        // observeForever delivers emissions with no lifecycle owner, so the observer runs even
        // after the activity is gone.
        networkOnlyBoundResource.asLiveData().observeForever(new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                if (userInfoResponseResource == null) {
                    return;
                }
                switch (userInfoResponseResource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                        if (userInfoResponse != null) {
                            if (userInfoResponse.code == 0) {
                                long callbackRespTime = System.currentTimeMillis();
                                // The server record receives the passport-only fields from the
                                // earlier adaptPassport result before it is saved and returned to
                                // the caller.
                                UserInfoData userInfoDataPassport = userInfoResponse.data;
                                //复制passport特有的数据放入返回信息
                                copyPassportUserInfo(userInfoData, userInfoDataPassport);
                                new AccountLocalStore().saveLoginAccount(userInfoDataPassport);
                                userInfoResponse.data = userInfoDataPassport;
                                Timber.tag("gsdk_login").d("onLoginSuccess: passport授权登录成功");
                                //登录成功打点
                                LoginReporter.sendLoginRes(null, null, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), loginId);
                                // The caller is notified before the success monitor and the
                                // multiBindStatus update below.
                                callback.onSuccess(userInfoResponse);

                                // Platforms whose user type is 2 skip the success monitor and the
                                // multiBindStatus update.
                                if (2 != PlatformUtil.getUserType(loginPlatform)
                                        && userInfoDataPassport != null) {
                                    AccountConfig.config.multiBindStatus = userInfoDataPassport.multiBindStatus;

                                    AccountMonitor.authLoginSuccessMonitor(userInfoDataPassport.userId
                                            , PlatformUtil.getPlatformNameByUserType(userInfoDataPassport.userType)
                                            , (callbackRespTime - startTime));
                                }
                            } else {
                                Timber.tag("gsdk_login").d("onLoginSuccess: passport授权登录失败" );
                                LoginReporter.sendLoginRes(String.valueOf(userInfoResponse.code), userInfoResponse.message, PlatformUtil.getPlatformNameByUserType(PlatformUtil.getUserType(loginPlatform)), loginId);

                                //多语言，服务端返回需要绑定游客的错误信息
                                if (isI18nFlavor() &&
                                        NetworkErrorHelper.isNeedBindVisitor(userInfoResponse.code)
                                        && loginInfo != null && loginInfo.userInfo != null) {
                                    callback.onFailed(userInfoResponse.code, userInfoResponse.message, loginInfo.userInfo.getUserId());
                                } else {
                                    //登录失败打点
                                    LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), ""
                                            , userInfoResponse.code
                                            , userInfoResponse.message
                                            , null
                                            , userInfoResponseResource.logId
                                            , ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());
                                    callback.onFailed(userInfoResponse.code, userInfoResponse.message, String.valueOf(userInfoResponse.code));
                                }

                                // The monitor event is renamed for need-bind-visitor codes.
                                // Platforms whose user type is 2 skip the monitor entirely.
                                if (2 != PlatformUtil.getUserType(loginPlatform)) {
                                    String eventName = "bsdk_fail";
                                    if (NetworkErrorHelper.isNeedBindVisitor(userInfoResponse.code)) {
                                        eventName = "bsdk_check_bind_visitor_success";
                                    }
                                    AccountMonitor.authLoginFailMonitor(userInfoResponse.code, userInfoResponse.code + "", userInfoResponse.message
                                            , PlatformUtil.getPlatformNameByUserType(PlatformUtil.getUserType(loginPlatform))
                                            , eventName);
                                }
                            }
                        }
                        break;
                    case ERROR:
                        String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        LoginReporter.sendLoginRes(String.valueOf(-3000),
                                userInfoResponseResource.message, PlatformUtil.getPlatformNameByUserType(PlatformUtil.getUserType(loginPlatform)), loginId);
                        // In the i18n flavor, the network error is only shown as a message and the
                        // callback is not called. Other flavors report it through onFailed with
                        // -3000.
                        if (isI18nFlavor()) {
                            ResultNotifier.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), errorMsg);
                        } else if (callback != null) {
                            callback.onFailed(-3000, errorMsg, String.valueOf(-3000));
                        }

                        if (userInfoResponseResource != null) {
                            LoginReporter.sendLoginFail(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                    "", -3000, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_reason_error), LoginReporter.combineExtraMsg(loginInfo.error, loginInfo.errorMsg), userInfoResponseResource.logId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginType());

                            AccountMonitor.authLoginFailMonitor(-3000
                                    , "-3000"
                                    , userInfoResponseResource.message
                                    , PlatformUtil.getPlatformNameByUserType(PlatformUtil.getUserType(loginPlatform))
                                    , "bsdk_fail");
                        }
                        break;
                }
            }
        });

    }

    /**
     * Looks through the "connects" array in the raw data and returns the sec_platform_uid of the
     * first entry whose platform is "aweme_v2". Returns null when the key is missing or null, the
     * array is empty, or no entry matches. Example: a toutiao entry followed by an aweme_v2 entry
     * returns the second entry's uid.
     */
    private String awemeSecUid(JSONObject extra) {
        if (null == extra || extra.isNull("connects")) {
            return null;
        }
        Timber.tag("gsdk_login").d(extra.toString());
        JSONArray connects = null;
        try {
            // A "connects" value that is not an array throws here. That is logged, and the null
            // check below returns null.
            connects = extra.getJSONArray("connects");
        } catch (JSONException e) {
            Timber.tag("gsdk_login").e(e.getMessage());
        }
        if (null == connects || connects.length() <= 0) {
            return null;
        }
        for (int i = 0; i < connects.length(); i++) {
            try {
                if (connects.getJSONObject(i).getString("platform").equals("aweme_v2")) {
                    return connects.getJSONObject(i).getString("sec_platform_uid");
                }
            } catch (Exception e) {
                Timber.tag("gsdk_login").e(e.getMessage());
            }
        }
        return null;
    }

}
