/*
 * Takes the result of a lookup of stored user records and marks the first record as user type 100,
 * taking its nickname from the account code when one was given. The record is saved through
 * AccountLocalStore first. The same type and nickname are then set on the TTUserInfo held by the
 * AccountLoginHelper singleton, so the stored record and the in-memory user match. A null or empty
 * list, or a failed lookup, is only logged and changes nothing.
 */
package sdk.tt_sdk_account

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo

internal class AccountCodeUserTypeCallback
/**
 * @param accountCodeResult 传入此次用于登录的账号账号信息，目前只为了拿到自助账号。
 */(private val accountCodeResult: TTAccountCodeResult?) : ICallback<List<UserInfoData>> {

    override fun onSuccess(result: List<UserInfoData>?) {

        // Only result[0] is changed and saved; any further records in the list are left untouched.
        if (!result.isNullOrEmpty()) {
            val userInfoData = result[0]
            userInfoData.userType = 100
            // When accountCodeResult is null, the nickname already stored is kept, and the
            // in-memory nickname below is not set either.
            if (accountCodeResult != null) {
                userInfoData.nickname = accountCodeResult.accountCode
            }
            //将用户数据存入数据库
            // Persist the updated record before mirroring the same values onto the in-memory
            // TTUserInfo.
            AccountLocalStore().saveLoginAccount(userInfoData)
            val helper = AccountLoginHelper.getInstance()
            val ttUserInfo: TTUserInfo = helper.ttUserInfo
            ttUserInfo.setUserType(100)
            if (accountCodeResult != null) {
                ttUserInfo.setNickname(accountCodeResult.accountCode)
            }
            DebugLogger.d("AccountCodeManager", "createAccountCode -> changeCurrentAccountUserType, success}")
        } else {
            DebugLogger.d("AccountCodeManager", "createAccountCode -> changeCurrentAccountUserType, failed, reason: result is null or Empty $result}")
        }
    }

    // The failure value is a list type but is never read; the method only logs.
    override fun onFailed(exception: List<UserInfoData>?) {
        DebugLogger.d("AccountCodeManager", "createAccountCode -> changeCurrentAccountUserType, failed, reason: query history account error}")
    }
}
