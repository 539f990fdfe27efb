package com.talrinia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.CalendarContract;

import com.talrinia.android.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/** The event time rules behind the event screen and favourite events: parsing "yyyy-MM-dd HH:mm:ss" and the one-hour calendar entry. */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    @Test
    public void eventTimeIsParsedAndCalendarEntryLastsOneHourAcrossMidnight() {
        AppUtils utils = new AppUtils(RuntimeEnvironment.getApplication());
        ArrayList<String[]> parsed = utils.getParsedDateEvent("2015-07-27 18:30:00");
        assertArrayEquals(new String[]{"2015", "07", "27"}, parsed.get(0));
        assertArrayEquals(new String[]{"18", "30", "00"}, parsed.get(1));

        Intent intent = utils.getToCalendarEventIntent("2015-07-27 23:30:00", "Judo", "Hall");
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("2015-07-27 23:30", String.format("%tF %<tR", begin));
        assertEquals("2015-07-28 00:30", String.format("%tF %<tR", end));
        // One hour to the minute: both Calendars keep the current seconds and milliseconds (reported fault).
        assertEquals(60L, (end.getTimeInMillis() - begin.getTimeInMillis()) / 60000);
        assertEquals("Judo", intent.getStringExtra(CalendarContract.Events.TITLE));
    }
}
