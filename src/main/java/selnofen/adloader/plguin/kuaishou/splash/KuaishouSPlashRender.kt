/*
 * Marker type for the Kuaishou splash plugin's render; adds no members to SplashRender.
 */
package selnofen.adloader.plguin.kuaishou.splash

import selnofen.adloader.render.SplashRender

interface KuaishouSPlashRender : SplashRender {

}
