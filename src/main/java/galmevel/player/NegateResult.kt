/*
 * Rx mapping function that ignores its incoming value and always emits the inverse of the flag
 * given at construction.
 */
package galmevel.player

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
internal class NegateResult(private val flag: Boolean) : Function<Boolean, Single<Boolean>> {
    override fun apply(t: Boolean): Single<Boolean> {
        return Single.just(!flag)
    }

}
