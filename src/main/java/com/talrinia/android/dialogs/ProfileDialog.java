/*
 * Confirms removing a user from favorites. Yes calls AppUtils.removeUser with the code kept in the
 * fragment arguments and resets the activity's fav_button image to the fav drawable. No just
 * closes the dialog.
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

public class ProfileDialog extends DialogFragment implements DialogInterface.OnClickListener {
	private AppUtils appUtils;
	private String userCode;

	public ProfileDialog() {}

	/**
	 * This constructor keeps userCode in the fragment arguments too, so a dialog that the system
	 * re-creates through the no-argument constructor reads it back in onCreateDialog.
	 */
	@SuppressLint("ValidFragment")
	public ProfileDialog(String userCode) {
		this.userCode = userCode;
		Bundle args = new Bundle();
		args.putString("user_code", userCode);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// onClick uses appUtils, and it is only created here, when the dialog is built.
		appUtils = new AppUtils(getActivity());
		// Needs arguments holding user_code, which the one-argument constructor sets.
		userCode = getArguments().getString("user_code");
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity()).setTitle("Are you sure you want to delete user from favorites?").setPositiveButton("Yes", this)
				.setNegativeButton("No", this);
		return adb.create();
	}

	public void onClick(DialogInterface dialog, int which) {
		// fav_button must exist in the hosting activity's layout; it is looked up there, not in
		// the dialog.
		ImageButton buttonFavourites = (ImageButton) getActivity().findViewById(R.id.fav_button);
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			appUtils.removeUser(userCode);
			Resources res = getResources();
			// The drawable is looked up by name, so renaming the fav drawable changes the result
			// to 0 without a compile error.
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
