/*
 * Read-only parsed reply that groups spoken shows into four lists. Fields are private with getters
 * only, so values come from reflection-based parsing and absent ones stay null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getSpokenShowList". code is the String status that NetResulyCallBack also reads.
 * Data holds one list of shows per kind.
 */
public class EnglishShowModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Four lists by kind: course, drag_reading, song and speech. Any list is null when the reply
     * leaves it out.
     */
    public static class DataBean {
        private List<CourseBean> course;
        private List<DragReadingBean> drag_reading;
        private List<SongBean> song;
        private List<SpeechBean> speech;

        public List<CourseBean> getCourse() {
            return course;
        }

        public List<DragReadingBean> getDrag_reading() {
            return drag_reading;
        }

        public List<SongBean> getSong() {
            return song;
        }

        public List<SpeechBean> getSpeech() {
            return speech;
        }

        /**
         * Carries seven String fields: id, title, name, point, datetime_str, avatar_url and url.
         */
        public static class CourseBean {
            private String id;
            private String title;
            private String name;
            /**
             * point is text as sent, so sorting or summing needs parsing. datetime_str is likewise
             * a ready-made string, not a parsed date.
             */
            private String point;
            private String datetime_str;
            private String avatar_url;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getPoint() {
                return point;
            }

            public String getDatetime_str() {
                return datetime_str;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Same seven fields as CourseBean but a separate type, so one list cannot take another's
         * elements.
         */
        public static class DragReadingBean {
            private String id;
            private String title;
            private String name;
            private String point;
            private String datetime_str;
            private String avatar_url;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getPoint() {
                return point;
            }

            public String getDatetime_str() {
                return datetime_str;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Again the same fields as CourseBean. The four classes share no base type, so a new field
         * must be added to each one separately.
         */
        public static class SongBean {
            private String id;
            private String title;
            private String name;
            private String point;
            private String datetime_str;
            private String avatar_url;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getPoint() {
                return point;
            }

            public String getDatetime_str() {
                return datetime_str;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Fourth copy of the same field set; its getters return the stored Strings unchanged.
         */
        public static class SpeechBean {
            private String id;
            private String title;
            private String name;
            private String point;
            private String datetime_str;
            private String avatar_url;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getPoint() {
                return point;
            }

            public String getDatetime_str() {
                return datetime_str;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
