/*
 * Implements AuthHandler on top of PlatformSdk. init registers the account library with an
 * AccountSdkDelegate. For each platform whose id in AccountConfig.config is non-empty, it also
 * initialises that platform's SDK and records the id on the LoginPlatform constant. authorize
 * starts the chosen platform's login through its service, wraps the listener in a callback from
 * AccountLoginHelper, and keeps the returned AuthSession. The host activity must pass its result
 * to onActivityResult, which hands it to that session once and then clears it. So init must
 * precede authorize, and only the most recent session receives a result.
 */
package sdk.tt_sdk_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;

import sdk.tt_sdk_common.LoadingActivity;
import sdk.wrapper_account.AuthSession;
import sdk.wrapper_account.AuthorizeResult;
import sdk.wrapper_account.FacebookConfig;
import sdk.wrapper_account.FacebookLoginService;
import sdk.wrapper_account.GoogleAuthConfig;
import sdk.wrapper_account.GoogleConfig;
import sdk.wrapper_account.GoogleLoginService;
import sdk.wrapper_account.KakaoConfig;
import sdk.wrapper_account.KakaoLoginService;
import sdk.wrapper_account.LineConfig;
import sdk.wrapper_account.LineLoginService;
import sdk.wrapper_account.PlatformError;
import sdk.wrapper_account.PlatformSdk;
import sdk.wrapper_account.PrivacyConfig;
import sdk.wrapper_account.TwitterConfig;
import sdk.wrapper_account.TwitterLoginService;
import sdk.wrapper_account.VkConfig;
import sdk.wrapper_account.VkLoginService;
import sdk.wrapper_account.AccountSdk;

import timber.log.Timber;

public class AuthManager implements AuthHandler {
    /**
     * Session of the last login started by authorize. Only one is held, so starting another login
     * before the first returns replaces it. onActivityResult clears it.
     */
    private AuthSession authSession;

    @Override
    public void init(Context context) {
        // Account SDK Init
        AccountSdk.init(new AccountSdkDelegate(context));

        // authorize checks the same id fields. A platform skipped here therefore reaches
        // showAuthFailure instead of an uninitialised SDK.
        if (!TextUtils.isEmpty(AccountConfig.config.facebookPlatFormId)) {
            PrivacyConfig.setEnableLDUForCalifornia();
            PlatformSdk.init(context, new FacebookConfig());
            LoginPlatform.Facebook.setPlatformId(AccountConfig.config.facebookPlatFormId);
        }
        if (!TextUtils.isEmpty(AccountConfig.config.googlePlatFormId)) {
            // Google is set up with two configs: one carrying the app id, and an OAuth config with
            // the authorization and token endpoints plus the web app id.
            PlatformSdk.init(context, new GoogleConfig(AccountConfig.config.sGoogleAppId));
            PlatformSdk.init(context, new GoogleAuthConfig(
                    "https://accounts.google.com/o/oauth2/v2/auth",
                    "https://www.googleapis.com/oauth2/v4/token",
                    AccountConfig.config.sGoogleWebAppId
            ));
            LoginPlatform.Google.setPlatformId(AccountConfig.config.googlePlatFormId);
        }
        if (!TextUtils.isEmpty(AccountConfig.config.linePlatFormId)) {
            PlatformSdk.init(context, new LineConfig(AccountConfig.config.sLineChannelId));
            LoginPlatform.Line.setPlatformId(AccountConfig.config.linePlatFormId);
        }
        if (!TextUtils.isEmpty(AccountConfig.config.twitterPlatFormId)) {
            PlatformSdk.init(context, new TwitterConfig(
                    AccountConfig.config.sTwitterKey,
                    AccountConfig.config.sTwitterSecret
            ));
            LoginPlatform.Twitter.setPlatformId(AccountConfig.config.twitterPlatFormId);
        }
        if (!TextUtils.isEmpty(AccountConfig.config.kakaoTalkPlatFormId)) {
            PlatformSdk.init(context, new KakaoConfig());
            LoginPlatform.Kakao.setPlatformId(AccountConfig.config.kakaoTalkPlatFormId);
        }
        if (!TextUtils.isEmpty(AccountConfig.config.vkPlatFormId)) {
            PlatformSdk.init(context, new VkConfig());
            LoginPlatform.Vk.setPlatformId(AccountConfig.config.vkPlatFormId);
        }
    }

