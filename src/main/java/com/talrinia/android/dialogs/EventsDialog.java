/*
 * Asks the user to confirm removing an event from favorites. On Yes it removes the event through
 * AppUtils and resets the hosting activity's favourites button to the fav drawable; on No it only
 * closes. The event code travels in the fragment arguments, and onCreateDialog reads them before
 * either button can be pressed.
 */
package com.talrinia.android.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageButton;

import com.talrinia.android.R;
import com.talrinia.android.utils.AppUtils;

public class EventsDialog extends DialogFragment implements DialogInterface.OnClickListener {
	private AppUtils appUtils;
	private String eventCode;

	public EventsDialog() {}

	/**
	 * This constructor keeps eventCode in the fragment arguments too, so a dialog that the system
	 * re-creates through the no-argument constructor reads it back in onCreateDialog.
	 */
	@SuppressLint("ValidFragment")
	public EventsDialog(String eventCode) {
		this.eventCode = eventCode;
		Bundle args = new Bundle();
		args.putString("event_code", eventCode);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// appUtils is built only here, so onClick relies on onCreateDialog having run first, which
		// showing the dialog ensures.
		appUtils = new AppUtils(getActivity());
		eventCode = getArguments().getString("event_code");
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
			.setTitle("Are you sure you want to delete event from favorites?")
			.setPositiveButton("Yes", this)
			.setNegativeButton("No", this);
		return adb.create();
	}

	public void onClick(DialogInterface dialog, int which) {
		// The button is looked up in the hosting activity, so its layout must contain
		// event_activity_favourites. It is fetched before the switch, even for No.
		ImageButton buttonFavourites = (ImageButton) getActivity().findViewById(R.id.event_activity_favourites);
		switch (which) {
			case Dialog.BUTTON_POSITIVE:
				appUtils.removeEvent(eventCode);
				Resources res = getResources();
				// The drawable is resolved by name at run time, and getIdentifier returns 0 when
				// no drawable named fav exists.
				int resourceId = res.getIdentifier("fav", "drawable", getActivity().getPackageName());
				buttonFavourites.setImageResource(resourceId);
				dismiss();
				break;

			case Dialog.BUTTON_NEGATIVE:
				dismiss();
                break;
        }
    }
}
