/*
 * Stand-in for the passport SDK's verification (captcha) service interface, supplied by the host.
 * The stand-in passport server never asks for a captcha, so nothing here is called.
 */
package sdk.wrapper_account;

import android.content.Context;

public interface AccountVerifyService {
    boolean init(Context context);

    boolean forceDisable();

    void showVerifyDialog(int type, VerifyDialogCallback callback);

    /** Answer of the verification dialog (no member is used by the module or the stand-in). */
    interface VerifyDialogCallback {
    }
}
