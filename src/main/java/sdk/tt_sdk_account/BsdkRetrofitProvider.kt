/*
 * Each call to invoke creates a new IRetrofit for the BSDK server URL, using the IRetrofitService
 * found through ModuleManager.
 */
package sdk.tt_sdk_account

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

internal object BsdkRetrofitProvider : Function0<IRetrofit> {
    override fun invoke(): IRetrofit {
        // The !! throws a NullPointerException if ModuleManager returns no IRetrofitService.
        return ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
    }
}
