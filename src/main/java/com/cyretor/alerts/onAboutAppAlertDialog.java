/*
 * Shows a titled message whose title and text are string resource ids, and on OK hands control to
 * a static method of the shop screen. Create it with newInstance, because onCreateDialog reads
 * both ids from the arguments that method stores.
 */
package com.cyretor.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyretor.R;
import com.cyretor.main.DisplayShopPublications;

/**
 * A message with an OK button, shown by the shop tab when its publications can't be loaded.
 */
public class onAboutAppAlertDialog extends DialogFragment {

	/**
	 * The ids go into the fragment arguments, which the framework keeps when it recreates the
	 * dialog.
	 */
	public static onAboutAppAlertDialog newInstance(int title, int message) {
		onAboutAppAlertDialog dialog = new onAboutAppAlertDialog();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setMessage(getArguments().getInt("message"))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DisplayShopPublications.doPressOKOnError();
					}
				}).create();
	}
}
