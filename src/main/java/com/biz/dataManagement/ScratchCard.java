/*
 * Plain holder for a won scratch card. The text fields describe the prize and its back, and a
 * caller attaches the back bitmap separately, since no code here builds or loads anything. Every
 * field starts at its Java default, so until a setter runs the strings and the bitmap read as null
 * and the id reads as 0.
 */
package com.biz.dataManagement;

import android.graphics.Bitmap;

/**
 * A scratch card the customer won: its prize, and the back to scratch away (a colour, or an
 * image loaded into backImage before the card is shown).
 */
public class ScratchCard {

    private int id;
    private String title;
    private String text;
    private String prizeType;
    private String prizeValue;
    private String backType;
    private String backData;
    private Bitmap backImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public String getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(String prizeValue) {
        this.prizeValue = prizeValue;
    }

    public String getBackType() {
        return backType;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    public String getBackData() {
        return backData;
    }

    public void setBackData(String backData) {
        this.backData = backData;
    }

    public Bitmap getBackImage() {
        return backImage;
    }

    /**
     * Stores the bitmap that getBackImage returns. The two names differ, so search for setImage
     * when tracing where the back picture is set.
     */
    public void setImage(Bitmap backImage) {
        this.backImage = backImage;
    }
}
