/*
 * Lists the user's stored files for one publication as a paged column of image buttons, with year,
 * month and show-all labels that filter the list. onCreate builds the filter labels, and then
 * handleSortAction picks a filter from the clicked labels, stores the matching file count and
 * calls showUserFiles. showUserFiles draws one page with show-more and show-less buttons and puts
 * the first file in the detail pane. Touching a file shows its details, and holding it for 1.5 s
 * offers deletion, after which the current filter is reloaded or the activity closes once no files
 * remain. The label selection and the file count are kept in static fields, so every instance of
 * the activity in the process shares them and keeps them when it is recreated.
 */
package com.cyretor.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Window;
import com.cyretor.R;
import com.cyretor.functions.DateTextView;
import com.cyretor.functions.FileButton;
import com.cyretor.functions.Main;
import com.cyretor.ui.viewer.ViewerActivity;

import java.io.File;
import java.util.ArrayList;

import objects.Files;

/**
 * One onClick handler serves the show-more button (id 1), the show-less button (id 2) and every
 * date label, which is any view with another id.
 */
public class DisplayMyFiles extends SherlockActivity implements OnClickListener {

	private Context mContext;
	private Main main;
	/**
	 * Page number passed to Main.getUserFiles; a show-less button appears only while it is above
	 * 1.
	 */
	private int pageNum;
	private int pageSize;
	/**
	 * File whose details fill the detail pane; actionReadFile opens it, and it is null while the
	 * page has no files.
	 */
	private FileButton currentPressedFile;
	// button held down when the long press timer was started
	private FileButton longPressedFile;
	/**
	 * Set when a year or month label is selected through animateSortingButtonPress; that method
	 * checks them to decide whether an earlier selection must be greyed out first.
	 */
	private boolean coloredMonth = false;
	private boolean coloredYear = false;
	private DateTextView clickedYear = null;
	private DateTextView clickedMonth = null;
	private DateTextView clickedShowAll = null;
	private int publicationID;
	/**
	 * Static, so they hold the tag (list index) of the highlighted year, month and show-all labels
	 * across instances; -1 means none, and createSortingButton recolours matching labels from
	 * them.
	 */
	private static int pressedYearID = -1;
	private static int pressedMonthID = -1;
	private static int pressedShowALID = -1;
	/**
	 * Total files for the current filter, set by handleSortAction before each showUserFiles;
	 * showUserFiles compares it with pageNum * pageSize to decide on a show-more button.
	 */
	private static int filesCount = -1;

	private Handler mTimerHandler = new Handler();
	/**
	 * Returns true for every event, so the button consumes its touches and its own click handling
	 * never runs; all file selection happens here.
	 */
	private OnTouchListener mOnTouchListiner = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Press starts a 1500 ms timer for fileLongPress, removing any earlier pending one so
			// only one timer is ever queued.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				Main.animateButtonPress(v);
				longPressedFile = (FileButton) v;
				mTimerHandler.removeCallbacks(fileLongPress);
				mTimerHandler.postDelayed(fileLongPress, 1500);

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				Main.animateButtonRelease(v);

				// On release the held file fills the detail pane and becomes the current file; the
				// size text comes from the length of the file on disk.
				Drawable filePic = ((FileButton) v).getDrawable();
				Files file = ((FileButton) v).getFile();
				File pdf = Main.getUserFile(mContext, ((FileButton) v));

				updateGUI(filePic, file.FileNameForUser, file.StartDate,
						file.FilePrice, file.FileDescription,
						Main.convertToStringRepresentation(pdf.length()));
				setCurrentPressedFile((FileButton) v);

				// Releasing before 1500 ms cancels the delete prompt; after that time the dialog
				// is already up and the release still selects the file.
				mTimerHandler.removeCallbacks(fileLongPress);

			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				Main.animateButtonRelease(v);

