package selnofen.adloader.ADPresenter

/**
 * What a player hears from its pre-roll or post-roll PreloadingPresenter.
 */
interface PreloadingPresenterListener {
    /**
     * Seconds left from which the joined feed ad may be skipped.
     */
    fun whichAdttFeedJoinAdCanSkip(): Int = 1

    fun preloadingPlayFinish(presenter: PreloadingPresenter)

    fun preloadingAdSkipButtonAction()

    fun preloadingAdVipButtonAction() {}
}
