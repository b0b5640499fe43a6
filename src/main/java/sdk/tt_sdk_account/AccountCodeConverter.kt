/*
 * Maps AccountCodeResponse replies to the game-facing TTAccountCodeResult. Code and message are
 * copied unchanged.
 */
package sdk.tt_sdk_account

import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult

object AccountCodeConverter {

    fun toTTAccountCodeResult(response: AccountCodeResponse): TTAccountCodeResult {
        val result = TTAccountCodeResult(response.code, response.message)
        // The safe call leaves accountCode null when the reply has no data.
        result.accountCode = response.data?.account_code
        return result
    }

    /**
     * The risk-check codes, as UserInfoResponse.isSharkProcessingError.
     */
    fun isSharkProcessingError(response: AccountCodeResponse): Boolean {
        return response.code == -30001 || response.code == -30002
    }
}
