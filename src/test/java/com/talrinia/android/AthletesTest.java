/*
 * Drives the athletes tab of a synced MainActivity through its A-Z, countries and sports lists.
 * Rows are read by building each adapter view, and searches are typed into the search box and
 * awaited. Profile launches are checked through the athlete code in the next started intent. Back
 * navigation is checked with both the toolbar button and the system back key, against the inner
 * list and the outer tab index.
 */
package com.talrinia.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.item.UsersItem;
import com.talrinia.android.utils.LocalData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The athletes tab's A-Z, countries and sports lists. */
public class AthletesTest extends AppTestBase {

    private MainActivity main;
    private View fragment;
    private ListView list;

    /**
     * Each row is built fresh with no view to reuse and read through the given text view id, so
     * the result follows the adapter's current data and filter.
     */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private void open() throws Exception {
        main = startSyncedMain();
        fragment = main.getFragmentManager().findFragmentByTag("UserFragment").getView();
        list = fragment.findViewById(R.id.user_listView);
    }

    private void click(int position) {
        // The position is passed as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void tab(int index) {
        ((TabHost) fragment.findViewById(R.id.tabHostFragment)).setCurrentTab(index);
    }

    private void search(String text, String... rows) throws InterruptedException {
        ((EditText) fragment.findViewById(R.id.search)).setText(text);
        // The list is polled rather than read once, because the filtered rows may appear only
        // after the looper has run. An empty rows argument waits for an empty list.
        waitFor(() -> rows(list, R.id.name_user).equals(asList(rows)), 5000);
    }

    private String title() {
        return ((TextView) fragment.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    private void back() {
        fragment.findViewById(R.id.back_button).performClick();
    }

    private TabHost outer() {
        return main.findViewById(R.id.tabHost);
    }

    private String openedCode() {
        // Takes the next activity started from main, so each call uses up one profile launch.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        return ((UsersItem) intent.getSerializableExtra("users_item")).getUserCode();
    }

    @Test
    public void azListIsSortedSearchableAndOpensProfiles() throws Exception {
        open();
        assertEquals(asList("BELLANDI Marco", "DURET Camille", "FERRANTE Paolo", "KAPANADZE Dato",
                "MAISURADZE Luka", "ROUSSEL Julien"), rows(list, R.id.name_user));
        // Position 3 in the sorted list is KAPANADZE Dato, whose code is A03.
        click(3);
        assertEquals("A03", openedCode());
        search("camILLE", "DURET Camille");
        search("ferr", "FERRANTE Paolo");
        // Neither name kept here contains FRANCE, so the search matches more than the shown name.
        // camILLE above shows that it ignores case.
        search("FRANCE", "DURET Camille", "ROUSSEL Julien");
        // Positions count within the filtered list, so 1 is ROUSSEL Julien.
        click(1);
        assertEquals("A04", openedCode());
        search("", "BELLANDI Marco", "DURET Camille", "FERRANTE Paolo", "KAPANADZE Dato",
                "MAISURADZE Luka", "ROUSSEL Julien");
        search("xyz");
        search("duret", "DURET Camille");
        click(0);
        assertEquals("A05", openedCode());
    }

    @Test
    public void countriesListAthletesAndBackInTwoSteps() throws Exception {
        open();
        tab(1);
        assertEquals(asList("France", "Georgia", "Italy"), rows(list, R.id.name_user));
        search("geo", "Georgia");
        click(0);
        // Opening a country puts its name in the toolbar and leaves the outer tab at index 0.
        assertEquals("Georgia", title());
        assertEquals(0, outer().getCurrentTab());
        assertEquals(asList("KAPANADZE Dato", "MAISURADZE Luka"), rows(list, R.id.name_user));
        click(1);
        assertEquals("A01", openedCode());
        // The toolbar back button undoes one step at a time. The first press returns to the
        // still-filtered countries list under the ATHLETES title, and the second moves to outer
        // tab 3.
        back();
        assertEquals("ATHLETES", title());
        assertEquals(asList("Georgia"), rows(list, R.id.name_user));
        back();
        assertEquals(3, outer().getCurrentTab());

        tab(1);
        click(2);
        assertEquals("Italy", title());
        assertTrue(LocalData.getInstance().isCountriesOpen());
        // The system back key unwinds the same way, and it also clears the countries-open flag and
        // shows the full country list.
        main.onBackPressed();
        assertEquals(asList("France", "Georgia", "Italy"), rows(list, R.id.name_user));
        assertFalse(LocalData.getInstance().isCountriesOpen());
        assertEquals(0, outer().getCurrentTab());
        main.onBackPressed();
        assertEquals(3, outer().getCurrentTab());

        // A search from a country's athletes lists countries again, and a click opens a country.
        tab(0);
        tab(1);
        click(2);
        search("geo", "Georgia");
        click(0);
        assertEquals("Georgia", title());
        assertEquals(asList("KAPANADZE Dato", "MAISURADZE Luka"), rows(list, R.id.name_user));
    }

    @Test
    public void sportsListAthletesAndBackInTwoSteps() throws Exception {
        open();
        // The outer tab is put on index 0 first so the back steps can be seen moving it to 3.
        outer().setCurrentTab(0);
        tab(2);
        List<String> sports = rows(list, R.id.type_description);
        assertEquals(10, sports.size());
        // Looked up by label, so the test does not depend on where Judo sits among the ten sports.
        click(sports.indexOf("Judo"));
        assertEquals("Judo", title());
        assertEquals(asList("FERRANTE Paolo", "KAPANADZE Dato"), rows(list, R.id.name_user));
        back();
        assertEquals("ATHLETES", title());
        assertEquals(sports, rows(list, R.id.type_description));
        back();
        assertEquals(3, outer().getCurrentTab());

        outer().setCurrentTab(0);
        tab(2);
        click(sports.indexOf("Athletics"));
        assertEquals(asList("MAISURADZE Luka", "ROUSSEL Julien"), rows(list, R.id.name_user));
        main.onBackPressed();
        // As with countries, the system back key returns to the same sports rows and clears the
        // types-open flag.
        assertEquals(sports, rows(list, R.id.type_description));
        assertFalse(LocalData.getInstance().isTypesOpen());
        main.onBackPressed();
        assertEquals(3, outer().getCurrentTab());
    }
}
