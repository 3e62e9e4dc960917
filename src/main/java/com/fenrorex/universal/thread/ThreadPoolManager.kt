/*
 * Holds one process-wide set of named executors, one per kind of work (common, write, recognition,
 * synthesis, translate, timer), each built on first request and built again if it has been shut
 * down. Callers reach it through getInstance and a getter; the thread count passed to a getter
 * matters only when that call creates the pool. shutdownTranslate and shutdownWrite stop their
 * pool at once and clear the field so the next getter call starts fresh.
 */
package com.fenrorex.universal.thread

import com.fenrorex.logger.Logger
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolManager private constructor(){
    private var writeExecutor: ThreadPoolExecutor? = null
    private var translateExecutor: ThreadPoolExecutor? = null
    private var recognitionExecutor: ThreadPoolExecutor? = null
    private var synthesisExecutor: ThreadPoolExecutor? = null
    private var timerExecutor: ScheduledExecutorService? = null
    private var commonExecutor: ThreadPoolExecutor? = null
    private val baseName = "framework"
    private val writeThreadPrefix = "$baseName-write-"
    private val translateThreadPrefix = "$baseName-translate-"
    private val playerThreadPrefix = "$baseName-player-"
    private val recognitionThreadPrefix = "$baseName-recognition-"
    private val synthesisThreadPrefix = "$baseName-synthesis-"
    private val timerThreadPrefix = "$baseName-timer-"
    private val commonThreadPrefix = "$baseName-common-"
    companion object {
        private var instance : ThreadPoolManager? = null

        /**
         * Double-checked creation: the outer test skips the lock once the instance exists, and the
         * inner test stops two threads that both passed it from building two managers.
         */
        fun getInstance(): ThreadPoolManager {
            if(instance == null){
                synchronized(ThreadPoolManager::class){
                    if(instance == null){
                        instance = ThreadPoolManager()
                    }
                }
            }
            return instance!!
        }
    }

    init {
        Logger.log("executor manager init")
    }

    fun getCommonExecutor(): ThreadPoolExecutor = getCommonExecutor(3)
    fun getCommonExecutor(threads: Int): ThreadPoolExecutor {
        if (commonExecutor == null || commonExecutor!!.isShutdown) {
            // With a bounded queue, a pool grows past its one core thread only when the queue is
            // full: here the second and third threads start only after 100 tasks are waiting, and
            // a task arriving when all 3 threads are busy and the queue is full goes to
            // NamedRejectionHandler and never runs.
            commonExecutor = ThreadPoolExecutor(
                1,
                threads,
                0,
                TimeUnit.MICROSECONDS,
                LinkedBlockingDeque(100),
                NamedThreadFactory(commonThreadPrefix),
                NamedRejectionHandler(commonThreadPrefix)
            )
        }
        return commonExecutor!!
    }

    fun getWriteExecutor(): ThreadPoolExecutor = getWriteExecutor(1)
    fun getWriteExecutor(threads: Int): ThreadPoolExecutor {
        if (writeExecutor == null || writeExecutor!!.isShutdown) {
            // A keep-alive of 0 means any thread above the core count ends as soon as it finds the
            // queue empty; passing threads below 1 makes the constructor throw
            // IllegalArgumentException.
            writeExecutor = ThreadPoolExecutor(
                1,
                threads,
                0,
                TimeUnit.MICROSECONDS,
                LinkedBlockingDeque(100),
                NamedThreadFactory(writeThreadPrefix),
                NamedRejectionHandler(writeThreadPrefix)
            )
        }
        return writeExecutor!!
    }

    fun getRecognitionExecutor(): ThreadPoolExecutor = getRecognitionExecutor(1)
    fun getRecognitionExecutor(threads: Int): ThreadPoolExecutor {
        if (recognitionExecutor == null || recognitionExecutor!!.isShutdown) {
            // Recognition gets a 300-task queue, three times the others, before rejection starts.
            recognitionExecutor = ThreadPoolExecutor(
                1,
                threads,
                0,
                TimeUnit.MICROSECONDS,
                LinkedBlockingDeque(300),
                NamedThreadFactory(recognitionThreadPrefix),
                NamedRejectionHandler(recognitionThreadPrefix)
            )
        }
        return recognitionExecutor!!
    }

    fun getSynthesisExecutor(): ThreadPoolExecutor = getSynthesisExecutor(1)
    fun getSynthesisExecutor(threads: Int): ThreadPoolExecutor {
        if (synthesisExecutor == null || synthesisExecutor!!.isShutdown) {
            synthesisExecutor = ThreadPoolExecutor(
                1,
                threads,
                0,
                TimeUnit.MICROSECONDS,
                LinkedBlockingDeque(100),
                NamedThreadFactory(synthesisThreadPrefix),
                NamedRejectionHandler(synthesisThreadPrefix)
            )
        }
        return synthesisExecutor!!
    }
    fun getTranslateExecutor(): ThreadPoolExecutor = getTranslateExecutor(1)
    fun getTranslateExecutor(threads: Int): ThreadPoolExecutor {
        if (translateExecutor == null || translateExecutor!!.isShutdown) {
            translateExecutor = ThreadPoolExecutor(
                1,
                threads,
                0,
                TimeUnit.MICROSECONDS,
                LinkedBlockingDeque(100),
                NamedThreadFactory(translateThreadPrefix),
                NamedRejectionHandler(translateThreadPrefix)
            )
        }
        return translateExecutor!!
    }

    fun getTimerExecutor(): ScheduledExecutorService {
        if (timerExecutor == null || timerExecutor!!.isShutdown) {
            // The scheduled pool keeps a single thread and an unbounded queue, so every timer
            // task, including those of every TimeoutScheduler, runs one after another, and
            // rejection happens only after shutdown.
            timerExecutor = ScheduledThreadPoolExecutor(
                1,
                NamedThreadFactory(timerThreadPrefix),
                NamedRejectionHandler(timerThreadPrefix)
            )
        }
        return timerExecutor!!
    }

    fun shutdownTranslate() {
        // shutdownNow interrupts running tasks and discards queued ones; the list of discarded
        // tasks it returns is not used here.
        translateExecutor?.shutdownNow()
        translateExecutor = null
    }

    fun shutdownWrite() {
        writeExecutor?.shutdownNow()
        writeExecutor = null
    }

    /**
     * Logs the prefix and task instead of throwing, so execute and submit return normally and the
     * rejected task never runs.
     */
    class NamedRejectionHandler(private val threadName: String) : RejectedExecutionHandler {

        override fun rejectedExecution(runnable: Runnable?, executor: ThreadPoolExecutor?) {
            Logger.d("task $threadName was rejected, runnable = $runnable")
        }

    }
}
