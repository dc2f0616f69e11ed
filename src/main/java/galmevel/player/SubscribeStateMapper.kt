/*
 * Turns a subscribe Result into a Boolean Single.
 */
package galmevel.player

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal object SubscribeStateMapper : Function<Result<Boolean>, Single<Boolean>> {
    override fun apply(t: Result<Boolean>): Single<Boolean> {
        // Emits true only for a successful Result that holds true. A failure's exception is
        // dropped and emitted as false, not as an error.
        if (t.isSuccess && t.getOrNull() == true) {
            return Single.just(true)
        }
        return Single.just(false)
    }
}
