/*
 * Holds a phonics lesson: a list of play strings and a part_one list of parts. Each part has a
 * lyric file, a roleplay video and a list of picture items.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Max Mousy phonics lesson, read from its structure.json. pos is "top" or "bottom".
 */
public class PhonicsCommonModel {

    private List<String> play;
    private List<PartOneBean> part_one;

    public List<String> getPlay() {
        return play;
    }

    public List<PartOneBean> getPart_one() {
        return part_one;
    }

    public static class PartOneBean {
        private String lrc;
        private String roleplay_video;
        private List<ListBean> list;

        public String getLrc() {
            return lrc;
        }

        public String getRoleplay_video() {
            return roleplay_video;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One item of a part: its image, its pos, and its shorts, record, video and voice values.
         * All are Strings that stay null when absent, so compare pos as text with "top" or
         * "bottom".
         */
        public static class ListBean {
            private String img;
            private String pos;
            private String shorts;
            private String record;
            private String video;
            private String voice;

            public String getImg() {
                return img;
            }

            public String getPos() {
                return pos;
            }

            public String getShorts() {
                return shorts;
            }

            public String getRecord() {
                return record;
            }

            public String getVideo() {
                return video;
            }

            public String getVoice() {
                return voice;
            }
        }
    }
}
