/*
 * Stores a medal record as four strings given to the constructor, each exposed through a getter
 * that returns it unchanged.
 */
package com.talrinia.android.item;

/**
 * Contains information about a user medal
 */
public class MedalListItem {

    private String user_id;
    private String medal;
    private String sportCode;
    private String why;

    private int idImg;

    public MedalListItem(String user_id, String medal, String sportCode, String why) {
        this.user_id = user_id;
        this.medal = medal;
        this.sportCode = sportCode;
        this.why = why;
    }

    /**
     * Returns the user_id field; the getter spells the name differently from the field and the
     * constructor parameter.
     */
    public String getUserID() {
        return this.user_id;
    }

    public String getMedal() {
        return this.medal;
    }

    public String getSportCode() {
        return this.sportCode;
    }

    public String getWhy() {
        return this.why;
    }
}