				mTimerHandler.removeCallbacks(fileLongPress);
			}
			return true;
		}
	};

	private Runnable fileLongPress = new Runnable() {
		@Override
		public void run() {

			// Copied into a final local so the dialog deletes the button held when the timer
			// fired, even if longPressedFile changes before the user answers.
			final FileButton fileToDelete = longPressedFile;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(R.string.information)
					.setMessage(R.string.message_delete_file)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setPositiveButton(R.string.message_delete,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Falls back to the current file only when no held button was
									// recorded.
									deleteFile(fileToDelete != null ? fileToDelete
											: getCurrentPressedFile());
								}
							});

			try {
				builder.show();
			} catch (Exception e) {
			}
		}
	};

	private LinearLayout pubLayout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		Main.setDefaultLang(this);
		this.setContentView(R.layout.display_my_files);
		this.setPubLayout((LinearLayout) this
				.findViewById(R.id.myFilesScrollerLayout));
		this.setmContext(this);
		Main.setDefaultLang(this.getmContext());

		// On a new instance both fields are 0, so paging starts from the defaults in Main.
		if (this.getPageNum() <= 0 && this.getPageSize() <= 0) {
			this.setPageNum(Main.pageNum);
			this.setPageSize(Main.pageSize);
		}

		this.setMain(new Main());

		// Get the message from the intent
		Bundle extras = getIntent().getExtras();
		// Without extras publicationID stays 0 and that value is passed to every query.
		if (extras != null) {
			this.publicationID = extras.getInt("PublicationID");
		}

		this.getSupportActionBar().setTitle(
				getString(R.string.message_all_publications));
		// Labels must exist first: createSortingButton sets clickedYear and clickedMonth, which
		// handleSortAction reads.
		this.createSortingButton();
		this.handleSortAction(this.getClickedYear(), this.getClickedMonth());
		TextView mAbout = (TextView) this.findViewById(R.id.myFiles_about_file);
		mAbout.setMovementMethod(new ScrollingMovementMethod());
	}

	/**
	 * Null year or month means that filter is not applied; the call fully rebuilds the list, so
	 * earlier buttons and details are dropped.
	 */
	public void showUserFiles(String year, String month) {

		this.setCurrentPressedFile(null);
		this.clearGUI();
		this.getPubLayout().removeAllViews();

		// Show-less is added before the files, so it sits at the top of the column.
		if (this.getPageNum() > 1) {
			// add show less button at the top
			Button showLess = new Button(this);
			showLess.setText(this.getString(R.string.message_show_less));
			showLess.setTextAppearance(this, R.style.show_more_less_button);
			showLess.setId(2);
			showLess.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 30, 15, 30);
			this.getPubLayout().addView(showLess, params);
		}

		try {

			ArrayList<Files> files = Main.getUserFiles(this,
					this.publicationID, year, month, this.getPageNum(),
					this.getPageSize());

			// An empty page leaves the pane cleared and shows an alert; the loop below then adds
			// nothing, but a show-more button can still follow if the stored count exceeds the
			// page range.
			if (files.size() == 0) {
				// clean components
				this.setCurrentPressedFile(null);
				this.clearGUI();
				this.getPubLayout().removeAllViews();
				setSupportProgressBarIndeterminateVisibility(false);
				Main.showAlertBuilder(this.mContext, R.string.information,
						R.string.message_none_files, R.string.ok);
			}

			for (int i = 0; i < files.size(); i++) {

				Files file = files.get(i);
				String path = Main.getFileImage(this, file.LeidinioID,
						file.FailoID);
				FileButton button = new FileButton(this);
				button.setFile(file);
				// Each file's thumbnail is decoded from the path Main.getFileImage returns for its
				// LeidinioID and FailoID.
				final Bitmap bitmapImage = BitmapFactory.decodeFile(path);
				final Drawable bgrImage = new BitmapDrawable(bitmapImage);
				button.setImageDrawable(bgrImage);
				this.addImage(button);

				// The first file on the page is preselected, so actionReadFile has a target
				// without any touch.
				if (i == 0) {
					File pdf = Main.getUserFile(this.mContext, button);
					this.updateGUI(bgrImage, file.FileNameForUser,
							file.StartDate, file.FilePrice,
							file.FileDescription,
							Main.convertToStringRepresentation(pdf.length()));
					this.setCurrentPressedFile(button);
				}
			}

		} catch (Exception e) {
		}

		// Show-more appears while files remain past this page, e.g. 25 files, pageSize 10, pageNum
		// 2: 25 > 20, so a third page is offered; at pageNum 3, 25 > 30 fails.
		if (DisplayMyFiles.getFilesCount() > (this.getPageNum() * this
				.getPageSize())) {
			// add show more button at the bottom
			Button showMore = new Button(this);
			showMore.setText(this.getString(R.string.message_show_more));
			showMore.setTextAppearance(this, R.style.show_more_less_button);
			showMore.setId(1);
			showMore.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 30, 15, 30);
			this.getPubLayout().addView(showMore, params);
		}

	}

	public void actionReadFile(View view) {

		// get publication document
		FileButton choosed = this.getCurrentPressedFile();
		// A page with no files has nothing to open
		if (choosed == null) {
			return;
		}
		File pdf = Main.getUserFile(this, choosed);
		// The explicit class keeps the ACTION_VIEW intent inside this app's ViewerActivity, with
		// the file's Uri as data.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf));
		intent.setClass(this, ViewerActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Adds the button at the end of the file column; the FailoID tag and the shared touch listener
	 * make it selectable and deletable.
	 */
	public void addImage(FileButton button) {

		LinearLayout pubLayout = (LinearLayout) this
				.findViewById(R.id.myFilesScrollerLayout);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 30, 15, 30);

		try {

			button.setAdjustViewBounds(true);
			button.setBackgroundColor(Color.TRANSPARENT);
			// Height is capped at 250 while adjustViewBounds keeps the image's aspect ratio.
			button.setMaxHeight(250);
			button.setOnTouchListener(mOnTouchListiner);
			button.setTag(button.getFile().FailoID);
			pubLayout.addView(button, params);

		} catch (Exception e) {
			// do nothing
		}
	}

	public void setFileImage(Drawable image) {

		ImageView pubImage = (ImageView) this.findViewById(R.id.shopfile_image);
		pubImage.setImageDrawable(image);

	}

	/**
	 * Empties the same views updateGUI fills, so the pane shows nothing until another file is
	 * chosen.
	 */
	public void clearGUI() {

		ImageView pubImage = (ImageView) this.findViewById(R.id.file_image);
		pubImage.setImageDrawable(null);

		TextView mTitle = (TextView) this.findViewById(R.id.myFiles_title);
		mTitle.setText(null);

		TextView mDate = (TextView) this.findViewById(R.id.myFiles_date);
		mDate.setText(null);

		TextView mFileSize = (TextView) this
				.findViewById(R.id.myFile_size_textView);
		mFileSize.setText(null);

		TextView mPrice = (TextView) this.findViewById(R.id.myFiles_price);
		mPrice.setText(null);

		TextView mAbout = (TextView) this.findViewById(R.id.myFiles_about_file);
		mAbout.setText(null);
	}

	public void updateGUI(Drawable image, String title, String date,
			String price, String description, String fileSize) {

		ImageView pubImage = (ImageView) this.findViewById(R.id.file_image);
		pubImage.setImageDrawable(image);
		// update gui

		TextView mTitle = (TextView) this.findViewById(R.id.myFiles_title);
		mTitle.setText(title);

		TextView mDate = (TextView) this.findViewById(R.id.myFiles_date);
		mDate.setText(date);

		TextView mPrice = (TextView) this.findViewById(R.id.myFiles_price);
		// The price is shown with a space and the currency string after it, e.g. price "2.50"
		// becomes "2.50" plus the currency text.
		mPrice.setText(price + " " + getString(R.string.message_currency));

		TextView mFileSize = (TextView) this
				.findViewById(R.id.myFile_size_textView);
		mFileSize.setText(fileSize);

		TextView mAbout = (TextView) this.findViewById(R.id.myFiles_about_file);
		mAbout.setText(description);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Paging keeps the current filter and reruns handleSortAction with the page number moved
		// by one.
		if (id == 1) {
			// Show more button was press

			this.getPubLayout().removeAllViews();

			this.clearGUI();
			this.setPageNum(this.getPageNum() + 1);
			setSupportProgressBarIndeterminateVisibility(true);
			this.handleSortAction(this.getClickedYear(), this.getClickedMonth());
		} else if (id == 2) {
			// Show less button was press

			this.getPubLayout().removeAllViews();
			this.clearGUI();
			this.setPageNum(this.getPageNum() - 1);
			setSupportProgressBarIndeterminateVisibility(true);
			this.handleSortAction(this.getClickedYear(), this.getClickedMonth());

		} else {
			// Sorting was clicked

			this.setPageNum(Main.pageNum);
			this.setPageSize(Main.pageSize);
			// The label state must be updated before handleSortAction, which reads isClicked on
			// the stored labels.
			this.animateSortingButtonPress(v);
			this.handleSortAction(this.getClickedYear(), this.getClickedMonth());
		}

	}

	/**
	 * Show-all wins over any year or month; otherwise the four year/month combinations map to the
	 * four filter pairs, e.g. only the 2011 label clicked gives year "2011" and month null. The
	 * count is stored before showUserFiles, which needs it for the show-more check.
	 */
	public void handleSortAction(DateTextView yearView, DateTextView monthView) {

		setSupportProgressBarIndeterminateVisibility(true);

		try {
			if (this.getClickedShowAll() != null
					&& this.getClickedShowAll().isClicked()) {

				setFilesCount(Main.getCountOfUserFiles(this,
						this.publicationID, null, null));
				this.showUserFiles(null, null);

			} else if (yearView.isClicked() && !monthView.isClicked()) {

				setFilesCount(Main.getCountOfUserFiles(this,
						this.publicationID,
						Integer.toString(yearView.getDate()), null));
				this.showUserFiles(Integer.toString(yearView.getDate()),
						null);

			} else if (!yearView.isClicked() && monthView.isClicked()) {

				setFilesCount(Main.getCountOfUserFiles(this,
						this.publicationID, null,
						Integer.toString(monthView.getDate())));
				this.showUserFiles(null,
						Integer.toString(monthView.getDate()));
			} else if (yearView.isClicked() && monthView.isClicked()) {
				setFilesCount(Main.getCountOfUserFiles(this,
						this.publicationID,
						Integer.toString(yearView.getDate()),
						Integer.toString(monthView.getDate())));
				this.showUserFiles(Integer.toString(yearView.getDate()),
						Integer.toString(monthView.getDate()));
			} else {
				setFilesCount(Main.getCountOfUserFiles(this,
						this.publicationID, null, null));
				this.showUserFiles(null, null);
			}

		} catch (Exception e) {

			// Any exception while reading the labels falls back to the unfiltered listing.
			setFilesCount(Main.getCountOfUserFiles(this, this.publicationID,
					null, null));
			this.showUserFiles(null, null);
		}

		setSupportProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Toggles the tapped label green or grey and keeps the static pressed ids,
	 * clickedYear/clickedMonth/clickedShowAll and the colored flags in step, so only one year and
	 * one month can be highlighted at a time.
	 */
	public void animateSortingButtonPress(View v) {

		DateTextView clickedDate = (DateTextView) v;
		// The tag is the label's index set in createSortingButton, stored as the pressed id.
		int tag = (Integer) v.getTag();

		int colorGreen = this.getResources().getColor(R.color.green_5ci);
		int colorLightGrey = this.getResources()
				.getColor(R.color.ligth_grey_5ci);

		// Tapping a highlighted year or month deselects it; the colored flag stays true, so the
		// next tap on a year or month goes through the branch below that greys the old label
		// before selecting.
		if (clickedDate.getTextColors().getDefaultColor() == colorGreen
				&& !clickedDate.getType().equals("ALL")) {

			clickedDate.setClicked(false);
			clickedDate.setTextColor(colorLightGrey);

			if (clickedDate.getType().equals("YEAR"))
				setPressedYearID(-1);
			else if (clickedDate.getType().equals("MONTH"))
				setPressedMonthID(-1);

		} else if (clickedDate.getType().equals("YEAR") && isColoredYear()) {
			this.getClickedYear().setClicked(false);
			this.getClickedYear().setTextColor(colorLightGrey);
			this.setColoredYear(false);
			setPressedYearID(-1);
		} else if (clickedDate.getType().equals("MONTH") && isColoredMonth()) {

			this.getClickedMonth().setClicked(false);
			this.getClickedMonth().setTextColor(colorLightGrey);
			this.setColoredMonth(false);
			setPressedMonthID(-1);
		}

		// Selecting a year or month also turns off show-all, because show-all overrides both in
		// handleSortAction.
		if (clickedDate.getType().equals("YEAR") && !isColoredYear()) {

			setPressedYearID(tag);
			clickedDate.setTextColor(colorGreen);
			this.setColoredYear(true);

			if (this.getClickedShowAll() != null)
				if (this.getClickedShowAll().isClicked()) {
					this.getClickedShowAll().setTextColor(colorLightGrey);
					this.getClickedShowAll().setClicked(false);
					setPressedShowALID(-1);
				}

			clickedDate.setClicked(true);
			this.setClickedYear(clickedDate);

		} else if (clickedDate.getType().equals("MONTH") && !isColoredMonth()) {

			setPressedMonthID(tag);
			clickedDate.setTextColor(colorGreen);
			this.setColoredMonth(true);
			if (this.getClickedShowAll() != null)
				if (this.getClickedShowAll().isClicked()) {
					this.getClickedShowAll().setTextColor(colorLightGrey);
					this.getClickedShowAll().setClicked(false);
					setPressedShowALID(-1);
				}

			clickedDate.setClicked(true);
			this.setClickedMonth(clickedDate);

		} else if (clickedDate.getType().equals("ALL")) {

			// Show-all toggles: when green it turns off, otherwise it clears the stored year and
			// month ids and greys those labels.
			if (clickedDate.getTextColors().getDefaultColor() == colorGreen) {

				clickedDate.setClicked(false);
				clickedDate.setTextColor(colorLightGrey);
				this.setClickedShowAll(clickedDate);
				setPressedShowALID(-1);

			} else {

				setPressedYearID(-1);
				setPressedMonthID(-1);
				setPressedShowALID(tag);
				clickedDate.setTextColor(colorGreen);
				clickedDate.setClicked(true);
				this.setClickedShowAll(clickedDate);

				if (this.getClickedYear() != null
						&& this.getClickedYear().isClicked()) {

					this.getClickedYear().setTextColor(colorLightGrey);
					this.getClickedYear().setClicked(false);
				}
				if (this.getClickedMonth() != null
						&& this.getClickedMonth().isClicked()) {

					this.getClickedMonth().setTextColor(colorLightGrey);
					this.getClickedMonth().setClicked(false);
				}
			}
		}

	}

	/**
	 * Removes the database record first and the file on disk only if that worked; a failure at
	 * either step shows the same error alert.
	 */
	public void deleteFile(FileButton fileToDelete) {

		// delete from database
		boolean isDeleted = Main.deleteFileFromDatabase(this.mContext,
				fileToDelete.getFile().FailoID);

		if (isDeleted) {
			isDeleted = false;

			// delete from publication folder
			try {
				File file = Main.getUserFile(this.mContext, fileToDelete);
				isDeleted = file.delete();
			} catch (Exception e) {
			}

			if (isDeleted) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.mContext).setTitle(R.string.information)
						.setMessage(R.string.message_file_deleted)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// After the user confirms, the activity closes when no
										// files remain at all, or else reloads the list with the
										// current filter.
										if (Main
												.getCountOfUserFiles(DisplayMyFiles.this.mContext) == 0)
											// the last one
											DisplayMyFiles.this.finish();
										else

											DisplayMyFiles.this
													.handleSortAction(
															DisplayMyFiles.this
																	.getClickedYear(),
															DisplayMyFiles.this
																	.getClickedMonth());
									}
								});

				try {
					builder.show();
				} catch (Exception e) {
				}

			} else
				Main.showAlertBuilder(this.mContext, R.string.error,
						R.string.message_file_deleted_error, R.string.ok);
		} else
			Main.showAlertBuilder(this.mContext, R.string.error,
					R.string.message_file_deleted_error, R.string.ok);
	}

	/**
	 * Builds 17 labels in a fixed order: index 0 show-all, 1 to 4 years 2012 down to 2009, 5 to 16
	 * months 1 to 12. The index is the tag that the pressed ids refer to.
	 */
	public void createSortingButton() {

		LinearLayout dateLayout = (LinearLayout) this
				.findViewById(R.id.myDatesScrollerLayout);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		float topSize = getResources().getDimension(
				R.dimen.date_text_view_top_size);
		params.setMargins(0, (int) topSize, 0, 0);

		ArrayList<String> months = new ArrayList<String>();
		months.add(this.getString(R.string.message_all));
		months.add(this.getString(R.string.message_2012));
		months.add(this.getString(R.string.message_2011));
		months.add(this.getString(R.string.message_2010));
		months.add(this.getString(R.string.message_2009));
		months.add(this.getString(R.string.message_month1));
		months.add(this.getString(R.string.message_month2));
		months.add(this.getString(R.string.message_month3));
		months.add(this.getString(R.string.message_month4));
		months.add(this.getString(R.string.message_month5));
		months.add(this.getString(R.string.message_month6));
		months.add(this.getString(R.string.message_month7));
		months.add(this.getString(R.string.message_month8));
		months.add(this.getString(R.string.message_month9));
		months.add(this.getString(R.string.message_month10));
		months.add(this.getString(R.string.message_month11));
		months.add(this.getString(R.string.message_month12));

		try {

			int cDates = 1;
			for (int i = 0; i < months.size(); i++) {

				DateTextView date = (DateTextView) this.getLayoutInflater()
						.inflate(R.layout.date_custom_textview, null);

				if (i == 0) {
					date.setType("ALL");

				} else if (i == 1) {
					date.setDate(2012);
					date.setType("YEAR");
					// The first year label and the first month label become the stored defaults,
					// unclicked, so handleSortAction always gets non-null year and month views.
					if (this.getClickedYear() == null) {
						date.setClicked(false);
						this.setClickedYear(date);
					}
				} else if (i == 2) {
					date.setDate(2011);
					date.setType("YEAR");
				} else if (i == 3) {
					date.setDate(2010);
					date.setType("YEAR");
				} else if (i == 4) {
					date.setDate(2009);
					date.setType("YEAR");
				} else {
					if (this.getClickedMonth() == null) {
						date.setClicked(false);
						this.setClickedMonth(date);
					}
					// cDates counts months from 1, so index 5 gets 1 and index 16 gets 12.
					date.setDate(cDates);
					date.setType("MONTH");
					cDates++;
				}

				date.setTag(i);
				date.setTextAppearance(this, android.R.style.TextAppearance_Large);
				date.setText(months.get(i));

				// Restores the highlight saved in the static ids, so a recreated activity shows
				// the earlier selection that handleSortAction will then use.
				if (i == getPressedYearID()) {
					date.setTextColor(getResources().getColor(R.color.green_5ci));
					this.setClickedYear(date);
					date.setClicked(true);
					this.setColoredYear(true);
				}
				if (i == getPressedMonthID()) {
					date.setTextColor(getResources().getColor(R.color.green_5ci));
					this.setClickedMonth(date);
					date.setClicked(true);
					this.setColoredMonth(true);
				}
				if (i == getPressedShowALID()) {
					date.setTextColor(getResources().getColor(R.color.green_5ci));
					this.setClickedShowAll(date);
					date.setClicked(true);
				}
				date.setOnClickListener(this);
				date.setClickable(true);
				date.setSingleLine();
				dateLayout.addView(date, params);
			}

		} catch (Exception e) {
		}
	}

	public Main getMain() {
		return main;
	}

	public void setMain(Main main) {
		this.main = main;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public int getPressedYearID() {
		return pressedYearID;
	}

	/**
	 * Writes the static field, so the value is shared by every instance.
	 */
	public void setPressedYearID(int pressedYearID) {
		DisplayMyFiles.pressedYearID = pressedYearID;
	}

	public FileButton getCurrentPressedFile() {
		return currentPressedFile;
	}

	public void setCurrentPressedFile(FileButton currentPressedFile) {
		this.currentPressedFile = currentPressedFile;
	}

	public void setClickedYear(DateTextView clickedYear) {
		this.clickedYear = clickedYear;
	}

	public DateTextView getClickedYear() {
		return clickedYear;
	}

	public DateTextView getClickedMonth() {
		return clickedMonth;
	}

	public void setClickedMonth(DateTextView clickedMonth) {
		this.clickedMonth = clickedMonth;
	}

	public boolean isColoredMonth() {
		return coloredMonth;
	}

	public void setColoredMonth(boolean coloredMonth) {
		this.coloredMonth = coloredMonth;
	}

	public boolean isColoredYear() {
		return coloredYear;
	}

	public void setColoredYear(boolean coloredYear) {
		this.coloredYear = coloredYear;
	}

	public int getPressedMonthID() {
		return pressedMonthID;
	}

	public void setPressedMonthID(int pressedMonthID) {
		DisplayMyFiles.pressedMonthID = pressedMonthID;
	}

	public DateTextView getClickedShowAll() {
		return clickedShowAll;
	}

	public void setClickedShowAll(DateTextView clickedShowAll) {
		this.clickedShowAll = clickedShowAll;
	}

	public int getPressedShowALID() {
		return pressedShowALID;
	}

	public void setPressedShowALID(int pressedShowALID) {
		DisplayMyFiles.pressedShowALID = pressedShowALID;
	}

	public LinearLayout getPubLayout() {
		return pubLayout;
	}

	public void setPubLayout(LinearLayout pubLayout) {
		this.pubLayout = pubLayout;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Static, and -1 until the first handleSortAction call stores a count.
	 */
	public static int getFilesCount() {
		return filesCount;
	}

	public static void setFilesCount(int filesCount) {
		DisplayMyFiles.filesCount = filesCount;
	}

}
