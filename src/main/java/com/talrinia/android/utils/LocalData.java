package com.talrinia.android.utils;

import android.content.Context;

import com.talrinia.android.item.EventsItem;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.item.VersionTable;

import java.util.ArrayList;

/**
 * My Application data class
 */
public class LocalData {

    /**
     * The single instance is created eagerly, and the private constructor prevents others. All
     * state here lives in memory only, so nothing survives a process restart.
     */
    private static LocalData ourInstance = new LocalData();

    /**
     * @see android.content.Context
     */
    private Context contextFavourite;
    /**
     * The singleton keeps each stored context referenced until a setter replaces it or sets it to
     * null.
     */
    private Context contextWebview;
    private Context contextPlaces;
    private Context contextTable;
    private Context contextMain;

    /**
     * @see com.talrinia.android.item.UsersItem
     */
    public UsersItem user;

    /**
     * This names the preferences file AppUtils uses for saved events and users. Renaming it leaves
     * earlier data behind in the old file.
     */
    private final String FAVOURITES_ACTIVITY = "favouritesActivity";

    /**
     * These keys hold the saved code sets inside that file. Event and user codes are stored as
     * keys in the same file, so no code may equal either of these strings.
     */
    private final String SAVED_USERS = "saved_users";
    private final String SAVED_EVENTS = "saved_events";

    /**
     * These flags start false and change only through their setters.
     */
    private boolean isCountriesOpen = false;
    private boolean isTypesOpen = false;

    /**
     * The visibility flags are independent, and nothing here keeps only one of them true.
     */
    private boolean isTableActivityVisible = false;
    private boolean isFavouriteVisible = false;
    private boolean isWebviewVisible = false;
    private boolean isPlacesVisible = false;
    private boolean isMainVisible = false;

    /**
     * The lists start empty rather than null. The setters store the given list itself, so later
     * changes by the caller show here, and passing null makes the getter return null.
     */
    private ArrayList<UsersItem> usersItemArrayList = new ArrayList<>();

    private ArrayList<VersionTable> currentVersionTables = new ArrayList<VersionTable>();

    private boolean isFirstClick;

    private ArrayList<EventsItem> eventsItems = new ArrayList<>();

    /**
     * Gets instance.
     *
     * @return the instance of this class
     */
    public static LocalData getInstance() {
        return ourInstance;
    }

    private LocalData() {
        // This matches the field's default value of false.
        isFirstClick = false;
    }

    /**
     * Get is countries open
     *
     * @return the boolean
     */
    public boolean isCountriesOpen() {
        return isCountriesOpen;
    }

    /**
     * Set is countries open
     *
     * @param isCountriesOpen the isCountriesOpen
     */
    public void setIsCountriesOpen(boolean isCountriesOpen) {
        this.isCountriesOpen = isCountriesOpen;
    }

    /**
     * Set is types open
     *
     * @param isTypesOpen the is types open
     */
    public void setIsTypesOpen(boolean isTypesOpen) {
        this.isTypesOpen = isTypesOpen;
    }

    /**
     * Get is types open
     *
     * @return the boolean
     */
    public boolean isTypesOpen() {
        return isTypesOpen;
    }

    /**
     * Get the stored table context
     *
     * @return the context table
     */
    public Context getContextTable() {
        return contextTable;
    }

    /**
     * Set the table context
     *
     * @param contextTable the context table
     */
    public void setContextTable(Context contextTable) {
        this.contextTable = contextTable;
    }

    /**
     * Get is table layout visible
     *
     * @return the boolean
     */
    public boolean isTableActivityVisible() {
        return isTableActivityVisible;
    }

    /**
     * Set is table layout visible
     *
     * @param isTableActivityVisible the is table activity visible
     */
    public void setIsTableActivityVisible(boolean isTableActivityVisible) {
        this.isTableActivityVisible = isTableActivityVisible;
    }

    /**
     * Get the stored favourite context
     *
     * @return the context favourite
     */
    public Context getContextFavourite() {
        return contextFavourite;
    }

    /**
     * Set the favourite context
     *
     * @param contextFavourite the context favourite
     */
    public void setContextFavourite(Context contextFavourite) {
        this.contextFavourite = contextFavourite;
    }

    /**
     * Get is favourite layout visible
     *
     * @return the boolean
     */
    public boolean isFavouriteVisible() {
        return isFavouriteVisible;
    }

