/*
 * Wraps four server calls made through AccountCodeApi: creating an account code with a password,
 * querying it, changing its password, and logging in with code plus password. Each call turns its
 * asynchronous reply into onSuccess or onFailed on the caller's ICallback. The create and modify
 * paths check the password locally first and return without sending anything when it is rejected.
 * Create, query and modify carry the token from getToken, and a reply counts as success only when
 * its body code is 0. When the body signals a shark-processing error, modify and login show
 * SharkProcessingHelper's dialog and then resend the same request. A successful login stores the
 * account, the is_auto_login flag and the shared user info that later token lookups read.
 */
package sdk.tt_sdk_account

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.sdk.module.account.api.AccountCodeApi
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.TTAccountCodeResult
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 接班码管理类
 */
object AccountCodeManager {

    private const val TAG = "AccountCodeManager"

    /**
     * Operation types passed to LoginReporter.sendAccountCodeOperationResult, so create and modify
     * outcomes are reported under separate names. Query reports nothing, and login reports through
     * sendLoginRes and sendLoginFail instead.
     */
    private const val OP_TYPE_CREATE = "account_create_password_res"
    private const val OP_TYPE_MODIFY = "account_modify_password_res"

    /**
     * Request parameter keys. ACCOUNT_PASSWORD and ACCOUNT_CODE_PASSWORD have the same wire name
     * "password" but belong to different requests: the first to creation, the second to login
     * alongside ACCOUNT_CODE.
     */
    private const val TOKEN = "token"
    private const val ACCOUNT_PASSWORD = "password"
    private const val NEW_PASSWORD = "new_password"
    private const val OLD_PASSWORD = "old_password"
    private const val ACCOUNT_CODE = "account_code"
    private const val ACCOUNT_CODE_PASSWORD = "password"
    private const val LOGIN_ID = "login_id"
    private const val UI_FLAG = "ui_flag"

    /**
     * Result code for an HTTP reply that is unsuccessful or has no body. It is distinct from the
     * server's own code in a body and from -3000, which every onFailure here uses for transport
     * errors.
     */
    private const val RESULT_CODE_FAIL = -1

    // 8-20 位字母数字，至少包含两类字符
    private const val PASSWORD_REGEX =
        "(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$"

    /**
     * The provider is built on the first request, not when the object is initialised. Kotlin's
     * default lazy is synchronized, so concurrent first calls still share one
     * BsdkRetrofitProvider.
     */
    private val retrofitLazy = lazy { BsdkRetrofitProvider() }

    /**
     * Every request creates its AccountCodeApi from this one shared instance.
     */
    private val retrofit: IRetrofit
        get() = retrofitLazy.value

