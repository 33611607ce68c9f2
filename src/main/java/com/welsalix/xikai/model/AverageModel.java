/*
 * Immutable row: all three values are set once in the constructor and only read afterwards.
 */
package com.welsalix.xikai.model;

/**
 * One row of the speech report: the lesson, the mark and the average, as the report gives them.
 */
public class AverageModel {
    private String lesson;
    /**
     * mark and average are text, so comparing them numerically needs parsing first.
     */
    private String mark;
    private String average;

    public AverageModel(String lesson, String mark, String average) {
        this.lesson = lesson;
        this.mark = mark;
        this.average = average;
    }

    public String getLesson() {
        return lesson;
    }

    public String getMark() {
        return mark;
    }

    public String getAverage() {
        return average;
    }
}
