/*
 * Marker type for Baidu splash renders; it adds nothing to SplashRender.
 */
package selnofen.adloader.plguin.Baidu.splash

import selnofen.adloader.render.SplashRender

interface BaiduSPlashRender:SplashRender
