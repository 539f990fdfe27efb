/*
 * Holds one event record together with its place as eleven strings, all supplied to the
 * constructor and returned unchanged by getters, with no parsing or validation.
 */
package com.talrinia.android.item;

public class EventsItem {

    /**
     * These fields have package access, so other classes in this package can read or overwrite
     * them directly, bypassing the getters; coordinates stay as text.
     */
    String eventTime, eventCode, eventName, eventType, placeCode, placeName, placeName_ge, placeAddress, placeAddress_ge, placeLat, placeLon;

    public String getEventTime() {
        return eventTime;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public String getPlaceCode() { return placeCode; }

    public String getPlaceName() { return placeName; }

    public String getPlaceName_ge() { return placeName_ge; }

    public String getPlaceAddress() { return placeAddress; }

    public String getPlaceAddress_ge() { return placeAddress_ge; }

    /**
     * Returns the raw latitude text from placeLat; callers must parse it themselves and get null
     * back if null was passed in.
     */
    public String getPlaceLatitude() { return placeLat; }

    public String getPlaceLongitude() { return placeLon; }

    public EventsItem(String eventTime, String eventCode, String eventName, String eventType, String placeCode, String placeName, String placeName_ge,
                      String placeAddress, String placeAddress_ge, String placeLat, String placeLon) {

        this.eventTime = eventTime;
        this.eventCode = eventCode;
        this.eventName = eventName;
        this.eventType = eventType;
        this.placeCode = placeCode;
        this.placeName = placeName;
        this.placeName_ge = placeName_ge;
        this.placeAddress = placeAddress;
        this.placeAddress_ge = placeAddress_ge;
        this.placeLat = placeLat;
        this.placeLon = placeLon;
    }
}
