/*
 * Forwards OCR calls to engines registered under integer provider keys. Each recognize call
 * records the request's provider as active and passes the request to that engine, and cancle goes
 * to the engine of the last recognized provider. callback pushes the listener only to engines
 * registered at that moment.
 */
package com.fenrorex.universal.ocr

import android.util.SparseArray

import com.fenrorex.universal.entity.ocr.OCRRequest

class OcrRecognizerRouter : IOCRRecognizer {
    private val recognizers: SparseArray<IOCRRecognizer> = SparseArray()
    /**
     * Holds -1 until the first recognize call. SparseArray.get returns null for an absent key, so
     * an earlier cancle does nothing.
     */
    private var activeProvider = -1

    fun registerRecognizer(provider: Int, recognizer: IOCRRecognizer) {
        this.recognizers.put(provider, recognizer)
    }

    override fun cancle(requestId: Int) {
        this.recognizers.get(activeProvider)?.cancle(requestId)
    }

    override fun recognize(request: OCRRequest) {
        // An unregistered provider is still stored as active; the lookup yields null and the
        // request goes nowhere.
        activeProvider = request.config.provider
        this.recognizers.get(activeProvider)?.recognize(request)
    }

    override fun callback(callback: IOCRCallback?) {
        (0..(recognizers.size() - 1)).forEach {
            val engine: IOCRRecognizer? = this.recognizers.get(this.recognizers.keyAt(it))
            engine?.callback(callback)
        }
    }
}
