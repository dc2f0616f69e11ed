package selnofen.adloader.plguin.GDT.NativeV2

/**
 * Video render that also receives a reward callback; close and verify default to no-ops.
 */
interface RewardADRender : VideoADRender {
    fun onReward()
    fun onClose() {}
    fun onVerify() {}
}
