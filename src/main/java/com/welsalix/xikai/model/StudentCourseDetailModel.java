/*
 * Carries the learning report between screens: the whole tree of report data is Parcelable, so it
 * can be put in a Bundle and rebuilt on the other side. Every nested type follows one pattern: a
 * protected constructor reads its fields from a Parcel, writeToParcel writes them in the same
 * order, and a static CREATOR calls that constructor. The outer model writes only its data list.
 * Each DataBean then writes nine Strings and five typed lists, and each list element writes
 * itself, so one writeToParcel call flattens the whole report. Reads and writes must stay in
 * matching order in every class, or fields come back shifted.
 */
package com.welsalix.xikai.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of "Student/studentCourseDetail": the learning report of the student (only the first
 * entry of data is read). It is Parcelable because the report pages get it in their arguments.
 * Numbers are kept as Strings, as the pages parse them.
 */
public class StudentCourseDetailModel implements Parcelable {

    /**
     * Written and read as a typed list, so a null list crosses the Parcel as null and an empty
     * list as empty.
     */
    private List<DataBean> data;

    /**
     * Called by CREATOR; rebuilds data with DataBean.CREATOR, which is the read that matches
     * writeTypedList in writeToParcel.
     */
    protected StudentCourseDetailModel(Parcel in) {
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used; writeTypedList calls each DataBean's own writeToParcel.
        dest.writeTypedList(data);
    }

