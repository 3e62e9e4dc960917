/*
 * Supplies OCRBean's generic Type for the OCR helper's parser call.
 */
package com.fenrorex.universal.utils.config

import com.fenrorex.universal.entity.ocr.OCRBean
import com.google.gson.reflect.TypeToken

class OcrBeanTypeToken : TypeToken<OCRBean>()
