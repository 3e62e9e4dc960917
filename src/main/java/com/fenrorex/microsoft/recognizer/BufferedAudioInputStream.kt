/*
 * Buffers pushed audio bytes in a fixed 320000-byte array so the Speech SDK can pull them through
 * read. put appends under the lock and signals dataAvailable. read, called by the SDK, waits in
 * 200 ms steps until bytes are buffered or close clears open. It then hands back the oldest bytes
 * and shifts the rest to the front. lock, buffer and bufferedLength are shared by both sides.
 */
package com.fenrorex.microsoft.recognizer

import com.fenrorex.microsoft.log.EngineLogger
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class BufferedAudioInputStream : PullAudioInputStreamCallback() {
    private val buffer = ByteArray(320000)
    private var open: Boolean = true
    /**
     * Count of valid bytes at the front of buffer; bytes past it are stale.
     */
    private var bufferedLength: Int = 0

    private val dataAvailable: Condition
    private val lock: ReentrantLock = ReentrantLock()

    private var readCount:Int = 0
    private var putCount:Int = 0

    init {
        dataAvailable = lock.newCondition()
    }

    override fun close() {
        open = false
        lock.lock()
        try {
            dataAvailable.signalAll()
        } finally {
            lock.unlock()
        }
        EngineLogger.logWarning("audio close, read count : $readCount, put count : $putCount, limit : $bufferedLength")
    }

    /**
     * Returns min(bytes.size, bufferedLength), waiting while nothing is buffered; a null or empty
     * array returns 0 at once. Example: with 5000 bytes buffered and a 3200-byte array, it returns
     * 3200 and moves the remaining 1800 bytes to index 0. Once open is false the loop is skipped
     * and 0 is returned.
     */
    override fun read(bytes: ByteArray?): Int {
        val readBuffSize:Int
        var retSize:Int = 0
        readBuffSize = bytes?.size ?: 0

        if (readBuffSize > 0) {
            lock.lock()
            try {
                if (readCount < 1)
                    EngineLogger.logWarning("start read")
                // wait until audio is buffered or the stream is closed
                while (open) {
                    retSize = if (readBuffSize > bufferedLength) bufferedLength else readBuffSize;
                    if (retSize > 0){
                        break
                    }
                    dataAvailable.await(200, TimeUnit.MILLISECONDS)
                }

                readCount++
                System.arraycopy(buffer, 0, bytes!!, 0, retSize)
                bufferedLength -= retSize
                if (bufferedLength > 0) {
                    EngineLogger.logWarning("mLimit : $bufferedLength")
                    System.arraycopy(buffer, retSize, buffer, 0, bufferedLength)
                }
            } finally {
                lock.unlock()
            }
        }else{
            EngineLogger.logDebug("take audio, buffer is null")
        }

        return retSize
    }

    fun isBufferEmpty(): Boolean{
        return bufferedLength <= 0
    }

    fun put(audio:ByteArray?){
        var inSize: Int

        inSize = audio?.size ?: 0

        if (inSize > 0) {
            lock.lock()
            try {
                if (putCount < 1)
                    EngineLogger.logWarning("start put")
                // When free space is at most the incoming size, the input is cut to fit and the
                // rest is dropped: with 1000 bytes free, a 3200-byte chunk stores 1000 and
                // discards 2200.
                var freeSize: Int = buffer.size - bufferedLength
                if (freeSize > 0) {
                    if (freeSize <= inSize){
                        EngineLogger.logDebug("AudioStream, audio overflow")
                        inSize = freeSize
                    }

                    freeSize = inSize
                    if (freeSize > 0) {
                        putCount++
                        System.arraycopy(audio!!, 0, buffer, bufferedLength, freeSize)
                        bufferedLength += freeSize
                    }
                }
                // Signalled even when the buffer was full and nothing was stored.
                dataAvailable.signalAll()
            } finally {
                lock.unlock()
            }
        }
    }
}
