/*
 * Tests DisplayLoginActivity's three ways in: the Pasas form, the web registration page and the
 * login_facebook button, all against the local web service. The Pasas form is an AlertDialog
 * inside a DialogFragment tagged "dialog". logInWithPasas fills the form's two EditTexts, submits
 * it and returns the message of the alert that follows. The saved user ID shows whether a login
 * took effect.
 */
package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyretor.functions.Main;
import com.cyretor.main.DisplayLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

	private DisplayLoginActivity activity;

	@Before
	public void open() {
		// A fresh activity is built for each test, so no earlier dialog or saved state carries
		// over into the next one.
		activity = Robolectric.buildActivity(DisplayLoginActivity.class).setup().get();
	}

	private AlertDialog shownDialog() {
		// The dialog fragment is added through a transaction. Running the transaction and idling
		// the looper lets the fragment create its dialog before it is read.
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	/**
	 * Collects EditTexts depth first, in child order. In the form, the first one is the email
	 * field and the second the password field.
	 */
	private static void editTexts(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				editTexts(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	private String logInWithPasas(String email, String password) throws Exception {
		activity.findViewById(R.id.login_pasas).performClick();
		AlertDialog form = shownDialog();
		List<EditText> fields = new ArrayList<EditText>();
		editTexts(form.getWindow().getDecorView(), fields);
		fields.get(0).setText(email);
		fields.get(1).setText(password);
		// Forgets the form, which is the latest alert so far. Without this, dialogMessage would
		// return at once instead of waiting for the result alert.
		ShadowAlertDialog.reset();
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialogMessage();
	}

	@Test
	public void pasasLoginSavesTheServiceUserAndOkCloses() throws Exception {
		assertEquals(activity.getString(R.string.message_succes_login), logInWithPasas("jonas@example.com", "slaptas"));
		assertTrue(Main.retrieveUserIDToSharedPreferences(activity) > 0);
		// The result dialog replaces the form under the same "dialog" tag. Its OK button finishes
		// the activity once the looper runs.
		shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pasasLoginFailsOnAWrongPasswordOrEmail() throws Exception {
		assertEquals(activity.getString(R.string.message_failed_login_with_pasas), logInWithPasas("jonas@example.com", "wrong"));
		// An address like jonas.example.com is rejected with the wrong-email message, and a wrong
		// password gets its own message. Neither saves a user, so the ID stays 0.
		assertEquals(activity.getString(R.string.wrong_email_adress), logInWithPasas("jonas.example.com", "slaptas"));
		assertEquals(0, Main.retrieveUserIDToSharedPreferences(activity));
	}

	@Test
	public void webRegistrationOpensThePage() {
		activity.findViewById(R.id.login_pasas_web).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getData().toString().contains("PassportRegistration"));
	}

	@Test
	public void facebookLoginSavesTheServiceUser() throws Exception {
		// An OK result with request code 32665 that arrives before any button click must not log
		// anyone in.
		shadowOf(activity).callOnActivityResult(32665, Activity.RESULT_OK, new Intent());
		assertEquals(0, Main.retrieveUserIDToSharedPreferences(activity));
		activity.findViewById(R.id.login_facebook).performClick();
		assertEquals(activity.getString(R.string.message_succes_login), dialogMessage());
		assertTrue(Main.retrieveUserIDToSharedPreferences(activity) > 0);
	}
}
