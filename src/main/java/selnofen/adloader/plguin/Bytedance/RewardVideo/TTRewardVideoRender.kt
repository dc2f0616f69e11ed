/*
 * Marks rewarded video renders for Bytedance as plain RewardADRender implementations.
 */
package selnofen.adloader.plguin.Bytedance.RewardVideo

import selnofen.adloader.plguin.GDT.NativeV2.RewardADRender

interface TTRewardVideoRender : RewardADRender
