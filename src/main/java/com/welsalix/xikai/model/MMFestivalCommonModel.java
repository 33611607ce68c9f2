/*
 * Describes a lesson as a play list and three parts. Parts one and two each wrap a list of entries
 * with an image, a recording and a voice, and part two adds recordImg. Part three is a list of
 * scenes with a background, grey and orange images, a video and placed items. With no setters,
 * fields are filled by reflection during JSON binding, and a missing key leaves null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Max Mousy festival lesson, read from its structure.json.
 */
public class MMFestivalCommonModel {

    private List<String> play;
    private PartOneBean part_one;
    private PartTwoBean part_two;
    /**
     * part_three is a direct array of scenes, while part_one and part_two are objects wrapping a
     * list key, so the paths are getPart_three().get(i) but getPart_one().getList().get(i).
     */
    private List<PartThreeBean> part_three;

    public List<String> getPlay() {
        return play;
    }

    public PartOneBean getPart_one() {
        return part_one;
    }

    public PartTwoBean getPart_two() {
        return part_two;
    }

    public List<PartThreeBean> getPart_three() {
        return part_three;
    }

    public static class PartOneBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String img;
            private String record;
            private String voice;

            public String getImg() {
                return img;
            }

            public String getRecord() {
                return record;
            }

            public String getVoice() {
                return voice;
            }
        }
    }

    public static class PartTwoBean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            private String img;
            private String record;
            /**
             * Only part-two entries carry recordImg; part-one entries have no such path.
             */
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

    public static class PartThreeBean {
        private String background;
        private String data;
        private String greyImg;
        private String orangeImg;
        private String video;
        private List<ItemBean> item;

        public String getBackground() {
            return background;
        }

        public String getData() {
            return data;
        }

        public String getGreyImg() {
            return greyImg;
        }

        public String getOrangeImg() {
            return orangeImg;
        }

        public String getVideo() {
            return video;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * Has the same six fields as the item types in M2M4CommonModel, but is a separate type, so
         * shared code needs an overload for each.
         */
        public static class ItemBean {
            private String img;
            private String voice;
            /**
             * Position and size are Strings that a caller parses: "0.5" becomes 0.5f, and a
             * non-numeric value throws NumberFormatException.
             */
            private String x;
            private String y;
            private String width;
            private String height;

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

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }
        }
    }
}
