/*
 * Mutable picker item: the image is fixed at construction and only the checked flag changes.
 */
package com.welsalix.xikai.model;

/**
 * One age picture of the age picker. imageId is a drawable resource id; checked starts false.
 */
public class ChooseAgeModel {
    private int imageId;
    private boolean checked;

    public ChooseAgeModel(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes this item only; every other item keeps its own flag.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
