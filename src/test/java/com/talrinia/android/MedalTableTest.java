/*
 * Walks the medal table from countries to one country's sports to one sport's categories, each
 * level a TableActivity started by clicking a row of the level before. assertScreen checks each
 * level's toolbar title, header and row titles, and that flags show only on the country level. The
 * screen launched from a category row is already finishing right after setup.
 */
package com.talrinia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MedalTableTest extends AppTestBase {

    @Test
    public void medalRowsDrillDownFromCountriesToSportsToCategories() {
        MainActivity main = startMain();
        idle();
        // Row 0 of the start screen's table list opens the countries level.
        TableActivity countries = open(main, main.findViewById(R.id.table_list), 0);
        assertScreen(countries, "MEDALS", R.string.medals_bycountries, View.VISIBLE, "Georgia", "Italy", "France");
        // Row 1 is Italy, whose name becomes the next screen's title in capitals.
        TableActivity sports = open(countries, countries.findViewById(R.id.listView), 1);
        assertScreen(sports, "ITALY", R.string.medals_bysports, View.GONE, "Swimming");
        TableActivity categories = open(sports, sports.findViewById(R.id.listView), 0);
        assertScreen(categories, "SWIMMING", R.string.medals_bycategories, View.GONE, "100m freestyle");
        assertFalse(categories.isFinishing());
        // The screen built from the category row's intent is finishing as soon as it is set up.
        assertTrue(open(categories, categories.findViewById(R.id.listView), 0).isFinishing());
    }

    /** Clicks the list's row and launches the TableActivity that the click started. */
    private static TableActivity open(Activity from, ListView list, int position) {
        // Uses the laid-out child when there is one, and otherwise builds the row from the
        // adapter.
        View row = list.getChildAt(position);
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, 0);
        return Robolectric.buildActivity(TableActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void assertScreen(TableActivity table, String title, int header, int icon, String... rows) {
        assertEquals(title, ((TextView) table.findViewById(R.id.tab_fake).findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The header is the level's string resource in capitals.
        assertEquals(table.getString(header).toUpperCase(), ((TextView) table.findViewById(R.id.medalsHeader)).getText().toString());
        ListView list = table.findViewById(R.id.listView);
        String[] titles = new String[list.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles[i] = ((TextView) row.findViewById(R.id.title)).getText().toString();
            ImageView flag = row.findViewById(R.id.icon);
            // Every row's icon must have the given visibility, and a VISIBLE icon must also have a
            // drawable.
            assertEquals(icon, flag.getVisibility());
            if (icon == View.VISIBLE) {
                assertNotNull(flag.getDrawable());
            }
        }
        assertEquals(Arrays.asList(rows), Arrays.asList(titles));
    }
}
