/*
 * Checks MainActivity's navigation drawer: which screen or page each row starts, and that the rows
 * work from other screens. It also checks that the language row toggles the app between English
 * and Georgian and how the back key steps from an open drawer to leaving the app. Started
 * activities are taken from Robolectric's record of launches and built as real activities when
 * their content must be checked.
 */
package com.talrinia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Locale;

/** The drawer's pages, the language switch and the back key. */
public class DrawerTest extends AppTestBase {

    /** Opens the drawer with its button and clicks the row at position (item index + 1). */
    private static Intent drawerItem(Activity a, int position) {
        a.findViewById(R.id.btn_more).performClick();
        ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
        // Builds the row view from the adapter and clicks it; the launch it causes is then read
        // back from the shadow activity.
        drawer.getAdapter().getView(position, null, drawer).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String pageOf(Activity a, int position) {
        WebViewActivity page = launch(WebViewActivity.class, drawerItem(a, position));
        // The shadow WebView records the last URL loaded, which is the one WebViewActivity chose
        // from its intent.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void drawerItemsOpenNewsPagesCallAndMedals() {
        MainActivity main = startMain();
        // Row 1 loads the news_link string resource as a URL.
        assertEquals(main.getString(R.string.news_link), pageOf(main, 1));
        String[] tags = {"eyof", "team", "partners", "georgia"};
        for (int i = 0; i < tags.length; i++) {
            // Rows 5 to 8 load bundled pages by asset name.
            assertEquals("file:///android_asset/" + tags[i] + ".html", pageOf(main, 5 + i));
        }
        Intent call = drawerItem(main, 9);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());

        Intent medals = drawerItem(main, 3);
        // Row 3 starts TableActivity with parent_id 0, and that screen shows the
        // medals-by-countries header in capitals.
        assertEquals(0L, medals.getLongExtra("parent_id", -1));
        TableActivity table = launch(TableActivity.class, medals);
        assertEquals(table.getString(R.string.medals_bycountries).toUpperCase(), text(table, R.id.medalsHeader));

        // Row 10 switches the language, and the Georgian pages are then checked on a MainActivity
        // started afterwards.
        drawerItem(main, 10);
        MainActivity georgian = startMain();
        // Three pages have Georgian variants with a _ge suffix, while partners is the same in both
        // languages.
        String[] georgianTags = {"eyof_ge", "team_ge", "partners", "georgia_ge"};
        for (int i = 0; i < tags.length; i++) {
            assertEquals("file:///android_asset/" + georgianTags[i] + ".html", pageOf(georgian, 5 + i));
        }
    }

    /** An item opened from a visible medal table, favourites or places screen closes that screen. */
    @Test
    public void drawerItemClosesVisibleTableFavouritesAndPlaces() {
        MainActivity main = startMain();
        Class<?>[] screens = {FavouritesActivity.class, TableActivity.class, PlaceActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Rows 2, 3 and 4 open favourites, the medal table and places, in that order; row 1 is
            // then opened from each of them.
            @SuppressWarnings("unchecked")
            Activity screen = launch((Class<Activity>) screens[i], drawerItem(main, 2 + i));
            assertFalse(screen.isFinishing());
            drawerItem(screen, 1);
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    private static String medalRow(MainActivity main) {
        ListView medals = (ListView) main.findViewById(R.id.table_list);
        return ((TextView) medals.getAdapter().getView(0, null, medals).findViewById(R.id.title)).getText().toString();
    }

    private static String tabLabel(Activity a, int i) {
        TabHost tabs = (TabHost) a.findViewById(R.id.tabHost);
        // Reads the tab's label from the standard android.R.id.title view inside the tab widget's
        // child.
        return ((TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).getText().toString();
    }

    @Test
    public void languageItemSwitchesBetweenEnglishAndGeorgian() throws Exception {
        MainActivity english = startMain();
        String medalTitle = medalRow(english);
        Intent restart = drawerItem(english, 10);
        // The language row restarts MainActivity and stores ka, which is read back through
        // AppUtils.
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("ka", new AppUtils(english).getLocaleToApp());

        MainActivity georgian = startMain();
        Configuration ka = new Configuration();
        ka.setLocale(new Locale("ka"));
        Context kaResources = georgian.createConfigurationContext(ka);
        int[] labels = {R.string.tab_user_title, R.string.tab_event_title, R.string.tab_three_title};
        for (int i = 0; i < labels.length; i++) {
            // Each tab label must match the string resolved under a ka configuration, so the
            // labels come from the Georgian resources.
            assertEquals(kaResources.getString(labels[i]), tabLabel(georgian, i));
        }
        // The same medal row, now in Georgian, must show the title_ge value of the m_table row
        // whose English title was seen before the switch.
        try (Cursor c = db().rawQuery("SELECT title_ge FROM m_table WHERE title = ?", new String[]{medalTitle})) {
            c.moveToFirst();
            assertEquals(c.getString(0), medalRow(georgian));
        }

        drawerItem(georgian, 10);
        // Using the row a second time switches back to en.
        assertEquals("en", new AppUtils(georgian).getLocaleToApp());
    }

    @Test
    public void backClosesDrawerUnwindsCountryGoesToHiddenTabThenLeaves() throws Exception {
        MainActivity main = startSyncedMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        for (int frame = 0; frame < 50; frame++) { // Robolectric draws no frames: run the closing slide
            // Fifty 20 ms steps give the slide a second of looper time, and computeScroll moves
            // the drawer's animation on at each step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        TabHost tabs = (TabHost) main.findViewById(R.id.tabHost);
        tabs.getTabWidget().getChildAt(0).performClick();
        ((TabHost) main.findViewById(R.id.tabHostFragment)).getTabWidget().getChildAt(1).performClick();
        ListView users = (ListView) main.findViewById(R.id.user_listView);
        Object countries = users.getAdapter();
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        // Clicking a country replaces the list's adapter with one for that country's athletes.
        assertNotSame(countries, users.getAdapter());
        assertTrue(LocalData.getInstance().isCountriesOpen());

        main.onBackPressed();
        // Back restores the very same countries adapter object rather than building a new one.
        assertSame(countries, users.getAdapter());
        assertFalse(LocalData.getInstance().isCountriesOpen());
        assertEquals(0, tabs.getCurrentTab());
        main.onBackPressed();
        // The second back moves to tab 3 without finishing, and only the third finishes the
        // activity.
        assertEquals(3, tabs.getCurrentTab());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
