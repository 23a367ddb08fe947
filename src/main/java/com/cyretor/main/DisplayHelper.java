package com.cyretor.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

import objects.Publications;

/**
 * Helper class it draws (gridspinner) like grid view without
 *         scroll, dynamically draws rows and columns needed to
 *         create and populate empty Table Layout view, used for drawing
 *         publications list in main activity so table layout draws rows and
 *         adds special {@link ImageView} items in every column.
 */

public class DisplayHelper {

	/**
	 * Showing image of newspaper in special rows in table row Drawn rows are
	 * filled background and background of grinding also filled and transparency
	 * of background color setted.
	 * 
	 * @param publications
	 *            - items, which is going to draw
	 * @param numCol
	 *            - number of columns in the one row
	 * @param fonas
	 *            - resource of table(spinner) background
	 * @param tableView
	 *            - table view, which will be populated
	 * @param activity
	 *            - current activity
	 * @param mOnTouchListiner
	 *            - {@link ImageView} touch listener
	 */
	public static void drawPublications(ArrayList<Publications> publications, int numCol, int fonas,
			TableLayout tableView, Activity activity, OnTouchListener mOnTouchListiner) {

		// set layout for created elements
		TableRow.LayoutParams tblParams = new TableRow.LayoutParams(
				0, TableRow.LayoutParams.FILL_PARENT);
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

		// i advances only in the inner loop, numCol per row, so numCol must be positive. Example:
		// 5 publications with numCol 3 give 2 rows, and the last slot of row 2 is invisible.
		for (int i = 0; i < publications.size();) {
			TableRow tblRow = new TableRow(activity);
			tblRow.setPadding(1, 1, 1, 7);
			Drawable d = activity.getResources().getDrawable(fonas);
			// 192 of 255 is about 75% opaque.
			d.setAlpha(192); // transparency 0-255
			tblRow.setBackgroundColor(Color.TRANSPARENT);
			tblRow.setBackgroundDrawable(d);
			tblRow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			for (int j = 0; j < numCol; j++, i++) {
				ImageButton btn = new ImageButton(activity);
				btn.setScaleType(ScaleType.FIT_CENTER);
				btn.setBackgroundColor(Color.TRANSPARENT);
				// INVISIBLE keeps the slot's space, so the columns of the last row line up with
				// the full rows.
				if (i < publications.size()) {
					// A publication that fails here stays an empty button with no id and no
					// listener.
					try {
						Publications pub = publications.get(i);
												
						// passing image
						btn.setImageDrawable(new BitmapDrawable(
								pub.FirstPicture));
						// The button id is the PublicationID, so the touch listener can tell
						// publications apart by view id.
						btn.setId(pub.PublicationID);
						btn.setOnTouchListener(mOnTouchListiner);

					} catch (Exception e) {
					}
				} else {
					btn.setVisibility(View.INVISIBLE);
				}
				// inserting field to the spinning
				tblRow.addView(btn, tblParams);
			}
			tableView.addView(tblRow, rowParams);
		}
	}
}
