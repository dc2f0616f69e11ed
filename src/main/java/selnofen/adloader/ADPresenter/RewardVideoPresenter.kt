package selnofen.adloader.ADPresenter

import android.view.ViewGroup
import selnofen.adloader.plguin.ADPlugin
import selnofen.adloader.plguin.Bytedance.RewardVideo.TTRewardVideoRender
import selnofen.adloader.plguin.GDT.RewardVideo.GDTRewardVideoRender
import selnofen.adloader.plguin.kuaishou.rewardvideo.KuaishouRewardVideoRender

/**
 * Render of the reward video plugins (they show the video full screen themselves): turns their
 * callbacks into the listener's. onVerify and onReward give the reward once, and never after the
 * close; a close before it counts as skipped; the listener hears onClosed once.
 */
class RewardVideoPresenter(
    private val listener: RewardVideoPresenterListener,
    override val container: ViewGroup?
) : TTRewardVideoRender, GDTRewardVideoRender, KuaishouRewardVideoRender {

    private var arrived = false
    private var closed = false

    override fun onStart(plugin: ADPlugin) {
        listener.onPlayCompleted()
    }

    override fun onVerify() {
        if (!arrived && !closed) {
            arrived = true
            listener.onArrived()
        }
    }

    override fun onReward() {
        onVerify()
        close()
    }

    override fun onClose() {
        if (!arrived && !closed) {
            listener.onSkipped()
        }
        close()
    }

    private fun close() {
        if (!closed) {
            closed = true
            listener.onClosed()
        }
    }
}
