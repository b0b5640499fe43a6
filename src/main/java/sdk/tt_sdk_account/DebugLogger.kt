/*
 * Writes each log line to Timber under the given tag and then reports the same line to the monitor
 * sinks through logToMonitor. The level methods (v, d, i, w, e) differ only in the Timber level
 * and the logType label they pass on. Each format overload builds the text with String.format and
 * hands it to its plain overload, so a formatted call is logged and reported only once.
 */
package sdk.tt_sdk_account

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject
import timber.log.Timber

object DebugLogger {

    @JvmStatic
    fun v(tag: String, msg: String) {
        Timber.tag(tag).v(msg)
        logToMonitor("VERBOSE", tag, msg)
    }

    @JvmStatic
    fun v(tag: String, format: String, vararg args: Any) {
        // String.format uses the default locale; if the format and args do not match, it throws
        // before anything reaches Timber or the monitor.
        val msg = String.format(format, *args)
        v(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
        logToMonitor("DEBUG", tag, msg)
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Timber.tag(tag).i(msg)
        logToMonitor("INFO", tag, msg)
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Timber.tag(tag).w(msg)
        logToMonitor("WARN", tag, msg)
    }

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Timber.tag(tag).e(msg)
        logToMonitor("ERROR", tag, msg)
    }

    @JvmStatic
    fun e(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        e(tag, msg)
    }

    /**
     * 上报到监控系统
     *
     * logType
     * module
     * tag
     * message
     */
    private fun logToMonitor(logType: String, tag: String, message: String) {
        // Builds one JSON record per log line with the four fields logType, tag, message and the
        // fixed module name; the same object goes to both sinks below.
        val data = JSONObject()
        data.putOpt("logType", logType)
        data.putOpt("module", "gsdk_login")
        data.putOpt("tag", tag)
        data.putOpt("message", message)

        // If the service is not registered, this throws after Timber has already written the
        // line.
        val monitorService = ModuleManager.getService(IMainInternalService::class.java)!!
        monitorService.monitorCommonLog("game_debug_monitor", data)

        // The second sink is optional and is skipped when it is not registered.
        val monitorLogService = ModuleManager.getService(ISdkMonitorLogService::class.java)
        monitorLogService?.monitorCommonLog("game_debug_monitor", data)
    }
}
