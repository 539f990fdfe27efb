/*
 * Shows the events of a single day in a list, with a date label, arrows that step one day back or
 * forward, and a date picker. The selected day lives in the static CALENDAR, which every instance
 * and DatePickerFragment share. Each change of day formats CALENDAR as yyyy-MM-dd, builds a new
 * EventsAdapter for that string and sets it on the list. Tapping an item indexes LocalData's event
 * list by position and opens EventActivity with that event's fields as extras.
 */
package com.talrinia.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinia.android.EventActivity;
import com.talrinia.android.R;
import com.talrinia.android.adapter.EventsAdapter;
import com.talrinia.android.utils.AppUtils;
import com.talrinia.android.utils.LocalData;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

@SuppressLint("ValidFragment")
public class EventsFragment extends AbsConstructorFragment {
	TextView dateTextView;
	ImageView leftImage;
	ImageView rightImage;
	ListView listView;

	/**
	 * The month convention differs by writer. getCurrentDate and the arrow methods store a
	 * one-based month parsed from text, while onActivityResult stores the picker's zero-based
	 * month.
	 */
	int mDay;
	int mMonth;
	int mYear;
	public static final String DAY = "day";
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	/**
	 * Request code passed to the picker and matched in onActivityResult.
	 */
	public static final int DATE_PICKER_FRAGMENT = 1;
	boolean isFirstClick = false;

	/**
	 * Created once per process at the current time. Every date move changes this object in place,
	 * so a new fragment starts on the last day viewed.
	 */
	protected static final Calendar CALENDAR = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
	EventsAdapter eventsAdapter;
	String currentDate;
	Context context;

	public EventsFragment() {}

	/**
	 * context and eventsAdapter are set here. With the no-argument constructor, which the system
	 * uses when it re-creates the fragment, onFillContent sets them.
	 */
	public EventsFragment(Context context) {
		this.context = context;
		currentDate = getCurrentDate();
		eventsAdapter = new EventsAdapter(context, df.format(CALENDAR.getTime()), false);
	}

