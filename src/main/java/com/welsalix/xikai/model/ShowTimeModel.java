/*
 * A plain mutable holder for one show, built through its setters and read through its getters;
 * both fields start null until set.
 */
package com.welsalix.xikai.model;

/**
 * One recorded show: the path of its picture and the name of its book.
 */
public class ShowTimeModel {
    private String img;
    private String bookName;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
