/*
 * Contract for an OCR engine: start a request, cancel one by id, and set the result callback.
 */
package com.fenrorex.universal.ocr

import com.fenrorex.universal.entity.ocr.OCRRequest

/**
 * ocr ability
 */
interface IOCRRecognizer {
    fun recognize(request: OCRRequest)
    fun cancle(requestId: Int)
    fun callback(callback: IOCRCallback?)
}
