/*
 * A plain mutable pair filled through its setters, one per ability row; the score stays text, so
 * it is shown as given.
 */
package com.welsalix.xikai.model;

/**
 * One row of the learning-ability report: the title of the ability and its score.
 */
public class UserReportModel {
    private String title;
    private String score;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
