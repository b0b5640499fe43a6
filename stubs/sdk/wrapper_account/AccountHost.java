/*
 * Stand-in for the passport SDK's host interface: what the app gives the passport SDK (server,
 * network, monitor, flags).
 */
package sdk.wrapper_account;

import android.content.Context;

public interface AccountHost {
    /** Base URL of the passport server, ending with '/'. */
    String host();

    Context getApplicationContext();

    NetworkClient getNetwork();

    boolean isSecureCaptchaEnabled();

    boolean isSupportMultiLogin();

    boolean isSaveLoginInfo();

    EventMonitor getMonitor();

    AccountVerifyService getIBdTruing();

    SecProvider getISec();

    boolean isLocalTest();
}
