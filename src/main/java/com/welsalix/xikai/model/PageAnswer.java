/*
 * Mutable holder for one answer option. Both fields start as null and change only through the
 * setters, so set them before the row is shown.
 */
package com.welsalix.xikai.model;

/**
 * One answer option of a picture book question: its picture and its label ("A." + text).
 */
public class PageAnswer {
    private String img;
    private String option;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
