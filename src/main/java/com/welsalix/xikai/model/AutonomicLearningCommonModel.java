/*
 * Read-only holder for a parsed reply. Fields are private with getters only, so every value comes
 * from reflection-based parsing and anything absent stays null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getActiveLearningList". code is the String status that NetResulyCallBack also reads.
 * Data holds the banner images and the four store shelves.
 */
public class AutonomicLearningCommonModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each list is null when the reply omits it; nothing here replaces it with an empty list.
     */
    public static class DataBean {
        private List<LoopImgBean> loop_img;
        private List<PrintReadBean> print_read;
        private List<SongListBean> song_list;
        private List<GeniusSpeechBean> genius_speech;
        private List<ThemeListBean> theme_list;

        public List<LoopImgBean> getLoop_img() {
            return loop_img;
        }

        public List<PrintReadBean> getPrint_read() {
            return print_read;
        }

        public List<SongListBean> getSong_list() {
            return song_list;
        }

        public List<GeniusSpeechBean> getGenius_speech() {
            return genius_speech;
        }

        public List<ThemeListBean> getTheme_list() {
            return theme_list;
        }

        /**
         * Each banner entry is an object with a single loop_img string, named the same as the list
         * that holds it.
         */
        public static class LoopImgBean {
            private String loop_img;

            public String getLoop_img() {
                return loop_img;
            }
        }

        /**
         * The only shelf item with a price, kept as a String, so any arithmetic needs parsing
         * first.
         */
        public static class PrintReadBean {
            private String id;
            private String name;
            private String img;
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }
        }

        /**
         * Has the same id, name and img fields as GeniusSpeechBean and ThemeListBean, with id kept
         * as a String.
         */
        public static class SongListBean {
            private String id;
            private String name;
            private String img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * Identical in shape to SongListBean but a separate type, so lists of the two cannot be
         * mixed.
         */
        public static class GeniusSpeechBean {
            private String id;
            private String name;
            private String img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * Same three fields again, as its own type for the theme shelf list.
         */
        public static class ThemeListBean {
            private String id;
            private String name;
            private String img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
