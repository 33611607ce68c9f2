/*
 * Holds a reader lesson in three parts. play is a list of strings, words is one object with a
 * board, a reader and a list of word items, and setences is the list of sentence pages. Word items
 * and sentence items both carry an image, a recordImg and a voice. Only sentence items have a box,
 * so only they can be placed by position.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Fun Box reader lesson, read from its structure.json. "setences" is the key as the files
 * spell it.
 */
public class ReaderModel {

    private List<String> play;
    private WordsBean words;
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

    /**
     * A single object, not a list, so each lesson carries just one board value and one reader
     * value beside its word items.
     */
    public static class WordsBean {
        private String board;
        private String reader;
        private List<ListBean> list;

        public String getBoard() {
            return board;
        }

        public String getReader() {
            return reader;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String img;
            private String record;
            private String recordImg;
            private String voice;

            public String getImg() {
                return img;
            }

            public String getRecord() {
                return record;
            }

            public String getRecordImg() {
                return recordImg;
            }

            public String getVoice() {
                return voice;
            }
        }
    }

    /**
     * One sentence page: its data, image, video, lyric file and roleplay video, plus the items
     * placed on it.
     */
    public static class SetencesBean {
        private String data;
        private String img;
        private String video;
        private String lrc;
        private String roleplay_video;
        private List<ItemBean> item;

        public String getData() {
            return data;
        }

        public String getImg() {
            return img;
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

        public static class ItemBean {
            private String img;
            private String recordImg;
            private String voice;
            /**
             * Box of the item, as text. Unlike the other models here it uses width and height
             * rather than w and h, so code shared between them must read each through its own
             * getter.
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
