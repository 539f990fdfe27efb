package com.talrinia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.CalendarContract;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Utility class
 */
public class AppUtils  {

    /**
     * @see android.content.Context
     */
    private Context context;

    /**
     * Instantiates a new App utils.
     *
     * @param context the context
     */
    public AppUtils(Context context) {
        // Every preference, resource and package lookup below goes through this context, which is
        // kept for the object's lifetime.
        this.context = context;
    }

    /**
     * Gets all events.
     *
     * @return the all events
     */
    public Set<String> getAllEvents(){
        // Events and users live in one private preferences file, so their codes and flags share a
        // single key space.
        SharedPreferences sharedPreferences = getSharedPreferencesForAll();
        // Returns null, not an empty set, when nothing has been saved yet, so callers must check
        // for null before iterating.
        Set<String> savedAllEvents = sharedPreferences.getStringSet(LocalData.getInstance().getSavedEvents(),null);
        return savedAllEvents;
    }

    /**
     * Save event.
     *
     * @param eventCode the event code
     * @param isCheck   the is checked?
     */
    public void saveEvent(String eventCode , boolean isCheck){
        Set<String> allEvents = getAllEvents();
        if (allEvents == null) {
            allEvents = new HashSet<>();
            allEvents.add(eventCode);
        } else {
            // A copy, as in the removal; add keeps each code once and works on an empty set too,
            // such as the one left when the last code is removed.
            allEvents = new HashSet<>(allEvents);
            allEvents.add(eventCode);
        }
        // The flag is stored under the event code itself, next to the set of codes. Both go
        // through one editor, so one apply() writes them together.
        SharedPreferences.Editor sp = getSharedPreferencesForAll().edit();
        sp.putBoolean(eventCode, isCheck);
        sp.putStringSet(LocalData.getInstance().getSavedEvents(), allEvents);
        // apply() writes to disk in the background, but reads right after it already see the new
        // values in memory.
        sp.apply();
    }

    /**
     * Remove event.
     *
     * @param eventCode the event code
     */
    public void removeEvent(String eventCode){
        if (getAllEvents()!= null) {
            SharedPreferences.Editor sp = getSharedPreferencesForAll().edit();
            sp.putBoolean(eventCode, false);
            sp.apply();
            // A copy: the stored set itself must not be changed, and a new set is what gets
            // written to disk.
            Set<String> allEvents = new HashSet<>(getAllEvents());
            allEvents.remove(eventCode);
            sp.putStringSet(LocalData.getInstance().getSavedEvents(), allEvents);
            sp.apply();
        }
    }

    /**
     * Gets all users.
     *
     * @return the all users
     */
    public Set<String> getAllUsers(){
        SharedPreferences sharedPreferences = getSharedPreferencesForAll();
        Set<String> savedAllUsers = sharedPreferences.getStringSet(LocalData.getInstance().getSavedUsers(),null);
        return savedAllUsers;
    }

    /**
     * Load event event description.
     *
     * @param eventID the event id
     * @return the event description, or null if the event is not saved
     * @see EventDescription
     */
    public EventDescription loadEvent(String eventID) {
        // Returns null both when nothing is saved and when the id is not in the set.
        EventDescription eventDescription = new EventDescription();
        Set<String> saved = getAllEvents();
        if (saved != null) {
            Iterator<String> iterator = saved.iterator();
            while (iterator.hasNext()) {
                String text = iterator.next();
                if (text.equals(eventID)) {
                    // This is the same file getSharedPreferencesForAll opens, so this is the flag
                    // saveEvent wrote. It defaults to false if the flag is missing.
                    eventDescription.setIsCheck(context.getSharedPreferences
                            (LocalData.getInstance().getFavouritesActivity(), Context.MODE_PRIVATE).getBoolean(text, false));
                    eventDescription.setEventID(text);
                    return eventDescription;
                }
            }
        }
        return null;
    }