    /**
     * Set is favourite layout visible
     *
     * @param isFavouriteVisible the is favourite activity visible
     */
    public void setIsFavouriteVisible(boolean isFavouriteVisible) {
        this.isFavouriteVisible = isFavouriteVisible;
    }

    /**
     * Get the stored webview context
     *
     * @return the context webview
     */
    public Context getContextWebview() {
        return contextWebview;
    }

    /**
     * Set the webview context
     *
     * @param contextWebview the context webview
     */
    public void setContextWebview(Context contextWebview) {
        this.contextWebview = contextWebview;
    }

    /**
     * @return the boolean is WebView open
     */
    public boolean isWebviewVisible() {
        return isWebviewVisible;
    }

    /**
     * Set is webview layout visible
     *
     * @param isWebviewVisible the is webview visible
     */
    public void setIsWebviewVisible(boolean isWebviewVisible) {
        this.isWebviewVisible = isWebviewVisible;
    }

    /**
     * Get the stored places context
     *
     * @return the context places
     */
    public Context getContextPlaces() {
        return contextPlaces;
    }

    /**
     * Set the places context
     *
     * @param contextPlaces the context places
     */
    public void setContextPlaces(Context contextPlaces) {
        this.contextPlaces = contextPlaces;
    }

    /**
     * Get is places layout visible
     *
     * @return the boolean
     */
    public boolean isPlacesVisible() {
        return isPlacesVisible;
    }

    /**
     * Set is places layout visible
     *
     * @param isPlacesVisible the is places visible
     */
    public void setIsPlacesVisible(boolean isPlacesVisible) {
        this.isPlacesVisible = isPlacesVisible;
    }

    /**
     * Get the stored main context
     *
     * @return the context main
     */
    public Context getContextMain() {
        return contextMain;
    }

    /**
     * Set the main context
     *
     * @param contextMain the context main
     */
    public void setContextMain(Context contextMain) {
        this.contextMain = contextMain;
    }

    /**
     * Get is main layout visible
     *
     * @return the boolean
     */
    public boolean isMainVisible() {
        return isMainVisible;
    }

    /**
     * Set is main layout visible
     *
     * @param isMainVisible the is main activity visible
     */
    public void setIsMainVisible(boolean isMainVisible) {
        this.isMainVisible = isMainVisible;
    }

    /**
     * @return Saved event key in shared preferences
     */
    public String getSavedEvents() {
        return SAVED_EVENTS;
    }

    /**
     * @return name of the shared preferences holding saved events and users
     */
    public String getFavouritesActivity() {
        return FAVOURITES_ACTIVITY;
    }

    /**
     * @return Saved User key in shared preferences
     */
    public String getSavedUsers() {
        return SAVED_USERS;
    }

    /**
     * @return UsersItemArrayList
     */
    public ArrayList<UsersItem> getUsersItemArrayList() {
        return usersItemArrayList;
    }

    /**
     * @param usersItemArrayList the Arraylist
     */
    public void setUsersItemArrayList(ArrayList<UsersItem> usersItemArrayList) {
        this.usersItemArrayList = usersItemArrayList;
    }

    /**
     * @param user the current user
     */
    public void setUser(UsersItem user) {
        this.user = user;
    }

    /**
     * Get the current {@link VersionTable}
     * @return Arraylist current version tables
     * @see VersionTable
     */
    public ArrayList<VersionTable> getCurrentVersionTables() {
        return currentVersionTables;
    }

    /**
     * Save application version table locally
     * @param versionTables the version tables
     */
    public void setCurrentVersionTables(ArrayList<VersionTable> versionTables) {
        this.currentVersionTables = versionTables;
    }

    /**
     * @return is first click?
     */
    public boolean isFirstClick() {
        return isFirstClick;
    }

    /**
     * @param isFirstClick is first click true or false?
     */
    public void setIsFirstClick(boolean isFirstClick) {
        this.isFirstClick = isFirstClick;
    }

    /**
     * @return arrayList of {@link EventsItem}
     */
    public ArrayList<EventsItem> getEventsItems() {
        return eventsItems;
    }

    /**
     * @param eventsItems the eventsItems to set
     */
    public void setEventsItems(ArrayList<EventsItem> eventsItems) {
        this.eventsItems = eventsItems;
    }

    /**
     * @return an empty {@link ArrayList} of image ids
     */
    public ArrayList<Integer> imageID() {
        // Each call builds a new empty list, and nothing is ever added to it here.
        ArrayList<Integer> imageID = new ArrayList<>();
        return imageID;
    }
}
