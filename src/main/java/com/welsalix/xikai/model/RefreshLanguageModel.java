/*
 * Carries one language string; the no-argument constructor leaves it null.
 */
package com.welsalix.xikai.model;

public class RefreshLanguageModel {
    private String language;

    public RefreshLanguageModel(){

    }

    public RefreshLanguageModel(String language) {
        this.language = language;
    }
}
