/*
 * Describes one place with nine text fields plus an integer image id; the constructor fixes the
 * text, setIdImg fills in the image id afterwards, and getters read both. Titles are stored as
 * given but upper-cased on the way out.
 */
package com.talrinia.android.item;

/**
 * Contains information about a place
 */
public class PlaceListItem {

    private String placeCode;
    private String placeTitle;
    private String placeTitle_ge;
    private String placeText;
    private String placeText_ge;
    private String placeAddress;
    private String placeAddress_ge;
    private String placeLat;
    private String placeLon;

    /**
     * Stays 0 until setIdImg is called, since the constructor does not set it.
     */
    private int idImg;

    public PlaceListItem(String placeCode, String placeTitle, String placeTitle_ge, String placeText, String placeText_ge,
                         String placeAddress, String placeAddress_ge, String placeLat, String placeLon) {
        this.placeCode = placeCode;
        this.placeTitle = placeTitle;
        this.placeTitle_ge = placeTitle_ge;
        this.placeText = placeText;
        this.placeText_ge = placeText_ge;
        this.placeAddress = placeAddress;
        this.placeAddress_ge = placeAddress_ge;
        this.placeLat = placeLat;
        this.placeLon = placeLon;
    }

    public void setIdImg(int idImg) {
        this.idImg = idImg;
    }

    public int getIdImg() {
        return this.idImg;
    }

    public String getPlaceCode() { return placeCode; }

    /**
     * Upper-cases on every call using the default locale, so a stored "Old Town" comes back as
     * "OLD TOWN"; a null title throws NullPointerException here rather than in the constructor.
     */
    public String getPlaceTitle() { return placeTitle.toUpperCase(); }

    public String getPlaceTitle_ge() { return placeTitle_ge.toUpperCase(); }

    public String getPlaceText() { return this.placeText; }

    public String getPlaceText_ge() { return placeText_ge; }

    public String getPlaceAddress() { return this.placeAddress; }

    public String getPlaceAddress_ge() { return this.placeAddress_ge; }

    public String getPlaceLat() { return placeLat; }

    public String getPlaceLon() { return placeLon;  }
}
