package com.fenrorex.model.ai.ocr;

/**
 * Empty ocr stub
 */
public class OcrStub {
}