    /**
     * 创建接班码
     */
    @JvmStatic
    fun createAccountCode(
        accountPassword: String?,
        listener: ICallback<TTAccountCodeResult>?
    ) {
        // Validation runs in a fixed order: length first, then format. For example, a 5-character
        // password gets -103001 and never reaches the regex. Each local rejection is reported
        // under OP_TYPE_CREATE with the same code and message given to the listener, then returns
        // before any request is built.
        DebugLogger.d(TAG, "createAccountCode(***)")
        // If IMainInternalService is not registered, context is null and orEmpty makes the error
        // message an empty string; the failure is still reported and delivered.
        val context = ModuleManager.getService(IMainInternalService::class.java)?.appContext
        // 判断密码长度是否正确
        if (!PasswordValidator.verifyStringLength(8, 20, accountPassword)) {
            DebugLogger.d(TAG, "createAccountCode -> password length error, length:${accountPassword?.length}")
            val errorMsg =
                context?.getString(R.string.gsdk_account_password_length_error_message).orEmpty()
            LoginReporter.sendAccountCodeOperationResult(
                OP_TYPE_CREATE,
                false,
                (-103001).toString(),
                errorMsg
            )
            // Report first, then listener, in both local checks, so the event is sent even when no
            // listener was passed.
            listener?.onFailed(
                TTAccountCodeResult(
                    -103001,
                    errorMsg
                )
            )
            return
        }
        // 判断密码规则是否正确
        if (!PasswordValidator.verifyStringFormat(
                PASSWORD_REGEX,
                accountPassword
            )
        ) {
            // Reached when the length check passed but PASSWORD_REGEX rejects the text. Every
            // alternative of lookaheads requires characters from two different classes among upper
            // case, lower case and digits. So "abcdefgh" and "12345678" fail while "abcd1234"
            // passes, and any other character, as in "abcd_123", fails the anchored class.
            DebugLogger.d(TAG, "createAccountCode -> password format error}")
            val errorMsg =
                context?.getString(R.string.gsdk_account_password_format_error_message).orEmpty()
            LoginReporter.sendAccountCodeOperationResult(
                OP_TYPE_CREATE,
                false,
                (-103002).toString(),
                errorMsg
            )
            listener?.onFailed(
                TTAccountCodeResult(
                    -103002,
                    errorMsg
                )
            )
            return
        }
        // LinkedHashMap keeps insertion order, so parameters go out as token then password.
        val params = LinkedHashMap<String, String>()
        // getToken gives an empty string when no user is logged in. The request is still sent, and
        // the server's reply decides the outcome.
        params[TOKEN] = getToken()
        params[ACCOUNT_PASSWORD] = accountPassword.orEmpty()
        // The leading true is passed unchanged by all four requests. enqueue returns at once, and
        // the result arrives later through the callback object.
        retrofit.create(AccountCodeApi::class.java)
            .createAccountCode(true, params)
            .enqueue(object : Callback<AccountCodeResponse> {
                override fun onResponse(
                    call: Call<AccountCodeResponse>?,
                    response: SsResponse<AccountCodeResponse>?
                ) {
                    DebugLogger.d(TAG, "createAccountCode -> onResponse, body:${response?.body()}")
                    // Only an HTTP-successful reply with a body is inspected; anything else
                    // becomes -1 "fail" without reading the body.
                    if (response != null && response.isSuccessful && response.body() != null) {
                        val responseBody = response.body()!!
                        // Code 0 in the body means success; any other value is the server's
                        // rejection and is passed on with its own message.
                        if (responseBody.code == 0) {
                            LoginReporter.sendAccountCodeOperationResult(
                                OP_TYPE_CREATE,
                                true,
                                null,
                                null
                            )
                            // The bean is built once, so the same object reaches both
                            // changeUserType and the listener.
                            val bean = AccountCodeConverter.toTTAccountCodeResult(responseBody)
                            // 创建成功，SDK 缓存中切换当前账号为正式用户
                            if (!AccountConfig.config.multiBindStatus) {
                                // Skipped when multiBindStatus is set. Otherwise this only hands a
                                // callback to getHistoryAccounts; whether that work completes
                                // before onSuccess below depends on that service.
                                changeUserType(bean)
                            }
                            listener?.onSuccess(bean)
                        } else {
                            // Server rejection: the body's code and message are reported, and the
                            // body is converted so the listener sees the same values.
                            LoginReporter.sendAccountCodeOperationResult(
                                OP_TYPE_CREATE,
                                false,
                                responseBody.code.toString(),
                                responseBody.message
                            )
                            listener?.onFailed(
                                AccountCodeConverter.toTTAccountCodeResult(responseBody)
                            )
                        }
                    } else {
                        // HTTP failure or missing body. Here the listener is notified before the
                        // event is reported.
                        listener?.onFailed(
                            TTAccountCodeResult(RESULT_CODE_FAIL, "fail")
                        )
                        LoginReporter.sendAccountCodeOperationResult(
                            OP_TYPE_CREATE,
                            false,
                            "-1",
                            "fail"
                        )
                    }
                }

                // Transport failure. The Throwable's text is only logged; the caller gets the
                // localized network-error string with code -3000.
                override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
                    DebugLogger.d(TAG, "createAccountCode -> onFailure, errorMsg:${t}")
                    val errorMsg =
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.resources.getString(
                            R.string.gsdk_account_network_error
                        )
                    LoginReporter.sendAccountCodeOperationResult(
                        OP_TYPE_CREATE,
                        false,
                        (-3000).toString(),
                        errorMsg
                    )
                    listener?.onFailed(
                        TTAccountCodeResult(
                            -3000,
                            errorMsg
                        )
                    )
                }

                /**
                 * 切换当前账号为正式用户
                 */
                private fun changeUserType(result: TTAccountCodeResult) {
                    // Runs only from the success branch of this callback. It passes the creation
                    // result into AccountCodeUserTypeCallback and gives that callback to
                    // ITTAccountService.getHistoryAccounts.
                    DebugLogger.d(TAG, "createAccountCode -> changeCurrentAccountUserType}")
                    val accountService = ModuleManager.getService(ITTAccountService::class.java)
                    // When ITTAccountService is not registered, the ?. call skips the lookup and
                    // nothing else changes.
                    accountService?.getHistoryAccounts(AccountCodeUserTypeCallback(result))
                }

            })
    }

    /**
     * 查询接班码
     */
    @JvmStatic
    fun queryAccountCode(
        listener: ICallback<TTAccountCodeResult>?
    ) {
        // Read-only lookup with no local validation and no LoginReporter event on any path.
        // Whether the body code is 0 or not, AccountCodeConverter builds the result, so the caller
        // sees the server's code and message either way.
        DebugLogger.d(TAG, "queryAccountCode()")
        val params = LinkedHashMap<String, String>()
        // Same token rule as the other calls; an empty token is sent when no user is logged in.
        params[TOKEN] = getToken()
        retrofit.create(AccountCodeApi::class.java)
            .queryAccountCode(true, params)
            .enqueue(object : Callback<AccountCodeResponse> {
                override fun onResponse(
                    call: Call<AccountCodeResponse>?,
                    response: SsResponse<AccountCodeResponse>?
                ) {
                    DebugLogger.d(TAG, "queryAccountCode -> onResponse, body:${response?.body()}")
                    if (response != null && response.isSuccessful && response.body() != null) {
                        val responseBody = response.body()!!
                        if (responseBody.code == 0) {
                            listener?.onSuccess(
                                AccountCodeConverter.toTTAccountCodeResult(
                                    responseBody
                                )
                            )
                        } else {
                            listener?.onFailed(
                                AccountCodeConverter.toTTAccountCodeResult(
                                    responseBody
                                )
                            )
                        }
                    } else {
                        // HTTP failure or empty body maps to -1 "fail" without touching the body.
                        listener?.onFailed(TTAccountCodeResult(RESULT_CODE_FAIL, "fail"))
                    }
                }

                override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
                    DebugLogger.d(TAG, "queryAccountCode -> onFailure, errorMsg:${t}")
                    // Keeps -3000 but passes the Throwable's own message, which is null when t or
                    // its message is null.
                    listener?.onFailed(
                        TTAccountCodeResult(
                            -3000,
                            t?.message
                        )
                    )
                }
            })
    }

    /**
     * 修改接班码密码
     */
    @JvmStatic
    fun modifyAccountPassword(
        activity: Activity,
        oldPassword: String?,
        newPassword: String?,
        listener: ICallback<TTAccountCodeResult>?
    ) {
        // Same validation order as creation, with its own codes: -102801 for length and -102802
        // for format. Only newPassword is checked locally; the caller's activity is used only to
        // host the verification dialog.
        DebugLogger.d(TAG, "modifyAccountCode(***, ***)")
        // A missing IMainInternalService gives null here, and the rejection messages below become
        // empty strings through orEmpty.
        val context = ModuleManager.getService(IMainInternalService::class.java)?.appContext
        // 判断密码长度是否正确
        if (!PasswordValidator.verifyStringLength(8, 20, newPassword)) {
            DebugLogger.d(TAG, "modifyAccountCode -> password length error, length:${newPassword?.length}")
            val errorMsg =
                context?.getString(R.string.gsdk_account_password_length_error_message).orEmpty()
            LoginReporter.sendAccountCodeOperationResult(
                OP_TYPE_MODIFY,
                false,
                (-102801).toString(),
                errorMsg
            )
            listener?.onFailed(
                TTAccountCodeResult(
                    -102801,
                    errorMsg
                )
            )
            return
        }
        // 判断密码规则是否正确
        if (!PasswordValidator.verifyStringFormat(
                PASSWORD_REGEX,
                newPassword
            )
        ) {
            DebugLogger.d(TAG, "modifyAccountCode -> password format error}")
            val errorMsg =
                context?.getString(R.string.gsdk_account_password_format_error_message).orEmpty()
            LoginReporter.sendAccountCodeOperationResult(
                OP_TYPE_MODIFY,
                false,
                (-102802).toString(),
                errorMsg
            )
            listener?.onFailed(
                TTAccountCodeResult(
                    -102802,
                    errorMsg
                )
            )
            return
        }
        // Parameters go out as token, new_password, old_password. oldPassword is not validated
        // locally and becomes an empty string when null, so a wrong old value is caught only by
        // the server.
        val params = LinkedHashMap<String, String>()
        params[TOKEN] = getToken()
        params[NEW_PASSWORD] = newPassword.orEmpty()
        params[OLD_PASSWORD] = oldPassword.orEmpty()
        retrofit.create(AccountCodeApi::class.java)
            .modifyAccountCode(true, params)
            .enqueue(object : Callback<AccountCodeResponse> {
                override fun onResponse(
                    call: Call<AccountCodeResponse>?,
                    response: SsResponse<AccountCodeResponse>?
                ) {
                    DebugLogger.d(TAG, "modifyAccountPassword -> onResponse, body:${response?.body()}")
                    if (response != null && response.isSuccessful && response.body() != null) {
                        val responseBody = response.body()!!
                        // Success is reported under OP_TYPE_MODIFY before the converted body
                        // reaches the listener.
                        if (responseBody.code == 0) {
                            LoginReporter.sendAccountCodeOperationResult(
                                OP_TYPE_MODIFY,
                                true,
                                null,
                                null
                            )
                            listener?.onSuccess(
                                AccountCodeConverter.toTTAccountCodeResult(
                                    responseBody
                                )
                            )
                        } else {
                            // A shark-processing error sends the flow into the verification dialog
                            // instead of failing. No report and no listener call happen until the
                            // dialog's callback runs.
                            if (AccountCodeConverter.isSharkProcessingError(responseBody)) {
                                // 对接风控验证码流程
                                DebugLogger.d(TAG, "modifyAccountPassword -> start shark process")
                                // The dialog receives the caller's activity and the reply's code.
                                // Its callback decides between ending the flow and calling this
                                // method again.
                                SharkProcessingHelper.showSharkProcessingDialog(
                                    activity,
                                    responseBody.code,
                                    object : SharkProcessingHelper.SharkProcessingCallback {
                                        override fun onSuccess() {
                                            DebugLogger.d(
                                                TAG,
                                                "modifyAccountPassword -> shark process success"
                                            )
                                            // After verification passes, the whole method runs
                                            // again with the same arguments. Validation repeats, a
                                            // fresh token is read, and the result of that new
                                            // request is what reaches the listener.
                                            modifyAccountPassword(
                                                activity,
                                                oldPassword,
                                                newPassword,
                                                listener
                                            )
                                        }

                                        override fun onFail(
                                            code: Int,
                                            data: JSONObject?,
                                            nextCallback: SharkProcessingHelper.SharkProcessingCallback?
                                        ) {
                                            DebugLogger.d(
                                                TAG,
                                                "modifyAccountPassword -> shark process fail, code: $code, extra: $data"
                                            )

                                            // isVerifyFail splits the outcomes. A verify failure
                                            // ends the flow with -102800 and the dialog-dismiss
                                            // error string. Any other failure code resends the
                                            // request exactly as success does.
                                            if (SharkProcessingHelper.isVerifyFail(code)) {
                                                // This lookup uses !!, so IMainInternalService must
                                                // be registered for this branch to build its
                                                // message.
                                                val errorMsg =
                                                    ModuleManager.getService(
                                                        IMainInternalService::class.java
                                                    )!!.appContext.getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message)
                                                LoginReporter.sendAccountCodeOperationResult(
                                                    OP_TYPE_MODIFY,
                                                    false,
                                                    (-102800).toString(),
                                                    errorMsg
                                                )
                                                listener?.onFailed(
                                                    TTAccountCodeResult(
                                                        -102800,
                                                        errorMsg
                                                    )
                                                )
                                            } else {
                                                modifyAccountPassword(
                                                    activity,
                                                    oldPassword,
                                                    newPassword,
                                                    listener
                                                )
                                            }
                                        }
                                    })
                            } else {
                                // A server rejection without a shark error is reported with the
                                // body's code and message, and the converted body goes to the
                                // listener.
                                LoginReporter.sendAccountCodeOperationResult(
                                    OP_TYPE_MODIFY,
                                    false,
                                    responseBody.code.toString(),
                                    responseBody.message
                                )
                                listener?.onFailed(
                                    AccountCodeConverter.toTTAccountCodeResult(
                                        responseBody
                                    )
                                )
                            }
                        }
                    } else {
                        // HTTP failure or missing body: reported as "-1"/"fail" under
                        // OP_TYPE_MODIFY, then delivered to the listener as RESULT_CODE_FAIL.
                        LoginReporter.sendAccountCodeOperationResult(
                            OP_TYPE_MODIFY,
                            false,
                            "-1",
                            "fail"
                        )
                        listener?.onFailed(TTAccountCodeResult(RESULT_CODE_FAIL, "fail"))
                    }
                }

                // Transport failure is handled the same way as in creation: the localized
                // network-error string with -3000, reported and then delivered.
                override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
                    DebugLogger.d(TAG, "modifyAccountPassword -> onFailure, errorMsg:$t")
                    val errorMsg =
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.resources.getString(
                            R.string.gsdk_account_network_error
                        )
                    LoginReporter.sendAccountCodeOperationResult(
                        OP_TYPE_MODIFY,
                        false,
                        (-3000).toString(),
                        errorMsg
                    )
                    listener?.onFailed(
                        TTAccountCodeResult(
                            -3000,
                            errorMsg
                        )
                    )
                }
            })
    }

    /**
     * 接班码登录
     *
     * @param accountCode 接班码
     * @param password    接班码密码
     */
    @JvmStatic
    fun accountCodeLogin(
        activity: Activity,
        accountCode: String?,
        password: String?,
        listener: ICallback<TTUserInfoResult>?
    ) {
        // The account code is written to the debug log as given, while the password is masked.
        DebugLogger.d(TAG, "accountCodeLogin($accountCode, ***)")
        // Values are typed Any, though every entry is a String. login_id and ui_flag come from
        // IGameSdkConfigService and fall back to empty strings when that service is absent.
        val params: MutableMap<String, Any> = LinkedHashMap()
        params[ACCOUNT_CODE] = accountCode.orEmpty()
        params[ACCOUNT_CODE_PASSWORD] = password.orEmpty()
        params[LOGIN_ID] = ModuleManager.getService(IGameSdkConfigService::class.java)
            ?.loginId.orEmpty()
        params[UI_FLAG] = ModuleManager.getService(IGameSdkConfigService::class.java)
            ?.uiFlag ?: ""
        // This lookup requires IGameSdkConfigService: the !! throws before any request is made if
        // it is missing. The value is captured once and reused in every report from this call's
        // callbacks.
        val loginWay: String =
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay
        retrofit.create(AccountCodeApi::class.java).LoginAccountCode(true, params)
            .enqueue(object : Callback<UserInfoResponse> {
                override fun onResponse(
                    call: Call<UserInfoResponse>?,
                    response: SsResponse<UserInfoResponse>?
                ) {
                    DebugLogger.d(TAG, "AccountCodeLogin -> onResponse, body:" + response?.body())
                    // As in the other calls, only an HTTP-successful reply with a body reaches the
                    // code check.
                    if (response != null && response.isSuccessful && response.body() != null) {
                        val res = response.body()!!
                        if (res.code == 0) {
                            // On code 0 the order is: save the account, set is_auto_login to true,
                            // adapt and store the user info, update headers, report, then call the
                            // listener. State is therefore complete before onSuccess runs.
                            val data = res.data
                            AccountLocalStore().saveLoginAccount(data)
                            //是否自动登录
                            SpUtil.setSharedPreferences(
                                "is_auto_login",
                                true,
                                ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                            )
                            val info = AccountLoginHelper.getInstance().adapt(data)
                            // The stored ttUserInfo is what getToken reads, so later account-code
                            // calls send this user's token whenever IAccountService reports a
                            // logged-in user.
                            AccountLoginHelper.getInstance().ttUserInfo = info
                            UserInfoConverter().updateHeaders(data)
                            // Empty code and message mark a successful login in the report; the
                            // failure branches fill them with the error code and text.
                            LoginReporter.sendLoginRes(
                                "",
                                "",
                                loginWay,
                                "normal"
                            )
                            //回调登录接口
                            listener?.onSuccess(
                                toUserInfoResult(
                                    res.code,
                                    res.message,
                                    info
                                )
                            )
                        } else {
                            // 对接风控验证码流程
                            if (res.isSharkProcessingError()) {
                                // The dialog only starts here. is_auto_login is still set to false
                                // just below, before the user finishes the dialog, and a later
                                // successful retry sets it back to true.
                                DebugLogger.d(TAG, "AccountCodeLogin -> start shark process")
                                SharkProcessingHelper.showSharkProcessingDialog(
                                    activity,
                                    res.code,
                                    object : SharkProcessingHelper.SharkProcessingCallback {
                                        override fun onSuccess() {
                                            DebugLogger.d(TAG, "AccountCodeLogin -> shark process success")
                                            // After verification the whole login runs again with
                                            // the same code and password, rebuilding the
                                            // parameters and recapturing loginWay.
                                            accountCodeLogin(
                                                activity,
                                                accountCode,
                                                password,
                                                listener
                                            )
                                        }

                                        override fun onFail(
                                            code: Int,
                                            data: JSONObject?,
                                            nextCallback: SharkProcessingHelper.SharkProcessingCallback?
                                        ) {
                                            DebugLogger.d(
                                                TAG,
                                                "AccountCodeLogin -> shark process fail, code: $code, extra:$data"
                                            )
                                            // A verify failure ends the login with -102900 and the
                                            // dialog-dismiss message. Any other failure code
                                            // retries the login, just as success does.
                                            if (SharkProcessingHelper.isVerifyFail(code)) {
                                                val errorMsg =
                                                    ModuleManager.getService(
                                                        IMainInternalService::class.java
                                                    )!!.appContext.getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message)
                                                LoginReporter.sendLoginRes(
                                                    "-102900",
                                                    errorMsg,
                                                    loginWay,
                                                    "normal"
                                                )
                                                // The same code and message go to sendLoginRes and
                                                // sendLoginFail, and then to the listener.
                                                LoginReporter.sendLoginFail(
                                                    PlatformUtil.getPlatformNameByUserType(
                                                        100
                                                    ),
                                                    "",
                                                    -102900,
                                                    errorMsg,
                                                    null,
                                                    null,
                                                    "home"
                                                )
                                                // Failure results here carry an empty TTUserInfo
                                                // rather than null, as every login failure in this
                                                // method does.
                                                listener?.onFailed(
                                                    toUserInfoResult(
                                                        -102900,
                                                        errorMsg,
                                                        TTUserInfo()
                                                    )
                                                )
                                            } else {
                                                accountCodeLogin(
                                                    activity,
                                                    accountCode,
                                                    password,
                                                    listener
                                                )
                                            }
                                        }
                                    })
                            } else {
                                // A server rejection without a shark error is reported through
                                // both reporters with the body's code and message, and passed to
                                // the listener unchanged.
                                LoginReporter.sendLoginRes(
                                    res.code.toString(),
                                    res.message,
                                    loginWay,
                                    "normal"
                                )
                                LoginReporter.sendLoginFail(
                                    PlatformUtil.getPlatformNameByUserType(
                                        100
                                    ),
                                    "",
                                    res.code,
                                    res.message,
                                    null,
                                    null,
                                    "home"
                                )
                                listener?.onFailed(
                                    toUserInfoResult(
                                        res.code,
                                        res.message,
                                        TTUserInfo()
                                    )
                                )
                            }
                            //是否自动登录
                            SpUtil.setSharedPreferences(
                                "is_auto_login", false,
                                ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                            )
                        }
                    } else {
                        // HTTP failure or missing body maps to -1 "fail" with an empty TTUserInfo,
                        // and only sendLoginRes is called.
                        listener?.onFailed(toUserInfoResult(RESULT_CODE_FAIL, "fail", TTUserInfo()))
                        LoginReporter.sendLoginRes(
                            "-1",
                            "fail",
                            loginWay,
                            "normal"
                        )
                    }
                }

                // Transport failure clears is_auto_login, reports -3000 with the localized
                // network-error text through both reporters, and then notifies the listener.
                override fun onFailure(call: Call<UserInfoResponse>?, t: Throwable?) {
                    DebugLogger.d(TAG, "AccountCodeLogin -> onFailure, errorMsg:${t}")
                    val errorMsg =
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext.resources.getString(
                            R.string.gsdk_account_network_error
                        )
                    //是否自动登录
                    SpUtil.setSharedPreferences(
                        "is_auto_login",
                        false,
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                    )
                    LoginReporter.sendLoginRes(
                        (-3000).toString(),
                        errorMsg,
                        loginWay,
                        "normal"
                    )
                    LoginReporter.sendLoginFail(
                        PlatformUtil.getPlatformNameByUserType(
                            100
                        ),
                        "",
                        -3000,
                        errorMsg,
                        null,
                        null,
                        "home"
                    )
                    listener?.onFailed(
                        toUserInfoResult(
                            -3000,
                            errorMsg,
                            TTUserInfo()
                        )
                    )
                }
            })
    }

    /**
     * 转换成登录结果
     */
    private fun toUserInfoResult(
        code: Int,
        message: String,
        data: TTUserInfo?
    ): TTUserInfoResult {
        // Fills a fresh TTUserInfoResult field by field; every caller in this object passes a
        // non-null TTUserInfo, an empty one on failure.
        val result = TTUserInfoResult()
        result.code = code
        result.message = message
        result.data = data
        return result
    }

    /**
     * Returns the cached user's token only when IAccountService reports a login and
     * AccountLoginHelper holds a user with a non-null token; every other case yields an empty
     * string.
     */
    private fun getToken(): String {
        // The !! means IAccountService must be registered, otherwise this throws while the request
        // parameters are being built.
        val isLogin = ModuleManager.getService(IAccountService::class.java)!!.isLogin
        if (isLogin) {
            val userInfo = AccountLoginHelper.getInstance().ttUserInfo
            if (userInfo != null && userInfo.token != null) {
                return userInfo.token
            }
        }
        return ""
    }
}
