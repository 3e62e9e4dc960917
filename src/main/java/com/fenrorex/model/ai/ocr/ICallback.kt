/*
 * Callback contract that delivers an OCR result object or an integer error code.
 */
package com.fenrorex.model.ai.ocr

interface ICallback {
    fun onResult(result: OcrStub)

    fun onError(code: Int)
}
