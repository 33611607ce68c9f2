/*
 * Value object for one book entry: its name, number, introduction and signed-up count, all kept as
 * strings. The constructor fills every field at once, and the setters allow later changes.
 * Count-like values stay as text, so any arithmetic or numeric sorting has to parse them first.
 */
package com.welsalix.xikai.model;

public class ReadMoreModel {
    private String bookName;
    private String bookNumber;
    private String introduce;
    private String signedUpNumber;

    /**
     * Takes its arguments in field order; swapping bookNumber and signedUpNumber would still
     * compile, because both are strings.
     */
    public ReadMoreModel(String bookName, String bookNumber, String introduce, String signedUpNumber) {
        this.bookName = bookName;
        this.bookNumber = bookNumber;
        this.introduce = introduce;
        this.signedUpNumber = signedUpNumber;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookNumber() {
        return bookNumber;
    }

    public void setBookNumber(String bookNumber) {
        this.bookNumber = bookNumber;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSignedUpNumber() {
        return signedUpNumber;
    }

    public void setSignedUpNumber(String signedUpNumber) {
        this.signedUpNumber = signedUpNumber;
    }
}
