/*
 * Marks the render used by GDTRewardVideo, adding nothing to RewardADRender.
 */
package selnofen.adloader.plguin.GDT.RewardVideo

import selnofen.adloader.plguin.GDT.NativeV2.RewardADRender

internal interface GDTRewardVideoRender : RewardADRender
