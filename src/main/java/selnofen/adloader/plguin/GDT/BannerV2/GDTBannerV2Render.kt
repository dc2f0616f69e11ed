/*
 * Banner render with an optional exposure hook and a required detach hook.
 */
package selnofen.adloader.plguin.GDT.BannerV2

import selnofen.adloader.render.ADRender

interface GDTBannerV2Render : ADRender {
    fun onExposed() {}
    fun onDetached()
}
