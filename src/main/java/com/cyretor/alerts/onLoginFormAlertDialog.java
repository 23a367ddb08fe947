/*
 * Builds a two-field login form in code and passes the outcome of a button press to the hosting
 * login activity. OK sends the raw typed e-mail and password text, and Cancel calls the activity's
 * negative handler. The dialog works only inside DisplayLoginActivity, since both buttons cast
 * getActivity() to it.
 */
package com.cyretor.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyretor.R;
import com.cyretor.main.DisplayLoginActivity;

/**
 * The Pasas login form: e-mail and password, handed to the login screen.
 */
public class onLoginFormAlertDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout form = new LinearLayout(getActivity());
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText email = new EditText(getActivity());
		email.setHint(R.string.message_email);
		// The input types give an e-mail keyboard here and masked entry for the password below.
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		form.addView(email);
		final EditText password = new EditText(getActivity());
		password.setHint(R.string.message_password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		form.addView(password);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.message_login_pasas)
				.setView(form)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					// The text is read when OK is pressed, not when the form is built, so edits up
					// to that moment count, and an empty field is passed as an empty string.
					public void onClick(DialogInterface dialog, int whichButton) {
						((DisplayLoginActivity) getActivity()).doPositiveClickOnLoginWithPasas(email.getText().toString(),
								password.getText().toString());
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						((DisplayLoginActivity) getActivity()).doNegativeClickOnLoginWithPasas();
					}
				}).create();
	}
}
