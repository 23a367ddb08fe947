/*
 * Lists the files of one publication, given as the PublicationID extra, as picture buttons, and
 * shows the chosen file's details, its extra pictures and an action button. Files load through
 * AsyncTaskGetPublicationDetails, whose callback adds a FileButton per file and selects the first
 * one. Each selection starts AsyncTaskGetPublicationPictures for that file. currentPressedFile is
 * the state shared between selection and actionShopFile, which downloads a paid file or opens the
 * buying screen. Coming back from another screen clears and reloads the list.
 */
package com.cyretor.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.cyretor.R;
import com.cyretor.functions.FileButton;
import com.cyretor.functions.ImageLoader;
import com.cyretor.functions.Main;

import java.util.ArrayList;

import objects.Files;

import requests.AsyncTaskGetPublicationDetails;
import requests.AsyncTaskGetPublicationDetailsComplete;
import requests.AsyncTaskGetPublicationPictures;
import requests.AsyncTaskGetPublicationPicturesComplete;

/**
 * The files of one publication in the shop: a tapped file shows its details and pictures, and
 * its button downloads it when paid, or opens the buying screen.
 */
public class DisplayShopFiles extends SherlockActivity implements
		AsyncTaskGetPublicationDetailsComplete<String>,
		AsyncTaskGetPublicationPicturesComplete<String>, OnClickListener {

	private int publicationID;
	private Main main;
	private FileButton currentPressedFile;
	private Button actionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setDefaultLang(this);
		setContentView(R.layout.display_shop_files);
		getSupportActionBar().setTitle(getString(R.string.message_title_shop));
		main = new Main();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, publicationID stays 0 and that value is sent to the service.
			publicationID = extras.getInt("PublicationID");
		}

		actionButton = (Button) findViewById(R.id.shopfile_action_button);
		// The button stays hidden until onClick selects a file and sets currentPressedFile, which
		// actionShopFile reads.
		actionButton.setVisibility(View.INVISIBLE);
		// The subscribe button stays only when Main.pupublicationSubscription returns true for
		// this publication.
		if (!Main.pupublicationSubscription(this, publicationID)) {
			findViewById(R.id.shopfile_subscribe_button).setVisibility(View.GONE);
		}

		loadFiles();
	}

	// Back from the buying or subscription screen, the files are loaded again to show what was paid.
	@Override
	protected void onRestart() {
		super.onRestart();
		((LinearLayout) findViewById(R.id.shopFilesScrollerLayout)).removeAllViews();
		// The old buttons were removed just before this call; without that, each reload would
		// append a second copy of every file.
		loadFiles();
	}

	private void loadFiles() {
		// Year and month are passed as null, and the page comes from Main.pageNum and
		// Main.pageSize.
		new AsyncTaskGetPublicationDetails(this, Main.retrieveUserIDToSharedPreferences(this), Main.getDeviceID(this),
				publicationID, null, null, Main.pageNum, Main.pageSize).execute("");
	}

	@Override
	public void onTaskGetPublicationDetailsComplete(Files[] files) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.shopFilesScrollerLayout);
		for (int i = 0; i < files.length; i++) {
			FileButton button = Main.getImageFromServer(files[i].FirstPicture, this);
			button.setFile(files[i]);
			button.setAdjustViewBounds(true);
			button.setMaxHeight(250);
			button.setOnClickListener(this);
			layout.addView(button);
			// Selecting the first file right away fills the detail area. With an empty list
			// nothing is selected and the action button stays hidden.
			if (i == 0) {
				onClick(button);
			}
		}
	}

	@Override
	public void onTaskGetPublicationDetailsFailed(String result) {
		Main.showAlertBuilder(this, R.string.error, R.string.message_error, R.string.ok);
	}

	// A tapped file shows its details, pictures and what its button does.
	@Override
	public void onClick(View v) {
		currentPressedFile = (FileButton) v;
		Files file = currentPressedFile.getFile();
		new ImageLoader(this).DisplayImage(file.FirstPicture, (ImageView) findViewById(R.id.shopfile_image));
		((TextView) findViewById(R.id.shopfile_title)).setText(file.FileNameForUser);
		((TextView) findViewById(R.id.shopfile_date)).setText(file.StartDate);
		((TextView) findViewById(R.id.shopfile_price)).setText(file.FilePrice + " " + getString(R.string.message_currency));
		((TextView) findViewById(R.id.shopfile_about_file)).setText(file.FileDescription);

		actionButton.setVisibility(View.VISIBLE);
		// A file already on the device, looked up by its FailoID as text, shows as bought with the
		// button disabled. Otherwise Payed picks the label: Payed false gives buy, true gives
		// download.
		if (Main.checkFileExistence(this, Integer.toString(file.FailoID))) {
			actionButton.setText(R.string.message_bought);
			actionButton.setEnabled(false);
		} else {
			actionButton.setText(file.Payed ? R.string.message_download : R.string.message_buy);
			actionButton.setEnabled(true);
		}

		((LinearLayout) findViewById(R.id.shopfile_pictures)).removeAllViews();
		// The previous file's pictures were cleared just above, so only this file's pictures are
		// added when the task returns.
		new AsyncTaskGetPublicationPictures(this, file.FailoID, Main.retrieveUserIDToSharedPreferences(this),
				Main.getDeviceID(this)).execute("");
	}

	@Override
	public void onTaskGetPublicationPicturesComplete(ArrayList<String> links) {
		LinearLayout pictures = (LinearLayout) findViewById(R.id.shopfile_pictures);
		ImageLoader loader = new ImageLoader(this);
		for (String link : links) {
			ImageView picture = new ImageView(this);
			loader.DisplayImage(link, picture);
			pictures.addView(picture);
		}
	}

	@Override
	public void onTaskGetPublicationPicturesFailed(String result) {
		Main.showAlertBuilder(this, R.string.error, R.string.message_error, R.string.ok);
	}

	public void actionShopFile(View view) {
		Files file = currentPressedFile.getFile();
		// Paid files are downloaded through Main, with the button passed along. Unpaid ones open
		// DisplayBuyingActivity with the id, price and first picture as extras.
		if (file.Payed) {
			main.handleFileDownloading(this, currentPressedFile, actionButton);
		} else {
			Intent intent = new Intent(this, DisplayBuyingActivity.class);
			intent.putExtra("FileID", file.FailoID);
			intent.putExtra("FilePrice", file.FilePrice);
			intent.putExtra("FilePicture", file.FirstPicture);
			startActivity(intent);
		}
	}

	public void actionSubscribe(View view) {
		Intent intent = new Intent(this, DisplaySubscriptionActivity.class);
		intent.putExtra("PublicationID", publicationID);
		startActivity(intent);
	}
}
