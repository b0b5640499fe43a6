package sdk.tt_sdk_account

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.module.database.api.UserInfoData

/**
 * The visitor accounts (user type 1) of the login history.
 */
object VisitorAccountRepository {

    /**
     * Reads the history off the main thread and calls back on the main thread.
     */
    @JvmStatic
    fun getAllVisitorAccountAsync(callback: @JvmSuppressWildcards (List<UserInfoData>) -> Unit) {
        // Each call starts a new thread. The post hands the list, even an empty one, back on the
        // main looper.
        Thread {
            val visitors = AccountLocalStore().loginHistory.filter { it.userType == 1 }
            Handler(Looper.getMainLooper()).post { callback(visitors) }
        }.start()
    }
}
