/*
 * Describes a lesson as a words section holding a list of entries, plus a list of sentence scenes,
 * each scene carrying its own media and a list of placed items. The class has no setters or
 * constructors, so values arrive only by reflection during JSON binding, and an absent key leaves
 * its field null. Items keep their position and size as Strings, so callers parse them before use.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Fun Box lesson of the second template, read from its structure.json. "setences" is the key
 * as the files spell it.
 */
public class FunBoxTemplateTwoModel {

    private List<String> play;
    private WordsBean words;
    /**
     * Unlike words, which wraps its list in a WordsBean, this key maps straight to an array of
     * scenes, so a scene is reached as getSetences().get(i).
     */
    private List<SetencesBean> setences;

    public List<String> getPlay() {
        return play;
    }

    public WordsBean getWords() {
        return words;
    }

    public List<SetencesBean> getSetences() {
        return setences;
    }

    public static class WordsBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String img;
            private String recordImg;
            private String record;
            private String video;
            private String voice;

            public String getImg() {
                return img;
            }

            public String getRecordImg() {
                return recordImg;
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

    public static class SetencesBean {
        private String data;
        private String video;
        private String lrc;
        private String roleplay_video;
        private List<ItemBean> item;

        public String getData() {
            return data;
        }

        public String getVideo() {
            return video;
        }

        public String getLrc() {
            return lrc;
        }

        public String getRoleplay_video() {
            return roleplay_video;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * The fields here belong to one item, while data, video, lrc and roleplay_video above are
         * shared by every item of the scene.
         */
        public static class ItemBean {
            private String img;
            private String recordImg;
            private String voice;
            /**
             * x, y, width and height are Strings; Float.parseFloat turns "0.5" into 0.5f and
             * throws NumberFormatException on a non-numeric value.
             */
            private String x;
            private String y;
            private String width;
            private String height;

            public String getImg() {
                return img;
            }

            public String getRecordImg() {
                return recordImg;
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

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }
        }
    }
}
