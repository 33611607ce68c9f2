/*
 * Read-only parsed list of practice words, with one DataBean per word.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSelfStudyWords": the day's words of an age group, each with its picture and
 * sound (URLs). code is the String status that NetResulyCallBack also reads.
 */
public class DailyPracticeModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * All three are Strings; nothing here fetches img or audio.
     */
    public static class DataBean {
        private String word;
        private String img;
        private String audio;

        public String getWord() {
            return word;
        }

        public String getImg() {
            return img;
        }

        public String getAudio() {
            return audio;
        }
    }
}
