/*
 * Handles the outcome of a login or guest-bind request delivered as a Resource<UserInfoResponse>.
 * Both observers first dismiss the LoginActivity loading dialog once the status leaves LOADING. On
 * a successful response they stamp ttUserId onto the user data, publish it to LoginViewModel's
 * login LiveData, turn the is_auto_login preference on and save the account through
 * AccountLocalStore. On a failed response or a network error they show a message, turn
 * is_auto_login off and report a failure to AccountMonitor. getBindWayByUserType supplies the
 * label those reports carry. The activity must be a LoginActivity, because both cast it.
 */
package sdk.tt_sdk_account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public class LoginObservers {
    public static void observerAccountLogin(Resource<UserInfoResponse> resource,
                                            final Activity activity, long ttUserId, int userType){
        // bindPhone is false here, so userType 2 is reported through the verification-code
        // monitors.
        observerAccountLogin(resource, activity, ttUserId, false, userType);
    }

    public static void observerAccountLogin(Resource<UserInfoResponse> resource,
                                            final Activity activity, long ttUserId, boolean bindPhone, int userType) {
        // Timing starts on entry, so the reported duration covers only this method's work up to
        // the SUCCESS branch, not the request itself.
        long startTime = System.currentTimeMillis();

        // Any status other than LOADING closes the dialog, unless the activity is null or
        // finishing.
        if (resource.status != Resource.Status.LOADING &&
                activity != null && !activity.isFinishing()) {
            ((LoginActivity) activity).dismissLoadingDialog();
        }

        switch (resource.status) {
            case SUCCESS: {
                long endTime = System.currentTimeMillis();
                UserInfoResponse response = resource.data;
                // A SUCCESS without a body returns quietly: no preference change, no message and
                // no monitor event.
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    UserInfoData userInfoData = response.data;
                    if (userInfoData != null) {
                        // The caller's ttUserId overrides the server value before the data is
                        // published or saved.
                        userInfoData.ttUserId = ttUserId;
                    }
                    response.data = userInfoData;
                    if (activity != null && !activity.isFinishing()) {
                        // LiveData.setValue must run on the main thread, so this observer has to
                        // be called there.
                        ViewModelProviders.of((LoginActivity) activity).get(LoginViewModel.class).getLoginLiveData().setValue(response);
                    }

                    SpUtil.setSharedPreferences("is_auto_login", true,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    // save user info
                    if (response.data != null) {
                        new AccountLocalStore().saveLoginAccount(response.data);
                    }

                    // userType 2 goes to the phone monitors, with bindPhone choosing the password
                    // event over the code event. Any other type reports a platform login labelled
                    // by getBindWayByUserType. Null user data reports nothing.
                    if (userInfoData != null && userInfoData.userType == 2) {

                        if (bindPhone) {
                            AccountMonitor.phonePasswordLoginSuccessMonitor(userInfoData.userId, endTime - startTime);
                        } else {
                            AccountMonitor.phoneCodeLoginSuccessMonitor(userInfoData.userId, endTime - startTime);
                        }


                    } else if (userInfoData != null && userInfoData.userType != 2){

                        if (userInfoData != null){
                            AccountMonitor.authLoginSuccessMonitor(userInfoData.userId, getBindWayByUserType(userInfoData.userType,bindPhone),endTime - startTime);
                        }
                    }
                } else {
                    String message = response.message;
                    if (!TextUtils.isEmpty(message)) {
                        ResultNotifier.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), message);
                    }

                    SpUtil.setSharedPreferences("is_auto_login", false,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    // The code is turned into text here and parsed back in logLoginFailure, e.g.
                    // code 1001 is reported as both 1001 and "1001".
                    logLoginFailure(response.code + "", response.message,userType, bindPhone);
                }
                break;
            }
            case ERROR: {
                // A transport error has no server code, so the fixed code -3000 is reported with
                // the resource message.
                Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                ResultNotifier.t(context, context.getResources().getString(R.string.gsdk_account_network_error));

                if (resource != null){
                    logLoginFailure("-3000", resource.message,userType,bindPhone);
                }

                SpUtil.setSharedPreferences("is_auto_login", false,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                break;
            }
            case LOADING: {
                break;
            }
        }
    }

    /**
     * Same flow as observerAccountLogin, but for binding a guest account. The success and failure
     * events are the visitor-bind monitors, and the label comes from the userType argument, not
     * from the returned data.
     */
    public static void observerBindVisitor(Resource<UserInfoResponse> resource,
                                           final Activity activity, long ttUserId,int userType,boolean bindPhone) {
        long startTime = System.currentTimeMillis();
        if (resource.status != Resource.Status.LOADING &&
                activity != null && !activity.isFinishing()) {
            ((LoginActivity) activity).dismissLoadingDialog();
        }

        switch (resource.status) {
            case SUCCESS: {
                long endTime = System.currentTimeMillis();
                UserInfoResponse response = resource.data;
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    UserInfoData userInfoData = response.data;
                    if (userInfoData != null) {
                        userInfoData.ttUserId = ttUserId;
                    }
                    response.data = userInfoData;
                    if (activity != null && !activity.isFinishing()) {
                        ViewModelProviders.of((LoginActivity) activity).get(LoginViewModel.class).getLoginLiveData().setValue(response);
                    }

                    SpUtil.setSharedPreferences("is_auto_login", true,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    // save user info
                    if (response.data != null) {
                        new AccountLocalStore().saveLoginAccount(response.data);
                    }
                    if (userInfoData != null) {
                        AccountMonitor.authVisitorBindSuccessMonitor(userInfoData.userId,getBindWayByUserType(userType,bindPhone),endTime - startTime);
                    }
                    // Only the CN flavor marks the visitor state as bound after success. Other
                    // flavors leave it unchanged.
                    if (FlavorUtilKt.isCnFlavor()) {
                        VisitorStateManager.changeVisitorState(true);
                    }
                } else {
                    if (!TextUtils.isEmpty(response.message)) {
                        ResultNotifier.t(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), response.message);
                    }

                    SpUtil.setSharedPreferences("is_auto_login", false,
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());

                    if (response != null){
                        // The server code fills both code arguments.
                        AccountMonitor.authVisitorBindFailMonitor(response.code,response.code, response.message,getBindWayByUserType(userType,bindPhone));
                    }
                }
                break;
            }
            case ERROR: {
                Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
                ResultNotifier.t(context, context.getResources().getString(R.string.gsdk_account_network_error));

                if (resource != null){
                    AccountMonitor.authVisitorBindFailMonitor(-3000,-3000,resource.message,getBindWayByUserType(userType,bindPhone));
                }

                SpUtil.setSharedPreferences("is_auto_login", false,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                break;
            }
            case LOADING: {
                break;
            }
        }
    }

    /**
     * Gives the label for monitor events. userType 2 yields "password" when bindPhone is set and
     * "verify_code" otherwise. Other types yield the matching LoginPlatform name, e.g. a type
     * resolving to Kakao gives "kakaotalk". A type with no platform gives an empty string.
     */
    public static String getBindWayByUserType(int userType,boolean bindPhone){
        if (userType == 2){
            if (bindPhone)
                return "password";
            return "verify_code";
        }
        LoginPlatform loginPlatform = PlatformUtil.getPlatformByUserType(userType);
        if (loginPlatform != null){
            return loginPlatform.getPlatformName();
        }
        return "";
    }

    /**
     * Chooses the phone-password, phone-code or platform failure monitor from userType and
     * bindPhone. Platform failures are always labelled with bindPhone false. rawCode must be
     * numeric text, or Integer.valueOf throws NumberFormatException.
     */
    private static void logLoginFailure(String rawCode, String rawMsg,int userType,boolean bindPhone) {
        if (userType == 2 && bindPhone) {
            AccountMonitor.phonePasswordLoginFailMonitor(Integer.valueOf(rawCode), rawCode, rawMsg,"bsdk_bind_visitor_cancel_fail");
        } else if (userType == 2){
            AccountMonitor.phoneCodeLoginFailMonitor(Integer.valueOf(rawCode), rawCode, rawMsg,"bsdk_bind_visitor_cancel_fail");
        } else {
            AccountMonitor.authLoginFailMonitor(Integer.valueOf(rawCode), rawCode, rawMsg, getBindWayByUserType(userType,false),"bsdk_bind_visitor_cancel_fail");
        }
    }


}
