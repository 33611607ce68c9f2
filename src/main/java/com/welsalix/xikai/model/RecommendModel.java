/*
 * Immutable menu entry: pic and title are set once in the constructor and never change.
 */
package com.welsalix.xikai.model;

/**
 * One entry of the independent-study menu. pic is a drawable resource id.
 */
public class RecommendModel {
    private int pic;
    private String title;

    public RecommendModel(int pic, String title) {
        this.pic = pic;
        this.title = title;
    }

    public int getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }
}