	@Override
	public View onFillContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, ViewHolder viewHolder) {
		// Hides the base layout's tabs and search bar; this screen uses only the toolbar and its
		// own content.
		viewHolder.tabHost.setVisibility(View.GONE);
		viewHolder.searchLayout.setVisibility(View.GONE);
		setTitle(getString(R.string.tab_event_title));
		// After the system re-creates the fragment through the no-argument constructor, context is
		// null, so the activity and a fresh adapter take its place.
		if (context == null) {
			context = getActivity();
			eventsAdapter = new EventsAdapter(context, df.format(CALENDAR.getTime()), false);
		}
		// With a root and no attach flag, inflate attaches the layout to container and returns
		// container, so the finds below search inside it.
		View v = inflater.inflate(R.layout.events_fragment_layout, container);
		dateTextView = (TextView) v.findViewById(R.id.date_text_view);
		leftImage = (ImageView) v.findViewById(R.id.left_arrow);
		rightImage = (ImageView) v.findViewById(R.id.right_arrow);
		listView = (ListView) v.findViewById(R.id.events_list_view);
		Calendar c = CALENDAR;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based and indexes getMonths directly, so 5 and 2 give "5 MARCH".
		// This label reads CALENDAR, the day whose events the list shows.
		dateTextView.setText((day + " " + new DateFormatSymbols().getMonths()[month]).toUpperCase());
		dateTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				// The target fragment lets DatePickerFragment deliver its result straight to
				// onActivityResult here.
				newFragment.setTargetFragment(EventsFragment.this, DATE_PICKER_FRAGMENT);
				newFragment.show(getActivity().getFragmentManager(), "datePicker");
			}
		});

		leftImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setPreviousDay();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNextDay();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				eventsAdapter = new EventsAdapter(context, df.format(CALENDAR.getTime()), false);
				Intent intent = new Intent(context, EventActivity.class);
				AppUtils lang = new AppUtils(context);
				// position indexes LocalData's events list directly, so that list is assumed to be
				// in the same order as the rows.
				intent.putExtra("time", LocalData.getInstance().getEventsItems().get(position).getEventTime());
				intent.putExtra("event_name", LocalData.getInstance().getEventsItems().get(position).getEventName());
				intent.putExtra("event_type", LocalData.getInstance().getEventsItems().get(position).getEventType());
				intent.putExtra("event_code", LocalData.getInstance().getEventsItems().get(position).getEventCode());
				intent.putExtra("place_code", LocalData.getInstance().getEventsItems().get(position).getPlaceCode());
				intent.putExtra("placeLat", LocalData.getInstance().getEventsItems().get(position).getPlaceLatitude());
				intent.putExtra("placeLon", LocalData.getInstance().getEventsItems().get(position).getPlaceLongitude());
				// The language code ka selects the _ge place name and address; any other locale
				// gets the default fields.
				if (lang.getLocaleToApp().equals("ka")) {
					intent.putExtra("place_name", LocalData.getInstance().getEventsItems().get(position).getPlaceName_ge());
					intent.putExtra("place_address", LocalData.getInstance().getEventsItems().get(position).getPlaceAddress_ge());
				} else {
					intent.putExtra("place_name", LocalData.getInstance().getEventsItems().get(position).getPlaceName());
					intent.putExtra("place_address", LocalData.getInstance().getEventsItems().get(position).getPlaceAddress());
				}
				context.startActivity(intent);
			}
		});
		listView.setAdapter(eventsAdapter);
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DATE_PICKER_FRAGMENT:
			if (resultCode == Activity.RESULT_OK) {
				// The picker puts day, zero-based month and year into the extras under DAY, MONTH
				// and YEAR.
				Bundle bundle = data.getExtras();
				mDay = bundle.getInt(DAY);
				mMonth = bundle.getInt(MONTH);
				mYear = bundle.getInt(YEAR);
				setCurrentDate(mDay, mMonth, mYear);
				isFirstClick = true;
			}
		}
	}

	public String getCurrentDate() {
		// Splits CALENDAR's formatted date on dashes, so the month is one-based here: March gives
		// 3.
		StringTokenizer tk = new StringTokenizer(df.format(CALENDAR.getTime()));
		String tokens[] = tk.nextToken().split("-");
		mYear = Integer.parseInt(tokens[0]);
		mMonth = Integer.parseInt(tokens[1]);
		mDay = Integer.parseInt(tokens[2]);
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());
		String formattedDate = df.format(c.getTime());
		System.out.println("Formatted time => " + formattedDate);
		// The value returned is CALENDAR's date; the fresh Calendar c is only printed.
		currentDate = df.format(CALENDAR.getTime());
		return currentDate;
	}

	public void setCurrentDate(int day, int month, int year) {
		// Calendar.set takes a zero-based month, as does the getMonths lookup below, so both match
		// the picker's value.
		CALENDAR.set(year, month, day);
		currentDate = df.format(CALENDAR.getTime());
		dateTextView.setText((day + " " + new DateFormatSymbols().getMonths()[month]).toUpperCase());
		try {
			// Parsing and re-formatting currentDate gives the same yyyy-MM-dd string. A
			// ParseException only logs and leaves the old adapter in place.
			Date date = df.parse(currentDate);
			eventsAdapter = new EventsAdapter(context, df.format(date), false);
			listView.setAdapter(eventsAdapter);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setPreviousDay() {
		// add rolls across month and year bounds, so stepping back from day 1 of March lands on
		// the last day of February.
		CALENDAR.add(Calendar.DAY_OF_MONTH, -1);
		currentDate = df.format(CALENDAR.getTime());
		eventsAdapter = new EventsAdapter(context, currentDate, false);
		listView.setAdapter(eventsAdapter);
		String tokens[] = currentDate.split("-");
		mMonth = Integer.parseInt(tokens[1]);
		mDay = Integer.parseInt(tokens[2]);
		// The parsed month is one-based, hence mMonth - 1 when indexing getMonths: 03 gives index
		// 2, MARCH.
		dateTextView.setText((mDay + " " + new DateFormatSymbols().getMonths()[mMonth - 1]).toUpperCase());
	}

	public void setNextDay() {
		CALENDAR.add(Calendar.DAY_OF_MONTH, 1);
		currentDate = df.format(CALENDAR.getTime());
		eventsAdapter = new EventsAdapter(context, currentDate, false);
		listView.setAdapter(eventsAdapter);
		StringTokenizer tk = new StringTokenizer(df.format(CALENDAR.getTime()));
		String tokens[] = tk.nextToken().split("-");
		mMonth = Integer.parseInt(tokens[1]);
		mDay = Integer.parseInt(tokens[2]);
		// Same one-based to zero-based step as in setPreviousDay; December is 12, which gives
		// index 11.
		dateTextView.setText((mDay + " " + new DateFormatSymbols().getMonths()[mMonth - 1]).toUpperCase());
	}

	/**
	 * Opens on CALENDAR's current day and reports the chosen date to its target fragment. It is
	 * static so the framework can re-create it without an outer instance.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int year = CALENDAR.get(Calendar.YEAR);
			int month = CALENDAR.get(Calendar.MONTH);
			int day = CALENDAR.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			Intent i = new Intent().putExtra(DAY, day).putExtra(MONTH, month).putExtra(YEAR, year);
			// Calls the target's onActivityResult directly with RESULT_OK. There is no cancel
			// path, so a dismissed picker sends nothing.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
		}
	}
}
