/*
 * Lets a PlayerInsetPresenter notify a listener that inset playback finished.
 */
package selnofen.adloader.ADPresenter

interface InsetPresenterListener {
    fun insetPlayFinish(presenter: PlayerInsetPresenter)
}
