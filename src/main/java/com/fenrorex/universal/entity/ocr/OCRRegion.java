package com.fenrorex.universal.entity.ocr;

/**
 * A region of text in the picture.
 */
public class OCRRegion {
}
