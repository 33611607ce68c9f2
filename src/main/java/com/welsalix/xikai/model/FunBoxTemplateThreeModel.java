/*
 * Describes a lesson as a play list plus two parts, each holding a list of entries with the same
 * six media fields. The class only carries values: with no setters, its fields are filled by
 * reflection during JSON binding, and any key absent from the file leaves its field null. Getters
 * return the stored objects themselves, not copies, so a list a caller changes is changed inside
 * the model too.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * A Fun Box lesson of the third template, read from its structure.json.
 */
public class FunBoxTemplateThreeModel {

    private List<String> play;
    private PartOneBean part_one;
    private PartTwoBean part_two;

    public List<String> getPlay() {
        return play;
    }

    public PartOneBean getPart_one() {
        return part_one;
    }

    public PartTwoBean getPart_two() {
        return part_two;
    }

    public static class PartOneBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Has the same fields as PartTwoBean.ListBeanX and as the part-three entries of
         * M2M4CommonModel and MMLearnPartModel, yet each is its own type, so one method cannot
         * take them all without an overload per type.
         */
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

    public static class PartTwoBean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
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
}
