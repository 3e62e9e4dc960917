/*
 * Wraps a list of OCRConfig entries under the ocr property; the list stays null until setOcr is
 * called.
 */
package com.fenrorex.universal.entity.ocr;

import java.util.List;

    public class OCRBean {
        private List<OCRConfig> ocr;

        public List<OCRConfig> getOcr() {
            return ocr;
        }

        public void setOcr(List<OCRConfig> ocr) {
            this.ocr = ocr;
        }
}
