/*
 * Holds one Magic Card lesson in three parts. play is a list of plain strings. contents lists the
 * pages; each page has a watch item, a roleplay item with its lyric file, one record spot and the
 * tappable pictures. spell lists the spelling rounds. Every value is kept as a String, even the x,
 * y, w and h of a spot, so a screen that places a view must parse them itself. No field is set or
 * defaulted here, so a key absent from the JSON stays null and callers should check before use.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Magic Card lesson, read from its structure.json. spell.words is a list of rows of words.
 */
public class MagicCardModel {

    private List<String> play;
    private List<ContentsBean> contents;
    private List<SpellBean> spell;

    public List<String> getPlay() {
        return play;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public List<SpellBean> getSpell() {
        return spell;
    }

    /**
     * One page of the lesson. roleplay and roleplay_lrc are separate fields, so a page may carry
     * one without the other, and each may be null on its own.
     */
    public static class ContentsBean {
        private String watch;
        private String roleplay;
        private String roleplay_lrc;
        private RecordBean record;
        private List<ContentBean> content;

        public String getWatch() {
            return watch;
        }

        public String getRoleplay() {
            return roleplay;
        }

        public String getRoleplay_lrc() {
            return roleplay_lrc;
        }

        public RecordBean getRecord() {
            return record;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class RecordBean {
            private String data;
            private String img;
            /**
             * Position and size of the record spot, all as text. A value such as "120" must be
             * parsed before layout, and a missing one comes back null.
             */
            private String x;
            private String y;
            private String w;
            private String h;

            public String getData() {
                return data;
            }

            public String getImg() {
                return img;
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

        /**
         * One tappable picture on a page: its image, the sound it plays and its box, given as text
         * strings just as in RecordBean.
         */
        public static class ContentBean {
            private String img;
            private String voice;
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

    /**
     * One spelling round. words is a grid of rows, so words.get(1).get(0) is the first word of the
     * second row. result.right holds entries of the same word, img and audio shape as the grid's
     * words.
     */
    public static class SpellBean {
        private ResultBean result;
        private List<List<WordsBean>> words;

        public ResultBean getResult() {
            return result;
        }

        public List<List<WordsBean>> getWords() {
            return words;
        }

        public static class ResultBean {
            private List<RightBean> right;

            public List<RightBean> getRight() {
                return right;
            }

            public static class RightBean {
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

        public static class WordsBean {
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
}
