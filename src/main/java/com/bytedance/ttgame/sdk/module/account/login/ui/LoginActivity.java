package com.bytedance.ttgame.sdk.module.account.login.ui;

import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import sdk.tt_sdk_account.AuthorizeServiceProvider;
import sdk.tt_sdk_common.LoadingActivity;

/**
 * The login screen. Platform sign-in results come back here and go on to the AuthHandler.
 */
public class LoginActivity extends LoadingActivity {
    public static final String EXTRA_PWD_LOGIN = "is_pwd_login";
    /** Set when the user cancels a CN third-party login, so the failure is not reported. */
    public static boolean ISCNAuthLoginCancel = false;

    /**
     * The phone login used a password rather than a verification code.
     */
    public boolean isPwdLogin() {
        // A missing extra counts as a code login.
        return getIntent().getBooleanExtra(EXTRA_PWD_LOGIN, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the module's AuthHandler after super, which needs
        // AuthorizeServiceProvider registered by AccountModule.init.
        ModuleManager.INSTANCE.getService(AuthorizeServiceProvider.class).provideAuthorizeService()
                .onActivityResult(requestCode, resultCode, data);
    }
}
