/*
 * Checks two rules behind the athletes search and favourites: the users and countries adapters
 * filter by contained text regardless of case, and AppUtils stores favourite athletes and events
 * by code. Filtering goes through each adapter's asynchronous Filter and is awaited before the
 * rows are read. The favourites test works on AppUtils alone, with no screen started.
 */
package com.talrinia.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.Filterable;

import com.talrinia.android.adapter.CountriesAdapter;
import com.talrinia.android.adapter.UsersAdapter;
import com.talrinia.android.item.UsersItem;
import com.talrinia.android.utils.AppUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/** The rules under the athletes search and favourites: search case rules and the stored favourites. */
public class SearchAndFavouritesRulesTest extends AppTestBase {

    /** Filters as the search field does and returns the matching rows' keys, sorted. */
    private static List<String> filter(Filterable adapter, String text, Function<UsersItem, String> key) throws Exception {
        // Filter.filter works off the main thread and reports through the listener, so the flag is
        // what tells the adapter holds the new rows; reading getCount before it is set could see
        // the old list.
        AtomicBoolean done = new AtomicBoolean();
        adapter.getFilter().filter(text, count -> done.set(true));
        waitFor(done::get, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((Adapter) adapter).getCount(); i++) {
            out.add(key.apply((UsersItem) ((Adapter) adapter).getItem(i)));
        }
        // Sorting keeps the expected lists independent of the order in which the adapter holds its
        // rows.
        Collections.sort(out);
        return out;
    }

    @Test
    public void searchFiltersIgnoreCase() throws Exception {
        // The users adapter reads what the synced screen stored, six athletes, as the empty search
        // at the end confirms.
        startSyncedMain();
        UsersAdapter users = new UsersAdapter(RuntimeEnvironment.getApplication());
        assertEquals(asList("A01"), filter(users, "maisur", UsersItem::getUserCode));
        assertEquals(asList("A04"), filter(users, "JULIEN", UsersItem::getUserCode));
        assertEquals(asList("A02", "A06"), filter(users, "iTaLy", UsersItem::getUserCode));
        // Two lowercase letters match five of the six codes, so the match is on text contained
        // anywhere in a row, not on a prefix.
        assertEquals(asList("A02", "A03", "A04", "A05", "A06"), filter(users, "an", UsersItem::getUserCode));
        assertEquals(asList(), filter(users, "xyz", UsersItem::getUserCode));
        assertEquals(6, filter(users, "", UsersItem::getUserCode).size());

        CountriesAdapter countries = new CountriesAdapter(RuntimeEnvironment.getApplication());
        // Three capitals match France, so the country filter ignores case as the users filter
        // does.
        assertEquals(asList("France"), filter(countries, "FRA", UsersItem::getCountryName));
        assertEquals(asList("Georgia"), filter(countries, "gEoRg", UsersItem::getCountryName));
        // An athlete's surname matches no row here, since this adapter looks only at country
        // names.
        assertEquals(asList(), filter(countries, "Maisuradze", UsersItem::getCountryName));
        assertEquals(asList("France", "Georgia", "Italy"), filter(countries, "", UsersItem::getCountryName));
    }

    @Test
    public void favouritesAreSavedLoadedAndRemovedByCode() {
        AppUtils utils = new AppUtils(RuntimeEnvironment.getApplication());
        // Nothing is stored for A01 at first, and removing a code that was never saved must not
        // throw.
        assertNull(utils.loadUser("A01"));
        utils.removeUser("A01");
        utils.saveUser("A01", true);
        utils.saveUser("A02", true);
        assertEquals("A01", utils.loadUser("A01").getUserCode());
        assertTrue(utils.loadUser("A01").isCheck());
        assertNull(utils.loadUser("A09"));
        // Removing one code must leave the other entry in place and drop the removed code from the
        // getAllUsers list.
        utils.removeUser("A01");
        assertNull(utils.loadUser("A01"));
        assertTrue(utils.loadUser("A02").isCheck());
        assertTrue(utils.getAllUsers().contains("A02"));
        assertFalse(utils.getAllUsers().contains("A01"));
        // A code can be saved again after it was removed.
        utils.saveUser("A01", true);
        assertTrue(utils.loadUser("A01").isCheck());

        assertNull(utils.loadEvent("TA"));
        utils.saveEvent("TA", true);
        utils.saveEvent("WS", true);
        assertEquals("TA", utils.loadEvent("TA").getEventID());
        assertTrue(utils.loadEvent("TA").isCheck());
        assertNull(utils.loadEvent("UJ"));
        // Events follow the same rules as users, keyed by event id instead of user code.
        utils.removeEvent("TA");
        assertNull(utils.loadEvent("TA"));
        assertTrue(utils.loadEvent("WS").isCheck());
    }
}
