/*
 * Converts third-party login error codes into the negative G codes used by two flows,
 * authorization login and switch login, and logs every conversion under the ErrorCodeManager tag.
 * It also packs an ErrorInfo's four error fields into one JSON string and unpacks that string into
 * OriginErrorCodes. splitOriginErrorCodes is the inverse of combineOriginErrorCodes, and missing
 * integers come back as CODE_SPLIT_FAIL.
 */
package sdk.tt_sdk_account

import sdk.wrapper_account.ErrorInfo
import org.json.JSONObject
import timber.log.Timber

object ErrorCodeUtils {

    /**
     * 授权登录错误码转换
     */
    @JvmStatic
    fun getAuthLoginErrorGCode(thirdErrorCode: Int): Int {
        // Codes 1 to 11 map to -(100170 + code), for example 3 becomes -100173, and codes 13 to 17
        // map to -(100169 + code), for example 13 becomes -100182. -1004 and -1001 share -100103,
        // and every unlisted code, such as 12, becomes -100199.
        val gErrorCode: Int = when (thirdErrorCode) {
            -1011 -> (-100127)
            -1005 -> (-100198)
            -1004 -> (-100103)
            -1001 -> (-100103)
            -15 -> (-100198)
            -14 -> (-100198)
            -13 -> (-100198)
            -12 -> (-100198)
            1 -> (-100171)
            2 -> (-100172)
            3 -> (-100173)
            4 -> (-100174)
            5 -> (-100175)
            6 -> (-100176)
            7 -> (-100177)
            8 -> (-100178)
            9 -> (-100179)
            10 -> (-100180)
            11 -> (-100181)
            13 -> (-100182)
            14 -> (-100183)
            15 -> (-100184)
            16 -> (-100185)
            17 -> (-100186)
            999 -> (-100187)
            1902 -> (-100113)
            else -> (-100199)
        }
        Timber.tag("ErrorCodeManager").d("getAuthLoginErrorGCode -> convert $thirdErrorCode to $gErrorCode")
        return gErrorCode
    }

    /**
     * 切换登录错误码转换
     */
    @JvmStatic
    fun getSwitchLoginErrorGCode(thirdErrorCode: Int): Int {
        // This follows the auth table shifted by 100, so 1 becomes -100071 and 999 becomes
        // -100087. -1011, -1004, -1001 and 1902 have no entry here, so they fall through to
        // -100099.
        val switchLoginErrorCode: Int = when (thirdErrorCode) {
            -1005 -> (-100098)
            -15 -> (-100098)
            -14 -> (-100098)
            -13 -> (-100098)
            -12 -> (-100098)
            1 -> (-100071)
            2 -> (-100072)
            3 -> (-100073)
            4 -> (-100074)
            5 -> (-100075)
            6 -> (-100076)
            7 -> (-100077)
            8 -> (-100078)
            9 -> (-100079)
            10 -> (-100080)
            11 -> (-100081)
            13 -> (-100082)
            14 -> (-100083)
            15 -> (-100084)
            16 -> (-100085)
            17 -> (-100086)
            999 -> (-100087)
            else -> (-100099)
        }
        Timber.tag("ErrorCodeManager").d("getSwitchLoginErrorGCode -> convert $thirdErrorCode to $switchLoginErrorCode")
        return switchLoginErrorCode
    }


    /**
     * Int.MIN_VALUE is the sentinel for an integer field that was absent or could not be read from
     * the JSON.
     */
    const val CODE_SPLIT_FAIL = Int.MIN_VALUE
    data class OriginErrorCodes(
        var error: Int = CODE_SPLIT_FAIL,
        var errorMsg: String = "",
        var detailErrorCode: Int = CODE_SPLIT_FAIL,
        var detailErrorMsg: String = ""
    )
    /**
     * 组合error、errorMsg、mDetailErrorCode、mDetailErrorMsg，用于错误码拼接到一起
     */
    @JvmStatic
    fun combineOriginErrorCodes(errorInfo: ErrorInfo?): String {
        /**
         * A null ErrorInfo gives an empty string, and splitOriginErrorCodes turns that back into
         * an all-default OriginErrorCodes.
         */
        errorInfo ?: return ""
        val json = JSONObject()
        try {
            json.put("error", errorInfo.error)
            json.put("errorMsg", errorInfo.errorMsg)
            json.put("detailErrorCode", errorInfo.mDetailErrorCode)
            json.put("detailErrorMsg", errorInfo.mDetailErrorMsg)
        } catch (e: Exception) {
            return ""
        }

        return json.toString()
    }

    /**
     * 拆分originErrorCodes用的函数
     */
    @JvmStatic
    fun splitOriginErrorCodes(originErrorCodes: String?): OriginErrorCodes {
        val ret = OriginErrorCodes()
        if (originErrorCodes.isNullOrEmpty()) {
            return ret
        }

        try {
            // A malformed string makes the JSONObject constructor throw before any field is
            // assigned, so the catch returns the defaults. optInt falls back to CODE_SPLIT_FAIL
            // when a key is missing or its value is not numeric.
            val json = JSONObject(originErrorCodes)
            ret.error = json.optInt("error", CODE_SPLIT_FAIL)
            ret.errorMsg = json.optString("errorMsg", "")
            ret.detailErrorCode = json.optInt("detailErrorCode", CODE_SPLIT_FAIL)
            ret.detailErrorMsg = json.optString("detailErrorMsg", "")
        } catch (e: Exception) {
            return ret
        }

        return ret
    }

}
