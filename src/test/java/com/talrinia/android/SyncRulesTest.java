/*
 * Checks the rules that decide what a sync round stores and shows. The first test splits a second
 * count into days, hours, minutes and seconds with both Utils classes; another covers how
 * DataBaseManager orders, cuts and filters the medal table. The others cover how the entries from
 * versions_android.php decide which table files are fetched, and what a failed or empty file does.
 * The server tests change a copy of the data, start GamesServerStub on it, start MainActivity and
 * wait until the shared Volley queue is empty before reading the database.
 */
package com.talrinia.android;

import static com.talrinia.android.StartAndSyncTest.TABLE_FILES;
import static com.talrinia.android.StartAndSyncTest.copyStubData;
import static com.talrinia.android.StartAndSyncTest.pending;
import static com.talrinia.android.StartAndSyncTest.versions;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.talrinia.android.database.DataBaseManager;
import com.talrinia.android.item.TableListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyncRulesTest extends AppTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bothUtilsSplitSecondsIntoDaysHoursMinutesSeconds() {
        // 90061 is 86400 + 3600 + 60 + 1, hence 1 1 1 1; 86399 is one second short of a day, hence
        // 0 23 59 59; 86400 is exactly one day.
        long[] seconds = {90061, 0, 86399, 86400};
        int[][] split = {{1, 1, 1, 1}, {0, 0, 0, 0}, {0, 23, 59, 59}, {1, 0, 0, 0}};
        for (int i = 0; i < seconds.length; i++) {
            // The two Utils classes in different packages must give the same split.
            assertArrayEquals(split[i], com.talrinia.android.Utils.getValuesFromTime(seconds[i]));
            assertArrayEquals(split[i], com.talrinia.android.utils.Utils.getValuesFromTime(seconds[i]));
        }
    }

    @Test
    public void medalTableIsOrderedByMedalsCutByCountAndFilteredByParent() throws Exception {
        SQLiteDatabase db = db();
        // The table is emptied first, so only the six rows below are read.
        db.delete("m_table", null, null);
        // Stored as the sync stores them: text into INTEGER columns, ids restarting at 1.
        for (String[] row : new String[][]{{"0", "Beta", "9", "0", "0"}, {"0", "Alpha", "9", "0", "0"},
                {"0", "Gamma", "10", "0", "0"}, {"0", "Delta", "9", "1", "0"}, {"0", "Eps", "9", "0", "1"},
                {"3", "Child", "1", "0", "0"}}) {
            ContentValues cv = new ContentValues();
            cv.put("parent_id", row[0]);
            cv.put("title", row[1]);
            cv.put("mg", row[2]);
            cv.put("ms", row[3]);
            cv.put("mb", row[4]);
            cv.put("level", "1");
            db.insert("m_table", null, cv);
        }
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        // Although stored as text, 10 ranks above 9 because the INTEGER columns turn the text into
        // numbers. Delta, with one count in the second column, and Eps, with one in the third,
        // come before the full ties Alpha and Beta.
        assertEquals(Arrays.asList("Gamma", "Delta", "Eps", "Alpha", "Beta"), titles(manager.getTableItem()));
        // The int argument cuts the ordered list to that many rows; Child, with parent 3, appears
        // in none of these lists.
        assertEquals(Arrays.asList("Gamma", "Delta", "Eps"), titles(manager.getTableItem(3)));
        assertEquals(Arrays.asList("Gamma"), titles(manager.getTableItem(1)));
        // A count of 0 still yields one row, the same as 1.
        assertEquals(Arrays.asList("Gamma"), titles(manager.getTableItem(0)));
        // The long argument selects by parent_id instead: parent 3 has only Child, and parent 1
        // has no rows.
        assertEquals(Arrays.asList("Child"), titles(manager.getTableItem(3L)));
        assertEquals(Arrays.asList(), titles(manager.getTableItem(1L)));
    }

    @Test
    public void versionsPairByPositionSoSwappedOrEqualEntriesFetchNothing() throws Exception {
        Path data = copyStubData(tmp);
        // Positions 0 and 1 name other tables than the local rows; positions 2 to 4 match locally.
        Files.writeString(data.resolve("mobileapp/versions_android.php"), "{\"VERSIONS\":["
                + "{\"table_name\": \"users\", \"version\": \"2\"}, {\"table_name\": \"tables\", \"version\": \"2\"},"
                + "{\"table_name\": \"places\", \"version\": \"1\"}, {\"table_name\": \"events\", \"version\": \"1\"},"
                + "{\"table_name\": \"medals\", \"version\": \"1\"}]}");
        startServer(data);
        startMain();
        waitFor(() -> server.requests().contains("/mobileapp/versions_android.php") && pending() == 0, 20000);
        // Only the app version and the versions list are asked for; no table file follows.
        assertEquals(Arrays.asList("/mobileapp/app_version.php", "/mobileapp/versions_android.php"), server.requests());
        assertEquals("1,1,1,1,1", versions());
        // Users stay empty and the medal table keeps the 9 rows it ships with.
        assertEquals(Arrays.asList(0, 9), Arrays.asList(count("users"), count("m_table")));
    }

    @Test
    public void failedTableKeepsItsVersionUntilFetchedAndEmptyEventsDismissTheLoader() throws Exception {
        Path data = copyStubData(tmp);
        Path users = data.resolve("mobileapp/users.php");
        byte[] usersFile = Files.readAllBytes(users);
        // Deleting the users file makes the server answer 404; its bytes are kept to restore it
        // later.
        Files.delete(users);
        // The events file answers with an empty list.
        Files.writeString(data.resolve("mobileapp/events.php"), "{\"EVENTS\":[]}");
        startServer(data);
        MainActivity main = startMain();
        waitFor(() -> server.requests().containsAll(TABLE_FILES) && pending() == 0, 20000);
        idle();
        assertEquals(0, count("users"));
        assertEquals(0, ((ListView) main.findViewById(R.id.user_listView)).getAdapter().getCount());
        assertEquals(0, count("events"));
        // Four versions reach 2 and one stays 1: the failed users file leaves its table's version
        // unchanged, while the empty events file still raises its version.
        assertEquals("2,1,2,2,2", versions());
        // The loader is gone even though the events file gave no rows.
        assertNull(main.getFragmentManager().findFragmentByTag("loader"));

        // The next round asks for the failed table again.
        Files.write(users, usersFile);
        // Restoring the file lets a later round fetch users again and raise that last version to
        // 2.
        waitFor(() -> count("users") == 6 && pending() == 0 && main.getFragmentManager().findFragmentByTag("loader") == null, 20000);
        assertEquals("2,2,2,2,2", versions());
        assertEquals(6, ((ListView) main.findViewById(R.id.user_listView)).getAdapter().getCount());
    }

    private static List<String> titles(List<TableListItem> items) {
        List<String> titles = new ArrayList<>();
        for (TableListItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
