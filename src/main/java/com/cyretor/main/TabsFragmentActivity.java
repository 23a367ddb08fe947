/*
 * Sets up the app at launch in a fixed order: it opens and closes the database, applies the
 * language, handles saved crash reports, then builds four tabs. A version check runs in the
 * background, and its callback shows a notice when the server's version differs from the installed
 * versionName. When the stored user id is 0, the login screen is started on top. The activity also
 * starts the file screens for a given publication id.
 */
package com.cyretor.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyretor.R;
import com.cyretor.functions.Main;

import requests.AsyncTaskCheckVersion;
import requests.AsyncTaskCheckVersionComplete;

/**
 * The launcher: prepares the database, language and error reports, checks the version, asks for
 * a login when no user is saved, and holds the Shop, My publications, Bookmarks and About tabs.
 */
public class TabsFragmentActivity extends SherlockFragmentActivity implements AsyncTaskCheckVersionComplete<String> {

	public ActionBar navigation_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.createOrOpenDB(this).close();
		Main.setDefaultLang(this);
		Main.checkAndSendErrors(this);

		navigation_bar = getSupportActionBar();
		navigation_bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(R.string.tab_shop, new DisplayShopPublications());
		addTab(R.string.tab_my_publications, new DisplayMyPublications());
		addTab(R.string.tab_bookmarks, new DisplayBookmarks());
		addTab(R.string.tab_about, new DisplayHelp());

		new AsyncTaskCheckVersion(this).execute("");

		if (Main.retrieveUserIDToSharedPreferences(this) == 0) {
			startActivity(new Intent(this, DisplayLoginActivity.class));
		}
	}

	/**
	 * Each tab holds one fragment instance made in onCreate and swaps it into the activity's
	 * content view when selected; unselecting and reselecting do nothing.
	 */
	private void addTab(int text, final Fragment fragment) {
		navigation_bar.addTab(navigation_bar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {
			public void onTabSelected(Tab tab, FragmentTransaction ft) {
				ft.replace(android.R.id.content, fragment);
			}

			public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			}

			public void onTabReselected(Tab tab, FragmentTransaction ft) {
			}
		}));
	}

	public void startMyFilesActivity(int publicationID) {
		Intent intent = new Intent(this, DisplayMyFiles.class);
		intent.putExtra("PublicationID", publicationID);
		startActivity(intent);
	}

	public void startShopFilesActivity(int publicationID) {
		Intent intent = new Intent(this, DisplayShopFiles.class);
		intent.putExtra("PublicationID", publicationID);
		startActivity(intent);
	}

	public void onTaskCheckVersionComplete(String version) {
		try {
			// Any difference shows the notice, whether older or newer. A null version or an
			// unknown package throws inside the try and shows nothing.
			if (!version.equals(getPackageManager().getPackageInfo(getPackageName(), 0).versionName)) {
				new AlertDialog.Builder(this).setTitle(R.string.information).setMessage(R.string.message_new_version)
						.setPositiveButton(R.string.ok, null).show();
			}
		} catch (Exception e) {}
	}

	/**
	 * A failed check is ignored.
	 */
	public void onTaskCheckVersionFailed(String result) {
	}
}
