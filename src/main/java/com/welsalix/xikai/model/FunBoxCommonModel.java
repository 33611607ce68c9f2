/*
 * Holds one parsed lesson as three sections, letters, sentences and words, each a list of entries
 * that name media files, plus a play list of Strings. Nothing in the class computes or checks
 * anything. There are no setters or constructors, so every field can only be filled by reflection,
 * as JSON binding does, and a key missing from the file leaves its field null. Callers go from a
 * section getter to getList() and then read one entry's paths, and each of those steps can yield
 * null, so each must be checked.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Fun Box lesson of the first template, read from its structure.json. File names are relative
 * to the lesson folder.
 */
public class FunBoxCommonModel {

    /**
     * Plain Strings kept in file order; the class gives them no meaning and never checks them
     * against the sections below.
     */
    private List<String> play;
    private LettersBean letters;
    private SentencesBean sentences;
    private WordsBean words;

    public List<String> getPlay() {
        return play;
    }

    public LettersBean getLetters() {
        return letters;
    }

    public SentencesBean getSentences() {
        return sentences;
    }

    public WordsBean getWords() {
        return words;
    }

    /**
     * Only letters entries carry boardImg and boardVoice; the sentences and words entries lack
     * both.
     */
    public static class LettersBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * ListBean, ListBeanX and ListBeanXX share six fields but are separate types, so a method
         * written for one section's entries cannot be handed another section's entries without its
         * own overload.
         */
        public static class ListBean {
            private String img;
            private String greyImg;
            private String orangeImg;
            private String record;
            private String video;
            private String voice;
            private String boardImg;
            private String boardVoice;

            public String getImg() {
                return img;
            }

            public String getGreyImg() {
                return greyImg;
            }

            public String getOrangeImg() {
                return orangeImg;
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

            public String getBoardImg() {
                return boardImg;
            }

            public String getBoardVoice() {
                return boardVoice;
            }
        }
    }

    public static class SentencesBean {
        /**
         * key_words is one String for the whole section, not one per entry, and it exists in
         * sentences and words but not in letters.
         */
        private String key_words;
        private List<ListBeanX> list;

        public String getKey_words() {
            return key_words;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            private String img;
            private String greyImg;
            private String orangeImg;
            private String record;
            private String video;
            private String voice;

            public String getImg() {
                return img;
            }

            public String getGreyImg() {
                return greyImg;
            }

            public String getOrangeImg() {
                return orangeImg;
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

    public static class WordsBean {
        private String key_words;
        private List<ListBeanXX> list;

        public String getKey_words() {
            return key_words;
        }

        public List<ListBeanXX> getList() {
            return list;
        }

        public static class ListBeanXX {
            private String img;
            private String greyImg;
            private String orangeImg;
            private String record;
            private String video;
            private String voice;

            public String getImg() {
                return img;
            }

            public String getGreyImg() {
                return greyImg;
            }

            public String getOrangeImg() {
                return orangeImg;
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
