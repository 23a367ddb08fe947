/*
 * Robolectric tests of TabsFragmentActivity's start: each test builds the activity through its
 * lifecycle with setup(), then checks one result of that start. The checks cover its four tabs,
 * the copied database, the login it opens, the alert for a differing service version and the
 * mailing of a saved crash report.
 */
package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyretor.main.DisplayLoginActivity;
import com.cyretor.main.TabsFragmentActivity;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTabsCopiesDatabaseAndAsksForLogin() throws Exception {
		TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		assertEquals(4, activity.navigation_bar.getTabCount());
		assertEquals("Shop", activity.navigation_bar.getTabAt(0).getText());
		assertEquals("My publications", activity.navigation_bar.getTabAt(1).getText());
		assertEquals("Bookmarks", activity.navigation_bar.getTabAt(2).getText());
		assertEquals("About", activity.navigation_bar.getTabAt(3).getText());
		assertTrue(new File(activity.getDatabasePath("Duomenys.sqlite").getPath()).length() > 0);
		// getNextStartedActivity hands back the earliest intent not yet read, so the login screen
		// must be the first activity the start opens.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void aDifferentServiceVersionShowsAnAlert() throws Exception {
		TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		// Clears dialogs shown during setup(), so the null check below sees only what the version
		// answer causes.
		ShadowAlertDialog.reset();
		// The test relies on 1.0 matching the app's own version, which shows nothing, while 2.0
		// brings the new-version message.
		activity.onTaskCheckVersionComplete("1.0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onTaskCheckVersionComplete("2.0");
		assertEquals(activity.getString(R.string.message_new_version), dialogMessage());
	}

	@Test
	public void aSavedCrashReportIsOfferedByMail() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File report = new File(context.getFilesDir(), "1.stacktrace");
		FileWriter writer = new FileWriter(report);
		writer.write("java.lang.IllegalStateException: boom");
		writer.close();
		Robolectric.buildActivity(TabsFragmentActivity.class).setup();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Skips other started intents, such as the login screen; if no chooser was started,
		// getNextStartedActivity gives null and the test fails with an exception.
		while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
		// Offering the report also deletes it.
		assertFalse(report.exists());
	}
}
