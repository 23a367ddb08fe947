package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyretor.main.DisplayLoginActivity;
import com.cyretor.main.TabsFragmentActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayLoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
