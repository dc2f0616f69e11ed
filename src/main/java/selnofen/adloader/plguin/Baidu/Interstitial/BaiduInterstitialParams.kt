/*
 * Interstitial size; the -1 defaults equal MATCH_PARENT as layout params.
 */
package selnofen.adloader.plguin.Baidu.Interstitial

data class BaiduInterstitialParams(val width: Int = -1,
                                   val height: Int = -1)
