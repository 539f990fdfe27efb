/*
 * Shows one event's details, read entirely from intent extras, inside the hidden tab that
 * AbsActivity provides. onFillContent inflates the layout and fills the texts and icons. It
 * derives a sport name from the event code, used for the icon, the toolbar gradient and the share
 * text, and it prepares the share and calendar texts that onClick uses later. Favourites are
 * stored through AppUtils under a key made of the time extra followed by the event name.
 * onFillContent and onClick both read that key, to pick the favourite icon or to act on a press.
 */
package com.talrinia.android;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinia.android.dialogs.EventsDialog;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.Const;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class EventActivity extends AbsActivity implements View.OnClickListener {

    private TextView event_date;
    private TextView event_name, venue_address;
    private ImageView event_icon, event_place;
    private ImageButton buttonFavourites;
    private TextView event_where;
    private AppUtils appUtils;
    private TextView textViewWhen;
    private ImageButton buttonShare, buttonUseCalendar, routeButtonImage;
    /**
     * eventID is the favourites key; placeLat and placeLon are kept as strings and only passed on
     * to the route screen.
     */
    private String eventID, placeLat, placeLon;
    /**
     * share_body and calendar_body are built once in onFillContent and read in onClick.
     */
    private String share_body, calendar_body, dateEvent, nameEvent;
    private final String SHARE_TITLE = "Share your event";

    @Override
    public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appUtils = new AppUtils(this);
        dateEvent = getIntent().getStringExtra("time");
        nameEvent = getIntent().getStringExtra("event_name");
        placeLat = getIntent().getStringExtra("placeLat");
        placeLon = getIntent().getStringExtra("placeLon");
        // Two events match the same saved entry only if both the time and the name strings are
        // equal.
        eventID = dateEvent + nameEvent;
        Resources res = getResources();

        // The time extra must hold a date token and a time token separated by whitespace. With
        // fewer than two tokens, nextToken throws NoSuchElementException. A time token "18:30:00"
        // splits into 18, 30 and 00, and the screen shows "18:30".
        StringTokenizer tk = new StringTokenizer(getIntent().getStringExtra("time"));
        String date = tk.nextToken();
        String time = tk.nextToken();  // parser the time to get the hour and minute only
        String tokens[] = time.split(":");
        // Because container is not null, inflate attaches the layout to it and returns the
        // container itself, so initViews searches the whole tab content.
        View v = inflater.inflate(R.layout.even_activity, container);
        initViews(v);

        textViewWhen.setText(tokens[0] + ":" + tokens[1]);
        // Must follow initViews, because the listeners are set on the fields that initViews
        // assigns.
        setOnClickListeners();

        // The toolbar is searched in the whole activity rather than in v; its back button finishes
        // this activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView view = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        event_name.setText(getIntent().getStringExtra("event_name"));
        event_where.setText(getIntent().getStringExtra("place_name"));

        // favourite button state
        AppUtils.EventDescription saveEvent = appUtils.loadEvent(eventID);
        // Icons are resolved by drawable name. "favadd" is shown only when a saved entry exists
        // and is checked; a missing entry and an unchecked one both show "fav".
        int id;
        if (saveEvent != null) {
            if (saveEvent.isCheck() == true) {
                id = res.getIdentifier("favadd", "drawable", this.getPackageName());
                buttonFavourites.setImageResource(id);
            } else {
                id = res.getIdentifier("fav", "drawable", this.getPackageName());
                buttonFavourites.setImageResource(id);
            }
        } else {
            id = res.getIdentifier("fav", "drawable", this.getPackageName());
            buttonFavourites.setImageResource(id);
        }
        Log.i("MyLogs", "VENUE ADDRESS:" + getIntent().getStringExtra("place_address"));
        // The address is shown only when it is present and at least two characters long; otherwise
        // the layout's own text stays.
        if (getIntent().getStringExtra("place_address") != null) {
            if (getIntent().getStringExtra("place_address").length() >= 2) {
                venue_address.setText(getIntent().getStringExtra("place_address"));
            }
        }

        //მიიღებს event_code რის მიხეთაც დააყენებს სახელს.
        String type_code = "";
        // Upper-casing makes the match ignore case: "kb" becomes "KB", maps to "basketball" and
        // gives the drawables icon_color_basketball and gradient_basketball. An unknown code
        // leaves type_code empty, so the names get no suffix. Without an event_code, the icon and
        // toolbar keep their defaults.
        if (getIntent().getStringExtra("event_code") != null) {
            String type_code_ = getIntent().getStringExtra("event_code");
            type_code_ = type_code_.toUpperCase();
            if (type_code_.equals("TA")) type_code = "athletics";
            else if (type_code_.equals("KB")) type_code = "basketball";
            else if (type_code_.equals("YC")) type_code = "cycling";
            else if (type_code_.equals("AG")) type_code = "gymnastics";
            else if (type_code_.equals("BH")) type_code = "handball";
            else if (type_code_.equals("UJ")) type_code = "judo";
            else if (type_code_.equals("WS")) type_code = "swimming";
            else if (type_code_.equals("ET")) type_code = "tennis";
            else if (type_code_.equals("OV")) type_code = "volleyball";
            else if (type_code_.equals("TBL")) type_code = "tbilisi2015";


            id = res.getIdentifier("icon_color_" + type_code, "drawable", this.getPackageName());
            event_icon.setImageResource(id);

            id = res.getIdentifier("gradient_" + type_code, "drawable", this.getPackageName());
            toolbar.setBackgroundResource(id);
        }
        // The shared text gives the event's own hour and minute with its date.
        share_body = type_code.toUpperCase() + "\n" + getIntent().getStringExtra("event_name") + "\n"
                + convertDate(date + " " + tokens[0] + ":" + tokens[1], "yyyy-MM-dd HH:mm", "HH:mm dd MMM, EEEE") + "\n" + getIntent().getStringExtra("place_address");

        // The calendar title joins the upper-cased type and the name with no separator.
        calendar_body = type_code.toUpperCase() + getIntent().getStringExtra("event_name");

        // The lower-cased place_code names a drawable directly; this extra is used without a null
        // check, so it must be present.
        id = res.getIdentifier(getIntent().getStringExtra("place_code").toLowerCase(), "drawable", this.getPackageName());
        event_place.setImageResource(id);
        // A fixed time with milliseconds is appended only so the string matches the full input
        // pattern; the output keeps just the day, month and weekday.
        event_date.setText(convertDate(date + " 12:00:00.412", "yyyy-MM-dd HH:mm:ss.SSS", "dd MMM, EEEE"));
        return v;
    }

    private void initViews(View v) {
        event_date = (TextView) v.findViewById(R.id.event_activity_when_date);
        event_icon = (ImageView) v.findViewById(R.id.event_code_icon);
        buttonUseCalendar = (ImageButton) v.findViewById(R.id.event_activity_use_calendar);
        buttonShare = (ImageButton) v.findViewById(R.id.event_activity_share);
        textViewWhen = (TextView) v.findViewById(R.id.event_activity_when);
        venue_address = (TextView) v.findViewById(R.id.venue_address);
        event_name = (TextView) v.findViewById(R.id.event_name);
        event_place = (ImageView) v.findViewById(R.id.event_place);
        event_where = (TextView) v.findViewById(R.id.event_activity_where);
        buttonFavourites = (ImageButton) v.findViewById(R.id.event_activity_favourites);
        routeButtonImage = (ImageButton) v.findViewById(R.id.routeButtonImage);
    }

    /**
     * Parses inputDate with inputFormat and re-formats the result with outputFormat; both patterns
     * use SimpleDateFormat syntax and the default locale.
     */
    public String convertDate(String inputDate, String inputFormat, String outputFormat) {
        // changing the date format for input.
        DateFormat inputFormatter;
        Date date = null;
        inputFormatter = new SimpleDateFormat(inputFormat);
        try {
            date = inputFormatter.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateFormat outputFormatter = new SimpleDateFormat(outputFormat);
        String output = outputFormatter.format(date);
        return output;
    }

    private void setOnClickListeners() {
        buttonShare.setOnClickListener(this);
        buttonUseCalendar.setOnClickListener(this);
        buttonFavourites.setOnClickListener(this);
        routeButtonImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        // All four buttons share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.event_activity_share: {
                startActivity(Intent.createChooser(appUtils.getShareIntent(share_body, "EVENT"), SHARE_TITLE));
                break;
            }
            case R.id.event_activity_use_calendar: {
                // The calendar gets the raw time extra, not the formatted one.
                startActivity(appUtils.getToCalendarEventIntent(dateEvent, calendar_body, getIntent().getStringExtra("place_address")));
                break;
            }
            case R.id.event_activity_favourites: {
                // When the saved entry is already checked, the press opens EventsDialog with the
                // saved id and changes nothing here. Otherwise the entry is saved as checked and
                // the icon switches to "favadd", so this handler never unchecks an entry itself.
                AppUtils.EventDescription saveEvent = appUtils.loadEvent(eventID);
                int id;
                if (saveEvent != null) {
                    if (saveEvent.isCheck() == true) {
                        EventsDialog eventsDialog = new EventsDialog(saveEvent.getEventID());
                        eventsDialog.show(getFragmentManager(), Const.getTagDialogEvent());
                    } else {
                        appUtils.saveEvent(eventID, true);
                        Log.i("MyLogs", "EVENT ADDED TO FAV1" + eventID);
                        id = res.getIdentifier("favadd", "drawable", this.getPackageName());
                        buttonFavourites.setImageResource(id);
                    }
                } else {
                    appUtils.saveEvent(eventID, true);
                    Log.i("MyLogs", "EVENT ADDED TO FAV2" + eventID);
                    id = res.getIdentifier("favadd", "drawable", this.getPackageName());
                    buttonFavourites.setImageResource(id);

                }
                break;
            }
            case R.id.routeButtonImage: {
                Intent intent = new Intent(this, RouteActivity.class);
                // The coordinates are forwarded under "place_lat" and "place_lon", not the key
                // names this screen read them from.
                intent.putExtra("place_lat", placeLat);
                intent.putExtra("place_lon", placeLon);
                startActivity(intent);
                break;
            }
        }
    }
}
