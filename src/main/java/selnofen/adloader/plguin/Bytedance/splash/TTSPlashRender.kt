/*
 * Splash render that additionally accepts the loaded splash ad view.
 */
package selnofen.adloader.plguin.Bytedance.splash

import android.view.View

import selnofen.adloader.render.SplashRender

/**
 * 头条开屏
 */

interface TTSPlashRender : SplashRender {
    fun setSplashView(view: View)
}
