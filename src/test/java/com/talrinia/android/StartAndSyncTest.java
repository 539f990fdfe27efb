/*
 * Drives MainActivity under Robolectric through the start screen, the countdown, a sync against
 * GamesServerStub, an early exit, recreation and a forced update. Results are read from the views,
 * from the SQLite tables and from the server's request log. The static helpers pending, versions,
 * copyStubData and rows are also used by SyncRulesTest: pending counts unanswered requests on the
 * AppController queue, and versions reads the local version column, which tests compare before and
 * after a round. Tests that change a server file work on a copy in tmp, so STUB_DATA itself stays
 * unchanged.
 */
package com.talrinia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.talrinia.android.app.AppController;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.fragments.TimerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.GamesServerStub;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartAndSyncTest extends AppTestBase {

    /**
     * The five table files a sync round fetches, in this order; tests wait until the request log
     * contains all of them.
     */
    static final List<String> TABLE_FILES = Arrays.asList("/mobileapp/tables_results.php", "/mobileapp/users.php",
            "/mobileapp/places.php", "/mobileapp/events.php", "/mobileapp/medals.php");

    /**
     * Each test gets a fresh folder, removed afterwards, for modified copies of the server data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startShowsDrawerTabsAndLiveScoreStartScreen() {
        MainActivity main = startMain();
        idle();
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        // The drawer's list must already have items once the screen has started.
        assertTrue(((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount() > 0);
        TabHost tabHost = main.findViewById(R.id.tabHost);
        TabWidget tabs = tabHost.getTabWidget();
        List<String> labels = new ArrayList<>();
        // Hidden tabs are skipped, so the labels list only what the user can tap.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                labels.add(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("ATHLETES", "EVENTS", "RESULTS"), labels);
        // The fourth tab is hidden yet current: the start screen lives there, out of the tab bar.
        assertEquals(View.GONE, tabs.getChildAt(3).getVisibility());
        assertEquals(3, tabHost.getCurrentTab());
        Fragment start = main.getFragmentManager().findFragmentByTag("title");
        assertTrue(start instanceof TimerFragment);
        // The TimerFragment's view sits directly in the current tab's content, which shows it is
        // the fragment on screen.
        assertSame(tabHost.getCurrentView(), start.getView().getParent());
        assertLayout(main, View.VISIBLE, View.GONE);
        // Before any sync the rows come from the data shipped with the app: a title, then four
        // counts.
        assertEquals(Arrays.asList("Georgia 1 0 0 1", "Italy 0 1 0 1", "France 0 0 1 1"), rows(main.findViewById(R.id.table_list)));
    }

    @Test
    @Config(instrumentedPackages = "com.talrinia.android.fragments")
    public void countdownShowsTimeLeftAndSwitchesToLiveScoresAtZero() {
        // Instrumenting TimerFragment's package gives its System.currentTimeMillis() Robolectric's clock.
        long target = new Date("07/26/2015 20:00:00").getTime();
        // 90063.5 s before the target is 1 day, 1 hour, 1 minute and 3.5 s (86400 + 3600 + 60 + 3
        // whole seconds), shown as 1 1 1 3.
        SystemClock.setCurrentTimeMillis(target - 90063_500L);
        ActivityController<MainActivity> closed = buildMain();
        idle();
        View timer = closed.get().findViewById(R.id.ll_timer);
        assertEquals("1 1 1 3", timeLeft(timer));
        // The countdown of a screen that is gone stops with it.
        closed.pause().stop().destroy();
        // Advancing the main looper by 2 s also moves the clock, so a countdown still running
        // would read 1 1 1 1 by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1 1 1 3", timeLeft(timer));

        MainActivity main = startMain();
        idle();
        assertLayout(main, View.GONE, View.VISIBLE);
        // Two seconds have passed since the first screen read 1 1 1 3, so 90061.5 s remain and the
        // seconds field reads 1.
        assertEquals("1 1 1 1", timeLeft(main));
        // With 1.5 s left the countdown shows 0 0 0 1, and the live layout stays hidden until the
        // target is passed.
        SystemClock.setCurrentTimeMillis(target - 1500);
        idle();
        assertEquals("0 0 0 1", timeLeft(main));
        assertLayout(main, View.GONE, View.VISIBLE);
        // Three more seconds take the clock past the target, and there the screen switches to live
        // scores.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertLayout(main, View.VISIBLE, View.GONE);
        // At zero the countdown stops: no later tick rewrites it.
        String atZero = timeLeft(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(atZero, timeLeft(main));
    }

    @Test
    public void syncStoresAndShowsServerDataAndSecondRoundFetchesNothing() throws Exception {
        // The stand-in starts only once the medal table is open; a round before that is refused.
        int port;
        // Binding port 0 on loopback yields a free port. Closing the socket at the end of the
        // block frees that port for server.start(port) later, so until then the app's requests
        // meet a closed port.
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        // With these JVM proxy properties, the app's fixed URLs arrive at this port whatever host
        // they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // A snapshot of the network threads alive before the app starts, to subtract at the end.
        Set<Thread> dispatchers = dispatchers();
        MainActivity main = startMain();
        ListView medals = main.findViewById(R.id.table_list);
        // The medal table is opened while no server is listening, so it first shows the locally
        // stored rows; the same screen must later show the synced ones.
        medals.performItemClick(medals.getChildAt(0), 0, 0);
        // The started intent is built into a real TableActivity, so its list can be checked before
        // and after the sync.
        TableActivity table = Robolectric.buildActivity(TableActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Georgia 1 0 0 1", rows(table.findViewById(R.id.listView)).get(0));
        server = new GamesServerStub(STUB_DATA);
        server.start(port);

        // A round counts as done when every table file was asked for, the queue is empty and the
        // loader fragment is gone.
        waitFor(() -> server.requests().containsAll(TABLE_FILES) && pending() == 0
                && main.getFragmentManager().findFragmentByTag("loader") == null, 30000);
        // These are the row counts of users, places, events, medals and m_table after the server's
        // data was stored.
        assertEquals(Arrays.asList(6, 3, 6, 7, 16), Arrays.asList(count("users"), count("places"), count("events"),
                count("medals"), count("m_table")));
        // Every local version now equals the server's version 2.
        assertEquals("2,2,2,2,2", versions());
        assertEquals(6, ((ListView) main.findViewById(R.id.user_listView)).getAdapter().getCount());
        List<String> serverRows = Arrays.asList("Georgia 2 1 0 3", "Italy 1 0 1 2", "France 0 1 1 2");
        assertEquals(serverRows, rows(medals));
        assertEquals(serverRows, rows(table.findViewById(R.id.listView)));
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof ProgressDialog);
        // The round's progress dialog was dismissed, not left on screen.
        assertFalse(loader.isShowing());

        // A second versions request means another polling round ran; its versions match the local
        // ones, so no table file is asked for again.
        waitFor(() -> Collections.frequency(server.requests(), "/mobileapp/versions_android.php") == 2 && pending() == 0, 20000);
        for (String file : TABLE_FILES) {
            assertEquals(file, 1, Collections.frequency(server.requests(), file));
        }
        // Three polling rounds share the app's one Volley queue and its four network threads.
        Set<Thread> added = dispatchers();
        // After the subtraction, only threads started since the snapshot remain.
        added.removeAll(dispatchers);
        assertEquals(4, added.size());
    }

    @Test
    public void leavingWithinThreeSecondsAsksTheServerNothing() throws Exception {
        startServer(STUB_DATA);
        ActivityController<MainActivity> controller = buildMain();
        controller.get().finish();
        controller.pause().stop().destroy();
        // Waits up to 5 s for serverStartThread to end, then one second more for any request still
        // under way.
        controller.get().serverStartThread.join(5000);
        Thread.sleep(1000);
        // No request at all, not even the app version check, may reach the server.
        assertEquals(Collections.emptyList(), server.requests());
    }

    @Test
    public void recreatedScreensKeepOneFragmentPerContainerAndTheyWork() throws Exception {
        ActivityController<MainActivity> controller = startSynced();
        // Recreation restores fragments from saved state, so a screen that also added them again
        // would hold two per container.
        controller.recreate();
        MainActivity main = controller.get();
        mains.add(main);
        idle();
        for (int container : new int[]{R.id.tab_users, R.id.tab_event, R.id.tab_three, R.id.tab_fake}) {
            assertEquals(1, fragmentsIn(main, container));
        }
        View users = main.getFragmentManager().findFragmentByTag("UserFragment").getView();
        ListView list = users.findViewById(R.id.user_listView);
        ((EditText) users.findViewById(R.id.search)).setText("duret");
        waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        // getView builds a row so the click has a view to pass; the started intent carries the
        // chosen athlete as a serializable extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("A05", ((UsersItem) shadowOf(main).getNextStartedActivity().getSerializableExtra("users_item")).getUserCode());
        // The arrow is clicked on the recreated screen, and the events list must then have an
        // adapter.
        main.findViewById(R.id.right_arrow).performClick();
        assertNotNull(((ListView) main.findViewById(R.id.events_list_view)).getAdapter());

        ActivityController<ResultsActivity> results = Robolectric.buildActivity(ResultsActivity.class).setup();
        // ResultsActivity must also keep exactly one fragment in its container after recreation.
        results.recreate();
        assertEquals(1, fragmentsIn(results.get(), R.id.tab_fake));
    }

    /**
     * Counts the fragments attached to the given container id; after recreation 1 is expected, and
     * 2 would mean a duplicate.
     */
    private static int fragmentsIn(Activity activity, int container) {
        int n = 0;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            n += fragment.getId() == container ? 1 : 0;
        }
        return n;
    }

    /** Volley's network threads alive now. */
    private static Set<Thread> dispatchers() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // NetworkDispatcher is Volley's network thread class, so the instanceof test picks those
        // threads by type, not by name.
        threads.removeIf(t -> !(t instanceof NetworkDispatcher));
        return threads;
    }

    @Test
    public void newerServerAppVersionOpensForceUpdateAndSyncsNothing() throws Exception {
        Path data = copyStubData(tmp);
        // The server reports app version 2, which the test expects to stop the start before any
        // table sync.
        Files.writeString(data.resolve("mobileapp/app_version.php"), "{\"APP\":[{\"app_version\": \"2\"}]}");
        startServer(data);
        MainActivity main = startMain();
        // peekNextStartedActivity looks without taking the intent, so the next line can still take
        // it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        screen.findViewById(R.id.update_button).performClick();
        // The update button opens the store page for the app's package.
        assertEquals("market://details?id=com.talrinia.android", shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(0, pending());
        // The requests are compared as a set, so repeats of the version check pass, but no other
        // file may appear.
        assertEquals(Collections.singleton("/mobileapp/app_version.php"), new HashSet<>(server.requests()));
        // Local versions and tables stay as shipped: 1 for every table and no users.
        assertEquals("1,1,1,1,1", versions());
        assertEquals(0, count("users"));
    }

    /** Requests on the app's shared Volley queue (where ServerAPI sends) not yet answered. */
    static int pending() {
        int[] n = {0};
        // The filter's ++n[0] < 0 stays false for every request, so cancelAll cancels none of them
        // and only counts those still in the queue.
        AppController.getInstance().getRequestQueue().cancelAll(request -> ++n[0] < 0);
        return n[0];
    }

    static String versions() throws Exception {
        // group_concat joins the versions with commas, for example 1,1,1,1,1 for five tables at
        // version 1.
        try (Cursor c = db().rawQuery("SELECT group_concat(version) FROM versions", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Copies STUB_DATA into a new temporary folder, so a test can change files without altering
     * the shared data.
     */
    static Path copyStubData(TemporaryFolder tmp) throws Exception {
        Path to = tmp.newFolder().toPath();
        try (var files = Files.walk(STUB_DATA)) {
            // skip(1) drops the root itself. Files.walk lists each directory before its contents,
            // so Files.copy creates the directory, empty, before its files are copied into it.
            for (Path p : (Iterable<Path>) files.skip(1)::iterator) {
                // relativize followed by toString carries the relative path over to the target
                // folder as text.
                Files.copy(p, to.resolve(STUB_DATA.relativize(p).toString()));
            }
        }
        return to;
    }

    /** Title and the four counts of each row the list's adapter shows. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.title)).getText());
            for (int col : new int[]{R.id.col_value_1, R.id.col_value_2, R.id.col_value_3, R.id.col_value_4}) {
                s.append(' ').append(((TextView) row.findViewById(col)).getText());
            }
            rows.add(s.toString());
        }
        return rows;
    }

    private static String timeLeft(MainActivity main) {
        return timeLeft(main.findViewById(R.id.ll_timer));
    }

    private static String timeLeft(View timer) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.days, R.id.hours, R.id.min, R.id.sec}) {
            // Joins days, hours, minutes and seconds with single spaces, for example 1 1 1 3.
            s.append(s.length() > 0 ? " " : "").append(((TextView) timer.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static void assertLayout(MainActivity main, int live, int timer) {
        assertEquals(live, main.findViewById(R.id.live_buttons).getVisibility());
        assertEquals(live, main.findViewById(R.id.parent_list).getVisibility());
        assertEquals(timer, main.findViewById(R.id.ll_timer).getVisibility());
    }
}
