/*
 * Holds the bought items, split by kind into four lists: drag_reading, song, speech and theme. The
 * four item classes have the same three fields, id, name and img, yet they are separate types.
 * Code that shows them in one list has to handle each type on its own or copy the values across.
 * Any of the lists may be null when its key is missing, so check each one before iterating.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getStudentSelfStudy". code is the String status that NetResulyCallBack also reads.
 * Data holds the bought items of each kind.
 */
public class MyBookModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each getter returns its list itself, not a copy, so a caller that changes the list
         * changes the model for every other holder.
         */
        private List<DragReadingBean> drag_reading;
        private List<SongBean> song;
        private List<SpeechBean> speech;
        private List<ThemeBean> theme;

        public List<DragReadingBean> getDrag_reading() {
            return drag_reading;
        }

        public List<SongBean> getSong() {
            return song;
        }

        public List<SpeechBean> getSpeech() {
            return speech;
        }

        public List<ThemeBean> getTheme() {
            return theme;
        }

        /**
         * Has the same shape as SongBean, SpeechBean and ThemeBean, but adding a field to one does
         * not add it to the others.
         */
        public static class DragReadingBean {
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

        public static class SongBean {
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

        public static class SpeechBean {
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

        public static class ThemeBean {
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
