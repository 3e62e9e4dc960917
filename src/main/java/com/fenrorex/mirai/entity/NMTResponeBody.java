package com.fenrorex.mirai.entity;

/**
 * NMT翻译返回体,json: the translation is under response.translation.
 */
public class NMTResponeBody {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String translation;

        public String getTranslation() {
            return translation;
        }
    }
}
