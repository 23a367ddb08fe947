package com.cyretor.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.cyretor.R;
import com.cyretor.alerts.onLoginFormAlertDialog;
import com.cyretor.alerts.onLoginInformationAlertDialog;
import com.cyretor.functions.Main;

import objects.PasasUser;

import requests.AsyncTaskLoginPasas;
import requests.AsyncTaskLoginPasasComplete;
import requests.AsyncTaskLoginWithFacebook;
import requests.AsyncTaskLoginWithFacebookCompletes;
import requests.AsyncTaskRegisterUserAndDevice;
import requests.AsyncTaskRegisterUserAndDeviceComplete;

/**
 * Activity where users log in, either with Facebook or with Pasas, and
 * register their device.
 */

@SuppressLint("DefaultLocale")
public class DisplayLoginActivity extends SherlockFragmentActivity implements
		AsyncTaskLoginPasasComplete<String>,
		AsyncTaskRegisterUserAndDeviceComplete<String>,
		AsyncTaskLoginWithFacebookCompletes<String> {

	/**
	 * These ids are only used by showDialogAlert; any other id shows nothing.
	 */
	private static final int DIALOG_PASAS_REGISTRATION_ENTRY = 1;
	private static final int DIALOG_INFO_MESSAGE = 2;
	private static final int DIALOG_INCORRECT_EMAIL = 3;
	private static final int DIALOG_FAILED_ON_LOGIN_WITH_PASAS = 4;
	private static final int DIALOG_SUCCES_ON_LOGIN_WITH_PASAS = 5;
	private static final int DIALOG_FAILED = 6;
	private static final int DIALOG_SUCCES_ON_LOGIN = 7;
	private Context mContext;
	private Facebook facebook;
	private boolean islogged;
	private final String kAppId = "YOUR_FACEBOOK_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setDefaultLang(this);
		setContentView(R.layout.display_login_activity);
		mContext = this;
		getSupportActionBar().setTitle(
				getString(R.string.message_login_window));
		// islogged becomes true only after device registration succeeds, and
		// doPressOKOnInformation closes the screen only then.
		islogged = false;
	}

	/**
	 * Shows Pasas login form dialog
	 * 
	 * @param view
	 *            - button on which is application
	 */
	public void registrationPasas(View view) {
		showDialogAlert(DIALOG_PASAS_REGISTRATION_ENTRY);
	}

	public void registrationPasasWeb(View view) {
		String url = "https://pasas.penki.lt/default.aspx?Element=PassportRegistration";
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(url);
		// If no app can open the page, the tap is ignored.
		try {
			i.setData(u);
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// Do nothing. Handle errors here
		}
	}

	/**
	 * Calls facebook authorization
	 * 
	 * @param view
	 *            - in this case needable button to respond.
	 */
	public void loginFB(View view) {

		System.out.println("started");
		// A new Facebook object is made on each tap, and onActivityResult forwards the result to
		// the latest one.
		facebook = new Facebook(kAppId);
		// Initiate authentication
		facebook.authorize(this, new Facebook.DialogListener() {
			// If authentication was successful, log in on the server with
			// the Facebook session
			@Override
			public void onComplete(Bundle values) {

				System.out.println("onComplete");
				// The session is passed on, and the string this login returns becomes the user id
				// for device registration.
				new AsyncTaskLoginWithFacebook(DisplayLoginActivity.this,
						facebook).execute("");
			}

			@Override
			public void onFacebookError(FacebookError error) {
				error.getMessage();
				// Show error dialog window
				System.out.println("onFacebookError");

				// Facebook errors, dialog errors and cancelling all show the same generic message.
				DialogFragment failedAlertOnLogin = onLoginInformationAlertDialog
						.newInstance(R.string.information, R.string.message_error);
				failedAlertOnLogin
						.show(getSupportFragmentManager(), "dialog");
			}

			@Override
			public void onError(DialogError e) {
				e.getMessage();
				// Show error dialog window
				DialogFragment failedAlertOnLogin = onLoginInformationAlertDialog
						.newInstance(R.string.information, R.string.message_error);
				failedAlertOnLogin
						.show(getSupportFragmentManager(), "dialog");
				System.out.println("DialogError");
			}

			@Override
			public void onCancel() {
				// Show error dialog window
				DialogFragment failedAlertOnLogin = onLoginInformationAlertDialog
						.newInstance(R.string.information, R.string.message_error);
				failedAlertOnLogin
						.show(getSupportFragmentManager(), "dialog");
				System.out.println("onCancel");
			}
		});
		System.out.println("finished");
	}

	// Returns information, if authorization was successful with the specific
	// application and permissions
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// As required by Facebook API. A re-created activity has no session
		// until loginFB runs again.
		if (facebook != null)
			facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Show specific dialog fragment.
	 * 
	 * @param id
	 *            the id for which we need to start a dialog
	 */
	public void showDialogAlert(int id) {
		// All dialogs share the tag "dialog".
		switch (id) {
		case DIALOG_PASAS_REGISTRATION_ENTRY: {
			onLoginFormAlertDialog loginDialogAlert = new onLoginFormAlertDialog();
			loginDialogAlert.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case DIALOG_INFO_MESSAGE: {
			DialogFragment infoAlert = onLoginInformationAlertDialog
					.newInstance(R.string.information,
							R.string.success_on_registration);
			infoAlert.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case DIALOG_INCORRECT_EMAIL: {
			DialogFragment errorAlert = onLoginInformationAlertDialog
					.newInstance(R.string.error, R.string.wrong_email_adress);
			errorAlert.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case DIALOG_FAILED_ON_LOGIN_WITH_PASAS: {
			DialogFragment errorAlertOnLogin = onLoginInformationAlertDialog
					.newInstance(R.string.error,
							R.string.message_failed_login_with_pasas);
			errorAlertOnLogin.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case DIALOG_SUCCES_ON_LOGIN_WITH_PASAS: {
			DialogFragment succesAlertOnLogin = onLoginInformationAlertDialog
					.newInstance(R.string.information,
							R.string.message_succes_login_with_pasas);
			succesAlertOnLogin.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case DIALOG_FAILED: {
			DialogFragment failedAlertOnLogin = onLoginInformationAlertDialog
					.newInstance(R.string.information, R.string.message_error);
			failedAlertOnLogin
					.show(getSupportFragmentManager(), "dialog");
			break;
		}
		case DIALOG_SUCCES_ON_LOGIN: {
			DialogFragment succesOnLogin = onLoginInformationAlertDialog
					.newInstance(R.string.information,
							R.string.message_succes_login);
			succesOnLogin.show(getSupportFragmentManager(), "dialog");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Start send information to web server, using asynctask for login method.
	 */
	public void doPositiveClickOnLoginWithPasas(String textEmail,
			String textPassword) {

		// A null email or password does nothing; only a non-null, invalid email shows a dialog.
		if (textEmail != null) {
			if (Main.isEmailValid(textEmail)) {
				if (textPassword != null) {
					// Only the MD5 hash of the password is passed to the login task.
					String password_md5 = Main.md5(textPassword);
					new AsyncTaskLoginPasas(this, password_md5, textEmail)
							.execute("");
				}
			} else {
				showDialogAlert(DIALOG_INCORRECT_EMAIL);
			}
		}
	}

	public void doNegativeClickOnLoginWithPasas() {
		System.out.println("doNegativeClickOnLoginWithPasas");
	}

	/**
	 * Closes the screen only after a successful registration; otherwise the user stays here.
	 */
	public void doPressOKOnInformation() {
		if (islogged)
			finish();
	}

	public void doPressOKOnError() {
		System.out.println("doPressOKOnError");
	}

	/**
	 * Async task listiner for login with pasas
	 */
	@Override
	public void onTaskLoginPasasComplete(PasasUser user) {
		// Registering user and device on the server
		String uid = Main.getDeviceID(this);
		// The OS version, the model and the "Pasas"/"Facebook" provider string are sent with the
		// device registration.
		String os_version = Build.VERSION.RELEASE;
		String phone_model = Build.MODEL;

		new AsyncTaskRegisterUserAndDevice(this, mContext, user.UserID,
				"Pasas", uid, phone_model, "Android", os_version)
				.execute("");
	}

	/**
	 * If asynctask fails we show message that something goes wrong
	 */
	@Override
	public void onTaskLoginPasasFailed(String result) {
		showDialogAlert(DIALOG_FAILED_ON_LOGIN_WITH_PASAS);
	}

	/**
	 * Async task listiner for register device
	 */
	@Override
	public void onTaskRegisterUserAndDeviceComplete(int userId) {
		try {
			// The user id is saved before islogged is set, so if saving throws, islogged stays
			// false and no success dialog appears.
			Main.saveUserIDToSharedPreferences(this, userId);
			islogged = true;
			showDialogAlert(DIALOG_SUCCES_ON_LOGIN);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If asynctask fails we show message that something goes wrong
	 */
	@Override
	public void onTaskRegisterUserAndDeviceFailed(String result) {
		showDialogAlert(DIALOG_FAILED);

	}

	/**
	 * Async task listiner for login with Facebook
	 */
	@Override
	public void onTaskLoginWithFacebookComplete(String result) {

		String uid = Main.getDeviceID(mContext);
		String os_version = Build.VERSION.RELEASE;
		String phone_model = Build.MODEL;

		try {
			// The Facebook login result is registered as the user id under the "Facebook"
			// provider.
			new AsyncTaskRegisterUserAndDevice(this, mContext, result,
					"Facebook", uid, phone_model, "Android", os_version)
					.execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If asynctask fails we show message that something goes wrong
	 */
	@Override
	public void onTaskLoginWithFacebookFailed(String result) {
		showDialogAlert(DIALOG_FAILED);
	}

}
