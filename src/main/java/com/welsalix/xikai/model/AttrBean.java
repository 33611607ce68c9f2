/*
 * Plain data bean that pairs a word with its pronunciation text, exposed only through getters and
 * setters.
 */
package com.welsalix.xikai.model;

public class AttrBean {

    /**
     * words : delicious
     * speaking : [UK]  [US]
     */

    private String words;
    private String speaking;


    public String getSpeaking() {
        return speaking;
    }

    public void setSpeaking(String speaking) {
        this.speaking = speaking;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
