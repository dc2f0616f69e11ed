package galmevel.player

import android.util.Log

import com.galmevel.module_base_component.adloader.ADModelBridge
import com.galmevel.module_splash.view.splash.activity.SplashADComponent
import com.seltara.ad.common.AdManager

/**
 * Builds the ad model bridge from the current ad info, preferring the child ad
 * configs when there are any.
 */
internal object AdBridgeFactory : () -> ADModelBridge {
    override fun invoke(): ADModelBridge {
        val bridge = ADModelBridge(
            AdManager.get().adInfo,
        )

        val childConfig = AdManager.get().mChildAdConfigBean
        Log.i(SplashADComponent.logTag, "\u8bbe\u7f6e\u4f18\u5148\u6570\u636e childConfig: $childConfig")

        // Groups are replaced only when child configs exist. With null or empty ones the bridge
        // keeps whatever adInfo gave it.
        if (!childConfig.isNullOrEmpty()) {
            bridge.groups = childConfig.map { ADModelBridge.GroupContainer(it) }
        }
        return bridge
    }
}
