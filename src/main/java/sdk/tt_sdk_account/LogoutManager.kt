/*
 * Logs out the current account only when one is logged in, and reports the result to an optional
 * LogoutCallback. judgeLogout checks IAccountService.isLogin. If an account is logged in, it calls
 * logout with the app context from IMainInternalService. On success it refreshes the applog custom
 * headers, reports success through LoginReporter and calls logoutSuccess. On failure it shows the
 * error message, reports the error code and message, and calls logoutFailed.
 */
package sdk.tt_sdk_account

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.rocketapi.account.UserInfoResult

/**
 * 退出账号
 */
object LogoutManager {

    const val TAG = "LogoutManager"

    @JvmStatic
    fun judgeLogout(callback: LogoutCallback?) {
        val accountService = ModuleManager.getService(IAccountService::class.java)!!
        if (accountService.isLogin) {
            val service = ModuleManager.getService(IMainInternalService::class.java)!!
            val context:Context = service.getAppContext()
            DebugLogger.d(TAG, "judgeLogout -> current state is login, start logout action")
            ModuleManager.getService(IAccountService::class.java)!!.logout(context, object : IAccountCallback<UserInfoResult> {
                override fun onSuccess(result: UserInfoResult?) {
                    DebugLogger.d(TAG, "judgeLogout -> logout success")
                    // Uses ?. here, so a missing IMainInternalService skips the header update
                    // instead of throwing as the !! lookups above would.
                    ModuleManager.getService(IMainInternalService::class.java)?.appLogUpdateCustomHeaders()
                    LoginReporter.sendSwitchLoginLogoutCurrentResult(true, null, null)
                    callback?.logoutSuccess()
                }

                override fun onFailed(exception: UserInfoResult?) {
                    // exception may be null; then the log prints "null", and a null code and
                    // message are passed on below.
                    DebugLogger.d(TAG, "judgeLogout -> logout fail, error info: %s", exception ?: "null")
                    ResultNotifier.t(context,exception?.message)
                    LoginReporter.sendSwitchLoginLogoutCurrentResult(false, exception?.code?.toString(), exception?.message)
                    callback?.logoutFailed()
                }
            })
        } else {
            // With no logged-in account, callers get logoutSuccess directly, the same signal as
            // after a real logout.
            DebugLogger.d(TAG, "judgeLogout -> no logout")
            callback?.logoutSuccess()
        }
    }

    /**
     * A null callback is allowed; every call on it in judgeLogout goes through ?.
     */
    interface LogoutCallback {

        fun logoutSuccess()

        fun logoutFailed()

    }

}
