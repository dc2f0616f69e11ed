/*
 * Countdown callback: an optional tick with a time, and a required finish.
 */
package selnofen.adloader.render

interface CountdownListener {
    fun onCountdownTick(time: Long) {}
    fun onCountdownFinish()
}
