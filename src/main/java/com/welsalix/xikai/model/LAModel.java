/*
 * Describes the lesson as a play list plus a list of content blocks; each block names its
 * recording, watch, chant and roleplay media and holds its own list of placed images with voices.
 * With no setters, fields are filled only by reflection during JSON binding, and a key the file
 * lacks stays null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Language Arts (and I Can) lesson, read from its structure.json. x, y, w and h are fractions
 * of the screen, kept as Strings.
 */
public class LAModel {

    private List<String> play;
    private List<ContentsBean> contents;

    public List<String> getPlay() {
        return play;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        private String record;
        /**
         * record_img and record_img_success are two separate paths for the recording image; the
         * model picks neither and leaves the choice to the caller.
         */
        private String record_data;
        private String record_img;
        private String record_img_success;
        private String watch;
        private String chant;
        private String roleplay;
        private String roleplay_lrc;
        private List<ContentBean> content;

        public String getRecord() {
            return record;
        }

        public String getRecord_data() {
            return record_data;
        }

        public String getRecord_img() {
            return record_img;
        }

        public String getRecord_img_success() {
            return record_img_success;
        }

        public String getWatch() {
            return watch;
        }

        public String getChant() {
            return chant;
        }

        public String getRoleplay() {
            return roleplay;
        }

        public String getRoleplay_lrc() {
            return roleplay_lrc;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String img;
            private String voice;
            /**
             * To place an entry, parse each String and multiply it by the screen size: x "0.25" on
             * a 1920-pixel-wide screen gives 480, and h "0.5" on a 1080-pixel-tall screen gives
             * 540.
             */
            private String x;
            private String y;
            private String w;
            private String h;

            public String getImg() {
                return img;
            }

            public String getVoice() {
                return voice;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public String getW() {
                return w;
            }

            public String getH() {
                return h;
            }
        }
    }
}
