/*
 * Parsed lesson layout, read through getters only. It holds a play list, one part_one section and
 * a list of part_two pages, each page with its own items.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Discovery Land lesson, read from its structure.json. File names are relative to the lesson
 * folder; x, y, width and height are fractions of the screen, kept as Strings.
 */
public class DiscoveryLandModel {

    /**
     * play holds plain file names in list order.
     */
    private List<String> play;
    private PartOneBean part_one;
    private List<PartTwoBean> part_two;

    public List<String> getPlay() {
        return play;
    }

    public PartOneBean getPart_one() {
        return part_one;
    }

    public List<PartTwoBean> getPart_two() {
        return part_two;
    }

    /**
     * part_one is a single section: one background and its items.
     */
    public static class PartOneBean {
        private String background;
        private List<ListBean> list;

        public String getBackground() {
            return background;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Has no position fields, unlike ListBeanX.
         */
        public static class ListBean {
            private String img;
            private String record;
            private String video;
            private String voice;

            public String getImg() {
                return img;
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

    /**
     * Each part_two page has its own background, data string, video and items.
     */
    public static class PartTwoBean {
        private String background;
        private String data;
        private String video;
        private List<ListBeanX> list;

        public String getBackground() {
            return background;
        }

        public String getData() {
            return data;
        }

        public String getVideo() {
            return video;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            private String img;
            private String recordImg;
            private String record;
            private String voice;
            /**
             * Fractions are kept as text: x "0.25" on a 1080-pixel-wide screen means 0.25 × 1080 =
             * 270 px. A value that is not a number makes Float.parseFloat throw
             * NumberFormatException.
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

            public String getRecord() {
                return record;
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
