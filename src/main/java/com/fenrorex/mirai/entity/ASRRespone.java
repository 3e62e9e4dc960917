/*
 * Models a parsed ASR reply as a list of sentence entries, each with an utterance string, a words
 * string and an integer confidence. Both classes are plain mutable beans. The setter stores the
 * caller's list itself and the getter hands back that same list, so anyone who changes the
 * returned list changes this object.
 */
package com.fenrorex.mirai.entity;

import java.util.List;

/**
 * ASR解析
 */
public class ASRRespone {

    private List<SentenceInfoBean> sentenceInfo;

    public List<SentenceInfoBean> getSentenceInfo() {
        return sentenceInfo;
    }

    public void setSentenceInfo(List<SentenceInfoBean> sentenceInfo) {
        this.sentenceInfo = sentenceInfo;
    }

    public static class SentenceInfoBean {

        private String utterance;
        private String words;
        /**
         * As a primitive int this defaults to 0 when it is never set, so a zero confidence cannot
         * be told apart from a missing one.
         */
        private int confidence;

        public String getUtterance() {
            return utterance;
        }

        public void setUtterance(String utterance) {
            this.utterance = utterance;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public int getConfidence() {
            return confidence;
        }

        public void setConfidence(int confidence) {
            this.confidence = confidence;
        }
    }
}