    /**
     * Load user user description.
     *
     * @param userCode the user code
     * @return the user description, or null if the user is not saved
     * @see UserDescription
     */
    public UserDescription loadUser(String userCode) {
        // Returns null when the code is absent. A match carries the flag stored under the same
        // key.
        UserDescription userDescription = new UserDescription();
        Set<String> saved = getAllUsers();
        if (saved != null) {
            Iterator<String> iterator = saved.iterator();
            while (iterator.hasNext()) {
                String text = iterator.next();
                if (text.equals(userCode)) {
                    userDescription.setIsCheck(getSharedPreferencesForAll().getBoolean(text, false));
                    userDescription.setUser(text);
                    return userDescription;
                }
            }
        }
        return null;
    }

    /**
     * Remove user.
     *
     * @param userCode the user code
     */
    public void removeUser(String userCode){
        if (getAllUsers() != null) {
            SharedPreferences.Editor sp = getSharedPreferencesForAll().edit();
            sp.putBoolean(userCode, false);
            sp.apply();
            // A copy, as in removeEvent.
            Set<String> allUsers = new HashSet<>(getAllUsers());
            allUsers.remove(userCode);
            sp.putStringSet(LocalData.getInstance().getSavedUsers(), allUsers);
            sp.apply();
        }
    }

    /**
     * Save user.
     *
     * @param userCode the user code
     * @param isCheck  the is checked
     */
    public void saveUser(String userCode , boolean isCheck){
        Set<String> allUsers = getAllUsers();
        if (allUsers == null) {
            allUsers = new HashSet<>();
            allUsers.add(userCode);
        } else {
            // A copy, as in the removal; add keeps each code once and works on an empty set too,
            // such as the one left when the last code is removed.
            allUsers = new HashSet<>(allUsers);
            allUsers.add(userCode);
        }
        // The flag and the code set are written in the same editor and applied together.
        SharedPreferences.Editor sp = getSharedPreferencesForAll().edit();
        sp.putBoolean(userCode, isCheck);
        sp.putStringSet(LocalData.getInstance().getSavedUsers(), allUsers);
        sp.apply();
    }

