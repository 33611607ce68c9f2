/*
 * Holds the parsed reply of the self-study base info request: a String status and a list of items,
 * each with text, picture, audio and video paths, a lyric file and a nested list of pages. Every
 * field is a String that is only read through a getter. Nothing here sets or checks the fields, so
 * any key the reply lacks stays null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSelfStudyBaseInfo". code is the String status that NetResulyCallBack also reads.
 * For a song or speech item (SongRhythmActivity) video_url_one is the video and lrc its lyric file.
 */
public class SelfStudyBaseInfoModel {

    private String code;
    /**
     * Null unless something fills it, because this class gives no default; check it for null and
     * for size before reading an index.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String age;
        private String times;
        private String pages;
        private String img;
        private String audio;
        private String video_url_one;
        private String lrc;
        /**
         * Each page pairs an audio path with hb_img, d_video and s_audio paths; the list is null
         * unless filled.
         */
        private List<PageListBean> pageList;

        public String getContent() {
            return content;
        }

        public String getAge() {
            return age;
        }

        public String getTimes() {
            return times;
        }

        public String getPages() {
            return pages;
        }

        public String getImg() {
            return img;
        }

        public String getAudio() {
            return audio;
        }

        public String getVideo_url_one() {
            return video_url_one;
        }

        public String getLrc() {
            return lrc;
        }

        public List<PageListBean> getPageList() {
            return pageList;
        }

        public static class PageListBean {
            private String audio;
            private String hb_img;
            private String d_video;
            private String s_audio;

            public String getAudio() {
                return audio;
            }

            public String getHb_img() {
                return hb_img;
            }

            public String getD_video() {
                return d_video;
            }

            public String getS_audio() {
                return s_audio;
            }
        }
    }
}
