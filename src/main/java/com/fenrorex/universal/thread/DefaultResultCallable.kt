package com.fenrorex.universal.thread

import java.util.concurrent.Callable

/**
 * Supplies the scheduler's default result to each timeout task.
 */
internal class DefaultResultCallable<V>(private val owner: TimeoutScheduler<*>) : Callable<Long> {

    /**
     * Every timeout task that runs completes with owner.defaultResult, which is 1.
     */
    override fun call(): Long {
        return owner.defaultResult
    }
}
