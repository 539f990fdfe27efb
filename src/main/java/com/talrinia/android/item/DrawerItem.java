/*
 * Immutable holder that pairs a title with an activity class and an HTML url string, all set once
 * in the constructor and only read afterwards.
 */
package com.talrinia.android.item;

public class DrawerItem {
    private String title;
    private Class activity;
    private String htmlurl;

    public DrawerItem(String title, Class activity, String htmlurl) {
        this.title = title;
        this.activity = activity;
        this.htmlurl = htmlurl;
    }

    public String getTitle() { return title; }

    public Class getActivity() { return activity; }

    public String getHtmlurl() { return htmlurl; }
}
