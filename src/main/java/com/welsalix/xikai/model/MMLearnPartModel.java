/*
 * Describes a lesson as a title, a play list and four parts. Part one lists entries with an image,
 * a recording, a recordImg and a voice. Part two is a list of scenes with media, a background,
 * grey and orange images and placed items. Part three lists media entries, and part four lists
 * scenes like part two's but without video, lrc or roleplay_video. With no setters, values arrive
 * only by reflection during JSON binding, and absent keys stay null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Max Mousy learning lesson, read from its structure.json. title ends in "-1" to "-4"; x, y,
 * width and height are fractions of the screen, kept as Strings.
 */
public class MMLearnPartModel {

    private String title;
    private List<String> play;
    private PartOneBean part_one;
    /**
     * Only part two is a direct array; parts one, three and four are objects that wrap a list key,
     * so their access paths take one more getList() step.
     */
    private List<PartTwoBean> part_two;
    private PartThreeBean part_three;
    private PartFourBean part_four;

    public String getTitle() {
        return title;
    }

    public List<String> getPlay() {
        return play;
    }

    public PartOneBean getPart_one() {
        return part_one;
    }

    public List<PartTwoBean> getPart_two() {
        return part_two;
    }

    public PartThreeBean getPart_three() {
        return part_three;
    }

    public PartFourBean getPart_four() {
        return part_four;
    }

    public static class PartOneBean {
        private List<ListBean> list;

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

    public static class PartTwoBean {
        private String data;
        /**
         * lrc and roleplay_video belong to the whole scene, while each item below carries its own
         * voice and record, so one scene can hold several recordings.
         */
        private String lrc;
        private String roleplay_video;
        private String video;
        private String background;
        private String greyImg;
        private String orangeImg;
        private List<ItemBean> item;

        public String getData() {
            return data;
        }

        public String getLrc() {
            return lrc;
        }

        public String getRoleplay_video() {
            return roleplay_video;
        }

        public String getVideo() {
            return video;
        }

        public String getBackground() {
            return background;
        }

        public String getGreyImg() {
            return greyImg;
        }

        public String getOrangeImg() {
            return orangeImg;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private String img;
            private String voice;
            /**
             * Unlike the item types of M2M4CommonModel and MMFestivalCommonModel, these items add
             * a record field, so the types differ even in shape.
             */
            private String record;
            /**
             * Strings holding fractions of the screen: width "0.2" on a 1920-pixel-wide screen
             * gives 384 pixels, and y "0.1" on a 1080-pixel-tall screen gives 108.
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

            public String getRecord() {
                return record;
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

    public static class PartThreeBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String img;
            private String lrc;
            private String record;
            private String roleplay_video;
            private String video;
            private String voice;

            public String getImg() {
                return img;
            }

            public String getLrc() {
                return lrc;
            }

            public String getRecord() {
                return record;
            }

            public String getRoleplay_video() {
                return roleplay_video;
            }

            public String getVideo() {
                return video;
            }

            public String getVoice() {
                return voice;
            }
        }
    }

    public static class PartFourBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Part-four scenes have data, background, grey and orange images and items, like part
             * two, but no video, lrc or roleplay_video, and they are reached through
             * getPart_four().getList() rather than a direct array.
             */
            private String data;
            private String background;
            private String greyImg;
            private String orangeImg;
            private List<ItemBean> item;

            public String getData() {
                return data;
            }

            public String getBackground() {
                return background;
            }

            public String getGreyImg() {
                return greyImg;
            }

            public String getOrangeImg() {
                return orangeImg;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public static class ItemBean {
                private String img;
                private String voice;
                /**
                 * Each part-four item can name its own recording; a missing record key leaves
                 * null, so callers check it before use.
                 */
                private String record;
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

                public String getRecord() {
                    return record;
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
}
