/*
 * Runs a coroutine block at once on the calling thread and turns its immediate outcome into either
 * a plain result or the suspension marker. The file-level suppression lets it use internal
 * kotlinx.coroutines members such as makeCompletingOnce and CompletedExceptionally.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines.util

import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState

internal object CoroutineRunner {
    /**
     * Runs [block] with [scope] as receiver and [cont] as completion, returning its result
     * or [CoroutineSingletons.COROUTINE_SUSPENDED] when it has not completed yet.
     */
    @JvmStatic
    fun runUndispatched(
        cont: ScopeCoroutine<*>,
        scope: ScopeCoroutine<*>,
        block: Function2<ScopeCoroutine<*>, ScopeCoroutine<*>, Any?>
    ): Any? {
        @Suppress("UNCHECKED_CAST")
        val res = try {
            (block as Function2<Any?, Any?, Any?>).invoke(scope, cont)
        } catch (e: Throwable) {
            // An exception thrown by the block is recorded as a failed completion instead of
            // escaping here.
            CompletedExceptionally(e, false)
        }
        val completed = CoroutineSingletons.COROUTINE_SUSPENDED
        if (res !== completed) {
            val state = cont.makeCompletingOnce(res)
            // Children are still running, so suspension is reported and completion happens later.
            return if (state === COMPLETING_WAITING_CHILDREN) {
                completed
            } else {
                // A failed final state is rethrown to the caller.
                if (state is CompletedExceptionally) throw state.cause
                state.unboxState()
            }
        } else {
            return completed
        }
    }

}
