/*
 * Holds the study material reply as a list of pages. Each page has three lists: vocabulary words,
 * sentence patterns and quiz questions. Vocabulary and pattern rows carry a checked flag that
 * starts false, and only setChecked changes it. A screen that marks one row as picked must
 * therefore clear the others itself. Question rows keep their four options as separate opa to opd
 * fields, each with its own picture.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSelfStudyImportance". code is the String status that NetResulyCallBack also reads.
 * checked is set by the screen, for the row picked.
 */
public class ReadBookModel {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<PageVocabularyBean> pageVocabulary;
        private List<PagePatternBean> pagePattern;
        private List<PageAnswersBean> pageAnswers;

        public List<PageVocabularyBean> getPageVocabulary() {
            return pageVocabulary;
        }

        public List<PagePatternBean> getPagePattern() {
            return pagePattern;
        }

        public List<PageAnswersBean> getPageAnswers() {
            return pageAnswers;
        }

        /**
         * One word of a page: ename and cname, structure, and two sound files. audio and saudio
         * are kept apart, so a caller picks the one it plays.
         */
        public static class PageVocabularyBean {
            private String img;
            private String ename;
            private String cname;
            private String structure;
            private String audio;
            private String saudio;
            /**
             * Defaults to false. The object stays in the list, so a flag set here remains through
             * rebinding until it is set back.
             */
            private boolean checked;

            public String getImg() {
                return img;
            }

            public String getEname() {
                return ename;
            }

            public String getCname() {
                return cname;
            }

            public String getStructure() {
                return structure;
            }

            public String getAudio() {
                return audio;
            }

            public String getSaudio() {
                return saudio;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /**
         * Like PageVocabularyBean but with pename and no plain audio, so saudio is the only sound
         * a pattern has.
         */
        public static class PagePatternBean {
            private String img;
            private String pename;
            private String structure;
            private String saudio;
            private boolean checked;

            public String getImg() {
                return img;
            }

            public String getPename() {
                return pename;
            }

            public String getStructure() {
                return structure;
            }

            public String getSaudio() {
                return saudio;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        /**
         * One question. The options are four fixed text and picture pairs rather than a list, so a
         * question cannot hold more than four, and a missing one comes back null.
         */
        public static class PageAnswersBean {
            private String qus;
            private String qus_audio;
            private String ans;
            private String opa;
            private String opa_img;
            private String opb;
            private String opb_img;
            private String opc;
            private String opc_img;
            private String opd;
            private String opd_img;

            public String getQus() {
                return qus;
            }

            public String getQus_audio() {
                return qus_audio;
            }

            public String getAns() {
                return ans;
            }

            public String getOpa() {
                return opa;
            }

            public String getOpa_img() {
                return opa_img;
            }

            public String getOpb() {
                return opb;
            }

            public String getOpb_img() {
                return opb_img;
            }

            public String getOpc() {
                return opc;
            }

            public String getOpc_img() {
                return opc_img;
            }

            public String getOpd() {
                return opd;
            }

            public String getOpd_img() {
                return opd_img;
            }
        }
    }
}
