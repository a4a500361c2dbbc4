/*
 * Plain holder that links an expression phrase in message text to its image name, with category
 * and sequence stored alongside; category and sequence have setters but no getters here.
 */
package com.pritelor.dialoguelibrary.bean;

/**
 * 一个表情：phrase 为消息中的文字(如 ^[biao7]^)，imageName 为同名 drawable。
 */
public class ExpressionBean {

    private String phrase;
    private String imageName;
    private String category;
    private String sequence;

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