    /**
     * Get this method you can save event to calendar by intent
     *
     * @param eventDate  given date of event, "yyyy-MM-dd HH:mm"
     * @param titleEvent title of event
     * @param location   location of event
     * @return the to calendar event intent
     */
    public Intent getToCalendarEventIntent(String eventDate , String titleEvent , String location){
        // The string must be "yyyy-MM-dd HH:mm". Index 0 holds [year, month, day] and index 1
        // holds [hour, minute]. A malformed value throws here, either while tokenizing or in
        // parseInt.
        String mYear = getParsedDateEvent(eventDate).get(0)[0];
        String mMonth = getParsedDateEvent(eventDate).get(0)[1];
        String mDay = getParsedDateEvent(eventDate).get(0)[2];

        String mToHours = getParsedDateEvent(eventDate).get(1)[0];
        String mToMinutes = getParsedDateEvent(eventDate).get(1)[1];

        // The event is entered as lasting one hour
        java.util.Calendar toBeginCal = java.util.Calendar.getInstance();
        // Calendar months count from 0, hence the -1. For "2015-07-26 18:30", month 6 is passed.
        toBeginCal.set(Integer.parseInt(mYear), Integer.parseInt(mMonth) - 1, Integer.parseInt(mDay), Integer.parseInt(mToHours), Integer.parseInt(mToMinutes));

        java.util.Calendar toEndCal = java.util.Calendar.getInstance();
        // Hour + 1 may reach 24. The lenient Calendar rolls 23:30 over to 00:30 on the next day.
        toEndCal.set(Integer.parseInt(mYear), Integer.parseInt(mMonth) - 1, Integer.parseInt(mDay), Integer.parseInt(mToHours) + 1, Integer.parseInt(mToMinutes));

        // Begin and end are epoch milliseconds interpreted in the device's default time zone. The
        // title is also used as the description.
        return new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, toBeginCal.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, toEndCal.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, titleEvent)
                .putExtra(CalendarContract.Events.DESCRIPTION, titleEvent)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
    }

    /**
     * Get share an Event intent
     *
     * @param sharedMessage the shared message
     * @param nameMessage   the name of message
     * @return the share intent
     */
    public Intent getShareIntent(String sharedMessage , String nameMessage) {
        // The subject always starts with the fixed prefix followed by nameMessage. The plain-text
        // type lets any text-sharing app accept it.
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "EYOF TBILISI 2015 " + nameMessage)
                .putExtra(Intent.EXTRA_TEXT, sharedMessage);
    }

    /**
     * Get Date and Time from given string like "yyyy-MM-dd HH:mm"
     *
     * @param dateEvent string date
     * @return the parsed date event get array of Date and Time , in arrayList
     */
    public ArrayList<String[]> getParsedDateEvent(String dateEvent) {
        String[] date;
        String[] times;
        ArrayList<String[]> dateTimes = new ArrayList<>();
        // Splits on whitespace. The first token is the date and the second is the time, and any
        // further tokens are ignored. Fewer than two tokens throws NoSuchElementException.
        StringTokenizer tk = new StringTokenizer(dateEvent);
        String dateStr = tk.nextToken();
        // Parts stay strings, so "07" keeps its leading zero until the caller parses it.
        date = dateStr.split("-");
        String time = tk.nextToken();
        times = time.split(":");
        dateTimes.add(date);
        dateTimes.add(times);
        return dateTimes;
    }

    /**
     * Get shared preferences for add , get events or users
     *
     * @return the shared preferences for all
     * @see #saveEvent(String, boolean)
     * @see #getAllEvents()
     * @see #saveUser(String, boolean)
     * @see #getAllUsers()
     */
    public SharedPreferences getSharedPreferencesForAll(){
        // Using one file for both events and users means an event code equal to a user code would
        // share one boolean flag.
        return context.getSharedPreferences(LocalData.getInstance().getFavouritesActivity(), Context.MODE_PRIVATE);
    }

    /**
     * The type Event description.
     */
    public class EventDescription {
        /**
         * This is a non-static inner class, so each instance holds a reference to its enclosing
         * AppUtils.
         */
        private boolean isCheck;
        private String eventID;

        /**
         * Is check boolean.
         *
         * @return the boolean
         */
        public boolean isCheck() {
            return isCheck;
        }

        /**
         * Gets event id.
         *
         * @return the event id
         */
        public String getEventID() {
            return eventID;
        }

        /**
         * Sets is check.
         *
         * @param isCheck the is check
         */
        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        /**
         * Sets event id.
         *
         * @param eventID the event id
         */
        public void setEventID(String eventID) {
            this.eventID = eventID;
        }
    }

    /**
     * The type User description.
     */
    public class UserDescription {
        /**
         * This is a non-static inner class too. setUser fills userCode.
         */
        private boolean isCheck;
        private String userCode;

        /**
         * Is check boolean.
         *
         * @return the boolean
         */
        public boolean isCheck() {
            return isCheck;
        }

        /**
         * Gets user code.
         *
         * @return the user code
         */
        public String getUserCode() {
            return userCode;
        }

        /**
         * Sets is check.
         *
         * @param isCheck the is check
         */
        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        /**
         * Sets user code.
         *
         * @param userCode the user code
         */
        public void setUser(String userCode) {
            this.userCode = userCode;
        }
    }

    /**
     * Get image id from drawable resources by name
     *
     * @param nameImage the drawable name
     * @return image id
     */
    public int getImageID (String nameImage) {
        String pkgName = context.getApplicationContext().getPackageName();
        // The fully qualified "package:drawable/name" form lets the type and package arguments be
        // null. The call returns 0 when no drawable has that name.
        int resID = context.getResources().getIdentifier( pkgName + ":drawable/" + nameImage, null , null );
        return resID;
    }

    /**
     * Set locale to app , set current locale if changing the language
     *
     * @param locale language
     */
    public void setLocaleToApp(String locale){
        // The locale is kept in a file named after the package, separate from the favourites file.
        SharedPreferences.Editor sp = context.getSharedPreferences
                (context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit();
        sp.putString("currentLocale", locale);
        sp.apply();
    }

    /**
     * Get locale applied to the app
     *
     * @return the locale to app
     */
    public String getLocaleToApp(){
        SharedPreferences prefs = context.getSharedPreferences
                (context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        // An empty string means no locale has been stored yet.
        return prefs.getString("currentLocale","");
    }

    /**
     * Save image on sd card as a JPEG file.
     *
     * @param bitmap    the bitmap to save
     * @param imageName the image name, without extension
     */
    public void saveImageOnSdCard(Bitmap bitmap, String imageName) {
        // The path is the storage root plus the folder constant, which supplies its own leading
        // slash. The folder is not created here, so it must already exist.
        String rootDir = Environment.getExternalStorageDirectory().toString();
        File demoDir = new File(rootDir + Const.getFolderImageName());
        File fileBitmap = new File(demoDir, imageName + ".jpg");
        // Any existing file with the same name is removed first, so the new image replaces it.
        if (fileBitmap.exists())
            fileBitmap.delete();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fileBitmap);
            // Quality is 90 on the 0–100 scale. JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get all image name on sd card
     *
     * @return the all image name on sd card, or null if the folder can't be listed
     * @see #isImageStored(String)
     */
    public ArrayList<String> getAllImageNameOnSDCard(){
        String rootDir = Environment.getExternalStorageDirectory().toString();
        File file = new File(rootDir + Const.getFolderImageName());
        ArrayList<String> imageFileNames = null;
        // listFiles() returns null when the folder is missing or cannot be read. In that case null
        // is returned rather than an empty list.
        if (!(file.listFiles() == null)) {
            imageFileNames = new ArrayList<>();
            for (File f : file.listFiles()) {
                // Sub-folders are skipped. Names keep their ".jpg" extension.
                if (f.isFile()) {
                    imageFileNames.add(f.getName());
                    Log.d("DEBUGGGG", f.getName());
                }
            }
        }
        return imageFileNames;
    }

    /**
     * Get Bitmap from sd card
     *
     * @param imageName the image name, without extension
     * @return the image bitmap in given name, or null if the file is missing
     * @see #isImageStored(String)
     */
    public Bitmap loadImageFromSDCard (String imageName){
        String rootDir = Environment.getExternalStorageDirectory().toString();
        File demoDir = new File(rootDir + Const.getFolderImageName());
        File fileBitmap = new File(demoDir, imageName + ".jpg");
        Bitmap bitmapFromSD = null;
        try (FileInputStream in = new FileInputStream(fileBitmap)) {
            // decodeStream also returns null when the file exists but cannot be decoded as an
            // image.
            bitmapFromSD = BitmapFactory.decodeStream(in);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmapFromSD;
    }

    /**
     * Get is image stored on sd image method
     *
     * @param imageFileName the image file name, without extension
     * @return the boolean , is image on sd saved?
     * @see #getAllImageNameOnSDCard()
     */
    public boolean isImageStored (String imageFileName){
        // Listed names include the extension, so ".jpg" is appended before comparing. "a" matches
        // only "a.jpg".
        if (!(getAllImageNameOnSDCard() == null)) {
            Iterator<String> iterator = getAllImageNameOnSDCard().iterator();
            while (iterator.hasNext()) {
                String text = iterator.next();
                if (text.equals(imageFileName + ".jpg")) {
                    return true;
                }
            }
        }
        return false;
    }
}
