/*
 * Splash render contract, extended with a setContentView(View) hook.
 */
package selnofen.adloader.plguin.GDT.splash

import android.view.View
import selnofen.adloader.render.SplashRender

interface GDTSPlashRender : SplashRender {
    fun setContentView(view: View)
}
