/*
 * Holds process-wide state in one lazily created instance: a list of event items and a first-click
 * flag that callers read and replace through getters and setters. getEventsItems hands out the
 * stored list itself, so edits through it reach every caller until setEventsItems swaps in another
 * list.
 */
package com.talrinia.android.adapter;

import com.talrinia.android.item.EventsItem;

import java.util.ArrayList;

public class LocalData {

    private static LocalData instance;
    private ArrayList<EventsItem> eventsItems = new ArrayList<>();
    private boolean isFirstClick = false;

    private LocalData() {}

    public static LocalData getInstance() {
        if  (instance == null) {
            instance = new LocalData();
        }
        return instance;
    }

    public ArrayList<EventsItem> getEventsItems() {
        return eventsItems;
    }

    public void setEventsItems(ArrayList<EventsItem> eventsItems) {
        this.eventsItems = eventsItems;
    }

    public boolean isFirstClick() {
        return isFirstClick;
    }

    public void setIsFirstClick(boolean isFirstClick) {
        this.isFirstClick = isFirstClick;
    }
    /**
     * Builds and returns a new empty list on each call; nothing is stored.
     */
    public ArrayList<Integer> imageID() {
        ArrayList<Integer> imageID = new ArrayList<Integer>();
        return imageID;
    }
}
