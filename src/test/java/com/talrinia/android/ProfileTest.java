/*
 * Opens an athlete's profile from the A-Z list of the synced main screen and checks its fields,
 * medals, photo, sharing and favourite state. The photo test waits until the picture is downloaded
 * and stored, stops the server and opens the profile again, checking that the second screen makes
 * no new request. The favourites test adds the athlete and finds it in the favourites screen's
 * second tab. It removes the athlete there, adds it again, and removes it through the confirmation
 * dialog after re-creating the profile screen. openLukaFromAZ must run first, because it sets
 * main.
 */
package com.talrinia.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.item.UsersItem;
import com.talrinia.android.utils.AppUtils;

import org.junit.Test;

import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The athlete's profile and favourite athletes. */
public class ProfileTest extends AppTestBase {

    /**
     * Set by openLukaFromAZ; tests read the stored favourites through it.
     */
    private MainActivity main;

    /** Clicks MAISURADZE Luka (A01, row 4) in the A-Z list and launches the profile it starts. */
    private Intent openLukaFromAZ() throws Exception {
        main = startSyncedMain();
        ListView list = main.findViewById(R.id.user_listView);
        // Row 4 is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ProfileActivity profile(Intent intent) {
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static int icon(Activity activity, int id) {
        // Returns the drawable resource the image was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap photo(Activity activity) {
        // Casts the photo's drawable to BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.user_pic)).getDrawable()).getBitmap();
    }

    @Test
    public void profileShowsAthleteStoresPhotoAndShares() throws Exception {
        Intent intent = openLukaFromAZ();
        ProfileActivity first = profile(intent);
        assertEquals("Luka", text(first, R.id.user_profile_name));
        assertEquals("MAISURADZE", text(first, R.id.user_profile_surname));
        assertEquals("Georgia", text(first, R.id.profile_country));
        assertEquals(R.drawable._m_geo, icon(first, R.id.profile_flag));
        // The sport, then the athlete's param1 to param7, each once.
        int[] ids = {R.id.param1, R.id.param2, R.id.param3, R.id.param4, R.id.param5, R.id.param6, R.id.param7, R.id.param8};
        // shown[i] is the expected text of ids[i]; the birth date stays in yyyy-MM-dd.
        String[] shown = {"Athletics", "100m, 200m", "2000-03-14", "Kutaisi", "178cm", "68kg", "Irakli Beridze", "Rioni Sprinters"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(first, ids[i]));
        }
        ListView medals = first.findViewById(R.id.profile_medal_llist);
        // One medal row per event: 100m and 200m.
        assertEquals(asList("100m", "200m"), AthletesTest.rows(medals, R.id.medal_why));

        AppUtils utils = new AppUtils(first);
        // Waits, with 10000 as waitFor's limit, until the picture is stored under A01 and the view
        // holds a bitmap.
        waitFor(() -> utils.isImageStored("A01") && photo(first) != null, 10000);
        // The picture was fetched from the userpics path named by the athlete code.
        assertTrue(server.requests().contains("/mobileapp/userpics/A01.jpg"));
        server.stop();
        // The count is taken after the server stops, so an equal count after the second screen
        // means that screen made no request.
        int requests = server.requests().size();
        ProfileActivity second = profile(intent);
        idle();
        assertEquals(requests, server.requests().size());
        // A bitmap of its own: read from storage, not the loader's memory cache.
        assertNotNull(photo(second));
        assertNotSame(photo(first), photo(second));

        second.findViewById(R.id.text_view_share).performClick();
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the first name then the surname, with only initial capitals.
        assertEquals("Luka Maisuradze", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteAthleteIsAddedListedOpenedAndRemoved() throws Exception {
        ProfileActivity first = profile(openLukaFromAZ());
        AppUtils utils = new AppUtils(main);
        // fav before the click means not yet a favourite; favadd after it.
        assertEquals(R.drawable.fav, icon(first, R.id.fav_button));
        first.findViewById(R.id.fav_button).performClick();
        assertEquals(R.drawable.favadd, icon(first, R.id.fav_button));
        // The stored athlete has its check flag set.
        assertTrue(utils.loadUser("A01").isCheck());

        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer entry 2 opens the favourites screen.
        drawer.getAdapter().getView(2, null, drawer).performClick();
        Activity favourites = Robolectric.buildActivity(FavouritesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((TabHost) favourites.findViewById(R.id.tabHostFavourites)).setCurrentTab(1);
        // Looked up after switching to tab 1, the athletes tab.
        ListView list = favourites.findViewById(R.id.favourite_listView);
        assertEquals(asList("Luka Maisuradze"), AthletesTest.rows(list, R.id.name_user));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        // The row's intent carries the athlete as a serializable UsersItem under "users_item".
        assertEquals("A01", ((UsersItem) opened.getSerializableExtra("users_item")).getUserCode());

        // The row's event_sport view removes the athlete: the list empties and loadUser returns
        // null.
        list.getAdapter().getView(0, null, list).findViewById(R.id.event_sport).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(utils.loadUser("A01"));

        // Re-opens the profile from the saved intent, as a controller for the later recreate.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class, opened).setup();
        screen.get().findViewById(R.id.fav_button).performClick();
        assertEquals(R.drawable.favadd, icon(screen.get(), R.id.fav_button));
        // Added again after the last favourite was removed.
        assertEquals(Collections.singleton("A01"), utils.getAllUsers());
        // Clicking an athlete who is already a favourite asks for confirmation before removing.
        screen.get().findViewById(R.id.fav_button).performClick();
        idle();
        // The dialog outlives a re-created screen and still removes this athlete.
        screen.recreate();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(utils.loadUser("A01"));
        assertEquals(Collections.emptySet(), utils.getAllUsers());
        // The re-created screen shows the athlete as no longer a favourite.
        assertEquals(R.drawable.fav, icon(screen.get(), R.id.fav_button));
    }
}
