/*
 * Is walked as result, then words, then phonics, to reach each part's phoneme list and its overall
 * score; any missing level of that chain makes its getter return null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * The result JSON of the speech engine (SkEgn): the score of each phonics part of each word.
 */
public class GetScoreModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<WordsBean> words;

        public List<WordsBean> getWords() {
            return words;
        }

        public static class WordsBean {
            private List<PhonicsBean> phonics;

            public List<PhonicsBean> getPhonics() {
                return phonics;
            }

            public static class PhonicsBean {
                private List<String> phoneme;
                /**
                 * An int, so a part whose overall key is missing reads as 0 and cannot be told
                 * apart from a real score of 0.
                 */
                private int overall;

                public List<String> getPhoneme() {
                    return phoneme;
                }

                public int getOverall() {
                    return overall;
                }
            }
        }
    }
}