    @Override
    public void authorize(Activity activity, LoginPlatform platform, @NonNull AuthTypes.AuthListener listener, String registPlatformId, boolean byDirectoRequest) {
        // A null platform gets the not-implemented toast and returns without notifying the
        // listener.
        if (platform == null) {
            Toast.makeText(activity, "The function has not been implemented yet, please wait a moment...", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (platform) {
            case Facebook:
                if (!TextUtils.isEmpty(AccountConfig.config.facebookPlatFormId)) {
                    // public_profile is always requested. USER_FRIENDS is added only when
                    // facebook_friend_permission is set.
                    if (AccountConfig.config.facebook_friend_permission) {
                        authSession = PlatformSdk.getService(FacebookLoginService.class).loginWithReadPermissions(
                                activity,
                                ListUtil.withList("public_profile", USER_FRIENDS),
                                AccountLoginHelper
                                        .getInstance().authorizeCallback(activity, platform, listener, registPlatformId, byDirectoRequest));
                    } else {
                        authSession = PlatformSdk.getService(FacebookLoginService.class).loginWithReadPermissions(
                                activity,
                                ListUtil.withList("public_profile"),
                                AccountLoginHelper
                                        .getInstance().authorizeCallback(activity, platform, listener, registPlatformId, byDirectoRequest));
                    }
                } else {
                    showAuthFailure(platform,activity);
                }
                break;
            case Google:
                if (!TextUtils.isEmpty(AccountConfig.config.googlePlatFormId)) {
                    // setAuth writes to the shared enum constant, so every later reader of
                    // LoginPlatform.Google sees level 1. The same 1 is passed to authorize.
                    platform.setAuth(1);
                    // A NullPointerException here is logged and reported to the listener as an
                    // authorization failure; authSession keeps its previous value.
                    try {
                        authSession = PlatformSdk.getService(GoogleLoginService.class).authorize(
                                activity,
                                1,
                                AccountLoginHelper.getInstance().authorizeCallback(activity, platform, listener, registPlatformId, byDirectoRequest));
                    } catch (NullPointerException e) {
                        Timber.tag("GSDK").e(e.getLocalizedMessage());
                        listener.onFailed(-100001, e.getLocalizedMessage(), "");
                    }
                } else {
                    showAuthFailure(platform,activity);
                }
                break;
            case Line:
                if (!TextUtils.isEmpty(AccountConfig.config.linePlatFormId)) {
                    authSession = PlatformSdk.getService(LineLoginService.class).authorize(
                            activity,
                            AccountLoginHelper.getInstance().authorizeCallback(activity, platform, listener, registPlatformId, byDirectoRequest));
                } else {
                    showAuthFailure(platform,activity);
                }
                break;
            case Twitter:
                if (!TextUtils.isEmpty(AccountConfig.config.twitterPlatFormId)) {
                    authSession = PlatformSdk.getService(TwitterLoginService.class).authorize(
                            activity,
                            AccountLoginHelper.getInstance().authorizeCallback(activity, platform, listener, registPlatformId, byDirectoRequest));
                } else {
                    showAuthFailure(platform,activity);
                }
                break;
            case Vk:
                if (!TextUtils.isEmpty(AccountConfig.config.vkPlatFormId)) {
                    authSession = PlatformSdk.getService(VkLoginService.class).authorize(
                            activity,
                            AccountLoginHelper.getInstance().authorizeCallback(activity, platform, listener, registPlatformId, byDirectoRequest));
                } else {
                    showAuthFailure(platform,activity);
                }
                break;
            case Kakao:
                if (!TextUtils.isEmpty(AccountConfig.config.kakaoTalkPlatFormId)) {
                    authSession = PlatformSdk.getService(KakaoLoginService.class).authorize(
                            activity,
                            AccountLoginHelper.getInstance().authorizeCallback(activity, platform, listener, registPlatformId, byDirectoRequest));
                } else {
                    showAuthFailure(platform,activity);
                }
                break;
            // These constants, and any not listed above, only show a toast. The listener is never
            // called, and authSession keeps its previous value.
            case Tiktok:
            case SuccessionCode:
            case PASSWORD:
            default:
                Toast.makeText(activity, "The function has not been implemented yet, please wait a moment...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void authorize(Activity activity, LoginPlatform platform, AuthTypes.AuthListener listener, String registPlatformId) {
        // The short form always passes byDirectoRequest as false.
        this.authorize(activity, platform, listener, registPlatformId, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The field is cleared whatever the request code and even when it is already null. A
        // second result for the same login is therefore ignored.
        if (authSession != null) {
            authSession.onActivityResult(requestCode, resultCode, intent);
        }
        authSession = null;
    }

    /**
     * Static callback not tied to any session. On success the bundle goes to
     * ResultNotifier.onSuccess. On error the message joins code and text, e.g. code 5 with message
     * x gives "error 5 x". A null error is logged but not reported.
     */
    public static AuthorizeResult simpleCallback() {
        return new AuthorizeResult() {
            @Override
            public void onSuccess(Bundle bundle) {
                Timber.tag("devuser").d("onSuccess: ");
                ResultNotifier.onSuccess(bundle);
            }

            @Override
            public void onError(PlatformError error) {
                Timber.tag("devuser").d("onError: ");
                if (error != null) {
                    ResultNotifier.onError("error " + error.platformErrorCode + " " + error.platformErrorMsg);
                }
            }
        };
    }

    /**
     * Facebook permission added next to public_profile when friend access is enabled.
     */
    public static final String USER_FRIENDS = "user_friends";

    /**
     * Fallback for a platform whose id is not configured. The dialog is dismissed and a toast
     * shown only when the context is a LoadingActivity. Any non-null context still reports a
     * -100001 failure, labelled with the platform name resolved through its user type. A null
     * context does nothing.
     */
    private void showAuthFailure(LoginPlatform platform,Context context){
        if (context instanceof LoadingActivity){
            ((LoadingActivity) context).dismissLoadingDialog();
            Toast.makeText(context, R.string.gsdk_account_authorization_failure, Toast.LENGTH_SHORT).show();
        }
        if (context != null){
            AccountMonitor.authLoginFailMonitor(-100001,
                    "-100001",
                    context.getResources().getString(R.string.gsdk_account_authorization_failure),
                    PlatformUtil.getPlatformNameByUserType(PlatformUtil.getUserType(platform)),
                    "passport_fail"
            );
        }
    }
}
