/*
 * Implements AccountVerifyService with fixed answers: init accepts any context and returns true,
 * and forceDisable returns false.
 */
package sdk.tt_sdk_account

import android.content.Context
import sdk.wrapper_account.AccountVerifyService

class VerifyDialogProvider : AccountVerifyService {

    override fun init(context: Context): Boolean {
        return true;
    }

    override fun forceDisable(): Boolean {
        return false;
    }

    override fun showVerifyDialog(type: Int, callback: AccountVerifyService.VerifyDialogCallback) {

    }

}
