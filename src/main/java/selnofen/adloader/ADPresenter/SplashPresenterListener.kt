package selnofen.adloader.ADPresenter

/**
 * What the splash screen hears from SplashPresenter: the splash is over (shown to its end or the
 * countdown ran out), or it was closed (skipped). Both end the splash by default.
 */
interface SplashPresenterListener {
    fun onSplashFinished()

    fun onSplashFailed()

    fun onFinish() = onSplashFinished()

    fun onClose() = onSplashFinished()
}
