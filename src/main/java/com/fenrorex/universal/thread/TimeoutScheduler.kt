/*
 * Gives each key a timeout on the shared timer thread: schedule stores a task under the key and
 * queues it; when the delay passes, onTimeout runs on that thread only if the task is still the
 * key's entry. cancel removes the entry and cancels the queued run.
 */
package com.fenrorex.universal.thread

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TimeoutScheduler<T>(private val callback: TimeoutCallback<T>) {

    interface TimeoutCallback<in T> {
        fun onTimeout(key: T)
    }

    internal val defaultResult: Long = 1
    private var cancelResult: Long = 0

    private val resultCallable: Callable<Long>
    private val pendingTasks = ConcurrentHashMap<T, TimeoutTask>()
    private val scheduler: ScheduledExecutorService = ThreadPoolManager.getInstance().getTimerExecutor()

    init {
        resultCallable = DefaultResultCallable<Long>(this)
    }

    fun schedule(key: T, delayMs: Int) {
        val task = TimeoutTask(key)
        // Scheduling a key again replaces the entry without cancelling the earlier task; that task
        // still runs, but the remove check keeps it from firing the callback.
        pendingTasks[key] = task
        val scheduledFuture = scheduler.schedule(task, delayMs.toLong(), TimeUnit.MILLISECONDS)
        task.setScheduledFuture(scheduledFuture)
    }

    fun cancel(key: T) {
        pendingTasks.remove(key)?.cancelTask()
    }

    fun cancelAll() {
        for ((key) in pendingTasks) {
            cancel(key)
        }
    }

    private inner class TimeoutTask(private val key: T) : FutureTask<Long>(resultCallable) {
        private var scheduledFuture: Future<*>? = null

        fun setScheduledFuture(future: Future<*>?) {
            this.scheduledFuture = future
        }

        override fun run() {
            super.run()
            // remove(key, this) succeeds for only one of a racing cancel and run, so onTimeout
            // fires at most once per task.
            if (pendingTasks.remove(key, this)) {
                callback.onTimeout(key)
            }
        }

        fun cancelTask() {
            if (scheduledFuture != null) {
                scheduledFuture!!.cancel(true)//强制性关闭
            }
            set(cancelResult)
        }
    }

}
