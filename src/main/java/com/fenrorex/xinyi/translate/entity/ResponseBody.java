/*
 * Gson target for the translation response: a return code and a list of translations, each holding
 * a list of translated segments. XinyiTranslate reads only translation, translated and text, and
 * concatenates each segment's text in order. Fields map to JSON keys by their exact names, so the
 * snake_case spellings must match the payload; srctokenized is the one field renamed through
 * SerializedName. Keys missing from the payload leave lists null and numbers zero.
 */
package com.fenrorex.xinyi.translate.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseBody {

    /**
     * Not read by XinyiTranslate, which judges success from the HTTP status and a non-null
     * translation list.
     */
    private int retcode;
    private List<TranslationBean> translation;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public List<TranslationBean> getTranslation() {
        return translation;
    }

    public void setTranslation(List<TranslationBean> translation) {
        this.translation = translation;
    }

    public static class TranslationBean {

        private String translationId;
        /**
         * May be null or empty; XinyiTranslate skips both cases.
         */
        private List<TranslatedBean> translated;

        public String getTranslationId() {
            return translationId;
        }

        public void setTranslationId(String translationId) {
            this.translationId = translationId;
        }

        public List<TranslatedBean> getTranslated() {
            return translated;
        }

        public void setTranslated(List<TranslatedBean> translated) {
            this.translated = translated;
        }

        public static class TranslatedBean {

            private int line_num;
            private int rank;
            private int ret_code;
            private double score;
            /**
             * A hyphen cannot appear in a Java identifier, so the hyphenated key is mapped here.
             */
            @SerializedName("src-tokenized")
            private String srctokenized;
            private String src_text;
            /**
             * The only segment field XinyiTranslate uses; it is appended to the output as is.
             */
            private String text;
            private String unk_src_text;

            public int getLine_num() {
                return line_num;
            }

            public void setLine_num(int line_num) {
                this.line_num = line_num;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getRet_code() {
                return ret_code;
            }

            public void setRet_code(int ret_code) {
                this.ret_code = ret_code;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public String getSrctokenized() {
                return srctokenized;
            }

            public void setSrctokenized(String srctokenized) {
                this.srctokenized = srctokenized;
            }

            public String getSrc_text() {
                return src_text;
            }

            public void setSrc_text(String src_text) {
                this.src_text = src_text;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getUnk_src_text() {
                return unk_src_text;
            }

            public void setUnk_src_text(String unk_src_text) {
                this.unk_src_text = unk_src_text;
            }
        }
    }
}
