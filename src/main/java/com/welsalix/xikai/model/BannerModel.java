/*
 * Read-only parsed reply. Fields are private with getters only, so values come from
 * reflection-based parsing and missing ones stay null.
 */
package com.welsalix.xikai.model;

import java.util.List;

/**
 * Reply of "Student/getShuffingImg". code is the String status that NetResulyCallBack also reads.
 * Data is the news page: wheel images and one item of each news list.
 */
public class BannerModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Mixes plain text fields, one list (wheel) and four single objects; any of them is null when
     * absent.
     */
    public static class DataBean {
        private String name;
        private String date;
        private String remark;
        private List<WheelBean> wheel;
        private ActivityBean activity;
        private TeacherBean teacher;
        private CoursesBean courses;
        private StudentBean student;

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getRemark() {
            return remark;
        }

        public List<WheelBean> getWheel() {
            return wheel;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public CoursesBean getCourses() {
            return courses;
        }

        public StudentBean getStudent() {
            return student;
        }

        /**
         * Wraps one image URL for each wheel slide.
         */
        public static class WheelBean {
            private String img_url;

            public String getImg_url() {
                return img_url;
            }
        }

        public static class ActivityBean {
            private String img_url;
            private String title;

            public String getImg_url() {
                return img_url;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * Uses head_img_url for its picture, while StudentBean uses avatar_url, so code written
         * for one does not read the other.
         */
        public static class TeacherBean {
            private String head_img_url;
            private String name;
            private String introduction;

            public String getHead_img_url() {
                return head_img_url;
            }

            public String getName() {
                return name;
            }

            public String getIntroduction() {
                return introduction;
            }
        }

        /**
         * Same img_url and title shape as ActivityBean, but a distinct type.
         */
        public static class CoursesBean {
            private String img_url;
            private String title;

            public String getImg_url() {
                return img_url;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * Same three-field shape as TeacherBean, except that the picture key is avatar_url.
         */
        public static class StudentBean {
            private String avatar_url;
            private String name;
            private String introduction;

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getName() {
                return name;
            }

            public String getIntroduction() {
                return introduction;
            }
        }
    }
}
