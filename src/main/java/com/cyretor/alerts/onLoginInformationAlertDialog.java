/*
 * Shows a message whose title and text are string resource ids and, on OK, tells the login
 * activity which kind of message it was. The choice rests only on the title id: R.string.error
 * goes to doPressOKOnError, and any other title goes to doPressOKOnInformation.
 */
package com.cyretor.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyretor.R;
import com.cyretor.main.DisplayLoginActivity;

/**
 * A message of the login screen; its OK reports an error or an information to the screen.
 */
public class onLoginInformationAlertDialog extends DialogFragment {

	public static onLoginInformationAlertDialog newInstance(int title, int message) {
		onLoginInformationAlertDialog dialog = new onLoginInformationAlertDialog();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Held as final so the click listener can compare it after the dialog is built.
		final int title = getArguments().getInt("title");
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(getArguments().getInt("message"))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (title == R.string.error)
							((DisplayLoginActivity) getActivity()).doPressOKOnError();
						else
							((DisplayLoginActivity) getActivity()).doPressOKOnInformation();
					}
				}).create();
	}
}
