package selnofen.adloader.ADPresenter

/**
 * What the screen that asked for a reward video hears from RewardVideoPresenter.
 */
interface RewardVideoPresenterListener {
    fun onPlayCompleted()

    fun onClosed()

    fun onSkipped()

    /**
     * The reward is earned.
     */
    fun onArrived()
}
