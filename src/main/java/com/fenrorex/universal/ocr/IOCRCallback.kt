/*
 * Delivers OCR outcomes: a possibly null response, or a request id with an error code.
 */
package com.fenrorex.universal.ocr

import com.fenrorex.universal.entity.ocr.OCRRespond

/**
 * ocr result callback
 */
interface IOCRCallback {
    fun onResult(result: OCRRespond?);
    fun onError(requestId: Int, errorCode: Int)
}
