/*
 * Checks four app features under Robolectric against the local web service that AppTestBase
 * starts: the about tab's text, AsyncTaskClientLogin, DownloadFileAndImage, and the database
 * backup, directory and language helpers in Main. The about tab is checked three times: while the
 * service answers, after closeService, and with no active network. Background results are reached
 * in one of two ways. Either the test blocks on AsyncTask.get and then idles the main looper so
 * the callback can run, or it uses AppTestBase.waitFor.
 */
package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyretor.functions.DownloadFileAndImage;
import com.cyretor.functions.Main;
import com.cyretor.main.TabsFragmentActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import requests.AsyncTaskClientLogin;
import requests.AsyncTaskClientLoginComplete;
import requests.AsyncTaskDownloadFileComplete;

public class AboutTest extends AppTestBase {

	private static final String ABOUT = "Cyretor is the publisher's shop and reader of e-publications";

	/**
	 * Tab index 3 is the about tab. Idling the main looper runs the work the tab switch posted, so
	 * the text view exists before findViewById looks for it.
	 */
	private static TextView aboutTab() {
		TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		activity.navigation_bar.selectTab(activity.navigation_bar.getTabAt(3));
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) activity.findViewById(R.id.text_view_about);
	}

	@Test
	public void aboutTabShowsTheServiceTextAndOtherwiseTheSavedOne() throws Exception {
		TextView about = aboutTab();
		// The text loads in the background, so the test polls for it. The second about tab still
		// gets the text after closeService makes the service unreachable, so the text must come
		// from what the first load kept.
		waitFor(() -> about.getText().toString().startsWith(ABOUT));
		closeService();
		TextView saved = aboutTab();
		waitFor(() -> saved.getText().toString().startsWith(ABOUT));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the text is asserted at once, without waitFor, so the offline
		// path must fill it while the tab is being shown.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertTrue(aboutTab().getText().toString().startsWith(ABOUT));
	}

	/** Notes whether a ClientLogin reported success. */
	static class LoginRecorder implements AsyncTaskClientLoginComplete<String> {
		/**
		 * Both flags start false. A login that reports neither outcome makes the waitFor below
		 * time out.
		 */
		boolean complete, failed;

		public void onClientLoginComplete(Context context) { complete = true; }
		public void onClientLoginFailed() { failed = true; }
	}

	@Test
	public void clientLoginStoresTheTokenOnlyForAKnownAccount() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LoginRecorder wrong = new LoginRecorder();
		AsyncTaskClientLogin task = new AsyncTaskClientLogin(context, wrong, "push@example.com", "wrong");
		task.execute("");
		// get blocks until the background work ends, but the callbacks are delivered on the main
		// thread. The looper is therefore idled before the flags are read.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wrong.failed);
		assertFalse(wrong.complete);
		// A rejected login must store no token under "authentication" and must leave the notify
		// selection at 0. The accepted login below stores a non-empty token and sets the selection
		// to 1.
		assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("authentication", null));
		assertEquals(0, Main.retrieveUserNotifySelectionFromSharedPreferences(context));

		LoginRecorder known = new LoginRecorder();
		new AsyncTaskClientLogin(context, known, "push@example.com", "pushsecret").execute("");
		waitFor(() -> known.complete);
		// The default "" makes a missing token fail this isEmpty check, just as an empty one
		// would.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getString("authentication", "").isEmpty());
		assertEquals(1, Main.retrieveUserNotifySelectionFromSharedPreferences(context));
	}

	/** Keeps what a download reported. */
	static class DownloadRecorder implements AsyncTaskDownloadFileComplete<String> {
		String complete;
		boolean failed;

		public void onTaskDownloadFileComplete(String result) { complete = result; }
		public void onTaskDownloadFileFailed(String result) { failed = true; }
	}

	@Test
	public void downloadFileAndImageSavesBothOrReportsFalse() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File pdf = new File(activity.getFilesDir(), "issue.pdf");
		File pic = new File(activity.getFilesDir(), "pic");
		DownloadRecorder saved = new DownloadRecorder();
		DownloadFileAndImage task = new DownloadFileAndImage(saved, activity, pdf, pic, service.url() + "/files/issue.pdf",
				service.url() + "/files/page1.png");
		task.execute("");
		// The task's result is the string "true" or "false", not a Boolean. The callback still
		// arrives through the main looper, which is why the test waits for it.
		assertEquals("true", task.get(10, TimeUnit.SECONDS));
		waitFor(() -> saved.complete != null);
		// 193 bytes is the size the service sends for issue.pdf, so the whole body was written to
		// the file.
		assertEquals(193, pdf.length());
		assertTrue(pic.length() > 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		// A file the service does not have makes the task return "false" and call
		// onTaskDownloadFileFailed.
		DownloadRecorder missing = new DownloadRecorder();
		task = new DownloadFileAndImage(missing, activity, new File(activity.getFilesDir(), "missing.pdf"), pic,
				service.url() + "/files/missing.pdf", service.url() + "/files/page1.png");
		task.execute("");
		assertEquals("false", task.get(10, TimeUnit.SECONDS));
		waitFor(() -> missing.failed);

		// A PDF address that is not a URL also yields "false". This recorder is not checked.
		task = new DownloadFileAndImage(new DownloadRecorder(), activity, pdf, pic, "no address", service.url() + "/files/page1.png");
		task.execute("");
		assertEquals("false", task.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void databaseBackUpDirectoryAndLocalization() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Opening and closing the database first makes sure its file exists for backUpDataBase to
		// copy.
		Main.createOrOpenDB(context).close();
		assertTrue(Main.backUpDataBase(context, "backup.sqlite"));
		// The copy is written to the root of external storage under the given name, and it must
		// have the same length as the database file.
		assertEquals(context.getDatabasePath("Duomenys.sqlite").length(),
				new File(Environment.getExternalStorageDirectory(), "backup.sqlite").length());
		// create_directory takes a path relative to external storage, and both levels of
		// "Cyretor/files" must end up existing.
		new Main().create_directory("Cyretor/files");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Cyretor/files").isDirectory());

		// changeLocalization both applies the language to the resources' configuration and saves
		// it, since retrieveUserLangToSharedPreferences reads "lt" back.
		Main.changeLocalization(context, "lt");
		assertEquals("lt", Main.retrieveUserLangToSharedPreferences(context));
		assertEquals("lt", context.getResources().getConfiguration().locale.getLanguage());
		// Switching to "en" and then only saving "lt" leaves the configuration on "en".
		// setDefaultLang must read the saved value and apply it to get back to "lt".
		Main.changeLocalization(context, "en");
		Main.saveUserLangToSharedPreferences(context, "lt");
		Main.setDefaultLang(context);
		assertEquals("lt", context.getResources().getConfiguration().locale.getLanguage());
	}
}
