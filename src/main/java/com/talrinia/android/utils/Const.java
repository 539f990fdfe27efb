/*
 * Holds fixed strings behind static getters, so callers read them without an instance and cannot
 * reassign them. The values are two short dialog tags, two key strings, six service endpoints and
 * one folder path that AppUtils uses to find saved JPEG images.
 */
package com.talrinia.android.utils;

/**
 * Constants class
 */
public class Const {

    private static final String TAG_DIALOG_PROFILE = "pd";
    private static final String TAG_DIALOG_EVENT = "ed";

    private static final String TAG_DATE_EVENT = "time";
    private static final String TAG_NAME_EVENT = "title";

    public static String getTagDialogProfile(){
        return TAG_DIALOG_PROFILE;
    }
    public static String getTagDialogEvent(){
        return TAG_DIALOG_EVENT;
    }
    public static String getTagDateEvent(){
        return TAG_DATE_EVENT;
    }
    public static String getTagNameEvent(){
        return TAG_NAME_EVENT;
    }

    private static final String URL_PLACES = "http://api.games-app.example/mobileapp/places.php";

    private static final String URL_USERS = "http://api.games-app.example/mobileapp/users.php";

    private static final String URL_TABLES = "http://api.games-app.example/mobileapp/tables_results.php";

    private static final String URL_MEDALS = "http://api.games-app.example/mobileapp/medals.php";

    private static final String URL_EVENTS = "http://api.games-app.example/mobileapp/events.php";

    private static final String URL_VERSIONS = "http://api.games-app.example/mobileapp/versions_android.php";

    /**
     * The getters only return their constants, so changing an endpoint means editing the matching
     * field above.
     */
    public static String getUrlPlaces(){
        return URL_PLACES;
    }
    public static String getUrlUsers(){
        return URL_USERS;
    }
    public static String getUrlTables(){
        return URL_TABLES;
    }
    public static String getUrlMedals(){
        return URL_MEDALS;
    }
    public static String getUrlEvents(){
        return URL_EVENTS;
    }
    public static String getUrlVersions(){
        return URL_VERSIONS;
    }


    /**
     * AppUtils appends this directly to the external storage root string, so the leading slash
     * supplies the path separator; by Unix naming convention the leading dot hides the folder from
     * normal listings.
     */
    private static final String FOLDER_IMAGE_NAME = "/.demo";

    public static String getFolderImageName(){
        return FOLDER_IMAGE_NAME;
    }
}
