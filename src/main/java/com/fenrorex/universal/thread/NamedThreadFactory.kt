/*
 * Names each thread as the prefix plus a counter starting at 1, such as framework-write-1, and
 * makes every thread non-daemon.
 */
package com.fenrorex.universal.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(namePrefix: String) : ThreadFactory {

    private val threadCounter = AtomicInteger(1)
    private var namePrefix: String
    private val threadGroup: ThreadGroup

    init {
        val parentThread = Thread.currentThread()
        threadGroup = parentThread.threadGroup
        this.namePrefix = namePrefix
    }

    fun createThread(name: String, runnable: Runnable?): Thread = Thread(runnable, name)

    override fun newThread(runnable: Runnable?): Thread {
        val thread = createThread(namePrefix + threadCounter.getAndIncrement(), runnable)
        // A new Thread inherits daemon status from the thread that creates it, so this resets it.
        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        return thread
    }

}
