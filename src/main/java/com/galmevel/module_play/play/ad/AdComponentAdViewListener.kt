/*
 * Mirrors ad view visibility into the IVA ad manager: fullscreen is set on show and cleared on
 * hide.
 */
package com.galmevel.module_play.play.ad

import com.galmevel.module_base_component.ad.IVA.IVAAdManager
import com.seltara.ad.common.AdViewListener

class AdComponentAdViewListener : AdViewListener {

    override fun onShow() {
        IVAAdManager.getInstance().setFullscreen(true)
    }

    override fun onHide() {
        IVAAdManager.getInstance().setFullscreen(false)
    }
}
