/*
 * Tests the owned-files screens on twenty issues of publication 1 that are written straight into
 * the database. Only issue 12 also has a file on disk. The tests cover opening DisplayMyFiles from
 * the my-publications tab, paging and the year and month filters, deleting a file with a long
 * press, and opening ViewerActivity on the chosen file. The list's files are FileButton children,
 * newest date first, so their FailoID values show the order and the filtering.
 */
package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyretor.functions.DataBaseHelper;
import com.cyretor.functions.FileButton;
import com.cyretor.functions.Main;
import com.cyretor.main.DisplayMyFiles;
import com.cyretor.main.TabsFragmentActivity;
import com.cyretor.ui.viewer.ViewerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyFilesTest extends AppTestBase {

	private Context context;

	/** Twenty files of publication 1: ids 1 to 12 from 2012, months 1 to 12; ids 13 to 20 from 2011, months 1 to 8. */
	@Before
	public void addFiles() throws Exception {
		context = RuntimeEnvironment.getApplication();
		addPublication(context);
		for (int id = 1; id <= 20; id++) {
			// For example, id 15 gives 2011-03-01 and id 12 gives 2012-12-01. Ids 12 down to 1 are
			// therefore the newest, followed by 20 down to 13.
			String date = String.format("%d-%02d-01", id <= 12 ? 2012 : 2011, id <= 12 ? id : id - 12);
			Main.insertIntoUserPaper(context, id, "Issue " + id, 1, date, "1.50", true, date, "issue" + id + ".pdf", "About " + id);
		}
		// Only issue 12 gets a file, under app directory "1" in subfolder "12", so it is the file
		// the read and delete tests act on. Its 1234 bytes reappear in the viewer's text.
		File file = new File(new File(context.getDir("1", Context.MODE_PRIVATE), "12"), "issue12.pdf");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[1234]);
		out.close();
	}

	private static int fileIdAt(LinearLayout list, int index) {
		// Only children that are FileButtons can be read this way. The paging controls, for
		// example index 18 on page one, are not files.
		return ((FileButton) list.getChildAt(index)).getFile().FailoID;
	}

	@Test
	public void myPublicationsTabOpensTheFilesOfAnOwnedPublication() throws Exception {
		TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		// Tab 1 lists owned publications. Only publication 1 exists, so the row's second cell is
		// invisible.
		activity.navigation_bar.selectTab(activity.navigation_bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.tblLayout)).getChildAt(0);
		assertEquals(1, row.getChildAt(0).getId());
		assertEquals(View.INVISIBLE, row.getChildAt(1).getVisibility());
		// Discards anything started during setup, so the next call returns the activity the touch
		// starts.
		shadowOf(activity).getNextStartedActivity();
		// A publication opens on ACTION_UP alone, so no ACTION_DOWN is sent first.
		row.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent files = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayMyFiles.class.getName(), files.getComponent().getClassName());
		assertEquals(1, files.getIntExtra("PublicationID", 0));
		DataBaseHelper db = Main.createOrOpenDB(context);
		// PublisherInShop is the true flag that addPublication stored.
		assertTrue(db.selectPublicationsByID("1").PublisherInShop);
		db.close();
	}

	@Test
	public void filesArePagedAndFilteredByYearAndMonth() throws Exception {
		DisplayMyFiles activity = Robolectric.buildActivity(DisplayMyFiles.class, new Intent().putExtra("PublicationID", 1)).setup().get();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.myFilesScrollerLayout);
		LinearLayout dates = (LinearLayout) activity.findViewById(R.id.myDatesScrollerLayout);
		// A page holds 18 files and a next-page control: ids 12 down to 1, then 20 down to 15,
		// with the control, id 1, at index 18.
		assertEquals(19, list.getChildCount());
		assertEquals(12, fileIdAt(list, 0));
		assertEquals(11, fileIdAt(list, 1));
		assertEquals("Issue 12", ((TextView) activity.findViewById(R.id.myFiles_title)).getText());
		assertTrue(((FileButton) list.getChildAt(0)).getFile().FileInShop);
		assertEquals(1, list.getChildAt(18).getId());

		// Page two holds the last two files, 14 and 13, behind a back control with id 2 at index
		// 0. Clicking the back control returns to the 19-child first page.
		list.getChildAt(18).performClick();
		assertEquals(3, list.getChildCount());
		assertEquals(2, list.getChildAt(0).getId());
		assertEquals(14, fileIdAt(list, 1));
		list.getChildAt(0).performClick();
		assertEquals(19, list.getChildCount());

		// Date child 2 keeps only 2011: eight files, newest first from id 20. Date child 7 then
		// narrows the list to the month of id 15, March 2011.
		dates.getChildAt(2).performClick();
		assertEquals(8, list.getChildCount());
		assertEquals(20, fileIdAt(list, 0));
		dates.getChildAt(7).performClick();
		assertEquals(1, list.getChildCount());
		assertEquals(15, fileIdAt(list, 0));
		// Date child 1 switches the year to 2012 while the month filter stays, so March 2012, id
		// 3, is what remains.
		dates.getChildAt(1).performClick();
		assertEquals(3, fileIdAt(list, 0));

		// Date child 0 drops both filters, and the paging comes back.
		dates.getChildAt(0).performClick();
		assertEquals(19, list.getChildCount());
	}

	@Test
	public void longPressDeletesTheFileAndItsRow() throws Exception {
		DisplayMyFiles activity = Robolectric.buildActivity(DisplayMyFiles.class, new Intent().putExtra("PublicationID", 1)).setup().get();
		FileButton newest = (FileButton) ((LinearLayout) activity.findViewById(R.id.myFilesScrollerLayout)).getChildAt(0);
		File pdf = Main.getUserFile(activity, newest);
		assertTrue(pdf.exists());
		// A long press is a down event left alone long enough. Idling for 1500 ms lets the press
		// timer fire and show the delete prompt.
		newest.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.message_file_deleted),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Both the PDF on disk and issue 12's stored entry go, which leaves 19 of the 20 files.
		assertFalse(pdf.exists());
		assertFalse(Main.checkFileExistence(activity, "12"));
		assertEquals(19, Main.getCountOfUserFiles(activity));
	}

	@Test
	public void readOpensTheViewerOnTheFile() throws Exception {
		DisplayMyFiles activity = Robolectric.buildActivity(DisplayMyFiles.class, new Intent().putExtra("PublicationID", 1)).setup().get();
		activity.findViewById(R.id.myFiles_read).performClick();
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), read.getComponent().getClassName());
		// The current pressed file starts as the newest, issue 12, which is the only one with a
		// file on disk.
		assertEquals(Uri.fromFile(Main.getUserFile(activity, activity.getCurrentPressedFile())), read.getData());

		ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, read).setup().get();
		TextView shown = (TextView) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// The viewer shows the file's name and its size in bytes, which here is the 1234 written
		// in addFiles.
		assertEquals("issue12.pdf\n1234 B", shown.getText().toString());

		// A URI to a file that does not exist makes the viewer show the error alert.
		Robolectric.buildActivity(ViewerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/no/such.pdf")))).setup();
		assertEquals(activity.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		LinearLayout dates = (LinearLayout) activity.findViewById(R.id.myDatesScrollerLayout);
		dates.getChildAt(2).performClick();
		// With 2011 selected, date child 16 leaves no files. Read then starts no activity.
		dates.getChildAt(16).performClick();
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.myFilesScrollerLayout)).getChildCount());
		activity.findViewById(R.id.myFiles_read).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