    /**
     * Android looks up this field by the name CREATOR when unparcelling, so renaming it or making
     * it non-static breaks reading the model back.
     */
    public static final Creator<StudentCourseDetailModel> CREATOR = new Creator<StudentCourseDetailModel>() {
        @Override
        public StudentCourseDetailModel createFromParcel(Parcel in) {
            return new StudentCourseDetailModel(in);
        }

        @Override
        public StudentCourseDetailModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract asks.
            return new StudentCourseDetailModel[size];
        }
    };

    /**
     * One report: two names, seven summary values held as Strings, and five nested lists for the
     * charts and badges.
     */
    public static class DataBean implements Parcelable {
        private String teacher_name;
        private String lesson_name;
        private String completion;
        private String percent;
        private String avg_score;
        private String total_time;
        private String vocabulary_total;
        private String sentences_total;
        private String reading_total;
        private List<LearningAbilityBean> learning_ability;
        /**
         * Each element holds two lists: classes with week_id and avg_num pairs, and student with
         * total_num values.
         */
        private List<LearningFrequencyBean> learning_frequency;
        private List<ScoreReportBean> score_report;
        private List<SpeechRecognitionDataBean> speech_recognition_data;
        private List<BadgeAndCommentBean> badgeAndComment;

        /**
         * Reads nine Strings and then five lists, in exactly the order writeToParcel writes them;
         * adding a field to one method and not the other shifts every later field. For example, if
         * writeToParcel wrote total_time before avg_score while this read avg_score first,
         * avg_score would get the time and total_time the score.
         */
        protected DataBean(Parcel in) {
            teacher_name = in.readString();
            lesson_name = in.readString();
            completion = in.readString();
            percent = in.readString();
            avg_score = in.readString();
            total_time = in.readString();
            vocabulary_total = in.readString();
            sentences_total = in.readString();
            reading_total = in.readString();
            // Each list is read with its element type's CREATOR, so these calls must keep matching
            // the element types declared on the fields.
            learning_ability = in.createTypedArrayList(LearningAbilityBean.CREATOR);
            learning_frequency = in.createTypedArrayList(LearningFrequencyBean.CREATOR);
            score_report = in.createTypedArrayList(ScoreReportBean.CREATOR);
            speech_recognition_data = in.createTypedArrayList(SpeechRecognitionDataBean.CREATOR);
            badgeAndComment = in.createTypedArrayList(BadgeAndCommentBean.CREATOR);
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getLesson_name() {
            return lesson_name;
        }

        public String getCompletion() {
            return completion;
        }

        public String getPercent() {
            return percent;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public String getTotal_time() {
            return total_time;
        }

        public String getVocabulary_total() {
            return vocabulary_total;
        }

        public String getSentences_total() {
            return sentences_total;
        }

        public String getReading_total() {
            return reading_total;
        }

        public List<LearningAbilityBean> getLearning_ability() {
            return learning_ability;
        }

        public List<LearningFrequencyBean> getLearning_frequency() {
            return learning_frequency;
        }

        public List<ScoreReportBean> getScore_report() {
            return score_report;
        }

        public List<SpeechRecognitionDataBean> getSpeech_recognition_data() {
            return speech_recognition_data;
        }

        public List<BadgeAndCommentBean> getBadgeAndComment() {
            return badgeAndComment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(teacher_name);
            dest.writeString(lesson_name);
            dest.writeString(completion);
            dest.writeString(percent);
            dest.writeString(avg_score);
            dest.writeString(total_time);
            dest.writeString(vocabulary_total);
            dest.writeString(sentences_total);
            dest.writeString(reading_total);
            // writeTypedList calls writeToParcel on each element, so the nested classes are
            // flattened here with no extra code.
            dest.writeTypedList(learning_ability);
            dest.writeTypedList(learning_frequency);
            dest.writeTypedList(score_report);
            dest.writeTypedList(speech_recognition_data);
            dest.writeTypedList(badgeAndComment);
        }

        /**
         * Used when a list of DataBean is read, as in the outer model's Parcel constructor.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Two text values per ability entry, percent first; a null String crosses the Parcel as
         * null.
         */
        public static class LearningAbilityBean implements Parcelable {
            private String percent;
            private String avg;

            /**
             * Reads percent before avg, matching writeToParcel; swapping one side only would
             * exchange the two values.
             */
            protected LearningAbilityBean(Parcel in) {
                percent = in.readString();
                avg = in.readString();
            }

            public String getPercent() {
                return percent;
            }

            public String getAvg() {
                return avg;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(percent);
                dest.writeString(avg);
            }

            /**
             * Used by DataBean's Parcel constructor to read learning_ability.
             */
            public static final Creator<LearningAbilityBean> CREATOR = new Creator<LearningAbilityBean>() {
                @Override
                public LearningAbilityBean createFromParcel(Parcel in) {
                    return new LearningAbilityBean(in);
                }

                @Override
                public LearningAbilityBean[] newArray(int size) {
                    return new LearningAbilityBean[size];
                }
            };
        }

        /**
         * Holds two lists rather than values; classes is written before student and must be read
         * in that order.
         */
        public static class LearningFrequencyBean implements Parcelable {
            private List<ClassesBean> classes;
            private List<StudentBean> student;

            /**
             * Reads classes before student to match writeToParcel; swapping only one side would
             * read the student data with ClassesBean.CREATOR and garble both lists.
             */
            protected LearningFrequencyBean(Parcel in) {
                classes = in.createTypedArrayList(ClassesBean.CREATOR);
                student = in.createTypedArrayList(StudentBean.CREATOR);
            }

            public List<ClassesBean> getClasses() {
                return classes;
            }

            public List<StudentBean> getStudent() {
                return student;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(classes);
                dest.writeTypedList(student);
            }

            /**
             * Used by DataBean's Parcel constructor to read learning_frequency.
             */
            public static final Creator<LearningFrequencyBean> CREATOR = new Creator<LearningFrequencyBean>() {
                @Override
                public LearningFrequencyBean createFromParcel(Parcel in) {
                    return new LearningFrequencyBean(in);
                }

                @Override
                public LearningFrequencyBean[] newArray(int size) {
                    return new LearningFrequencyBean[size];
                }
            };

            /**
             * A week_id with its avg_num, both text; neither is parsed here, so an empty or odd
             * value reaches the page unchanged.
             */
            public static class ClassesBean implements Parcelable {
                private String week_id;
                private String avg_num;

                /**
                 * Reads week_id before avg_num, the order writeToParcel writes them.
                 */
                protected ClassesBean(Parcel in) {
                    week_id = in.readString();
                    avg_num = in.readString();
                }

                public String getWeek_id() {
                    return week_id;
                }

                public String getAvg_num() {
                    return avg_num;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(week_id);
                    dest.writeString(avg_num);
                }

                /**
                 * Used by LearningFrequencyBean's Parcel constructor to read classes.
                 */
                public static final Creator<ClassesBean> CREATOR = new Creator<ClassesBean>() {
                    @Override
                    public ClassesBean createFromParcel(Parcel in) {
                        return new ClassesBean(in);
                    }

                    @Override
                    public ClassesBean[] newArray(int size) {
                        return new ClassesBean[size];
                    }
                };
            }

            /**
             * Holds no week of its own; nothing in this class ties an entry to a week in classes.
             */
            public static class StudentBean implements Parcelable {
                private String total_num;

                /**
                 * Its single String is both the first and the last read, matching the single
                 * write.
                 */
                protected StudentBean(Parcel in) {
                    total_num = in.readString();
                }

                public String getTotal_num() {
                    return total_num;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(total_num);
                }

                /**
                 * Used by LearningFrequencyBean's Parcel constructor to read student.
                 */
                public static final Creator<StudentBean> CREATOR = new Creator<StudentBean>() {
                    @Override
                    public StudentBean createFromParcel(Parcel in) {
                        return new StudentBean(in);
                    }

                    @Override
                    public StudentBean[] newArray(int size) {
                        return new StudentBean[size];
                    }
                };
            }
        }

        /**
         * Three lists per score report: average scores with exam times, the student's scores, and
         * top scores, written and read in that order.
         */
        public static class ScoreReportBean implements Parcelable {
            private List<AvgScoreBean> avgScore;
            /**
             * Elements are StudentBeanX, a score holder that is separate from
             * LearningFrequencyBean.StudentBean, which holds total_num.
             */
            private List<StudentBeanX> student;
            private List<MaxScoreBean> maxScore;

            /**
             * Reads avgScore, student and maxScore in the writeToParcel order; each list needs its
             * own CREATOR, so reordering one side would misread all three.
             */
            protected ScoreReportBean(Parcel in) {
                avgScore = in.createTypedArrayList(AvgScoreBean.CREATOR);
                student = in.createTypedArrayList(StudentBeanX.CREATOR);
                maxScore = in.createTypedArrayList(MaxScoreBean.CREATOR);
            }

            public List<AvgScoreBean> getAvgScore() {
                return avgScore;
            }

            public List<StudentBeanX> getStudent() {
                return student;
            }

            public List<MaxScoreBean> getMaxScore() {
                return maxScore;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(avgScore);
                dest.writeTypedList(student);
                dest.writeTypedList(maxScore);
            }

            /**
             * Used by DataBean's Parcel constructor to read score_report.
             */
            public static final Creator<ScoreReportBean> CREATOR = new Creator<ScoreReportBean>() {
                @Override
                public ScoreReportBean createFromParcel(Parcel in) {
                    return new ScoreReportBean(in);
                }

                @Override
                public ScoreReportBean[] newArray(int size) {
                    return new ScoreReportBean[size];
                }
            };

            /**
             * An exam_time with the average score at that time, both text; exam_time is passed on
             * without parsing.
             */
            public static class AvgScoreBean implements Parcelable {
                private String exam_time;
                private String avg_score;

                /**
                 * Reads exam_time before avg_score, the same order as writeToParcel.
                 */
                protected AvgScoreBean(Parcel in) {
                    exam_time = in.readString();
                    avg_score = in.readString();
                }

                public String getExam_time() {
                    return exam_time;
                }

                public String getAvg_score() {
                    return avg_score;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(exam_time);
                    dest.writeString(avg_score);
                }

                /**
                 * Used by ScoreReportBean's Parcel constructor to read avgScore.
                 */
                public static final Creator<AvgScoreBean> CREATOR = new Creator<AvgScoreBean>() {
                    @Override
                    public AvgScoreBean createFromParcel(Parcel in) {
                        return new AvgScoreBean(in);
                    }

                    @Override
                    public AvgScoreBean[] newArray(int size) {
                        return new AvgScoreBean[size];
                    }
                };
            }

            /**
             * Holds one student score as text.
             */
            public static class StudentBeanX implements Parcelable {
                private String score;

                protected StudentBeanX(Parcel in) {
                    score = in.readString();
                }

                public String getScore() {
                    return score;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(score);
                }

                /**
                 * Used by ScoreReportBean's Parcel constructor to read student.
                 */
                public static final Creator<StudentBeanX> CREATOR = new Creator<StudentBeanX>() {
                    @Override
                    public StudentBeanX createFromParcel(Parcel in) {
                        return new StudentBeanX(in);
                    }

                    @Override
                    public StudentBeanX[] newArray(int size) {
                        return new StudentBeanX[size];
                    }
                };
            }

            /**
             * Holds one top score as text.
             */
            public static class MaxScoreBean implements Parcelable {
                private String max_score;

                protected MaxScoreBean(Parcel in) {
                    max_score = in.readString();
                }

                public String getMax_score() {
                    return max_score;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(max_score);
                }

                /**
                 * Used by ScoreReportBean's Parcel constructor to read maxScore.
                 */
                public static final Creator<MaxScoreBean> CREATOR = new Creator<MaxScoreBean>() {
                    @Override
                    public MaxScoreBean createFromParcel(Parcel in) {
                        return new MaxScoreBean(in);
                    }

                    @Override
                    public MaxScoreBean[] newArray(int size) {
                        return new MaxScoreBean[size];
                    }
                };
            }
        }

        /**
         * One speech-recognition row: lesson name, mark and average, read and written in that
         * order.
         */
        public static class SpeechRecognitionDataBean implements Parcelable {
            private String lesson_name;
            private String mark;
            private String average;

            /**
             * Three Strings in write order; if mark and average were swapped on one side only, the
             * page would show each value under the other's label.
             */
            protected SpeechRecognitionDataBean(Parcel in) {
                lesson_name = in.readString();
                mark = in.readString();
                average = in.readString();
            }

            public String getLesson_name() {
                return lesson_name;
            }

            public String getMark() {
                return mark;
            }

            public String getAverage() {
                return average;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(lesson_name);
                dest.writeString(mark);
                dest.writeString(average);
            }

            /**
             * Used by DataBean's Parcel constructor to read speech_recognition_data.
             */
            public static final Creator<SpeechRecognitionDataBean> CREATOR = new Creator<SpeechRecognitionDataBean>() {
                @Override
                public SpeechRecognitionDataBean createFromParcel(Parcel in) {
                    return new SpeechRecognitionDataBean(in);
                }

                @Override
                public SpeechRecognitionDataBean[] newArray(int size) {
                    return new SpeechRecognitionDataBean[size];
                }
            };
        }

        /**
         * Comment text and two badge values, one plain and one from the teacher; any of the three
         * may be null and crosses the Parcel as null.
         */
        public static class BadgeAndCommentBean implements Parcelable {
            private String comment;
            private String badge;
            private String teacher_badge;

            /**
             * Reads comment, badge and teacher_badge in the order writeToParcel writes them.
             */
            protected BadgeAndCommentBean(Parcel in) {
                comment = in.readString();
                badge = in.readString();
                teacher_badge = in.readString();
            }

            public String getComment() {
                return comment;
            }

            public String getBadge() {
                return badge;
            }

            public String getTeacher_badge() {
                return teacher_badge;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(comment);
                dest.writeString(badge);
                dest.writeString(teacher_badge);
            }

            /**
             * Used by DataBean's Parcel constructor to read badgeAndComment.
             */
            public static final Creator<BadgeAndCommentBean> CREATOR = new Creator<BadgeAndCommentBean>() {
                @Override
                public BadgeAndCommentBean createFromParcel(Parcel in) {
                    return new BadgeAndCommentBean(in);
                }

                @Override
                public BadgeAndCommentBean[] newArray(int size) {
                    return new BadgeAndCommentBean[size];
                }
            };
        }
    }
}
