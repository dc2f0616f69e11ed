package galmevel.player

import com.galmevel.module_base_component.play.ReserveManager

/**
 * For example, 60 seconds is checked as 60000 milliseconds.
 */
internal object IsReservedCheck : (Int, Long) -> Boolean {
    // The time arrives in seconds and is passed on in milliseconds.
    override fun invoke(id: Int, timeInSeconds: Long): Boolean = ReserveManager.isReserved(id, timeInSeconds * 1000)
}
