/*
 * Render type for BaiduBanner, adding nothing to ADRender.
 */
package selnofen.adloader.plguin.Baidu.Banner

import selnofen.adloader.render.ADRender

interface BaiduBannerRender : ADRender
