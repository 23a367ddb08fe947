/*
 * Tests the shop against the local web service, and in one test against a plain HttpServer. It
 * covers the shop tab's table of publications, the offline alert, and DisplayShopFiles. In
 * DisplayShopFiles a paid file downloads, an unpaid one goes to DisplayBuyingActivity, and a
 * subscription code marks files paid once the screen restarts. The FileButton chosen in the list
 * sets the action button's text and what it does, so each step picks a file and then clicks that
 * one button.
 */
package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.cyretor.functions.FileButton;
import com.cyretor.functions.Main;
import com.cyretor.main.DisplayBuyingActivity;
import com.cyretor.main.DisplayShopFiles;
import com.cyretor.main.DisplaySubscriptionActivity;
import com.cyretor.main.TabsFragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopTest extends AppTestBase {

	@Test
	public void shopTabShowsThePublicationsAndOpensTheirFiles() throws Exception {
		TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		TableLayout table = (TableLayout) activity.findViewById(R.id.tblLayout);
		// Publications load in the background, and rows appear only once the list has arrived.
		waitFor(() -> table.getChildCount() > 0);
		TableRow row = (TableRow) table.getChildAt(0);
		assertEquals(1, row.getChildAt(0).getId());
		assertEquals(2, row.getChildAt(1).getId());
		// Publications 1 and 2 fill the first two cells of the row, and the third cell is hidden.
		assertEquals(View.INVISIBLE, row.getChildAt(2).getVisibility());
		// Loading the shop also saves publication 2's logo in app directory "2" and stores its
		// record, named Weekly Review.
		assertTrue(new File(activity.getDir("2", Context.MODE_PRIVATE), "logo2.png").length() > 0);
		assertEquals("Weekly Review", Main.getPublicationsByID(activity, "2").Name);

		// Clears earlier starts so that the next call returns the intent from the tap.
		shadowOf(activity).getNextStartedActivity();
		row.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent files = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayShopFiles.class.getName(), files.getComponent().getClassName());
		assertEquals(2, files.getIntExtra("PublicationID", 0));
	}

	@Test
	public void shopTabOfflineShowsTheNoConnectionAlert() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, the tab shows the no-connection alert during setup, with
		// nothing to wait for.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(TabsFragmentActivity.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_none_internet_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void shopFilesDownloadAPaidFileAndSendAnUnpaidOneToBuying() throws Exception {
		addPublication(RuntimeEnvironment.getApplication());
		ActivityController<DisplayShopFiles> controller = Robolectric.buildActivity(DisplayShopFiles.class,
				new Intent().putExtra("PublicationID", 1)).setup();
		DisplayShopFiles activity = controller.get();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.shopFilesScrollerLayout);
		// The service has five files for publication 1, and the list fills asynchronously.
		waitFor(() -> list.getChildCount() == 5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shopfile_subscribe_button).getVisibility());
		Button action = (Button) activity.findViewById(R.id.shopfile_action_button);
		assertEquals(activity.getString(R.string.message_buy), action.getText());

		// File 105 at index 4 is paid, so choosing it turns the action button into a download
		// button.
		FileButton free = (FileButton) list.getChildAt(4);
		assertEquals(105, free.getFile().FailoID);
		free.performClick();
		assertEquals(activity.getString(R.string.message_download), action.getText());
		action.performClick();
		// The button becomes disabled once the download ends. The success alert and the bought
		// label follow.
		waitFor(() -> !action.isEnabled());
		assertEquals(activity.getString(R.string.message_succes_downloading), dialogMessage());
		assertEquals(activity.getString(R.string.message_bought), action.getText());
		// 193 bytes is the PDF size the service sends. The cover image and the stored entry for
		// 105 are saved as well.
		assertEquals(193, Main.getUserFile(activity, free).length());
		assertTrue(new File(Main.getFileImage(activity, 1, 105)).length() > 0);
		assertTrue(Main.checkFileExistence(activity, "105"));

		FileButton unpaid = (FileButton) list.getChildAt(0);
		unpaid.performClick();
		// Unpaid file 101 at index 0 keeps the button enabled. Its click starts buying with the
		// file's id, price and picture instead of downloading.
		assertTrue(action.isEnabled());
		action.performClick();
		Intent buying = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayBuyingActivity.class.getName(), buying.getComponent().getClassName());
		assertEquals(101, buying.getIntExtra("FileID", 0));
		assertEquals("1.50", buying.getStringExtra("FilePrice"));
		assertTrue(buying.getStringExtra("FilePicture").endsWith("/files/page1.png"));
		assertFalse(Main.checkFileExistence(activity, "101"));

		activity.findViewById(R.id.shopfile_subscribe_button).performClick();
		DisplaySubscriptionActivity subscription = Robolectric.buildActivity(DisplaySubscriptionActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// SUB-3M entered in the subscription's code form grants the 3-month subscription.
		subscription.findViewById(R.id.subscription_button_use_code).performClick();
		ListAdapter code = ((GridView) subscription.findViewById(R.id.subscription_buy_file_buttom_grid)).getAdapter();
		((EditText) code.getView(0, null, null)).setText("SUB-3M");
		code.getView(1, null, null).performClick();
		assertEquals(activity.getString(R.string.message_code_subscription_3), dialogMessage());
		// Taking the activity through stop and back to resumed reloads the list. File 101 must now
		// be marked Payed, so the action button becomes download.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> list.getChildCount() == 5 && ((FileButton) list.getChildAt(0)).getFile().Payed);
		list.getChildAt(0).performClick();
		assertEquals(activity.getString(R.string.message_download), action.getText());
	}

	@Test
	public void aDownloadWithNoContentLengthCompletes() throws Exception {
		HttpServer noLength = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noLength.createContext("/", exchange -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length header.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[300]);
			exchange.close();
		});
		noLength.start();
		addPublication(RuntimeEnvironment.getApplication());
		DisplayShopFiles activity = Robolectric.buildActivity(DisplayShopFiles.class, new Intent().putExtra("PublicationID", 1))
				.setup().get();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.shopFilesScrollerLayout);
		waitFor(() -> list.getChildCount() == 5);
		FileButton free = (FileButton) list.getChildAt(4);
		// The link is changed before the click because the action button downloads from the chosen
		// file's PdfLink.
		free.getFile().PdfLink = "http://127.0.0.1:" + noLength.getAddress().getPort() + "/news-105.pdf";
		free.performClick();
		activity.findViewById(R.id.shopfile_action_button).performClick();
		assertEquals(activity.getString(R.string.message_succes_downloading), dialogMessage());
		// All 300 bytes are saved even though the size was never announced.
		assertEquals(300, Main.getUserFile(activity, free).length());
		noLength.stop(0);
	}
}
