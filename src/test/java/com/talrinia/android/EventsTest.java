/*
 * Drives the events tab, the event screen and the favourites screen through their widgets, and
 * checks what each one shows and which intents it starts. pickJuly27 fills the main and list
 * fields that day(), openEvent and the tests read, so every test calls it first. Each intent is
 * taken from the launching activity's shadow with getNextStartedActivity and then built with
 * Robolectric. That way each screen runs from the exact intent the screen before it produced. Rows
 * are built on demand through the adapter instead of being read as laid-out children.
 */
package com.talrinia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.android.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;

/** The events tab, the event screen and favourite events. */
public class EventsTest extends AppTestBase {

    /**
     * Set by pickJuly27 and replaced when a test starts a new main screen; every helper that reads
     * it needs pickJuly27 to have run first.
     */
    private MainActivity main;
    /**
     * The events list of the current main screen; it must be looked up again whenever main is
     * replaced, because the old list belongs to the old activity.
     */
    private ListView list;

    /** Opens the events tab of the synced app and picks 2015-07-27 through the date picker. */
    private void pickJuly27() throws Exception {
        main = startSyncedMain();
        ((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildAt(1).performClick();
        main.findViewById(R.id.date_text_view).performClick();
        // The picker is looked up only after idle(), so the work the click queued has run before
        // findFragmentByTag searches for the "datePicker" tag.
        idle();
        // The fragment is cast to OnDateSetListener and called directly; month 6 is July because
        // DatePicker months count from 0.
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("datePicker");
        ((DatePickerDialog.OnDateSetListener) picker)
                .onDateSet(((DatePickerDialog) picker.getDialog()).getDatePicker(), 2015, 6, 27);
        // Read only after the date is set, from the same main screen.
        list = (ListView) main.findViewById(R.id.events_list_view);
    }

    /**
     * Builds row i fresh from the adapter with no recycled view, so it works for rows that are not
     * laid out on screen.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int image(View v, int id) {
        // Returns the drawable resource the image was created from, through Robolectric's drawable
        // shadow, so tests compare R.drawable ids instead of bitmaps.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent click(Activity a, View v) {
        // Clicks, lets queued work run, then returns the next intent the activity started, or null
        // if it started none.
        v.performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent clickRow(Activity a, ListView list, int i) {
        // Passes i as both position and id; unlike click it calls no idle(), so it only sees an
        // activity started during the click itself.
        list.performItemClick(row(list, i), i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    private String day() {
        // The day is encoded as the date label followed by "|time name" for each row, as in
        // JULY_27, so one string comparison shows the whole day on failure.
        StringBuilder s = new StringBuilder(text(main.findViewById(R.id.tab_event), R.id.date_text_view));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append('|').append(text(row(list, i), R.id.event_time)).append(' ').append(text(row(list, i), R.id.event_name));
        }
        return s.toString();
    }

    private EventActivity openEvent(int i) {
        // Launches EventActivity, fully set up, from the intent that clicking row i started.
        return Robolectric.buildActivity(EventActivity.class, clickRow(main, list, i)).setup().get();
    }

    private static FavouritesActivity openFavourites(Activity from) {
        // Opens the drawer; entry 2 must start FavouritesActivity, and the assert fails at once if
        // the drawer order changes.
        from.findViewById(R.id.btn_more).performClick();
        ListView drawer = (ListView) from.findViewById(R.id.left_drawer);
        Intent intent = click(from, row(drawer, 2));
        assertEquals(FavouritesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FavouritesActivity.class, intent).setup().get();
    }

    /** The calendar entry starts at the event's minute and lasts one hour (to the minute, see EventRulesTest). */
    private static void assertOneHourInCalendar(Intent intent, String begin) {
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        long start = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // "%tF %<tR" formats the long as yyyy-MM-dd HH:mm in the default time zone, with < reusing
        // the same argument, so seconds are not compared.
        assertEquals(begin, String.format("%tF %<tR", start));
        // Integer division truncates to whole minutes: a difference of 3,600,500 ms still gives
        // 60.
        assertEquals(60L, (intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - start) / 60000);
    }

    /**
     * The date label then the three events of 27 July in row order; reused to check that the
     * arrows come back to the same day.
     */
    private static final String JULY_27 = "27 JULY|10:00 Athletics 100m heats|15:00 Swimming 100m freestyle final|18:30 Judo -66 kg";

    @Test
    public void dayListFollowsPickerAndArrowsAndOpensEvent() throws Exception {
        pickJuly27();
        assertEquals(JULY_27, day());
        assertEquals(R.drawable.icon_color_athletics, image(row(list, 0), R.id.event_sport));
        assertEquals(R.drawable.icon_color_judo, image(row(list, 2), R.id.event_sport));

        // The right arrow moves to 28 July and the left arrow back, with label and rows checked
        // together each time.
        main.findViewById(R.id.right_arrow).performClick();
        assertEquals("28 JULY|11:00 Judo -73 kg final|16:00 Athletics 100m final|17:30 Swimming 200m backstroke final", day());
        main.findViewById(R.id.left_arrow).performClick();
        assertEquals(JULY_27, day());
        // A new main screen labels the day its list shows.
        main = startMain();
        // The list must be looked up again on the new screen.
        list = (ListView) main.findViewById(R.id.events_list_view);
        assertEquals(JULY_27, day());

        // Row 2 is the judo event; its intent carries time, name, venue, address and coordinates
        // as string extras.
        Intent intent = clickRow(main, list, 2);
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2015-07-27 18:30:00|Judo -66 kg|Sports Hall|7 Hall Avenue, Tbilisi|41.7300|44.7650",
                String.join("|", intent.getStringExtra("time"), intent.getStringExtra("event_name"), intent.getStringExtra("place_name"),
                        intent.getStringExtra("place_address"), intent.getStringExtra("placeLat"), intent.getStringExtra("placeLon")));
    }

    @Test
    public void eventScreenShowsDetailsSharesAddsToCalendarAndRoutes() throws Exception {
        pickJuly27();
        EventActivity event = openEvent(0);
        View content = event.findViewById(R.id.tab_fake);
        // The expected date uses the same patterns in the default locale, so the check holds
        // whatever locale the test JVM runs in.
        String date = new SimpleDateFormat("dd MMM, EEEE").format(new SimpleDateFormat("yyyy-MM-dd").parse("2015-07-27"));
        assertEquals("Athletics 100m heats|Central Stadium|1 Stadium Street, Tbilisi|" + date + "|10:00",
                String.join("|", text(content, R.id.event_name), text(content, R.id.event_activity_where),
                        text(content, R.id.venue_address), text(content, R.id.event_activity_when_date), text(content, R.id.event_activity_when)));
        assertEquals(R.drawable.icon_color_athletics, image(content, R.id.event_code_icon));

        // Sharing goes through a chooser; the ACTION_SEND intent is its EXTRA_INTENT.
        Intent chooser = click(event, content.findViewById(R.id.event_activity_share));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        String when = new SimpleDateFormat("HH:mm dd MMM, EEEE").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2015-07-27 10:00"));
        // contains rather than equals, so the body may carry more text around these three lines;
        // the body is the failure message.
        assertTrue(body, body.contains("Athletics 100m heats\n" + when + "\n1 Stadium Street, Tbilisi"));

        assertOneHourInCalendar(click(event, content.findViewById(R.id.event_activity_use_calendar)), "2015-07-27 10:00");

        // Row 0 is the stadium event, so the route carries the stadium's coordinates, unlike row
        // 2's hall.
        Intent route = click(event, content.findViewById(R.id.routeButtonImage));
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("41.7230,44.7890", route.getStringExtra("place_lat") + "," + route.getStringExtra("place_lon"));
    }

    @Test
    public void favouriteEventIsListedAddedToCalendarAndOpened() throws Exception {
        pickJuly27();
        EventActivity event = openEvent(0);
        View favButton = event.findViewById(R.id.event_activity_favourites);
        // One click adds the event at once, with no dialog; the icon turns to favadd.
        favButton.performClick();
        assertEquals(R.drawable.favadd, image(event.findViewById(R.id.tab_fake), R.id.event_activity_favourites));

        FavouritesActivity favourites = openFavourites(event);
        ListView favList = (ListView) favourites.findViewById(R.id.favourite_listView);
        // Exactly one favourite: the one just added.
        assertEquals(1, favList.getAdapter().getCount());
        View favRow = row(favList, 0);
        assertEquals("Athletics 100m heats", text(favRow, R.id.event_name));
        // The favourites row's own calendar button builds the same one-hour entry as the event
        // screen.
        assertOneHourInCalendar(click(favourites, favRow.findViewById(R.id.add_event_to_use_calendar)), "2015-07-27 10:00");

        Intent open = clickRow(favourites, favList, 0);
        assertEquals(EventActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Athletics 100m heats|41.7230|44.7890",
                String.join("|", open.getStringExtra("event_name"), open.getStringExtra("placeLat"), open.getStringExtra("placeLon")));
    }

    /** Removal through the dialog and from the list; after a list removal rows open the right event. */
    @Test
    public void favouriteEventsAreRemovedThroughDialogAndList() throws Exception {
        pickJuly27();
        // Marks all three events of the day as favourites, each from its own event screen.
        for (int i = 0; i < 3; i++) {
            openEvent(i).findViewById(R.id.event_activity_favourites).performClick();
        }
        // Kept as a controller so the same screen can be re-created later.
        ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class, clickRow(main, list, 2)).setup();
        // The judo event already shows as a favourite.
        assertEquals(R.drawable.favadd, image(screen.get().findViewById(R.id.tab_fake), R.id.event_activity_favourites));
        // Clicking a favourite asks for confirmation instead of removing it at once.
        screen.get().findViewById(R.id.event_activity_favourites).performClick();
        idle();
        // The dialog outlives a re-created screen and still removes this event.
        screen.recreate();
        idle();
        // The positive button of the dialog shown before recreate is pressed; screen.get() then
        // returns the re-created activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        EventActivity third = screen.get();
        assertEquals(R.drawable.fav, image(third.findViewById(R.id.tab_fake), R.id.event_activity_favourites));

        FavouritesActivity favourites = openFavourites(third);
        ListView favList = (ListView) favourites.findViewById(R.id.favourite_listView);
        // Two favourites remain: athletics and swimming.
        assertEquals(2, favList.getAdapter().getCount());
        // Deleting row 0 (athletics) moves swimming to row 0; the next click checks that this row
        // now opens swimming, not the removed event.
        row(favList, 0).findViewById(R.id.delete_event).performClick();
        assertEquals(1, favList.getAdapter().getCount());
        assertEquals("Swimming 100m freestyle final", text(row(favList, 0), R.id.event_name));
        assertEquals("Swimming 100m freestyle final", clickRow(favourites, favList, 0).getStringExtra("event_name"));
        // Removing the last one empties the list, and the event can be added again.
        row(favList, 0).findViewById(R.id.delete_event).performClick();
        assertEquals(0, favList.getAdapter().getCount());
        openEvent(1).findViewById(R.id.event_activity_favourites).performClick();
        // Stored favourite events are the time string joined directly to the event name, with no
        // separator.
        assertEquals(Collections.singleton("2015-07-27 15:00:00Swimming 100m freestyle final"), new AppUtils(main).getAllEvents());
    }
}
