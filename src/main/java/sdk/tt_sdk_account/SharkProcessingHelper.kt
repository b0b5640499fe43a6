/*
 * Shows a Turing verification dialog for a server-side shark code and reports the result through a
 * SharkProcessingCallback. The steps run in a fixed order: build a config from the main service's
 * SDK settings, initialize TuringSdk with it, set the challenge code derived from the server code,
 * and then show the dialog. toChallengeCode and toRegionType translate server values into the
 * Turing SDK's terms. isVerifyFail classifies result codes.
 */
package sdk.tt_sdk_account

import android.app.Activity
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import sdk.wrapper_account.RegionType
import sdk.wrapper_account.TuringConfigBuilder
import sdk.wrapper_account.TuringSdk
import sdk.wrapper_account.VerifyCallback
import sdk.wrapper_applog.DeviceIds
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

object SharkProcessingHelper {

    @JvmStatic
    fun showSharkProcessingDialog(
        activity: Activity?,
        serverSharkCode: Int,
        callback: SharkProcessingCallback?
    ) {
        Timber.tag("SharkProcessingHelper")
            .d("showSharkProcessingDialog -> activity: $activity, serverSharkCode: $serverSharkCode, callback: $callback")
        // A null callback ends the call silently. A null activity reports onFail with code -1 and
        // no JSON, and no dialog is shown.
        callback ?: return

        activity ?: return callback.onFail(-1, null, callback)

        // The !! throws a NullPointerException if the main service is not registered.
        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!

        val appId = mainService.sdkConfig.appId
        val config = TuringConfigBuilder()
            .appId(appId)
            .appName(AppInfoUtil.getAppName(mainService.appContext))
            .appVersion("${AppInfoUtil.getAppVersionCode(mainService.appContext)}")
            .language(Locale.getDefault().language)
            .channel(mainService.sdkConfig.channel)
            .deviceId(DeviceIds.getDeviceId())
            .installId(DeviceIds.getInstallId())
            .regionType(toRegionType(mainService.sdkConfig.serverRegion).also {
                Timber.tag("SharkProcessingHelper")
                    .d("showSharkProcessingDialog -> regionType: $it")
            })
            .build(mainService.appContext)

        // The SDK is initialized again with a freshly built config on every call.
        val turingSdk = TuringSdk.getInstance().init(config)
        val challengeCode = toChallengeCode(serverSharkCode)
        Timber.tag("SharkProcessingHelper")
            .d("showSharkProcessingDialog -> challengeCode: $challengeCode")
        // The challenge code is set after init and before the dialog is shown. It is -1 for any
        // server code that toChallengeCode does not recognize.
        turingSdk.config.challengeCode = challengeCode

        // On failure, the callback receives itself as the third argument. On success, the code and
        // JSON are logged but not passed on.
        turingSdk.showVerifyDialog(activity, 2, object : VerifyCallback {
            override fun onFail(code: Int, json: JSONObject?) {
                Timber.tag("SharkProcessingHelper")
                    .d("showSharkProcessingDialog -> showVerifyDialog -> onFail -> code: $code, json: ${json?.toString()}")
                callback.onFail(code, json, callback)
            }

            override fun onSuccess(code: Int, json: JSONObject?) {
                Timber.tag("SharkProcessingHelper")
                    .d("showSharkProcessingDialog -> showVerifyDialog -> onSuccess -> code: $code, json: ${json?.toString()}")
                callback.onSuccess()
            }
        })
    }


    private fun toChallengeCode(serverSharkCode: Int): Int {
        // -30002 gives 1104, -30001 gives 1105, and every other value gives -1.
        return when (serverSharkCode) {
            -30002 -> 1104
            -30001 -> 1105
            else -> -1
        }
    }

    private fun toRegionType(serverRegion: Int): RegionType {
        // Any region other than 0, 10 or 20, including negative values, falls back to the same
        // Singapore constant as 10.
        return when (serverRegion) {
            0 -> RegionType.REGION_CHINA
            10 -> RegionType.REGION_SINGAPOER
            20 -> RegionType.REGION_USA_EAST
            else -> RegionType.REGION_SINGAPOER
        }
    }


    /**
     * 判断验证回调返回的code是否表示验证失败
     */
    fun isVerifyFail(code: Int): Boolean {
        // Returns true only for 2, 3, 4, 5, 998 and 1000, so a code such as 1 or 0 counts as not
        // failed.
        return code == 4 || code == 2 || code == 5 || code == 3 || code == 1000 || code == 998
    }

    /**
     * The onFail signature carries the callback object itself, and showSharkProcessingDialog fills
     * it with the same instance that received the call.
     */
    interface SharkProcessingCallback {
        fun onSuccess()
        fun onFail(code: Int, json: JSONObject?, callback: SharkProcessingCallback?)
    }
}
