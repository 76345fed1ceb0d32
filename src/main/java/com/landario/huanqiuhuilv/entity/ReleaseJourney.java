package com.landario.huanqiuhuilv.entity;

import java.io.File;

/**
 * One part of a diary being written: type 1 is a text part, type 2 an image part.
 */
public class ReleaseJourney {
    private int type;
    private String text;
    private File image;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }
}
