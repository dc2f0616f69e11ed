package selnofen.adloader.plguin.kuaishou.rewardvideo

import selnofen.adloader.plguin.GDT.NativeV2.RewardADRender

/**
 * 快手激励视频渲染器
 * */
interface KuaishouRewardVideoRender: RewardADRender {}
