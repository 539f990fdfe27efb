/*
 * Opens the venue list from the main screen's drawer, then a venue's description and its route,
 * once in English and once after switching the app to Georgian. describe launches PlaceActivity
 * from the drawer's intent, checks its titles and follows the clicked view to PlaceDescription.
 * The same drawer intent is reused after the locale change, and only the screens built afterwards
 * show the new language.
 */
package com.talrinia.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinia.android.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

/** The drawer's Places, a venue's description and its route button, in both languages. */
public class PlacesTest extends AppTestBase {

    /** Lists the venues from the drawer's intent, checks their titles (shown in capitals) and clicks one row's view. */
    private static Activity describe(Intent places, List<String> titles, int row, int view) {
        Activity activity = Robolectric.buildActivity(PlaceActivity.class, places).setup().get();
        ListView list = activity.findViewById(R.id.place_list);
        // Expected titles are upper-cased here because the list shows them in capitals.
        assertEquals(titles.stream().map(String::toUpperCase).collect(Collectors.toList()), AthletesTest.rows(list, R.id.place_title));
        // The clicked view lives inside a row built from the adapter, not a laid-out child.
        list.getAdapter().getView(row, null, list).findViewById(view).performClick();
        return Robolectric.buildActivity(PlaceDescription.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void venuesOpenDescriptionAndRouteInEitherLanguage() throws Exception {
        MainActivity main = startSyncedMain();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer entry 4 opens the places list.
        drawer.getAdapter().getView(4, null, drawer).performClick();
        Intent places = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), places.getComponent().getClassName());

        // Row 1 is the pool, opened through its button.
        Activity pool = describe(places, asList("Central Stadium", "Aquatics Centre", "Sports Hall"), 1, R.id.place_button);
        assertEquals("AQUATICS CENTRE", text(pool, R.id.description_title));
        assertEquals("Swimming events in a 50 m pool.", text(pool, R.id.description_text_view));
        assertEquals("12 River Embankment, Tbilisi", text(pool, R.id.venue_address));
        assertEquals(R.drawable.venue_pool,
                shadowOf(((ImageView) pool.findViewById(R.id.description_image)).getDrawable()).getCreatedFromResId());
        // The route button passes the venue's coordinates as strings.
        pool.findViewById(R.id.routeButtonImage).performClick();
        Intent route = shadowOf(pool).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("41.7092", route.getStringExtra("place_lat"));
        assertEquals("44.7620", route.getStringExtra("place_lon"));

        // Switches to Georgian before the next screens are built.
        new AppUtils(main.getApplication()).setLocaleToApp("ka");
        // Row 2 is the hall, opened this time by its image, so both views of a row lead to the
        // description.
        Activity hall = describe(places, asList("ცენტრალური სტადიონი", "საცურაო ცენტრი", "სპორტის დარბაზი"), 2, R.id.place_image);
        assertEquals("სპორტის დარბაზი".toUpperCase(), text(hall, R.id.description_title));
        assertEquals("ძიუდოს ტატამი და მაყურებლის ადგილები.", text(hall, R.id.description_text_view));
        assertEquals("დარბაზის გამზირი 7, თბილისი", text(hall, R.id.venue_address));
        assertEquals(R.drawable.venue_hall,
                shadowOf(((ImageView) hall.findViewById(R.id.description_image)).getDrawable()).getCreatedFromResId());
    }
}
